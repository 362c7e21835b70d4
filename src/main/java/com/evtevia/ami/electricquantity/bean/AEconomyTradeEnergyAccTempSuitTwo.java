/*
 * Mutable holder for one day's trade energy of a meter and metering point under an economy-trade
 * code. dataDate is plain text in the yyyy-mm-dd form its field comment gives, and tradeEnergy is
 * a BigDecimal so summed energies keep exact decimal digits. Every field starts as null and is set
 * only through its setter.
 */
package com.evtevia.ami.electricquantity.bean;

import java.math.BigDecimal;

public class AEconomyTradeEnergyAccTempSuitTwo {
    // 电能表设备id
    private Long meterId;

    // 计量点id
    private Long mpId;

    // 单位编号
    private String orgNo;

    // 经济户口交易电量代码
    private String economyTradeCode;

    // 数据日期 yyyy-mm-dd
    private String dataDate;

    // 交易电量
    private BigDecimal tradeEnergy;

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

    public String getDataDate() {
        return dataDate;
    }

    /**
     * No format check is made, so any string, null included, is stored as given.
     */
    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    /**
     * Returns null until set, so callers adding energies must handle a missing value.
     */
    public BigDecimal getTradeEnergy() {
        return tradeEnergy;
    }

    public void setTradeEnergy(BigDecimal tradeEnergy) {
        this.tradeEnergy = tradeEnergy;
    }
}
