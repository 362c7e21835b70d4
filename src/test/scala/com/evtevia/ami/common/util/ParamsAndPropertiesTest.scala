/*
 * Checks how ParamsUtil turns start arguments into a map, and how PropertiesUtil splits the store
 * config files by prefix and by first key.
 */
package com.evtevia.ami.common.util

import com.evtevia.ami.common.bean.StoreType
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** How the start arguments and the store config files are read. */
class ParamsAndPropertiesTest {

  @Test
  def argumentsNeedExactlyOneEqualsSign(): Unit = {
    // monitor has no equals sign and flinkConfig=a=b has two, so both are dropped. groupId= is
    // dropped too, since nothing follows its sign. A null array gives null, not an empty map.
    val params = ParamsUtil.args2Params(Array("businessName=job", "monitor", "flinkConfig=a=b", "groupId=", "parallel=2"))
    assertEquals(Map("businessName" -> "job", "parallel" -> "2"), params.asScala.toMap)
    assertNull(ParamsUtil.args2Params(null))
  }

  @Test
  def storeConfigIsSplitByPrefix(): Unit = {
    val log = PropertiesUtil.getStoreConfigByPrefix("log", StoreType.Kafka)
    // The keys come back with the log prefix removed; the common Kafka prefix carries only
    // bootstrap.servers.
    assertEquals(Set("bootstrap.servers", "topic"), log.keySet)
    assertEquals("ami-log", log("topic"))
    assertEquals(Set("bootstrap.servers"), PropertiesUtil.getStoreConfigByPrefix("common", StoreType.Kafka).keySet)

    val redis = Map("node.1" -> "h1:7000", "node.2" -> "h2:7000", "nodes" -> "x", "salt" -> "s")
    // Only keys of the form node.<x> count, so nodes and salt are left out. getMapByFirstKey adds
    // the dot itself, while getPropertiesByFirstKey is given the dot.
    assertEquals(Map("1" -> "h1:7000", "2" -> "h2:7000"), PropertiesUtil.getMapByFirstKey("node", redis))
    assertEquals(Map("1" -> "h1:7000", "2" -> "h2:7000"), PropertiesUtil.getPropertiesByFirstKey("node.", redis).asScala.toMap)
  }
}
