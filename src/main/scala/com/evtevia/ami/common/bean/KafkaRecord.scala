/*
 * Read-only holder pairing a Kafka key and value with a metadata map.
 */
package com.evtevia.ami.common.bean

class KafkaRecord[K,V](key:K,value:V,meta:Map[String,Any]) {

  def getKey(): K = {
    key
  }

  def getValue(): V = {
    value
  }

  def getMeta=meta
}
