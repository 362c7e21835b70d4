/*
 * Builds one meter's daily power curve from a flat JSON row and keys it by METER_ID, DATA_DATE and
 * DATA_TYPE. buildPowerCurve takes the point count from POINT, asks DateUtil.getRatioOfDay for
 * that many column names, and reads one BigDecimal per name into powerCurve. Only rows whose
 * DATA_TYPE is "1" are read; any other row yields an object with every field unset.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.evtevia.ami.common.model.CommonModel;
import com.evtevia.ami.electricquantity.util.DateUtil;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class EMpPowerCurve extends CommonModel<EMpPowerCurve> {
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

	/**
	 * Has no JSONField, so fastjson handles it under its bean name; buildPowerCurve fills it from
	 * the per-point columns instead.
	 */
	private BigDecimal[] powerCurve;

	@JSONField(name = "REF_METER_FLAG")
	private Boolean refMeterFlag;

	@JSONField(name = "REF_METER_ID")
	private Long refMeterId;

	@JSONField(name = "COMP_RTO")
	private BigDecimal compRto;

	// 组包成电量对象
	public static EMpPowerCurve buildPowerCurve(JSONObject result) {
		EMpPowerCurve eMpPowerCurve = new EMpPowerCurve();
		String dataType;
		try {
			dataType = result.getString("DATA_TYPE");
			if ("1".equals(dataType)) {
				eMpPowerCurve.setDataType(result.getString("DATA_TYPE"));
				// A new formatter per call, since SimpleDateFormat is not thread-safe; the result
				// is midnight of DATA_DATE in the default time zone.
				SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
				Date dataDate = new java.sql.Date(sm.parse(result.getString("DATA_DATE")).getTime());
				eMpPowerCurve.setDataDate(dataDate);
				int point = Integer.parseInt(result.getString("POINT"));
				eMpPowerCurve.setPoint(point);
				// The loop reads arrStr[0] to arrStr[point - 1], so the returned array must hold
				// at least point names; a column missing from the row leaves that slot null.
				String[] arrStr = DateUtil.getRatioOfDay(point);
				BigDecimal[] arr = new BigDecimal[point];
				for (int i = 0; i < point; i++) {
					arr[i] = result.getBigDecimal(arrStr[i]);
				}
				eMpPowerCurve.setPowerCurve(arr);
				eMpPowerCurve.setMeterId(result.getLong("METER_ID"));
				eMpPowerCurve.setCompRto(result.getBigDecimal("COMP_RTO"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eMpPowerCurve;
	}

	@Override
	public String[] pkJsonFieldNames() {
		return new String[] { "METER_ID", "DATA_DATE", "DATA_TYPE" };
	}

	@Override
	public Object[] pkJsonFieldValues() {
		return new Object[] { meterId, dataDate, dataType };
	}

	@Override
	public void update(EMpPowerCurve newObject) {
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

	public BigDecimal getCompRto() {
		return compRto;
	}

	public void setCompRto(BigDecimal compRto) {
		this.compRto = compRto;
	}
}
