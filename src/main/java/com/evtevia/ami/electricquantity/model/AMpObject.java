/*
 * Describes a gate metering point on a data date: trade code, organisation, status, usage type and
 * level, plus lists of meter ids, trade codes, organisation numbers and names, and economy trade
 * codes and names. Each list is stored as one string and offered both raw and as an array, split
 * on commas on read and rebuilt with mkString on write. Its key is point id plus data date, but
 * pkStringValue builds a store key that depends on the store type and drops the date for Redis.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.bean.StoreType;

import java.sql.Date;

/**
 * 关口计量点对象：MP_ID, USAGE_TYPE_CODE,
 * MP_LEVEL, ORG_NO, TRADE_CODE 等
 */
public class AMpObject extends BaseTableModelEx<AMpObject> {

    @JSONField(name = "MP_ID")
    private Long mpId;

    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    @JSONField(name = "TRADE_CODE")
    private String tradeCode;

    @JSONField(name = "ORG_NO")
    private String orgNo;

    @JSONField(name = "MP_STATUS_CODE")
    private String mpStatusCode;

    @JSONField(name = "USAGE_TYPE_CODE")
    private String usageTypeCode;

    @JSONField(name = "MP_LEVEL")
    private String mpLevel;

    /**
     * 电能表标识 METER_ID集合
     */
    @JSONField(name = "METER_IDS")
    private String meterIds;

    /**
     * The plural columns hold lists read back by splitting on commas, whereas TRADE_CODE and
     * ORG_NO hold single values.
     */
    @JSONField(name = "TRADE_CODES")
    private String tradeCodes;

    @JSONField(name = "ORG_NOS")
    private String orgNos;

    @JSONField(name = "ECONOMY_TRADE_CODES")
    private String economyTradeCodes;

    @JSONField(name = "ORG_NAMES")
    private String orgNames;

    @JSONField(name = "TRADE_NAMES")
    private String tradeNames;

    @JSONField(name = "ECONOMY_TRADE_NAMES")
    private String economyTradeNames;


    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getMpStatusCode() {
        return mpStatusCode;
    }

    public void setMpStatusCode(String mpStatusCode) {
        this.mpStatusCode = mpStatusCode;
    }

    public String getUsageTypeCode() {
        return usageTypeCode;
    }

    public void setUsageTypeCode(String usageTypeCode) {
        this.usageTypeCode = usageTypeCode;
    }

    public String getMpLevel() {
        return mpLevel;
    }

    public void setMpLevel(String mpLevel) {
        this.mpLevel = mpLevel;
    }

    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"MP_ID", "DATA_DATE"};
    }

    /**
     * Redis key values hold only the point id, so every data date of one point gives the same
     * Redis key.
     */
    public Object[] pkJsonFieldValuesRedis(){
        return new Object[]{mpId};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{mpId, dataDate};
    }

    /**
     * Joins the key values chosen for the store type with a separator. For Redis, mpId 42 gives
     * "42"; for CaffeineCache_JSONObject, mpId 42 gives "42:" followed by the date's toString. Any
     * other store type leaves pkValues null and the method returns null, so the "_" separator is
     * never used.
     */
    @Override
    public String pkStringValue(StoreType storeType) {
        String split = "_";
        Object[] pkValues = null;
        switch (storeType){
            case Redis:
                split = ":";
                pkValues =  pkJsonFieldValuesRedis();
                break;
            case CaffeineCache_JSONObject:
                split = ":";
                pkValues = pkJsonFieldValues();
                break;
            default:
                break;
        }

        if (pkValues!=null){
            StringBuilder sb = new StringBuilder();
            for (Object o :
                    pkValues) {
                // StringBuilder.append(Object) writes null as the text null, so a missing id or
                // date shows up inside the key rather than failing.
                sb.append(o);
                sb.append(split);
            }
            // Cuts the trailing separator appended after the last value; this relies on the
            // separator being one character and on at least one value, which both chosen branches
            // give.
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    @Override
    public void update(AMpObject newObject) {
    }

    public String getMeterIds() {
        return meterIds;
    }

    public void setMeterIds(String meterIds) {
        this.meterIds = meterIds;
    }

    /**
     * String.split drops trailing empty entries, so "7,8," gives ["7","8"], while an empty string
     * gives [""]; a null list gives null rather than an empty array.
     */
    public String[] getMeterIdArray(){
        if (meterIds!=null)
            return meterIds.split(",");
        return null;
    }

    /**
     * Whatever mkString builds from the array becomes the stored string, and getMeterIdArray
     * splits it back on commas.
     */
    public void setMeterIdArray(String[] meterIdArray){
        this.meterIds = mkString(meterIdArray);
    }


    public String getTradeCodes() {
        return tradeCodes;
    }

    public void setTradeCodes(String tradeCodes) {
        this.tradeCodes = tradeCodes;
    }

    /**
     * Same null-then-split rule as getMeterIdArray, applied to the trade code list.
     */
    public String[] getTradeCodeArray(){
        if (tradeCodes == null)
            return null;
        return tradeCodes.split(",");
    }

    public void setTradeCodeArray(String[] tradeCodeArray){
        this.tradeCodes = mkString(tradeCodeArray);
    }


    public String getOrgNos() {
        return orgNos;
    }

    public void setOrgNos(String orgNos) {
        this.orgNos = orgNos;
    }

    /**
     * Same pattern for organisation numbers; the remaining list accessors below follow it as well.
     */
    public String[] getOrgNoArray(){
        if (orgNos == null)
            return null;
        return orgNos.split(",");
    }

    public void setOrgNoArray(String[] orgNoArray){
        this.orgNos = mkString(orgNoArray);
    }


    public String getEconomyTradeCodes() {
        return economyTradeCodes;
    }

    public void setEconomyTradeCodes(String economyTradeCodes) {
        this.economyTradeCodes = economyTradeCodes;
    }

    public String[] getEconomyTradeCodeArray(){
        if (economyTradeCodes == null)
            return null;
        return economyTradeCodes.split(",");
    }

    public void setEconomyTradeCodeArray(String[] economyTradeCodeArray){
        this.economyTradeCodes = mkString(economyTradeCodeArray);
    }


    public String getOrgNames() {
        return orgNames;
    }

    public void setOrgNames(String orgNames) {
        this.orgNames = orgNames;
    }

    public String[] getOrgNameArray(){
        if (orgNames == null)
            return null;
        return orgNames.split(",");
    }

    public void setOrgNameArray(String[] getOrgNameArray){
        this.orgNames = mkString(getOrgNameArray);
    }


    public String getTradeNames() {
        return tradeNames;
    }

    public void setTradeNames(String tradeNames) {
        this.tradeNames = tradeNames;
    }

    public String[] getTradeNameArray(){
        if (tradeNames == null)
            return null;
        return tradeNames.split(",");
    }

    public void setTradeNameArray(String[] getTradeNameArray){
        this.tradeNames = mkString(getTradeNameArray);
    }


    public String getEconomyTradeNames() {
        return economyTradeNames;
    }

    public void setEconomyTradeNames(String economyTradeNames) {
        this.economyTradeNames = economyTradeNames;
    }

    public String[] getEconomyTradeNameArray(){
        if (economyTradeNames == null)
            return null;
        return economyTradeNames.split(",");
    }

    public void setEconomyTradeNameArray(String[] getEconomyTradeNameArray){
        this.economyTradeNames = mkString(getEconomyTradeNameArray);
    }
}
