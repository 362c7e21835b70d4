/*
 * Checks end to end that OggSink, writing to HBase, stores the fields of the record's "after"
 * object and stamps each cell with the op_ts time. One insert record goes through the sink. A
 * separate HBase client, built from the PRODUCE configuration, then reads cell D:E1 back.
 */
package com.evtevia.ami.common.connectors.sink

import java.sql.Timestamp

import com.alibaba.fastjson.JSON
import com.evtevia.ami.common.bean.{ComputerEnvConfig, RunMode, StoreType}
import com.evtevia.ami.common.util.{HadoopConfigUtil, StoreManager}
import org.apache.hadoop.hbase.TableName
import org.apache.hadoop.hbase.client.{ConnectionFactory, Get}
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** A change record reaches HBase stamped with its operation time (services/services.sh must be running). */
class OggSinkTest {

  @Test
  def operationTimeIsTheCellTime(): Unit = {
    StoreManager.init(new ComputerEnvConfig(Map[String, String]().asJava))
    // The Get below expects the row key 3000009_2024-05-02_01, which is the three key values
    // joined by underscores in this order.
    val sink = new OggSink(Array("METER_DEV_ID", "DATA_DATE", "DATA_TYPE"), "A_BA_METER_ENERGY_MINUTE", StoreType.HBase)
    // The sink is driven directly, without a Flink job, so open and invoke get null for their
    // configuration and context.
    sink.open(null)
    sink.invoke(JSON.parseObject("""{"op_type":"I","op_ts":"2024-05-02 10:00:00.654321",""" +
      """"after":{"METER_DEV_ID":"3000009","DATA_DATE":"2024-05-02","DATA_TYPE":"01","E1":"1.5"}}"""), null)

    val connection = ConnectionFactory.createConnection(HadoopConfigUtil.getHBaseConfiguration(RunMode.PRODUCE))
    try {
      val cell = connection.getTable(TableName.valueOf("A_BA_METER_ENERGY_MINUTE"))
        .get(new Get(Bytes.toBytes("3000009_2024-05-02_01"))).getColumnLatestCell(Bytes.toBytes("D"), Bytes.toBytes("E1"))
      assertEquals("1.5", Bytes.toString(cell.getValueArray, cell.getValueOffset, cell.getValueLength))
      // op_ts has microseconds, but HBase timestamps are milliseconds, so the expected time is cut
      // to .654. Timestamp.valueOf reads the text in the JVM's default time zone, so the sink has
      // to read op_ts the same way.
      assertEquals(Timestamp.valueOf("2024-05-02 10:00:00.654").getTime, cell.getTimestamp)
    } finally connection.close()
  }
}
