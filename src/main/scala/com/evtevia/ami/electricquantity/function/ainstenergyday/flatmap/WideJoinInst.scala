/*
 * Enriches meter daily-energy records with archive fields read from Redis, keyed by
 * measuring-point id. A record may carry INST_ID, GEN_INST_ID and GRID_INST_ID, and each present
 * id is looked up and merged separately, so one input can yield up to three outputs. A merged
 * record is emitted only when it has an INST_ID and its REF_METER_FLAG is "02" or absent. Records
 * tagged A_BA_BATCH_INST_ENERGY_DAY pass through unchanged. open must run before flatMap because
 * it sets redisDao.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.flatmap

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.common.store.impl.LettuceRedisStore
import com.evtevia.ami.common.util.PropertiesUtil
import com.evtevia.ami.electricquantity.util.{DateUtil, JSONUtil, ToolUtil}
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector

class WideJoinInst(computerDesc: ComputerDesc) extends RichFlatMapFunction[JSONObject, JSONObject] {

  /**
   * Null until open has run.
   */
  var redisDao: LettuceRedisStore = _

  override def open(parameters: Configuration): Unit = {
    val proxyStore = new ProxyStore(this.computerDesc.getComputerEnvConfig)
    proxyStore.initLettuceSRCConnectionFactory("common")
    redisDao = proxyStore.getLettuceRedisStore("common")
  }

  override def flatMap(in: JSONObject, out: Collector[JSONObject]): Unit = {
    // 整理关联后的计量点数据，仅输出非参考表的计量点
    def computerInstJSON(instJSON: JSONObject): Unit = {
      // Removes the two alternate ids so the emitted record names its point only through INST_ID.
      instJSON.remove("GEN_INST_ID")
      instJSON.remove("GRID_INST_ID")
      convertSRC(instJSON)
      var refMeterFlag = instJSON.getString("REF_METER_FLAG")
      // An absent flag counts as "02", so records without archive data on this point are still
      // emitted.
      if (ToolUtil.isNull(refMeterFlag)) refMeterFlag = "02"
      val instID = instJSON.getString("INST_ID")
      // For example, a flag of "01" means the merged record is dropped.
      if (!ToolUtil.isNull(instID) && "02".equals(refMeterFlag)) {
        JSONUtil.renameJSON(instJSON, "METER_ID", "METER_DEV_ID")
        JSONUtil.renameJSON(instJSON, "T_FACTOR", "COMP_RATIO")
        JSONUtil.renameJSON(instJSON, "DIST_STA_NO", "RESRC_SUPL_CODE")
        // Missing values are filled with the literal string "null", and CUST_ID with "999999",
        // rather than being left out.
        if (!instJSON.containsKey("INST_NO") || ToolUtil.isNull(instJSON.getString("INST_NO"))) instJSON.put("INST_NO", "null")
        if (!instJSON.containsKey("INST_USAGE_CLS") || ToolUtil.isNull(instJSON.getString("INST_USAGE_CLS"))) instJSON.put("INST_USAGE_CLS", "null")
        if (!instJSON.containsKey("CUST_ID") || ToolUtil.isNull(instJSON.getString("CUST_ID"))) instJSON.put("CUST_ID", "999999")
        // Stamps the time of processing, not the time of the data.
        instJSON.put("CALC_TIME", DateUtil.loadNowDate())
        out.collect(instJSON)
      }
    }

    /**
      * 宽：
      * 如果是总表数据，利用INST_ID、GEN_INST_ID、GRID_INST_ID关联出计量点档案信息
      * 如果是批计算出的的数据，直接输出
      */
    if (in.getString("DATA_TYPE").equals("A_BA_METER_ENERGY_DAY")) {
      // Unlike the next two branches, this runs whenever the key exists, even with an empty value.
      // getInstArch then returns null for that id.
      if (in.containsKey("INST_ID")) {
        val instIdRedis = in.getString("INST_ID")
        val instJSON = JSONUtil.mergeJSON(in, getInstArch(instIdRedis))
        computerInstJSON(instJSON)
      }
      if (in.containsKey("GEN_INST_ID") && !ToolUtil.isEmpty(in.getString("GEN_INST_ID"))) {
        val instIdRedis = in.getString("GEN_INST_ID")
        val instJSON = JSONUtil.mergeJSON(in, getInstArch(instIdRedis))
        // Puts the generator or grid id into INST_ID, so computerInstJSON processes that point as
        // the record's own.
        instJSON.put("INST_ID", instIdRedis)
        computerInstJSON(instJSON)
      }
      if (in.containsKey("GRID_INST_ID") && !ToolUtil.isEmpty(in.getString("GRID_INST_ID"))) {
        val instIdRedis = in.getString("GRID_INST_ID")
        val instJSON = JSONUtil.mergeJSON(in, getInstArch(instIdRedis))
        instJSON.put("INST_ID", instIdRedis)
        computerInstJSON(instJSON)
      }
    } else if (in.getString("DATA_TYPE").equals("A_BA_BATCH_INST_ENERGY_DAY")) {
      // Records with any other DATA_TYPE emit nothing.
      out.collect(in)
    }
  }

  /**
    * 从redis中获取计量点档案信息
    */
  def getInstArch(instIdRedis: String): JSONObject = {
    // Stays null when the id is empty or null, or when the lookup throws. mergeJSON receives that
    // null.
    var instRedis: JSONObject = null
    try {
      if (!"".equals(instIdRedis) && instIdRedis != null) {
        val tableNameInst = "P:INST"
        val textInst =
          // The id is interpolated into JSON-like text with an unquoted key and then parsed. An id
          // containing a double quote makes the parse throw, and the catch then returns null.
          s"""
             |{INST_ID:"$instIdRedis"}
                """.stripMargin
        val oneInst = JSON.parseObject(textInst)

        val whereColumnsInst = Array[String]("INST_ID")
        val getColumnsInst = Array[String]("INST_NO", "INST_STAT", "DIST_STA_NO", "DIST_STA_ID", "INST_USAGE_CLS", "CUST_ID", "CUST_NO", "INST_LV")

        // Reads eight archive columns from the P:INST table, matched on INST_ID.
        instRedis = redisDao.readJSONObject(oneInst, tableNameInst, whereColumnsInst, getColumnsInst)
      }
    } catch {
      case _: Exception => {
        // The failure is logged at info level and swallowed, so processing continues without
        // archive data.
        PropertiesUtil.logger.info("The energy inst file query is abnormal,inst_id is:" + instIdRedis)
      }
    }
    instRedis
  }

  def convertSRC(json: JSONObject) = {
    // Derives the _SRC field for each of the four energy directions.
    List("PAP", "RAP", "PRP", "RRP").foreach(elem => calcSRC(json, elem))
  }

  def calcSRC(json: JSONObject, str: String) = {
    if (json.containsKey(str + "_E_QUALITY")) {
      val eQuality = json.getString(str + "_E_QUALITY")
      // Quality 01, 06 or 07 sets _SRC to "01". Any other quality sets "null" for PAP and RAP, but
      // leaves PRP and RRP untouched. For example, PAP_E_QUALITY "03" gives PAP_SRC "null", while
      // PRP_E_QUALITY "03" sets no PRP_SRC. A missing quality key changes nothing.
      if ("01".equals(eQuality) || "06".equals(eQuality) || "07".equals(eQuality)) {
        json.put(str + "_SRC", "01")
      } else if (!"PRP".equals(str) && !"RRP".equals(str)) {
        json.put(str + "_SRC", "null")
      }
    }
  }
}
