/*
 * Maps one electricity meter, on one data date, to the gate metering points it belongs to, held as
 * a single MP_IDS string, plus a T_FACTOR value, all bound to JSON columns by fastjson. The key is
 * the meter id and the data date, both kept as strings.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 存放电能表对应关口计量点METER_ID，MP_IDS，DATA_DATE，T_FACTOR
 */
public class AMeter extends BaseTableModelEx<AMeter> {

    /**电能表标识*/
    @JSONField(name = "METER_ID")
    private String meterId;

    /**关口计量点标识集合*/
    @JSONField(name = "MP_IDS")
    private String mpIds;

    /**数据日期*/
    @JSONField(name = "DATA_DATE")
    private String dataDate;

    @JSONField(name = "T_FACTOR")
    private String tFactor;


    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getMpIds() {
        return mpIds;
    }

    public void setMpIds(String mpIds) {
        this.mpIds = mpIds;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    @Override
    public void update(AMeter newObject) {
    }

    public String gettFactor() {
        return tFactor;
    }

    public void settFactor(String tFactor) {
        this.tFactor = tFactor;
    }

    /**
     * Meter id first, then data date, the same order pkJsonFieldValues returns.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"METER_ID", "DATA_DATE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{meterId, dataDate};
    }
}
