/*
 * Mutable record of one meter reading at minute precision, with the forward active reading in
 * compRto, a data type tag and a multiplier r. fastjson's @JSONField on dataDate writes and reads
 * that field in the "yyyy-MM-dd HH:mm" pattern.
 */
package com.evtevia.ami.electricquantity.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 电表电能量表
 **/
public class AMeterEnergyMinSuit {

    // 电表设备ID
    private Long meterDevId;

    // 数据日期
    @JSONField(format="yyyy-MM-dd HH:mm")
    private Date dataDate;

    // 正向有功示数
    private BigDecimal compRto;

    // 数据类型
    private String dataType;

    // 倍率值
    private BigDecimal r;

    public Long getMeterDevId() {
        return meterDevId;
    }

    public void setMeterDevId(Long meterDevId) {
        this.meterDevId = meterDevId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    /**
     * In JSON the seconds are dropped, so a reading taken at 10:15:42 is written as "... 10:15".
     */
    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public BigDecimal getCompRto() {
        return compRto;
    }

    public void setCompRto(BigDecimal compRto) {
        this.compRto = compRto;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public BigDecimal getR() {
        return r;
    }

    public void setR(BigDecimal r) {
        this.r = r;
    }

    /**
     * dataDate prints here through Date.toString, not the JSON pattern, and unset fields appear as
     * "null".
     */
    @Override
    public String toString() {
        return "AMeterEnergyMinSuit{" +
                "meterDevId=" + meterDevId +
                ", dataDate=" + dataDate +
                ", compRto=" + compRto +
                ", dataType=" + dataType +
                ", r=" + r +
                '}';
    }
}
