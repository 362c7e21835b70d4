/*
 * Per key and window, compares each live daily energy record of a metering point with its stored
 * row in HBase. It keeps a PAP or RAP energy group only if that group's data source ranks at least
 * as high as the stored one. open builds the store that getMpEnergyDay reads from. process looks
 * up all elements at once, ranks both sides with getLevel, strips the lower-ranked groups, then
 * stamps and emits the records that still carry a source.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.process

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.electricquantity.util.DateUtil
import org.apache.commons.lang3.StringUtils
import org.apache.flink.configuration.Configuration
import org.apache.flink.streaming.api.scala.function.ProcessWindowFunction
import org.apache.flink.streaming.api.windowing.windows.TimeWindow
import org.apache.flink.util.Collector

@SerialVersionUID(1L)
class MpProcessWindow(computerDesc: ComputerDesc)
  extends ProcessWindowFunction[JSONObject, JSONObject, String, TimeWindow] {

  val logger = FlinkLogger.getLogger(this.getClass)

  val pkColumns = Array("INST_ID", "DATA_DATE")
  val columns = Array("INST_ID", "DATA_DATE", "PAP_SRC", "RAP_SRC")

  /**
   * Not serialized with the function, so it stays null until open runs on the task.
   */
  @transient var proxyDao: ProxyStore = _

  override def open(parameters: Configuration): Unit = {
    proxyDao = new ProxyStore(computerDesc.getComputerEnvConfig)
    proxyDao.initHBaseConnectionFactory()
  }

  override def process(key: String,
                       context: Context,
                       elements: Iterable[JSONObject],
                       out: Collector[JSONObject]): Unit = {
    // A single catch covers the whole loop, so an exception on one element stops the rest of this
    // window from being emitted.
    try {
      // 1) 相同数据日期内的同一个计量点的实时数据
      // 2) 数据优先级: PAP_SRC和RAP_SRC
      // 3) 拿着elements中的计量点去hbase中查询计量点档案
      val aMpEnergyDF: Map[String, JSONObject] = getMpEnergyDay(elements.toArray)

      elements.foreach(value => {
        // 获取内存数据中的PAP_SRC和RAP_SRC
        // 获取档案中的PAP_SRC和RAP_SRC
        // 算优先级
        // 如果内存数据的优先级低于hbase中档数据的优先级,那么删除内存数据中对应的电量字段,反之保留
        // 流数据中的计量点id，在查询结果里面找
        val instId = value.getLong("INST_ID")
        // 不管是档案还是内存,优先级的规则都是一样的
        var papSrc = value.getString("PAP_SRC")
        var rapSrc = value.getString("RAP_SRC")

        val papLevel = getLevel(papSrc)
        val rapLevel = getLevel(rapSrc)

        //从map中取缓存中的数据
        var cache = aMpEnergyDF.getOrElse(instId.toString, new JSONObject())
        // 与缓存中的数据进行比较
        val cachePapLevel = getLevel(cache.getString("PAP_SRC"))
        val cacheRapLevel = getLevel(cache.getString("RAP_SRC"))

        // The comparison is strict, so an equal rank keeps the incoming values. With no stored row
        // the cache rank is 1, the minimum, so nothing is removed. Example: incoming "04" (4)
        // against stored "01" (5) removes PAP_E to PAP_E4 and PAP_SRC.
        if (papLevel < cachePapLevel) {
          value.remove("PAP_E")
          value.remove("PAP_E1")
          value.remove("PAP_E2")
          value.remove("PAP_E3")
          value.remove("PAP_E4")
          value.remove("PAP_SRC")
        }
        if (rapLevel < cacheRapLevel) {
          value.remove("RAP_E")
          value.remove("RAP_E1")
          value.remove("RAP_E2")
          value.remove("RAP_E3")
          value.remove("RAP_E4")
          value.remove("RAP_SRC")
        }
        // Read again after removal so the check below sees which groups survived.
        papSrc = value.getString("PAP_SRC")
        rapSrc = value.getString("RAP_SRC")

        // The record is only logged and dropped when PAP_SRC, RAP_SRC, PRP_SRC and RRP_SRC are all
        // empty or absent.
        if(!StringUtils.isNotEmpty(papSrc) && !StringUtils.isNotEmpty(rapSrc) && !StringUtils.isNotEmpty(value.getString("PRP_SRC")) && !StringUtils.isNotEmpty(value.getString("RRP_SRC"))){
          logger.info(s"未计量3,INST_Id:${instId},dataDate:${value.getString("DATA_DATE")}")
        }else{
          value.put("CALC_TIME",DateUtil.loadNowDate)
          out.collect(value)
        }

      })
    } catch {
      case e: Exception => logger.warn("窗口处理失败", e)
    }
  }

  // 根据数据来源计算优先级，数值越大优先级越高
  def getLevel(dataSrc: String): Int = {
    if (StringUtils.isNotEmpty(dataSrc)) {
      // The order of the tests sets precedence: "0105" contains "05" and ranks 6 even though it
      // also contains "01".
      if (dataSrc.contains("05")) 6
      else if (dataSrc.contains("01")) 5
      else if (dataSrc.contains("04")) 4
      else 1
    } else {
      1
    }
  }

  /**
   * Keys the stored rows by INST_ID as a string and skips rows that are null or have no INST_ID.
   * If an INST_ID appears twice, the last row wins.
   */
  def getMpEnergyDay(mpEnergyDay: Array[JSONObject]): Map[String, JSONObject] = {
    var aMpEnergyDayDF: Map[String, JSONObject] = null
    try {
      // 获取计量点电量日累计
      aMpEnergyDayDF = proxyDao.getHBaseWMStore.readJSONObjects(
        mpEnergyDay,
        computerDesc.getInput("A_BA_INST_ENERGY_DAY[HBASE]"),
        pkColumns,
        columns).filter(one => {
        one != null && StringUtils.isNotEmpty(one.getString("INST_ID"))
      }).map(one => (one.getString("INST_ID"), one)).toMap
    } catch {
      // On failure the map is empty, so every incoming group is kept.
      case e: Exception => {
        logger.info("计量点档案查询失败", e)
        aMpEnergyDayDF = Map.empty[String, JSONObject]
      }
    }
    aMpEnergyDayDF
  }
}
