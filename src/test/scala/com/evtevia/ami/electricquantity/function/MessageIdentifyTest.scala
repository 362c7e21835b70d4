/*
 * Feeds Kafka records, each built from a topic name and a JSON text, into the input
 * FlatMapFunctions of the four jobs and collects what each emits. The cases cover input that is
 * not an array, elements that are not objects, bad ids, dates and readings, day dates moved back
 * one day, tagging by source topic, and minute times truncated. Several cases check that the
 * elements after a bad one still pass.
 */
package com.evtevia.ami.electricquantity.function

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{ComputerEnvConfig, KafkaRecord}
import com.evtevia.ami.electricquantity.function.ameterenergymin.computer.MessageConvert
import com.evtevia.ami.electricquantity.job.{AInstEnergyDayComputerDesc, AMpLoadCurveDayComputerDesc}
import com.evtevia.ami.electricquantity.model.EMpRead
import org.apache.flink.api.common.functions.FlatMapFunction
import org.apache.flink.api.common.functions.util.ListCollector
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** The input filters of the four jobs: what each lets through, drops or rewrites. */
class MessageIdentifyTest {

  /**
   * An empty environment map, from which the two job descriptors below are built.
   */
  private val config = new ComputerEnvConfig(new java.util.HashMap[String, String]())

  private def run[T](function: FlatMapFunction[KafkaRecord[Array[Byte], Array[Byte]], T], topic: String, value: String): Seq[T] = {
    val out = new java.util.ArrayList[T]()
    // The record has a null key and carries its topic only in the map under "topic", which is
    // where the filters look for it.
    function.flatMap(new KafkaRecord[Array[Byte], Array[Byte]](null, value.getBytes, Map("topic" -> topic)), new ListCollector(out))
    out.asScala
  }

  @Test
  def meterEnergyDay(): Unit = {
    val identify = new ameterenergyday.flatmap.MessageIdentify
    val topic = "a-collect-freezedata-empreadday"
    // A single object rather than an array yields nothing.
    assertEquals(Nil, run(identify, topic, """{"DEV_ID":"3000001","DATA_DATE":"2024-05-02"}"""))
    // The 20-digit DEV_ID is rejected, and 2024-03-01 becomes 2024-02-29, the day before in a leap
    // year.
    val out = run(identify, topic, """[{"DEV_ID":"30000010000000000001","DATA_DATE":"2024-05-02"},{"DEV_ID":"3000001","DATA_DATE":"2024-03-01"}]""")
    assertEquals(Seq("3000001 2024-02-29"), out.map(o => o.getString("DEV_ID") + " " + o.getString("DATA_DATE")))
    // an element that is not an object is skipped: the elements after it still pass
    assertEquals(1, run(identify, topic, """[5,{"DEV_ID":"3000001","DATA_DATE":"2024-03-01"}]""").size)
  }

  @Test
  def instEnergyDay(): Unit = {
    val identify = new ainstenergyday.flatmap.MessageIdentify(new AInstEnergyDayComputerDesc(config))
    // DATA_TYPE is set from the source topic: the meter topic gives A_BA_METER_ENERGY_DAY and the
    // batch topic gives A_BA_BATCH_INST_ENERGY_DAY.
    assertEquals(Seq("A_BA_METER_ENERGY_DAY"),
      run(identify, "a-collect-freezedata-meterenergyday", """[{"INST_ID":"1"}]""").map(_.getString("DATA_TYPE")))
    // The empty object in the batch array is dropped.
    assertEquals(Seq("A_BA_BATCH_INST_ENERGY_DAY"),
      run(identify, "a-collect-freezedata-batch-instenergyday", """[{"INST_ID":"1"},{}]""").map(_.getString("DATA_TYPE")))
    // The leading 5 is not an object and is skipped, while the object after it still passes.
    assertEquals(1, run(identify, "a-collect-freezedata-meterenergyday", """[5,{"INST_ID":"1"}]""").size)
    // An unknown topic emits nothing, and the bare object on the next line emits nothing either.
    assertEquals(Nil, run(identify, "another-topic", """[{"INST_ID":"1"}]"""))
    assertEquals(Nil, run(identify, "a-collect-freezedata-meterenergyday", """{"INST_ID":"1"}"""))
  }

  @Test
  def meterEnergyMin(): Unit = {
    // The first element has only negative readings and the second has a date without a time, so
    // only the third passes.
    val out: Seq[EMpRead] = run(new MessageConvert, "o-collect-mindata-empread",
      """[{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:00","PAP_R":-1,"RAP_R":-2},""" +
        """{"DEV_ID":"3000001","DATA_DATE":"2024-05-02","PAP_R":1},""" +
        """{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:07:42","RAP_R":2.5}]""")
    assertEquals(1, out.size)
    val read = out.head
    assertEquals(3000001L, read.getDevId.longValue())
    // Seconds are dropped, so 10:07:42 becomes 10:07.
    assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-02 10:07").getTime, read.getDataDate.getTime)
    // havePapR is false because the element that passes carries only RAP_R.
    assertFalse(read.havePapR)
    assertTrue(read.haveRapR)
    // a reading that is not a number is skipped: the elements after it still pass
    assertEquals(1, run(new MessageConvert, "o-collect-mindata-empread",
      """[{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:00","PAP_R":"abc"},{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:07","RAP_R":2.5}]""").size)
  }

  @Test
  def loadCurveDay(): Unit = {
    val identify = new amploadCurveday.flatmap.MessageIdentify(new AMpLoadCurveDayComputerDesc(config))
    val topic = "o-collect-curvedata-emppowercurve"
    // Only DATA_TYPE 1 curves pass, each tagged with TABLE_TYPE E_MP_P_CURVE; device 1, with
    // DATA_TYPE 2, is dropped.
    val out = run(identify, topic, """[{"DEV_ID":"1","DATA_DATE":"2024-05-02","DATA_TYPE":"2"},""" +
      """{"DEV_ID":"2","DATA_DATE":"2024-05-02","DATA_TYPE":"1"},{"DEV_ID":"3","DATA_TYPE":"1"},{"DEV_ID":"4","DATA_DATE":"2024-05-02","DATA_TYPE":"1"}]""")
    // a curve without DATA_DATE is skipped: the elements after it still pass
    assertEquals(Seq("2 E_MP_P_CURVE", "4 E_MP_P_CURVE"), out.map(o => o.getString("DEV_ID") + " " + o.getString("TABLE_TYPE")))
  }
}
