/*
 * Builds Kafka producer Properties from the prefixed store config, then forces byte-array
 * serializers, retries, idempotence and a transaction timeout, and finally lets the caller's
 * params override any of them.
 */
package com.evtevia.ami.common.util

import java.util.Properties

object KafkaConfigUtil {

  def buildKafkaProperties(prefix: String, groupId: String, storeConfig: scala.collection.Map[String, String], params: scala.collection.Map[String, String] = null): Properties = {
    val properties = PropertiesUtil.getPropertiesByPrefix(prefix, storeConfig)

    properties.setProperty("group.id", groupId)
    //指定序列化类和事务相关参数
    properties.setProperty("key.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer")
    properties.setProperty("value.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer")
    properties.setProperty("retries", "5")
    // 3 * 60 * 1000 gives 180000 ms (three minutes), and string concatenation turns it into text.
    properties.setProperty("transaction.timeout.ms", 3 * 60 * 1000 + "")
    properties.setProperty("max.in.flight.requests.per.connection", "1")
    properties.setProperty("enable.idempotence", "true")
    if (params != null) {
      import scala.collection.JavaConversions._
      // This runs last, so any key in params, including group.id or the serializers, replaces the
      // value set above.
      properties.putAll(params)
    }

    properties
  }
}
