/*
 * Holds the accumulated electricity use of one supply organisation under one national-economy
 * trade code, with each field bound by fastjson to an upper-case JSON column name. The key is the
 * organisation number plus the trade code, declared in the same order by pkJsonFieldNames and
 * pkJsonFieldValues, so the data date is not part of it. update merges a newer record for the same
 * key into this one field by field.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

/**
 *
 * 某个国民经济代码下累计电量
 */

public class AEconomyTradeEnergyAcc extends CommonModel<AEconomyTradeEnergyAcc> {
    /**
     * 供电单位标识
     * 主键
     */
    @JSONField(name = "ORG_NO")
    private String orgNo;

    /**
     * 国民经济编码
     * 主键
     */
    @JSONField(name = "ECONOMY_TRADE_CODE")
    private String economyTradeCode;

    /**
     * 数据日期
     */
    @JSONField(name = "DATA_TIME")
    private Date dataTime;

    /**
     * 供电单位名称
     */
    @JSONField(name = "ORG_NAME")
    private String orgName;

    /**
     * 国民经济代码名称
     */
    @JSONField(name = "ECONOMY_TRADE_NAME")
    private String economyTradeName;

    /**
     * 用电量
     */
    @JSONField(name = "TRADE_ENERGY")
    private BigDecimal tradeEnergy;

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getEconomyTradeCode() {
        return economyTradeCode;
    }

    public void setEconomyTradeCode(String economyTradeCode) {
        this.economyTradeCode = economyTradeCode;
    }

    public Date getDataTime() {
        return dataTime;
    }

    public void setDataTime(Date dataTime) {
        this.dataTime = dataTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEconomyTradeName() {
        return economyTradeName;
    }

    public void setEconomyTradeName(String economyTradeName) {
        this.economyTradeName = economyTradeName;
    }

    public BigDecimal getTradeEnergy() {
        return tradeEnergy;
    }

    public void setTradeEnergy(BigDecimal tradeEnergy) {
        this.tradeEnergy = tradeEnergy;
    }

    /**
     * Names and values must stay in the same order, since position i of one array pairs with
     * position i of the other.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{
                "ORG_NO",
                "ECONOMY_TRADE_CODE"
        };
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{
                orgNo,
                economyTradeCode
        };
    }

    @Override
    public void update(AEconomyTradeEnergyAcc newObject) {
        // Arrays.equals compares the two key arrays element by element with equals, so a null
        // argument or a record for another organisation or trade code leaves this object
        // unchanged; orgNo "A" with code "01" only merges from another "A"/"01" record.
        if (newObject!=null && Arrays.equals(newObject.pkJsonFieldValues(), this.pkJsonFieldValues())){
            // Each non-null field of the newer record overwrites the current one, while a null
            // keeps the current value, so update can fill or change a field but never clear it.
            if (newObject.getDataTime() != null){
                this.setDataTime(newObject.getDataTime());
            }
            if (newObject.getOrgName() != null){
                this.setOrgName(newObject.getOrgName());
            }
            if (newObject.getEconomyTradeName() != null){
                this.setEconomyTradeName(newObject.getEconomyTradeName());
            }
            if (newObject.getTradeEnergy() != null){
                this.setTradeEnergy(newObject.getTradeEnergy());
            }
        }
    }
}
