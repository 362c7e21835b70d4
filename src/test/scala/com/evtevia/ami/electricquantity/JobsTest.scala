/*
 * Runs four streaming jobs, each through ElectricQuantitySBCScheduler.main, against the local
 * Kafka, Redis, HBase and database services, and checks what each writes. The companion object
 * seeds the Redis hashes for meter 3000001 and installation 5000001 once before the class. Three
 * jobs are read back from their sink topic through onlyOutput. The minute job's HBase row is
 * polled until its cell appears.
 */
package com.evtevia.ami.electricquantity

import java.sql.DriverManager

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.bean.{RunMode, StoreType}
import com.evtevia.ami.common.util.{HadoopConfigUtil, PropertiesUtil}
import com.evtevia.ami.electricquantity.JobSupport._
import org.apache.hadoop.hbase.TableName
import org.apache.hadoop.hbase.client.{ConnectionFactory, Delete, Get}
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import scala.collection.JavaConverters._

/**
 * One test per job: started through ElectricQuantitySBCScheduler.main, fed on its source topic, read on its sink.
 * Each input also carries one element the job drops.
 */
class JobsTest {

  /** Starts the job, sends the input, and returns the one element of the one record it writes, under that key. */
  private def onlyOutput(job: String, source: String, input: String, sink: String, key: String): JSONObject = {
    // The Tail is created before the job starts because it seeks to the topic's current end;
    // output written before it exists would be skipped.
    val out = new Tail(sink)
    startJob(job)
    send(source, input)
    // until returns after the first record but polls three more seconds, so an unwanted second
    // record still fails the size check.
    val records = out.until(_.nonEmpty)
    assertEquals(1, records.size)
    assertEquals(key, records.head.key())
    // The record value is a JSON array that must hold exactly one element.
    val array = JSON.parseArray(records.head.value())
    assertEquals(1, array.size())
    array.getJSONObject(0)
  }

  @Test(timeout = 180000)
  def meterEnergyDay(): Unit = {
    // The first element has no DEV_ID and is the one the job drops; the second carries the
    // readings for 2024-05-02.
    val day = onlyOutput("AMeterEnergyDayComputer", "a-collect-freezedata-empreadday", """[{"DATA_DATE":"2024-05-02","PAP_R":"5"},""" +
      """{"DEV_ID":"3000001","DATA_DATE":"2024-05-02","PAP_R":"1210.50","PAP_R_S":"1200.00","RAP_R":"10.0","RAP_R_S":"9.5"}]""",
      "a-collect-freezedata-meterenergyday", "3000001")
    assertEquals("3000001", day.getString("METER_ID"))
    // The daily energy is dated the day before the reading, so 2024-05-02 becomes 2024-05-01.
    assertEquals("2024-05-01", day.getString("DATA_DATE"))
    // PAP_E is 1210.50 - 1200.00 = 10.5, and RAP_E below is 10.0 - 9.5 = 0.5.
    assertEquals(10.5, day.getDoubleValue("PAP_E"), 1e-9)
    assertEquals("01", day.getString("PAP_E_QUALITY"))
    assertEquals(0.5, day.getDoubleValue("RAP_E"), 1e-9)
    // The input has no INST_ID, so 5000001 comes from the seeded hash P:METER.3000001.
    assertEquals("5000001", day.getString("INST_ID"))
  }

  @Test(timeout = 180000)
  def instEnergyDay(): Unit = {
    // The empty object {} is the element the job drops.
    val inst = onlyOutput("AInstEnergyDayComputer", "a-collect-freezedata-meterenergyday", """[{},{"METER_ID":"3000001",""" +
      """"DATA_DATE":"2024-05-01","PAP_E":10.5,"PAP_E_QUALITY":"01","RAP_E":0.5,"RAP_E_QUALITY":"01","T_FACTOR":1.0,""" +
      """"INST_ID":"5000001","METER_ASSET_NO":"AS0001"}]""", "a-collect-freezedata-instenergyday", "5000001")
    assertEquals("5000001", inst.getString("INST_ID"))
    // INST_NO and CUST_ID match the values seeded in P:INST.5000001.
    assertEquals("INST0001", inst.getString("INST_NO"))
    assertEquals("7000001", inst.getString("CUST_ID"))
    assertEquals("01", inst.getString("PAP_SRC"))
    assertEquals("10.5", inst.getString("PAP_E"))
  }

