/*
 * Holds an energy figure per org and trade code, keyed by ORG_NO plus TRADE_CODE, and merges later
 * copies of the same key into itself. update copies each non-null DATA_TIME, ORG_NAME, TRADE_NAME
 * and TRADE_ENERGY from a matching object, and keeps the key fields and any field the incoming
 * object leaves null.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

public class ATradeEnergyAcc extends CommonModel<ATradeEnergyAcc> {
    @JSONField(name = "ORG_NO")
    private String orgNo;

    @JSONField(name = "TRADE_CODE")
    private String tradeCode;

    /**
     * Outside the key, so values for the same org and trade at different times share one key and
     * update replaces this time with the incoming one.
     */
    @JSONField(name = "DATA_TIME")
    private Date dataTime;

    @JSONField(name = "ORG_NAME")
    private String orgName;

    @JSONField(name = "TRADE_NAME")
    private String tradeName;

    @JSONField(name = "TRADE_ENERGY")
    private BigDecimal tradeEnergy;

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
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

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public BigDecimal getTradeEnergy() {
        return tradeEnergy;
    }

    public void setTradeEnergy(BigDecimal tradeEnergy) {
        this.tradeEnergy = tradeEnergy;
    }

    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"ORG_NO", "TRADE_CODE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{this.orgNo, this.tradeCode};
    }

    @Override
    public void update(ATradeEnergyAcc aTradeEnergyAcc) {
        // Arrays.equals compares element by element with equals, so keys {"A","01"} and {"A","01"}
        // match, while a null or differently keyed argument changes nothing.
        if (aTradeEnergyAcc != null && Arrays.equals(aTradeEnergyAcc.pkJsonFieldValues(), this.pkJsonFieldValues())) {
            if (aTradeEnergyAcc.getDataTime() != null){
                this.setDataTime(aTradeEnergyAcc.getDataTime());
            }
            if (aTradeEnergyAcc.getOrgName() != null){
                this.setOrgName(aTradeEnergyAcc.getOrgName());
            }
            if (aTradeEnergyAcc.getTradeName() != null){
                this.setTradeName(aTradeEnergyAcc.getTradeName());
            }
            // Example: if this holds 10 and the incoming object holds 12, the result is 12; an
            // incoming null keeps 10, so no field can be cleared through update.
            if (aTradeEnergyAcc.getTradeEnergy() != null){
                this.setTradeEnergy(aTradeEnergyAcc.getTradeEnergy());
            }
        }
    }
}
