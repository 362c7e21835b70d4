/*
 * Computes a record's maximum allowed daily energy from rated voltage, maximum current, power
 * factor and wiring mode, and writes it back into the same JSON object as MAXIMUM_DAYELEC. The
 * threshold multiplier is 2.0 unless the record carries its own non-empty MAXDAYELECTHRESHOLD.
 */
package com.evtevia.ami.electricquantity.util

import java.math.{BigDecimal, RoundingMode}

import com.alibaba.fastjson.JSONObject

object JudgeUitl {
  /**
   * 日电量的最大允许值，结果写入MAXIMUM_DAYELEC
   * @param json 包含额定电压、最大电流、功率因数、计量方式的记录
   */
  def judgeMaximumDayElec(json :JSONObject) :Unit={
    /*
      参与计算的字段
      额定电压
      最大电流
      功率因数
      三相四线：3×额定电压×额定最大电流×24小时×阈值×功率因数/1000
      三相三线：1.732×额定电压×额定最大电流×24小时×阈值×功率因数/1000
      单相：额定电压×额定最大电流×24小时×阈值/1000
     */

    var maximumDayElec:BigDecimal=BigDecimal.ZERO
    var ratedVolt:BigDecimal=BigDecimal.ZERO
    var maxCurrent:BigDecimal=BigDecimal.ZERO
    var tFactor:BigDecimal=BigDecimal.ZERO
    val MAXDAYELECTHRESHOLD:String= "2.0"
    // Scale 4 with half-up rounding, so an input like 1.23456 becomes 1.2346.
    var maxDayElecThreshold:BigDecimal= new BigDecimal(MAXDAYELECTHRESHOLD).setScale(4,RoundingMode.HALF_UP)
    //更新MAXDAYELECTHRESHOLD的值
    if(json.containsKey("MAXDAYELECTHRESHOLD") && !ToolUtil.isNull(json.getString("MAXDAYELECTHRESHOLD"))){
      maxDayElecThreshold= new BigDecimal(json.getString("MAXDAYELECTHRESHOLD")).setScale(4,RoundingMode.HALF_UP)
    }
    //日电量最大阈值为0的时候怎么办? 目前是不进行判断
    if(!ToolUtil.isNull(json.getString("RATED_VOLTAGE")) && !ToolUtil.isNull(json.getString("MAX_CURRENT")) && !ToolUtil.isNull(json.getString("T_FACTOR"))){
      //获取各个参数的值
      ratedVolt= new BigDecimal(json.getString("RATED_VOLTAGE"))
      // This branch runs only when all three inputs are non-empty; otherwise no result is written.
      maxCurrent= new BigDecimal(json.getString("MAX_CURRENT"))
      // T_FACTOR is required even for single-phase meters, whose formula never uses it.
      tFactor= new BigDecimal(json.getString("T_FACTOR")).setScale(4,RoundingMode.HALF_UP)

      //如果第一步判断计量方式字段，如果是01：单相表，维数为1则用户相数为单相，如果是02：三相三线，维数为2则用户相数为三相三线，如果是03：三相四线，维数为3则用户相数为三相四线。
      if(json.getString("WIRE_MODE") == "01"){
        //计算最大日电量
        maximumDayElec=ratedVolt.multiply(maxCurrent).multiply(BigDecimal.valueOf(24)).multiply(maxDayElecThreshold).divide(BigDecimal.valueOf(1000)).setScale(4,RoundingMode.HALF_UP)
        // Example: 220 V, 60 A and threshold 2.0 give 220×60×24×2.0/1000 = 633.6000.
        json.put("MAXIMUM_DAYELEC",maximumDayElec.doubleValue())
      }else if(json.getString("WIRE_MODE") == "02"){
        //如果计量方式是02：三相三线
        maximumDayElec=ratedVolt.multiply(maxCurrent).multiply(BigDecimal.valueOf(24)).multiply(BigDecimal.valueOf(1.732)).multiply(maxDayElecThreshold).multiply(tFactor).divide(BigDecimal.valueOf(1000)).setScale(4,RoundingMode.HALF_UP)
        // 1.732 approximates the square root of three; the result is stored as a double, not a
        // BigDecimal.
        json.put("MAXIMUM_DAYELEC",maximumDayElec.doubleValue())
      }else if(json.getString("WIRE_MODE") == "03" ){
        //如果计量方式是03：三相四线
        maximumDayElec=ratedVolt.multiply(maxCurrent).multiply(BigDecimal.valueOf(24)).multiply(BigDecimal.valueOf(3)).multiply(maxDayElecThreshold).multiply(tFactor).divide(BigDecimal.valueOf(1000)).setScale(4,RoundingMode.HALF_UP)
        // Example: 220 V, 60 A, threshold 2.0 and factor 0.9 give 633.6×3×0.9 = 1710.7200. Any
        // WIRE_MODE other than 01, 02 or 03 leaves MAXIMUM_DAYELEC unset.
        json.put("MAXIMUM_DAYELEC",maximumDayElec.doubleValue())
      }
    }
  }

}
