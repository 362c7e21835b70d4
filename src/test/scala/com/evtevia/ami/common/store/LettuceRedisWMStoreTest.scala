/*
 * Writes one T_METER_WM record to Redis through the Lettuce WM store that ProxyStore hands out. It
 * then reads the record back by METER_ID alone with an empty column array and expects the whole
 * hash, INST_ID included.
 */
package com.evtevia.ami.common.store

import com.alibaba.fastjson.JSON
import com.evtevia.ami.common.bean.{ComputerEnvConfig, OperatorType}
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** Redis hashes through the table meta (test meta T_METER_WM; services/services.sh must be running). */
class LettuceRedisWMStoreTest {

  @Test
  def emptyColumnsReadTheWholeHash(): Unit = {
    val proxyStore = new ProxyStore(new ComputerEnvConfig(Map[String, String]().asJava))
    // The connection factory for the common prefix is set up before the store is fetched under
    // that same prefix.
    proxyStore.initLettuceSRCConnectionFactory("common")
    val store = proxyStore.getLettuceRedisWMStore("common")
    store.writeJSONObjectWM(OperatorType.IU, JSON.parseObject("""{"METER_ID":"3000009","INST_ID":"5000009"}"""), "T_METER_WM", null)
    val read = store.readJSONObjectWM(JSON.parseObject("""{"METER_ID":"3000009"}"""), "T_METER_WM", Array[String]())
    assertEquals("5000009", read.getString("INST_ID"))
  }
}
