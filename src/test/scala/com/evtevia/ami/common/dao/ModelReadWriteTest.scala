/*
 * Round-trips ATradeCode models through two DAOs. One is a cache DAO over a CacheManager
 * configured from Properties. The other is a JdbcDao on an in-memory H2 database running in Oracle
 * mode. Each test stores rows, reads them back through models that carry only the code, and
 * compares the names.
 */
package com.evtevia.ami.common.dao

import java.sql.DriverManager
import java.util.Properties

import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.cache.{CacheClient, CacheManager}
import com.evtevia.ami.common.dao.impl.{CaffeineArrayByteDao, JdbcDao}
import com.evtevia.ami.electricquantity.model.ATradeCode
import org.junit.Assert._
import org.junit.Test

/** Models written through a DAO are found again by its model reads. */
class ModelReadWriteTest {

  /**
   * When name is left out, only the code is set; that is the key-only shape the reads use.
   */
  private def code(code: String, name: String = null): ATradeCode = {
    val one = new ATradeCode
    one.setCode(code)
    one.setName(name)
    one
  }

  @Test
  def cacheReadsWhatArrayWritesStored(): Unit = {
    val config = new Properties()
    // cache.list names the caches to create and <name>.maximumSize sizes each one. The cache is
    // named after the table that the DAO calls below use.
    config.setProperty("cache.list", "A_TRADE_CODE")
    config.setProperty("A_TRADE_CODE.maximumSize", "100")
    val manager = new CacheManager[String, Array[Byte]]
    manager.initCacheFrom(config)
    val dao = new CaffeineArrayByteDao()
    dao.setConnection(new CacheClient(manager))

    dao.writeObjectArray(OperatorType.I, "A_TRADE_CODE", Seq(code("01", "farming"), code("02", "mining")), null)
    // The comparison is on a Seq, so the read must return models in the order of the keys given:
    // 01, then 02.
    assertEquals(Seq("farming", "mining"), dao.readObjectArray(Seq(code("01"), code("02")), "A_TRADE_CODE", null).map(_.getName))
  }

  @Test
  def jdbcReadWithoutColumnsReadsTheModelsColumns(): Unit = {
    // A named in-memory H2 database lasts only while a connection is open, so closing it in
    // finally discards the table.
    val connection = DriverManager.getConnection("jdbc:h2:mem:models;MODE=Oracle", "sa", "")
    try {
      // Every model column exists, but only CODE and NAME are filled. readObjectOne gets no column
      // list, so it has to select the model's own columns, and every one of them must exist in the
      // table.
      connection.createStatement().execute("create table A_TRADE_CODE (CODE varchar(8) primary key, NAME varchar(32), " +
        "TRADE_CODES varchar(32), TRADE_NAMES varchar(32), ECONOMY_TRADE_CODES varchar(32), ECONOMY_TRADE_NAMES varchar(32))")
      connection.createStatement().execute("insert into A_TRADE_CODE (CODE, NAME) values ('01', 'farming')")
      val dao = new JdbcDao
      dao.setConnection(connection)
      val read = dao.readObjectOne(code("01"), "A_TRADE_CODE")
      assertEquals("farming", read.getName)
    } finally connection.close()
  }
}
