package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * <p>电表日电量</p>
 */
public class AMeterEnergyD extends BaseTableModelEx<AMeterEnergyD> {

    /** 电表标识 */
    @JSONField(name = "METER_ID")
    private Long meterId;

    /** 数据日期 */
    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    /** 日正向有功电量 */
    @JSONField(name = "PAP_E")
    private BigDecimal papE;

    /** 日正向有功尖电量 */
    @JSONField(name = "PAP_E1")
    private BigDecimal papE1;

    /** 日正向有功峰电量 */
    @JSONField(name = "PAP_E2")
    private BigDecimal papE2;

    /** 日正向有功平电量 */
    @JSONField(name = "PAP_E3")
    private BigDecimal papE3;

    /** 日正向有功谷电量 */
    @JSONField(name = "PAP_E4")
    private BigDecimal papE4;

    /** 日反向有功电量 */
    @JSONField(name = "RAP_E")
    private BigDecimal rapE;

    /** 日反向有功尖电量 */
    @JSONField(name = "RAP_E1")
    private BigDecimal rapE1;

    /** 日反向有功峰电量 */
    @JSONField(name = "RAP_E2")
    private BigDecimal rapE2;

    /** 日反向有功平电量 */
    @JSONField(name = "RAP_E3")
    private BigDecimal rapE3;

    /** 日反向有功谷电量 */
    @JSONField(name = "RAP_E4")
    private BigDecimal rapE4;

    /** 日正向无功电量 */
    @JSONField(name = "PRP_E")
    private BigDecimal prpE;

    /** 日正向无功尖电量 */
    @JSONField(name = "PRP_E1")
    private BigDecimal prpE1;

    /** 日正向无功峰电量 */
    @JSONField(name = "PRP_E2")
    private BigDecimal prpE2;

    /** 日正向无功平电量 */
    @JSONField(name = "PRP_E3")
    private BigDecimal prpE3;

    /** 日正向无功谷电量 */
    @JSONField(name = "PRP_E4")
    private BigDecimal prpE4;

    /** 日反向无功电量 */
    @JSONField(name = "RRP_E")
    private BigDecimal rrpE;

    /** 日反向无功尖电量 */
    @JSONField(name = "RRP_E1")
    private BigDecimal rrpE1;

    /** 日反向无功峰电量 */
    @JSONField(name = "RRP_E2")
    private BigDecimal rrpE2;

    /** 日反向无功平电量 */
    @JSONField(name = "RRP_E3")
    private BigDecimal rrpE3;

    /** 日反向无功谷电量 */
    @JSONField(name = "RRP_E4")
    private BigDecimal rrpE4;

    /** 正向有功电量质量标志,"0" 为可用 */
    @JSONField(name = "PAP_QUALITY_FLAG")
    private String papQualityFlag;

    /** 反向有功电量质量标志,"0" 为可用 */
    @JSONField(name = "RAP_QUALITY_FLAG")
    private String rapQualityFlag;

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

    public BigDecimal getPapE() {
        return papE;
    }

    public void setPapE(BigDecimal papE) {
        this.papE = papE;
    }

    public BigDecimal getPapE1() {
        return papE1;
    }

    public void setPapE1(BigDecimal papE1) {
        this.papE1 = papE1;
    }

    public BigDecimal getPapE2() {
        return papE2;
    }

    public void setPapE2(BigDecimal papE2) {
        this.papE2 = papE2;
    }

    public BigDecimal getPapE3() {
        return papE3;
    }

    public void setPapE3(BigDecimal papE3) {
        this.papE3 = papE3;
    }

    public BigDecimal getPapE4() {
        return papE4;
    }

    public void setPapE4(BigDecimal papE4) {
        this.papE4 = papE4;
    }

    public BigDecimal getRapE() {
        return rapE;
    }

    public void setRapE(BigDecimal rapE) {
        this.rapE = rapE;
    }

    public BigDecimal getRapE1() {
        return rapE1;
    }

    public void setRapE1(BigDecimal rapE1) {
        this.rapE1 = rapE1;
    }

    public BigDecimal getRapE2() {
        return rapE2;
    }

    public void setRapE2(BigDecimal rapE2) {
        this.rapE2 = rapE2;
    }

    public BigDecimal getRapE3() {
        return rapE3;
    }

    public void setRapE3(BigDecimal rapE3) {
        this.rapE3 = rapE3;
    }

    public BigDecimal getRapE4() {
        return rapE4;
    }

    public void setRapE4(BigDecimal rapE4) {
        this.rapE4 = rapE4;
    }

    public BigDecimal getPrpE() {
        return prpE;
    }

    public void setPrpE(BigDecimal prpE) {
        this.prpE = prpE;
    }

    public BigDecimal getPrpE1() {
        return prpE1;
    }

    public void setPrpE1(BigDecimal prpE1) {
        this.prpE1 = prpE1;
    }

    public BigDecimal getPrpE2() {
        return prpE2;
    }

    public void setPrpE2(BigDecimal prpE2) {
        this.prpE2 = prpE2;
    }

    public BigDecimal getPrpE3() {
        return prpE3;
    }

    public void setPrpE3(BigDecimal prpE3) {
        this.prpE3 = prpE3;
    }

    public BigDecimal getPrpE4() {
        return prpE4;
    }

    public void setPrpE4(BigDecimal prpE4) {
        this.prpE4 = prpE4;
    }

    public BigDecimal getRrpE() {
        return rrpE;
    }

    public void setRrpE(BigDecimal rrpE) {
        this.rrpE = rrpE;
    }

    public BigDecimal getRrpE1() {
        return rrpE1;
    }

    public void setRrpE1(BigDecimal rrpE1) {
        this.rrpE1 = rrpE1;
    }

    public BigDecimal getRrpE2() {
        return rrpE2;
    }

    public void setRrpE2(BigDecimal rrpE2) {
        this.rrpE2 = rrpE2;
    }

    public BigDecimal getRrpE3() {
        return rrpE3;
    }

    public void setRrpE3(BigDecimal rrpE3) {
        this.rrpE3 = rrpE3;
    }

    public BigDecimal getRrpE4() {
        return rrpE4;
    }

    public void setRrpE4(BigDecimal rrpE4) {
        this.rrpE4 = rrpE4;
    }

    public String getPapQualityFlag() {
        return papQualityFlag;
    }

    public void setPapQualityFlag(String papQualityFlag) {
        this.papQualityFlag = papQualityFlag;
    }

    public String getRapQualityFlag() {
        return rapQualityFlag;
    }

    public void setRapQualityFlag(String rapQualityFlag) {
        this.rapQualityFlag = rapQualityFlag;
    }

    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"METER_ID", "DATA_DATE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{meterId, dataDate};
    }

    @Override
    public void update(AMeterEnergyD newObject) {
    }
}
