/*
 * Describes a meter device on a data date: its reference-meter flag, asset management unit, asset
 * number and COMP_RTO value, each bound by fastjson to a JSON column. The asset number is stored
 * in the field assertNo and mapped to ASSET_NO, so code and JSON use different names for it. It
 * declares no key columns: both key methods return empty arrays.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.sql.Date;

public class AMeterObject extends BaseTableModelEx<AMeterObject> {

    /** 电能表设备标识 */
    @JSONField(name = "METER_DEV_ID")
    private Long meterDevId;

    /** 数据日期 */
    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    /** 参比表标志 */
    @JSONField(name = "REF_METER_FLAG")
    private String refMeterFlag;

    /** 资产管理单位 */
    @JSONField(name = "MGT_ORG_CODE")
    private String mgtOrgCode;

    /** 资产编号 */
    @JSONField(name = "ASSET_NO")
    private String assertNo;

    @JSONField(name = "COMP_RTO")
    private BigDecimal compRto;


    /**
     * Built by string concatenation, so a null field prints as the word null; only mgtOrgCode and
     * assertNo are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "AMeterObject{" +
                "meterDevId=" + meterDevId +
                ", dataDate=" + dataDate +
                ", refMeterFlag=" + refMeterFlag +
                ", mgtOrgCode='" + mgtOrgCode + '\'' +
                ", assertNo='" + assertNo + '\'' +
                ", compRto=" + compRto +
                '}';
    }

    public Long getMeterDevId() {
        return meterDevId;
    }

    public void setMeterDevId(Long meterDevId) {
        this.meterDevId = meterDevId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public String getRefMeterFlag() {
        return refMeterFlag;
    }

    public void setRefMeterFlag(String refMeterFlag) {
        this.refMeterFlag = refMeterFlag;
    }

    public String getMgtOrgCode() {
        return mgtOrgCode;
    }

    public void setMgtOrgCode(String mgtOrgCode) {
        this.mgtOrgCode = mgtOrgCode;
    }

    public String getAssertNo() {
        return assertNo;
    }

    public void setAssertNo(String assertNo) {
        this.assertNo = assertNo;
    }

    public BigDecimal getCompRto() {
        return compRto;
    }

    public void setCompRto(BigDecimal compRto) {
        this.compRto = compRto;
    }

    @Override
    public void update(AMeterObject newObject) {

    }

    /**
     * A fresh empty array on each call, matching the empty array from pkJsonFieldValues.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[0];
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[0];
    }
}
