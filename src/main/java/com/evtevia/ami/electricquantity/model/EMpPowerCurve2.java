/*
 * Builds one meter's daily power curve from a flat JSON row, keyed by METER_ID and DATA_DATE only,
 * and can take its curve, point count and T_FACTOR from one of two other curves. buildPowerCurve
 * reads rows whose DATA_TYPE is "1", deriving each point's column name from the point count, and
 * turns any failure into an IllegalArgumentException; other rows give an object with every field
 * unset. updatePowerCurve is the separate step that fills powerCurve, point and tFactor from
 * another instance.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class EMpPowerCurve2 extends CommonModel<EMpPowerCurve2> {
    @JSONField(name = "METER_ID")
    private Long meterId;

    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    @JSONField(name = "COL_TIME")
    private Date colTime;

    @JSONField(name = "DATA_TYPE")
    private String dataType;

    @JSONField(name = "INPUT_TIME")
    private Date inputTime;

    @JSONField(name = "POINT")
    private int point;

    @JSONField(name = "FROZEN_FLAG")
    private String frozenFlag;

    private BigDecimal[] powerCurve;

    @JSONField(name = "REF_METER_FLAG")
    private Boolean refMeterFlag;

    @JSONField(name = "REF_METER_ID")
    private Long refMeterId;

    /**
     * Not filled by buildPowerCurve; it arrives through the setter, through fastjson under
     * T_FACTOR, or through updatePowerCurve.
     */
    @JSONField(name = "T_FACTOR")
    private BigDecimal tFactor;

    //组包成电量对象
    public static EMpPowerCurve2 buildPowerCurve(JSONObject result){
        EMpPowerCurve2 eMpPowerCurve = new EMpPowerCurve2();

        String dataType;
        try {
            dataType = result.getString("DATA_TYPE");
            if("1".equals(dataType)) {
                eMpPowerCurve.setDataType(result.getString("DATA_TYPE"));
                SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
                java.sql.Date dataDate = new java.sql.Date(sm.parse(result.getString("DATA_DATE")).getTime());
                eMpPowerCurve.setDataDate(dataDate);
                // POINT must be a positive integer. A zero POINT makes 1440 / point throw, and the
                // error is passed on to the caller.
                int point = Integer.parseInt(result.getString("POINT"));
                eMpPowerCurve.setPoint(point);
                BigDecimal[] arr = new BigDecimal[point];

                //一天1440分钟按点数等分，取各点对应的 P 列(P1 起)
                for (int i = 0; i < point; i++) {

                    // Columns are spaced 1440 / point apart with integer division: point 96 gives
                    // a step of 15 and reads P1, P16, ... P1426; point 24 reads P1, P61, ...
                    // P1381; any point above 1440 gives a step of 0, so every slot reads P1.
                    arr[i] = result.getBigDecimal("P" + (1 + i * (1440 / point)));
                }

                eMpPowerCurve.setPowerCurve(arr);
                eMpPowerCurve.setMeterId(result.getLong("METER_ID"));
            }
        } catch (Exception e) {
            // Every failure is wrapped, including a bad date, a non-numeric or zero POINT and a
            // null row, so the caller gets either the built object or an exception, never the
            // partly built object from a failed step.
            throw new IllegalArgumentException("Invalid power curve row", e);
        }
        return eMpPowerCurve;
    }


    //原始曲线为空时取当前曲线的数据，否则取原始曲线的数据
    public void updatePowerCurve(EMpPowerCurve2 originCurve, EMpPowerCurve2 currencyCurve){
        // When originCurve is null, currencyCurve must be non-null or the getter call throws; the
        // array is shared by reference, not copied, so later changes to the source curve's
        // elements show up here.
        if(originCurve == null){
            this.powerCurve = currencyCurve.getPowerCurve();
            this.point = currencyCurve.getPoint();
            this.tFactor = currencyCurve.gettFactor();
        }else{
            this.powerCurve = originCurve.getPowerCurve();
            this.point = originCurve.getPoint();
            this.tFactor = originCurve.gettFactor();

        }
    }

    @Override
    public String[] pkJsonFieldNames() {
        // Unlike EMpPowerCurve the key leaves out DATA_TYPE, so two rows for the same meter and
        // day match whatever their type.
        return new String[] { "METER_ID", "DATA_DATE" };
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[] { meterId, dataDate };
    }

    @Override
    public void update(EMpPowerCurve2 newObject) {

    }

    public Long getMeterId() {
        return meterId;
    }

    public void setMeterId(Long meterId) {
        this.meterId = meterId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public Date getColTime() {
        return colTime;
    }

    public void setColTime(Date colTime) {
        this.colTime = colTime;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Date getInputTime() {
        return inputTime;
    }

    public void setInputTime(Date inputTime) {
        this.inputTime = inputTime;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getFrozenFlag() {
        return frozenFlag;
    }

    public void setFrozenFlag(String frozenFlag) {
        this.frozenFlag = frozenFlag;
    }

    public BigDecimal[] getPowerCurve() {
        return powerCurve;
    }

    public void setPowerCurve(BigDecimal[] powerCurve) {
        this.powerCurve = powerCurve;
    }

    public Boolean getRefMeterFlag() {
        return refMeterFlag;
    }

    public void setRefMeterFlag(Boolean refMeterFlag) {
        this.refMeterFlag = refMeterFlag;
    }

    public Long getRefMeterId() {
        return refMeterId;
    }

    public void setRefMeterId(Long refMeterId) {
        this.refMeterId = refMeterId;
    }

    public BigDecimal gettFactor() {
        return tFactor;
    }

    public void settFactor(BigDecimal tFactor) {
        this.tFactor = tFactor;
    }
}
