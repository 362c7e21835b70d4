package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

/**
 * <p>电表分钟示值:正向/反向有功总示值</p>
 */
public class EMpRead implements Serializable {

    /** 电表标识 */
    @JSONField(name = "DEV_ID")
    private Long devId;

    /** 数据时间(到分钟) */
    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    /** 正向有功总示值 */
    @JSONField(name = "PAP_R")
    private BigDecimal papR;

    /** 反向有功总示值 */
    @JSONField(name = "RAP_R")
    private BigDecimal rapR;

    public Long getDevId() {
        return devId;
    }

    public void setDevId(Long devId) {
        this.devId = devId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public BigDecimal getPapR() {
        return papR;
    }

    public void setPapR(BigDecimal papR) {
        this.papR = papR;
    }

    public BigDecimal getRapR() {
        return rapR;
    }

    public void setRapR(BigDecimal rapR) {
        this.rapR = rapR;
    }

    /** 正向有功示值有效:存在且不小于 0 */
    public boolean havePapR() {
        return papR != null && papR.signum() >= 0;
    }

    /** 反向有功示值有效:存在且不小于 0 */
    public boolean haveRapR() {
        return rapR != null && rapR.signum() >= 0;
    }
}
