/*
 * Mutable holder for one meter's daily base reading in delta, keyed by meter, metering point and
 * date. dataDate uses java.sql.Date, whose toString gives the yyyy-mm-dd form.
 */
package com.evtevia.ami.electricquantity.bean;

import java.math.BigDecimal;
import java.sql.Date;

public class ATradeAccSuit {
    // 电能表设备ID
    private Long meterId;

    // 计量点ID
    private Long mpId;

    // 数据日期 yyyy-mm-dd
    private Date dataDate;

    // 底度
    private BigDecimal delta;

    public Long getMeterId() {
        return meterId;
    }

    public void setMeterId(Long meterId) {
        this.meterId = meterId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    /**
     * The value is stored as given, without copying, so later changes to the passed Date object
     * show here.
     */
    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public BigDecimal getDelta() {
        return delta;
    }

    public void setDelta(BigDecimal delta) {
        this.delta = delta;
    }
}
