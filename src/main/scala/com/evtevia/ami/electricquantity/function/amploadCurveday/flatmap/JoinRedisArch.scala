/*
 * Enriches each record with its meter archive. open connects to a Redis store and an Oracle store
 * for the environment in the ComputerDesc. flatMap then looks up the archive by DEV_ID, first in
 * Redis table P:METER and, if that gives nothing, in A_ARCH_METER_FULL_INFO. The archive is merged
 * with the input, and only merged records with a non-empty INST_ID are emitted.
 */
package com.evtevia.ami.electricquantity.function.amploadCurveday.flatmap

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.common.store.impl.{JdbcStore, LettuceRedisStore}
import com.evtevia.ami.common.util.PropertiesUtil
import com.evtevia.ami.electricquantity.util.JSONUtil
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector

class JoinRedisArch(computerDesc: ComputerDesc) extends RichFlatMapFunction[JSONObject,JSONObject]{

  var redisDao:LettuceRedisStore = _
  var jdbcDao: JdbcStore = _

  /**
   * Each store is initialised on the proxy before it is fetched, so every init/get pair must keep
   * this order.
   */
  override def open(parameters: Configuration): Unit ={
    val proxyStore: ProxyStore = new ProxyStore(computerDesc.getComputerEnvConfig)
    proxyStore.initLettuceSRCConnectionFactory("common")
    this.redisDao = proxyStore.getLettuceRedisStore("common")
    proxyStore.initOracleConnectionFactory("SGAMI_STAT")
    this.jdbcDao = proxyStore.getOracleStore("SGAMI_STAT")
  }

  override def flatMap(in: JSONObject, out: Collector[JSONObject]): Unit = {
    val meterArchRedis: JSONObject = getMeterArch(in)
    // INST_ID is read from the merged record, so it can come from the archive even when the input
    // lacks it; which side wins on a shared key is decided by JSONUtil.mergeJSON.
    val meterJSON: JSONObject = JSONUtil.mergeJSON(meterArchRedis, in)
    val instID: String = meterJSON.getString("INST_ID")
    if (meterJSON != null && !isNull(instID)) {
      out.collect(meterJSON)
    }
  }

  def getMeterArch(in: JSONObject): JSONObject = {

    var meterRedis:JSONObject = null
    val meterId: String = in.getString("DEV_ID")
    try {
      // An empty or missing DEV_ID skips both lookups and returns null.
      if (!"".equals(meterId) && meterId != null) {
        val tableNameMeter: String = "P:METER"
        // Builds the filter {METER_ID: DEV_ID}; the same filter, where-columns and select-columns
        // serve both Redis and Oracle.
        val oneMeter: JSONObject = JSON.parseObject(
          s"""{METER_ID:"$meterId"}""".stripMargin)
        val whereColumnsMeter = Array[String]("METER_ID")
        val getColumnsMeter = Array[String]("METER_ID", "INST_ID", "DATA_DATE", "COMP_RTO", "REF_METER_FLAG")
        meterRedis = this.redisDao.readJSONObject(oneMeter, tableNameMeter, whereColumnsMeter, getColumnsMeter)

        // fall back to the database when the archive is not cached in redis
        if(meterRedis == null || meterRedis.isEmpty){
          val tableNameOracle = "A_ARCH_METER_FULL_INFO"
          meterRedis = this.jdbcDao.readJSONObject(oneMeter, tableNameOracle, whereColumnsMeter, getColumnsMeter)
        }
      }
    } catch {
      // An exception from either store is only logged, and the method returns whatever was read
      // before it, possibly null.
      case e: Exception =>
        PropertiesUtil.logger.info("电表档案查询失败", e)
    }
    meterRedis
  }

  def isNull(str:String):Boolean= str == null || str.isEmpty

}
