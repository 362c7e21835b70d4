/*
 * Carries one trade-code row keyed by the CODE column alone, holding its name plus four text
 * columns that fastjson maps by the names in the JSONField annotations; the key accessors hand
 * that single column and its value to the base class.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ATradeCode extends BaseTableModelEx<ATradeCode> {

    @JSONField(name = "CODE")
    private String code;

    @JSONField(name = "NAME")
    private String name;

    /**
     * Kept as one plain string each, like the other three list-named columns; nothing here splits
     * or checks their contents.
     */
    @JSONField(name = "TRADE_CODES")
    private String tradeCodes;

    @JSONField(name = "TRADE_NAMES")
    private String tradeNames;

    @JSONField(name = "ECONOMY_TRADE_CODES")
    private String economyTradeCodes;

    @JSONField(name = "ECONOMY_TRADE_NAMES")
    private String economyTradeNames;

    /**
     * Must stay aligned with pkJsonFieldValues: position 0 here names the column whose value sits
     * at position 0 there.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"CODE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        // Returns the current code value, so a null CODE gives a key of one null element.
        return new Object[]{this.code};
    }

    @Override
    public void update(ATradeCode newObject) {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTradeCodes() {
        return tradeCodes;
    }

    public void setTradeCodes(String tradeCodes) {
        this.tradeCodes = tradeCodes;
    }

    public String getTradeNames() {
        return tradeNames;
    }

    public void setTradeNames(String tradeNames) {
        this.tradeNames = tradeNames;
    }

    public String getEconomyTradeCodes() {
        return economyTradeCodes;
    }

    public void setEconomyTradeCodes(String economyTradeCodes) {
        this.economyTradeCodes = economyTradeCodes;
    }

    public String getEconomyTradeNames() {
        return economyTradeNames;
    }

    public void setEconomyTradeNames(String economyTradeNames) {
        this.economyTradeNames = economyTradeNames;
    }
}
