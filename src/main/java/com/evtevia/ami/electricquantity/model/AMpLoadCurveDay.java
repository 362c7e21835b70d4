/*
 * Holds one day's power summary for one collection point: number of samples, average, maximum and
 * minimum power with the times of the extremes, data source, a power quality flag and the
 * calculation time. Each field is bound by fastjson to a JSON column. It extends CommonModel
 * directly rather than BaseTableModelEx. The key is the point id and the data date.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public class AMpLoadCurveDay extends CommonModel<AMpLoadCurveDay> {
    /**
     * 采集点标识 主键
     */
    @JSONField(name = "INST_ID")
    private Long instId;

    /**
     * 数据日期 主键
     */
    @JSONField(name = "DATA_DATE")
    private Date dataDate;

    /**
     * 采样点数
     */
    @JSONField(name = "DATA_POINT")
    private Integer dataPoint;

    /**
     * 平均功率
     */
    @JSONField(name = "AVG_P")
    private BigDecimal avgP;

    /**
     * 最大功率
     */
    @JSONField(name = "MAX_P")
    private BigDecimal maxP;

    /**
     * 最大功率时间
     */
    @JSONField(name = "MAX_P_TIME")
    private Timestamp maxPtime;

    /**
     * 最小功率
     */
    @JSONField(name = "MIN_P")
    private BigDecimal minP;

    /**
     * 最小功率时间
     */
    @JSONField(name = "MIN_P_TIME")
    private Timestamp minPtime;

    /**
     * 数据来源
     */
    @JSONField(name = "DATA_SRC")
    private String dataSrc;

    /**
     * 功率数据质量标识
     */
    @JSONField(name = "P_QUALITY_FLAG")
    private BigDecimal pQualityFlag;


    /**
     * 计算时间
     */
    @JSONField(name = "CALC_TIME")
    private Timestamp calcTime;

    public Long getInstId() {
        return instId;
    }

    public void setInstId(Long instId) {
        this.instId = instId;
    }

    public Date getDataDate() {
        return dataDate;
    }

    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    /**
     * dataPoint is an Integer, so a record with no sample count holds null rather than zero.
     */
    public Integer getDataPoint() {
        return dataPoint;
    }

    public void setDataPoint(Integer dataPoint) {
        this.dataPoint = dataPoint;
    }

    public BigDecimal getAvgP() {
        return avgP;
    }

    public void setAvgP(BigDecimal avgP) {
        this.avgP = avgP;
    }

    public BigDecimal getMaxP() {
        return maxP;
    }

    public void setMaxP(BigDecimal maxP) {
        this.maxP = maxP;
    }

    /**
     * The extremes carry full Timestamps, while dataDate is a java.sql.Date.
     */
    public Timestamp getMaxPtime() {
        return maxPtime;
    }

    public void setMaxPtime(Timestamp maxPtime) {
        this.maxPtime = maxPtime;
    }

    public BigDecimal getMinP() {
        return minP;
    }

    public void setMinP(BigDecimal minP) {
        this.minP = minP;
    }

    public Timestamp getMinPtime() {
        return minPtime;
    }

    public void setMinPtime(Timestamp minPtime) {
        this.minPtime = minPtime;
    }

    public String getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * The accessor names keep the field's lowercase p, giving getpQualityFlag and setpQualityFlag;
     * the field itself is annotated with the column P_QUALITY_FLAG.
     */
    public BigDecimal getpQualityFlag() {
        return pQualityFlag;
    }

    public void setpQualityFlag(BigDecimal pQualityFlag) {
        this.pQualityFlag = pQualityFlag;
    }

    public Timestamp getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(Timestamp calcTime) {
        this.calcTime = calcTime;
    }

    /**
     * Point id first, then data date, the same order pkJsonFieldValues returns.
     */
    @Override
    public String[] pkJsonFieldNames() {
        return new String[]{"INST_ID", "DATA_DATE"};
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[]{instId, dataDate};
    }

    @Override
    public void update(AMpLoadCurveDay newObject) {

    }

}