  @Test(timeout = 180000)
  def meterEnergyMin(): Unit = {
    // The minute job writes straight to HBase, so the result is read from the table instead of
    // from a topic.
    val connection = ConnectionFactory.createConnection(HadoopConfigUtil.getHBaseConfiguration(RunMode.PRODUCE))
    try {
      val table = connection.getTable(TableName.valueOf("A_BA_METER_ENERGY_MINUTE"))
      val row = Bytes.toBytes("3000001_2024-05-02_01")
      // The row is deleted first, so cells left by an earlier run cannot end the wait loop early.
      table.delete(new Delete(row))
      startJob("AMeterEnergyMinComputer")
      // The 10:02 reading has no DEV_ID and is dropped, leaving a rise from 100.00 at 10:00 to
      // 100.50 at 10:05.
      send("o-collect-mindata-empread", """[{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:00:00","PAP_R":100.00},""" +
        """{"DATA_DATE":"2024-05-02 10:02:00","PAP_R":100.20},{"DEV_ID":"3000001","DATA_DATE":"2024-05-02 10:05:00","PAP_R":100.50}]""")
      var cells = Map[String, String]()
      val end = System.currentTimeMillis() + 120000
      // Polls the row once a second until E121 appears or two minutes pass.
      while (!cells.contains("E121") && System.currentTimeMillis() < end) {
        Thread.sleep(1000)
        val result = table.get(new Get(row))
        if (!result.isEmpty) cells = result.getFamilyMap(Bytes.toBytes("D")).asScala
          .map { case (q, v) => Bytes.toString(q) -> Bytes.toString(v) }.toMap
      }
      // The 10:00-10:05 rise of 0.50 ends at minute 605 of the day, and 605 / 5 = 121, so it lands
      // in slot E121, written with four decimals.
      assertEquals("0.5000", cells.getOrElse("E121", null))
      // Exactly one E-numbered cell exists, because the two kept readings span a single
      // five-minute interval.
      assertEquals(Set("E121"), cells.keySet.filter(_.matches("E\\d+")))
      // MGT_ORG_CODE and ASSET_NO match the values seeded in P:METER.3000001.
      assertEquals("33401", cells("MGT_ORG_CODE"))
      assertEquals("AS0001", cells("ASSET_NO"))
      assertEquals("4", cells("DATA_POINT_FLAG"))
    } finally connection.close()
  }

  @Test(timeout = 180000)
  def loadCurveDayFromRedisOrDatabase(): Unit = {
    // Meter 3000002 has its archive only in the database.
    del("P:METER.3000002")
    val db = PropertiesUtil.getStoreConfigByPrefix("SGAMI_STAT", StoreType.Oracle)
    // The url and user come from the SGAMI_STAT Oracle store config, with an empty password.
    val connection = DriverManager.getConnection(db("url"), db("user"), "")
    try {
      // MERGE ... KEY(METER_ID) inserts or replaces the row by meter id, so rerunning the test
      // does not fail on a duplicate key; its values are bound by position.
      val merge = connection.prepareStatement("MERGE INTO A_ARCH_METER_FULL_INFO KEY(METER_ID) VALUES (?, ?, DATE '2024-05-02', ?, ?)")
      merge.setLong(1, 3000002L)
      merge.setLong(2, 5000002L)
      merge.setInt(3, 1)
      merge.setString(4, "02")
      merge.executeUpdate()
    } finally connection.close()

    val out = new Tail("a-collect-freezedata-amploadcurveday")
    startJob("AMpLoadCurveDayComputer")
    // Builds a 24-point curve in which P0000 is 0.1, P0100 is 0.2 and so on up to P2300 at 2.4,
    // each point being (hour + 1) / 10.
    def curve(dev: String, date: String, dataType: String): String =
      s"""{"DEV_ID":"$dev","DATA_DATE":"$date","DATA_TYPE":"$dataType","POINT":"24",""" +
        (0 until 24).map(h => f""""P$h%02d00":${(h + 1) / 10.0}""").mkString(",") + "}"
    send("o-collect-curvedata-emppowercurve",
      "[" + curve("3000001", "2024-05-03", "2") + "," + curve("3000001", "2024-05-02", "1") + "]")
    send("o-collect-curvedata-emppowercurve", "[" + curve("3000002", "2024-05-02", "1") + "]")
    // Waits for two records, one per meter, and then for three quiet seconds.
    val records = out.until(_.size >= 2)
    // Keys are INST_ID_DATA_DATE. 5000001 is reached through Redis and 5000002 through the
    // database archive; sorting removes the dependence on arrival order.
    assertEquals(Seq("5000001_2024-05-02", "5000002_2024-05-02"), records.map(_.key()).sorted)
    for (record <- records) {
      val message = JSON.parseObject(record.value())
      assertEquals("A_MP_LOAD_CURVE_DAY", message.getString("table"))
      val data = message.getJSONObject("data")
      // The curve has its minimum 0.1 at 00:00 and its maximum 2.4 at 23:00. Its average is (0.1 +
      // 2.4) / 2 = 1.25, kept to four decimals.
      assertEquals("0.1000", data.getBigDecimal("MIN_P").toPlainString)
      assertEquals("2024-05-02 00:00:00", data.getString("MIN_P_TIME"))
      assertEquals("2.4000", data.getBigDecimal("MAX_P").toPlainString)
      assertEquals("2024-05-02 23:00:00", data.getString("MAX_P_TIME"))
      assertEquals("1.2500", data.getBigDecimal("AVG_P").toPlainString)
      assertEquals("1", data.getString("DATA_POINT_FLAG"))
    }
  }
}

object JobsTest {
  @BeforeClass
  def seedArchive(): Unit = {
    // This hash links meter 3000001 to installation 5000001, whose hash is seeded next. COMP_RTO 1
    // matches the unscaled 0.5000 expected for E121.
    hset("P:METER.3000001", "METER_ID" -> "3000001", "ASSET_NO" -> "AS0001", "MGT_ORG_CODE" -> "33401", "COMP_RTO" -> "1",
      "RATED_VOLTAGE" -> "220", "MAX_CURRENT" -> "60", "WIRE_MODE" -> "01", "INST_ID" -> "5000001", "REF_METER_FLAG" -> "02")
    hset("P:INST.5000001", "INST_NO" -> "INST0001", "INST_USAGE_CLS" -> "01", "CUST_ID" -> "7000001", "DIST_STA_NO" -> "DS01")
  }
}
