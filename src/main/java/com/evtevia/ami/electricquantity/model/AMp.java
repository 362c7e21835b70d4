/*
 * Maps one gate metering point, on one data date, to the meters attached to it, held as a single
 * METER_IDS string; it is the meter-to-points mapping of AMeter seen from the other side. The key
 * is the point id and the data date, both strings.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 存放关口计量点对应电能表MP_ID，METER_IDS，DATA_DATE
 */
public class AMp extends BaseTableModelEx<AMp> {

    /**关口计量点标识*/
    @JSONField(name = "MP_ID")
    private String mpId;

    /**电能表设备标识集合*/
    @JSONField(name = "METER_IDS")
    private String meterIds;

    /**数据日期*/
    @JSONField(name = "DATA_DATE")
    private String dataDate;

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getMeterIds() {
        return meterIds;
    }

    public void setMeterIds(String meterIds) {
        this.meterIds = meterIds;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    @Override
    public void update(AMp newObject) {
    }

    /**
     * Point id first, then data date, the same order as pkJsonFieldValues.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"MP_ID", "DATA_DATE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{mpId, dataDate};
    }
}
