/*
 * Enriches each record that has a DEV_ID with meter archive fields read from Redis, then reshapes
 * it in place and emits it. open must run first to build the store. getMeterWide looks up the
 * meter. convertFields then sets SAMP_TYPE, and processingFields copies the meter fields, drops
 * source fields and stamps CALC_TIME. A last step fills METER_ASSET_NO. A failed or empty lookup
 * still emits the record.
 */
package com.evtevia.ami.electricquantity.function.ameterenergyday.flatmap

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.common.store.impl.LettuceRedisStore
import com.evtevia.ami.electricquantity.util.{DateUtil, ToolUtil}
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector

/**
 * 关联电表档案信息
 */
class WideJoinMeter(computerDesc: ComputerDesc) extends RichFlatMapFunction[JSONObject, JSONObject] {
  /**
   * Set in open, so it is null until open has run on this instance.
   */
  var redisDao: LettuceRedisStore = null

  val logger : FlinkLogger  = FlinkLogger.getLogger(this.getClass)

  override def open(parameters: Configuration): Unit = {
    val proxyStore=new ProxyStore(computerDesc.getComputerEnvConfig)
    // The "common" connection factory is initialised before the store of that name is fetched.
    proxyStore.initLettuceSRCConnectionFactory("common")
    redisDao=proxyStore.getLettuceRedisStore("common")
  }

  override def flatMap(in: JSONObject, out: Collector[JSONObject]): Unit = {

    val meterId = in.getString("DEV_ID")
    // Records with a null or empty DEV_ID emit nothing; any other record is emitted once, as the
    // same modified instance.
    if ("" != meterId && null != meterId) {
      val jsonObject = getMeterWide(in)
      out.collect(jsonObject)
    }
  }

  /**
   * 电表宽表关联
   *
   * @param json JSONObject
   * @return
   */
  def getMeterWide(json: JSONObject): JSONObject = {
    var meterInfo: JSONObject = null

    // Read here because processingFields later removes DEV_ID from the record.
    val meterId = json.getString("DEV_ID")
    try {

      if("" != meterId && null != meterId) {
        val tableName = "P:METER"
        val one: JSONObject = new JSONObject()
        // The key object maps the record's DEV_ID to the METER_ID column of P:METER, and only the
        // listed columns are read back.
        one.put("METER_ID", meterId)
        val whereColumns: Array[String] = Array("METER_ID")
        val getColumns: Array[String] = Array(
          "ASSET_NO",
          "MGT_ORG_CODE",
          "COMP_RTO",
          "RATED_VOLTAGE",
          "MAX_CURRENT",
          "WIRE_MODE",
          "INST_ID",
          "GEN_INST_ID",
          "GRID_INST_ID",
          "REF_METER_FLAG",
          "IS_REVERSE_WIRING",
          "IOT_ACQ_OBJ_ID",
          "REG_TYPE",
          "DIST_STA_NAME",
          "CUST_NAME",
          "PUBL_CLG_FLAG")

        meterInfo = redisDao.readJSONObject(one, tableName, whereColumns, getColumns)

      }

    } catch {
      // The error is logged at info without the exception and meterInfo stays null; processing
      // continues.
      case exception: Exception => logger.info("The energy meter file query is abnormal,json is:" + json)
    }

    convertFields(json)
    // A missing meter record becomes an empty object, so each field copied from it, such as
    // T_FACTOR read as a Double from COMP_RTO or RESRC_SUPL_NAME from DIST_STA_NAME, is written as
    // null.
    processingFields(json, if (meterInfo == null) new JSONObject() else meterInfo, meterId)

    //最后处理
    if (!json.containsKey("METER_ASSET_NO") ||  ToolUtil.isNull(json.getString("METER_ASSET_NO"))) {
      // After this step METER_ASSET_NO always holds a value, the text "null" when absent or judged
      // null by ToolUtil.isNull.
      json.put("METER_ASSET_NO", "null")
    }
    json
  }

