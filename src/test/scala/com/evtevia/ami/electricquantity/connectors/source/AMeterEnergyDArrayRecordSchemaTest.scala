/*
 * Deserialises a Kafka record that holds a JSON array with AMeterEnergyDArrayRecordSchema, then
 * serialises the result back. It expects the same topic and an array with the same single element.
 * serialize is passed null as its second argument.
 */
package com.evtevia.ami.electricquantity.connectors.source

import com.alibaba.fastjson.JSON
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.junit.Assert._
import org.junit.Test

/** A record read by the schema is written back as the same JSON array. */
class AMeterEnergyDArrayRecordSchemaTest {

  @Test
  def recordRoundTrip(): Unit = {
    val schema = new AMeterEnergyDArrayRecordSchema
    val value = """[{"METER_ID":"3000001","DATA_DATE":"2024-05-01","PAP_E":10.5}]"""
    // Partition 0, offset 7 and key 3000001 fill out the ConsumerRecord; the assertions look only
    // at topic and value.
    val record = schema.deserialize(new ConsumerRecord("a-collect-freezedata-meterenergyday", 0, 7L, "3000001".getBytes, value.getBytes))
    val written = schema.serialize(record, null)
    assertEquals("a-collect-freezedata-meterenergyday", written.topic())
    val array = JSON.parseArray(new String(written.value()))
    assertEquals(1, array.size())
    assertEquals("3000001", array.getJSONObject(0).getString("METER_ID"))
    // A delta of 0 requires PAP_E to come back as exactly 10.5.
    assertEquals(10.5, array.getJSONObject(0).getDoubleValue("PAP_E"), 0)
  }
}
