/*
 * Loads the A_BA_METER_ENERGY_MINUTE table meta through HBaseTableMetaManager, for the Hadoop
 * platform in PRODUCE mode. It then checks how a JSON record becomes an HBase row key and a Put.
 * One test covers the row key and how null values are handled; the other checks that a field
 * absent from the meta is left out.
 */
package com.evtevia.ami.common.meta

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{PlatformType, RunMode}
import com.evtevia.ami.common.meta.impl.HBaseTableMetaManager
import org.apache.hadoop.hbase.CellUtil
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

/** Row key and cells of the AMeterEnergyMin record, from the shipped table meta file. */
class HBaseTableTest {

  /**
   * The meta is loaded once per test instance, with init called before getMeta.
   */
  private val table = {
    val manager = new HBaseTableMetaManager(PlatformType.Hadoop, RunMode.PRODUCE)
    manager.init()
    manager.getMeta("A_BA_METER_ENERGY_MINUTE")
  }

  private def record(): JSONObject = {
    val record = new JSONObject()
    record.put("METER_DEV_ID", "3000001")
    record.put("DATA_DATE", "2024-05-02")
    record.put("DATA_TYPE", "01")
    record.put("E121", "0.5000")
    // E1 is present with a null value, so the last argument of jsonObject2Put decides whether it
    // becomes a cell.
    record.put("E1", null)
    record
  }

  @Test
  def rowKeyAndCells(): Unit = {
    assertEquals("A_BA_METER_ENERGY_MINUTE", table.getStoreName)
    assertEquals("3000001_2024-05-02_01", Bytes.toString(table.getRowKey(record())))

    val family = Bytes.toBytes("D")
    // 7L is passed as the second argument. With false, the null E1 is left out; with true, it is
    // kept as a cell.
    val put = table.jsonObject2Put(record(), 7L, null, false)
    assertEquals("3000001_2024-05-02_01", Bytes.toString(put.getRow))
    assertEquals("0.5000", Bytes.toString(CellUtil.cloneValue(put.get(family, Bytes.toBytes("E121")).get(0))))
    assertFalse(put.has(family, Bytes.toBytes("E1")))
    assertTrue(table.jsonObject2Put(record(), 7L, null, true).has(family, Bytes.toBytes("E1")))
  }

  @Test
  def unmappedFieldIsSkipped(): Unit = {
    val unmapped = record()
    unmapped.put("NOT_IN_META", "x")
    val put = table.jsonObject2Put(unmapped, 7L, null, false)
    assertTrue(put.has(Bytes.toBytes("D"), Bytes.toBytes("E121")))
    // Of six fields, the null E1 and the unmapped NOT_IN_META are dropped. That leaves four cells:
    // the three key fields and E121.
    assertEquals(4, put.size())
  }
}