  /**
   * String类型字段转换
   *
   * @param json JSONObject
   */
  def convertFields(json: JSONObject): Unit = {

    //SAMP_TYPE
    if (json.containsKey("PRODUCT_CODE")) {
      val productCode = json.getString("PRODUCT_CODE")
      // Matching is exact: "TERMINAL" gives "02", while "terminal", any other code or a null value
      // gives "99".
      productCode match {
        case "METER" => json.put("SAMP_TYPE", "01")
        case "TERMINAL" => json.put("SAMP_TYPE", "02")
        case "PLUSE" => json.put("SAMP_TYPE", "03")
        case _ => json.put("SAMP_TYPE", "99")
      }
    } else {
      json.put("SAMP_TYPE", "99")
    }
  }

  /**
   * 需要进行逻辑处理的字段放到该方法中进行处理
   *
   * @param json      JSONObject
   * @param meterInfo JSONObject
   */
  def processingFields(json: JSONObject, meterInfo: JSONObject, meterId: String): Unit = {

    /*
     ***增加的字段*****
     */

    json.put("METER_ID", meterId)
    // 电能表资产编号
    json.put("METER_ASSET_NO", meterInfo.getString("ASSET_NO"))
    //总倍率
    json.put("T_FACTOR", meterInfo.getDouble("COMP_RTO"))
    // 供电单位
    json.put("MGT_ORG_CODE", meterInfo.getString("MGT_ORG_CODE"))
    // 额定电压
    json.put("RATED_VOLTAGE", meterInfo.getString("RATED_VOLTAGE"))
    // 额定最大电流
    json.put("MAX_CURRENT", meterInfo.getString("MAX_CURRENT"))
    // 接线方式
    json.put("WIRE_MODE", meterInfo.getString("WIRE_MODE"))
    // 所属单位
    json.put("INST_ID", meterInfo.getString("INST_ID"))
    // 考核单位
    json.put("GEN_INST_ID", meterInfo.getString("GEN_INST_ID"))
    // calc_org
    json.put("GRID_INST_ID", meterInfo.getString("GRID_INST_ID"))
    // 参比表标志
    json.put("REF_METER_FLAG", meterInfo.getString("REF_METER_FLAG"))
    // 是否接线反向
    json.put("IS_REVERSE_WIRING", meterInfo.getString("IS_REVERSE_WIRING"))
    // 采集点号
    json.put("IOT_ACQ_OBJ_ID", meterInfo.getString("IOT_ACQ_OBJ_ID"))
    // 表计类型
    json.put("REG_TYPE", meterInfo.getString("REG_TYPE"))
    // DIST_STA_NAME
    json.put("RESRC_SUPL_NAME", meterInfo.getString("DIST_STA_NAME"))
    // 用户名称
    json.put("CUST_NAME", meterInfo.getString("CUST_NAME"))
    // 是否高压计量
    json.put("PUBL_CLG_FLAG", meterInfo.getString("PUBL_CLG_FLAG"))

    //删除无用字段
    json.remove("TERMINAL_ID")
    // These removals follow the copies, so DEV_ID survives only as METER_ID, and the record's own
    // ASSET_NO and COMP_RTO give way to the lookup values in METER_ASSET_NO and T_FACTOR.
    json.remove("SOURCE_TYPE")
    json.remove("CMD_TYPE")
    json.remove("NEED_RESPONSE")
    json.remove("SCREEN_FLAG")
    json.remove("PAP_R_TIME")
    json.remove("PRP_R_TIME")
    json.remove("RAP_R_TIME")
    json.remove("RRP_R_TIME")
    json.remove("PAP_R_COL_TIME")
    json.remove("PRP_R_COL_TIME")
    json.remove("RAP_R_COL_TIME")
    json.remove("RRP_R_COL_TIME")
    json.remove("DEV_ID")
    json.remove("ASSET_NO")
    json.remove("COMP_RTO")
    // Taken at processing time, so replaying the same input yields a different CALC_TIME.
    json.put("CALC_TIME" , DateUtil.loadNowDate())
  }

}
