/*
 * Pins down the Kafka message envelope that MessageUtil builds. A COMPUTER message wraps the row
 * with table, op_type, op_ts, a comma-joined pk and the row under data, as an object or as a
 * one-element array depending on the format. It also checks the underscore-joined key of the pk
 * values, and that OGG and COLLECT refuse the formats tried.
 */
package com.evtevia.ami.common.util

import com.alibaba.fastjson.JSON
import com.evtevia.ami.common.bean.{MessageFormat, MessageType, OperatorType}
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import org.junit.Assert._
import org.junit.Test

/** The envelope and key of the messages a job sends to Kafka. */
class MessageUtilTest {

  private val row = JSON.parseObject("""{"INST_ID":5000001,"DATA_DATE":"2024-05-02","MAX_P":2.4}""")
  private val pk = Array("INST_ID", "DATA_DATE")

  @Test
  def computerEnvelope(): Unit = {
    val message = MessageUtil.getMessageJSONObjectValue(MessageType.COMPUTER, MessageFormat.JSONObject, row, "A_MP_LOAD_CURVE_DAY",
      pk, OperatorType.IM, 42L)
    // Both sides are parsed back into JSONObject, so the order of fields in the produced string
    // does not matter.
    assertEquals(JSON.parseObject("""{"table":"A_MP_LOAD_CURVE_DAY","op_type":"IM","op_ts":42,"pk":"INST_ID,DATA_DATE",""" +
      """"data":{"INST_ID":5000001,"DATA_DATE":"2024-05-02","MAX_P":2.4}}"""), JSON.parseObject(message.toJSONString))
    val array = MessageUtil.getMessageJSONObjectValue(MessageType.COMPUTER, MessageFormat.JSONArray, row, "T", pk, OperatorType.IM, 1L)
    // With MessageFormat.JSONArray, data becomes an array whose only element equals the row.
    assertEquals(row, array.getJSONArray("data").getJSONObject(0))

    assertEquals("5000001_2024-05-02", MessageUtil.getPKValueString("T", pk, row))
    // A pk column missing from the row appears as the text null in the key, giving 5000001_null.
    assertEquals("5000001_null", MessageUtil.getPKValueString("T", Array("INST_ID", "POINT"), row))
  }

  @Test
  def unsupportedFormatsAreRefused(): Unit = {
    for ((messageType, format) <- Seq(MessageType.OGG -> MessageFormat.JSONObject, MessageType.COLLECT -> MessageFormat.JSONArray)) {
      try {
        MessageUtil.getMessageJSONObjectValue(messageType, format, row, "T", pk, OperatorType.IM, 1L)
        fail(s"$messageType/$format accepted")
      } catch {
        // Only ComputerException is caught, so any other exception type escapes and fails the
        // test.
        case e: ComputerException => assertEquals(ErrorEnum.I_00001, e.getErrorCode)
      }
    }
  }
}
