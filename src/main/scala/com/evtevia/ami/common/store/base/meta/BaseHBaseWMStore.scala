package com.evtevia.ami.common.store.base.meta

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{ComputerEnvConfig, RKFieldType}
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.meta.hbase.HBaseTable
import com.evtevia.ami.common.meta.impl.HBaseTableMetaManager
import com.evtevia.ami.common.store.base.BaseHBaseStore
import org.apache.hadoop.hbase.client._
import org.apache.hadoop.hbase.filter.FilterList
import org.apache.hadoop.hbase.TableName

/**
 * HBase数据库连接读写，带元数据管理类
 */
class BaseHBaseWMStore(computerEnvConfig: ComputerEnvConfig) extends BaseHBaseStore {
  /**
   * Metadata is loaded once, at construction. Every WM method resolves logical names through it,
   * so if init fails the store cannot be created.
   */
  val hBaseTableMetaManager = new HBaseTableMetaManager(computerEnvConfig)
  hBaseTableMetaManager.init()

  /**
   * 获取HBase表名
   *
   * @param name 逻辑表名
   * @return 存储表名
   */
  def getTableNameWM(name: String): TableName = {
    // Returns null both for a null name and for a name with no registered metadata, and callers
    // cannot tell the two apart.
    if (null != name) {
      val hBaseTable = hBaseTableMetaManager.getMeta(name)
      if (hBaseTable != null)
        TableName.valueOf(hBaseTable.getStoreName)
      else
        null
    } else
      null
  }

  /**
   * Unlike getTableNameWM, this returns the metadata itself. It returns null for a null or
   * unregistered name.
   */
  def getHBaseTableWM(name: String): HBaseTable = {
    if (null == name) null else hBaseTableMetaManager.getMeta(name)
  }

  /**
   * 获取HBase表
   *
   * @param name 逻辑表名
   * @return table表
   */
  def getTableWM(name: String): Table = {
    // Returns null for an unknown name. The get, put and delete helpers below then throw
    // NullPointerException at their first use of the table.
    if (null != name) {
      val tName: TableName = getTableNameWM(name)
      if (tName != null)
        connection.getTable(tName)
      else
        null
    } else
      null
  }

  /**
   * 获取salt值
   *
   * @param tableName 逻辑表名
   * @param one       一条数据对象
   * @return salt值
   */
  def getSaltValueWM(tableName: String, one: JSONObject): Array[Byte] = {
    // Salt bytes come from the table metadata. Returns null when the table is not registered.
    if (tableName == null || one == null) return null
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null)
      return hBaseTable.getSaltValue(one)
    else null
  }

  /**
   * 获取rowkey
   *
   * @param tableName 逻辑表名
   * @param one       一条数据对象
   * @return rowkey
   */
  def getRowKeyWM(tableName: String, one: Array[AnyRef]): Array[Byte] = {
    if (tableName == null || one == null) return null
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null)
      hBaseTable.getRowKey(one)
    else null
  }

  /**
   * 获取rowkey
   *
   * @param tableName 逻辑表名
   * @param one       一条数据对象
   * @return rowkey
   */
  def getRowKeyWM(tableName: String, one: JSONObject): Array[Byte] = {
    if (tableName == null || one == null) return null
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null)
      return hBaseTable.getRowKey(one)
    else null
  }

  /**
   * 获取包含逻辑函数的rowkey
   *
   * @param tableName            逻辑表名
   * @param one                  一条数据对象
   * @param udfRowKeyFieldNames  逻辑函数, 有可能多个字段
   * @param udfRowKeyFieldTypes  逻辑函数的字段类型，有可能多个字段
   * @return                     rowkey
   */
  def getUDFRowKeyWM(tableName: String, one: JSONObject,
                     udfRowKeyFieldNames: Array[String],
                     udfRowKeyFieldTypes: Array[RKFieldType]): Array[Byte] = {
    // All four inputs must be non-null. Any null returns null rather than a partial rowkey.
    if (tableName == null || one == null || udfRowKeyFieldNames == null || udfRowKeyFieldTypes == null) return null
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null)
      hBaseTable.getUDFRowKey(one, udfRowKeyFieldNames, udfRowKeyFieldTypes)
    else
      null
  }

  /**
   * 获取一条数据
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭Table
   * @return 返回一条JSON数据
   */
  def getWM(name: String, one: Get, tableName: String, readColumns: Array[String], autoClose: Boolean = true): JSONObject = {
    // The Get runs against the table resolved from name, but the result is decoded with the
    // metadata of tableName, and the two may differ.
    val table = getTableWM(name)
    try {
      val rs: Result = table.get(one)
      result2JSONObjectWM(rs, tableName, readColumns)
    } finally {
      // With autoClose false the caller owns the Table and must close it. The close happens only
      // after the Result has been converted.
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 根据rowkey get数据
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         一组Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭table
   * @return
   */
  def getsWithListJSONObjectWM(name: String, one: Array[Get], tableName: String,
                               readColumns: Array[String], autoClose: Boolean = true): List[JSONObject] = {
    val table = getTableWM(name)
    import scala.collection.JavaConverters._
    try {
      // HBase returns one Result per Get, in the same order. An empty Get array yields an empty
      // array, which the converter turns into null rather than an empty list.
      val rs = table.get(one.toList.asJava)
      result2ListJSONObjectWM(rs, tableName, readColumns)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 根据rowkey get数据
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         一组Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭table
   * @return
   */
  def getsWithJSONArrayWM(name: String, one: Array[Get], tableName: String,
                          readColumns: Array[String], autoClose: Boolean = true): JSONArray = {
    val table = getTableWM(name)
    import scala.collection.JavaConverters._
    try {
      val rs = table.get(one.toList.asJava)
      result2JSONArrayWM(rs, tableName, readColumns)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 根据rowkey get数据
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         一组Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭table
   * @return
   */
  def getListWithListJSONObjectWM(name: String, one: List[Get], tableName: String,
                                  readColumns: Array[String], autoClose: Boolean = true): List[JSONObject] = {
    val table = getTableWM(name)
    import scala.collection.JavaConverters._
    try {
      val rs = table.get(one.asJava)
      result2ListJSONObjectWM(rs, tableName, readColumns)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 根据rowkey get数据
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         一组Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭table
   * @return
   */
  def getListWithJSONArrayWM(name: String, one: List[Get], tableName: String,
                             readColumns: Array[String], autoClose: Boolean = true): JSONArray = {
    val table = getTableWM(name)
    import scala.collection.JavaConverters._
    try {
      // Same as the list variant, but an empty result gives a null JSONArray.
      val rs = table.get(one.asJava)
      result2JSONArrayWM(rs, tableName, readColumns)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 根据rowkey get数据，返回List<JSONObject>
   *
   * @param name        逻辑表名，用于获取Table
   * @param one         一组Get对象
   * @param tableName   逻辑表名，用于解析结果
   * @param readColumns 需要读取的字段
   * @param autoClose   是否自动关闭table
   * @return
   */
  def getListWM(name: String, one: Array[Get], tableName: String, readColumns: Array[String],
                autoClose: Boolean = true): List[JSONObject] = {
    val table = getTableWM(name)
    import scala.collection.JavaConverters._
    try {
      val rs = table.get(one.toList.asJava)
      result2ListJSONObjectWM(rs, tableName, readColumns)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 获取ResultScanner
   *
   * @param name 逻辑表名
   * @param scan Scan对象
   * @return ResultScanner
   */
  def getScannerWM(name: String, scan: Scan): ResultScanner = {
    val table = getTableWM(name)
    // The Table is left open here. Only the ResultScanner is handed back to the caller.
    getScanner(table, scan)
  }

  /**
   * 获取ResultScanner
   *
   * @param name       逻辑表名
   * @param startRow   rowkey开始位置
   * @param endRow     rowkey截止位置
   * @param filterList filter过滤器
   * @param batchSize  分批次大小
   * @return
   */
  def getScannerWM(name: String, startRow: Array[Byte],
                   endRow: Array[Byte], filterList: FilterList, batchSize: Int = 1000): ResultScanner = {
    val table = getTableWM(name)
    // batchSize defaults to 1000 and is passed unchanged to the base getScanner.
    getScanner(table, startRow, endRow, filterList, batchSize)
  }

  /**
   * 写入一条数据
   *
   * @param name      逻辑表名
   * @param one       一条数据
   * @param autoClose 是否自动关闭Table
   */
  def putWM(name: String, one: Put, autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    // With autoClose false the caller must close the Table. The same rule applies to every write
    // and delete helper below.
    try {
      put(table, one)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 批量写入Put对象
   *
   * @param name      逻辑表名
   * @param one       批量Put对象
   * @param autoClose 是否自动关闭Table
   */
  def putsWM(name: String, one: Array[Put], autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    try {
      puts(table, one)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 批量写入Put对象
   *
   * @param name      逻辑表名
   * @param one       批量put对象
   * @param autoClose 是否自动关闭Table
   */
  def putListWM(name: String, one: List[Put], autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    try {
      putList(table, one)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 删除数据
   *
   * @param name      逻辑表名
   * @param one       Delete对象
   * @param autoClose 是否自动关闭Table
   */
  def deleteWM(name: String, one: Delete, autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    try {
      delete(table, one)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 批量删除数据
   *
   * @param name        逻辑表名
   * @param deleteArray Delete对象列表
   * @param autoClose   是否自动关闭Table
   */
  def deletesWM(name: String, deleteArray: Array[Delete], autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    try {
      deletes(table, deleteArray)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 批量删除数据
   *
   * @param name        逻辑表名
   * @param deleteArray Delete对象列表
   * @param autoClose   是否自动关闭Table
   */
  def deleteListWM(name: String, deleteArray: List[Delete], autoClose: Boolean = true): Unit = {
    val table = getTableWM(name)
    try {
      deleteList(table, deleteArray)
    } finally {
      if (autoClose) {
        //关闭table
        table.close()
      }
    }
  }

  /**
   * 获取BufferedMutator，该对象支持批量接口插入缓冲
   *
   * @param name                      逻辑表名
   * @param listener                  异常处理类
   * @param bufferFlushMaxSizeInBytes 写缓冲区大小（字节）
   * @return
   */
  def getTableNameBufferedMutatorWM(name: String, listener: BufferedMutator.ExceptionListener,
                                    bufferFlushMaxSizeInBytes: Long = 10 * 1024 * 1024L): BufferedMutator = {
    // A null name returns null before any metadata lookup.
    if (null == name) null
    else {
      val tName: TableName = getTableNameWM(name)
      val params: BufferedMutatorParams = new BufferedMutatorParams(tName)
        .listener(listener).writeBufferSize(bufferFlushMaxSizeInBytes)
      // Writes go to a client-side buffer that is flushed at about bufferFlushMaxSizeInBytes
      // (default 10 * 1024 * 1024 = 10,485,760 bytes). Failures of buffered writes are reported to
      // listener.
      connection.getBufferedMutator(params)
    }
  }

  /**
   * 将jsonObject转换为Put对象
   *
   * @param one          一条json数据
   * @param tableName    逻辑表名
   * @param writeColumns JSON主键集合
   * @param ts           时间戳
   * @param null2db      空值是否入库
   * @return
   */
  def jsonObject2PutWM(one: JSONObject, tableName: String,
                       writeColumns: Array[String], ts: Long, null2db: Boolean): Put = {
    // tableName must be registered. A missing entry leaves hBaseTable null, and the conversion
    // throws NullPointerException. The same holds for every converter below.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.jsonObject2Put(one, ts, writeColumns, null2db)
  }

  /**
   * 将jsonObject数组转换为Put对象列表
   *
   * @param one          一组json数据
   * @param tableName    逻辑表名
   * @param writeColumns JSON主键集合
   * @param ts           时间戳
   * @param null2db      空值是否入库
   * @return
   */
  def jsonObjectArray2ListPutWM(one: Array[JSONObject], tableName: String,
    writeColumns: Array[String], ts: Array[Long], null2db: Boolean): List[Put] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    // asScala.toList copies the Java list into an immutable Scala List.
    val putList = hBaseTable.jsonObjectArray2ListPut(one, ts, writeColumns, null2db).asScala.toList
    putList
  }

  /**
   * 将jsonObject数组转换为Put列表
   *
   * @param one          一组json数据
   * @param tableName    逻辑表名
   * @param writeColumns JSON主键集合
   * @param ts           时间戳
   * @param null2db      空值是否入库
   * @return
   */
  def jsonArray2ListPutWM(one: JSONArray, tableName: String, writeColumns: Array[String],
                          ts: Array[Long], null2db: Boolean): List[Put] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    val putList = hBaseTable.jsonArray2ListPut(one, ts, writeColumns, null2db).asScala.toList
    putList
  }

  /**
   * 将jsonObject转换为Delete对象
   *
   * @param one       一条json数据
   * @param tableName 逻辑表名
   * @return
   */
  def jsonObject2DeleteWM(one: JSONObject, tableName: String): Delete = {
    // Uses the current time in milliseconds. An HBase Delete at a timestamp removes cells stamped
    // at or before it, so cells written later with a newer timestamp survive.
    jsonObject2DeleteWM(one, tableName, System.currentTimeMillis())
  }

  /**
   * 将jsonObject转换为Delete对象
   *
   * @param one       一条json数据
   * @param tableName 逻辑表名
   * @param ts        时间戳
   * @return
   */
  def jsonObject2DeleteWM(one: JSONObject, tableName: String, ts: Long): Delete = {
    val hbaseTable = hBaseTableMetaManager.getMeta(tableName)
    // ts bounds which cell versions this Delete covers.
    val delete = new Delete(hbaseTable.getRowKey(one), ts)
    delete
  }

  /**
   * 将JSONObject数组转换为Delete列表
   *
   * @param one       一组json数据
   * @param tableName 逻辑表名
   * @return
   */
  def jsonArray2ListDeleteWM(one: Array[JSONObject], tableName: String, ts: Array[Long]): List[Delete] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.jsonObjectList2ListDelete(one, ts).asScala.toList
  }

  /**
   * 将JSONArray数组转换为Delete列表
   *
   * @param one       一组json数据
   * @param tableName 逻辑表名
   * @param ts 时间戳
   * @return
   */
  def jsonArray2ListDeleteWM(one: JSONArray, tableName: String, ts: Array[Long]): List[Delete] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.jsonArray2ListDelete(one, ts).asScala.toList
  }

  /**
   * 将JSONObject转换为Get对象
   *
   * @param one          一条json数据
   * @param tableName    逻辑表名
   * @param readColumns 需要读取的字段
   * @return
   */
  def jsonObject2GetWM(one: JSONObject, tableName: String, readColumns: Array[String]): Get = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.getGet(one, readColumns)
  }

  /**
   * 将JSONArray一组转换为Get对象
   *
   * @param one 一组json数据
   * @return
   */
  def jsonArray2ListGetWM(one: JSONArray, tableName: String, readColumns: Array[String]): List[Get] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.getGet(one, readColumns).asScala.toList
  }

  /**
   * 将JSONObject数据一组转换为Get对象
   *
   * @param one 一组json数据
   * @return
   */
  def jsonObjectArray2ListGetWM(one: Array[JSONObject], tableName: String, readColumns: Array[String]): List[Get] = {
    import scala.collection.JavaConverters._
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.getGetArray(one, readColumns).asScala.toList
  }

  /**
   * 将一组Result转换为JSONArray
   *
   * @param rs        Result一组对象
   * @param tableName 逻辑表名
   * @return JSONArray
   */
  @throws(classOf[ComputerException])
  def result2JSONArrayWM(rs: Seq[Result], tableName: String, readColumns: Array[String]): JSONArray = {
    // An empty Seq gives null, not an empty JSONArray, so callers must null-check.
    if (rs.nonEmpty) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      hBaseTable.result2JSONArray(rs.toArray, readColumns)
    }
    else
      null
  }

  /**
   * 将一组Result转换为List<JSONObject>
   *
   * @param rs        Result一组对象
   * @param tableName 逻辑表名
   * @return List<JSONObject>
   * */
  @throws(classOf[ComputerException])
  def result2ListJSONObjectWM(rs: Seq[Result], tableName: String, readColumns: Array[String]): List[JSONObject] = {
    if (rs.nonEmpty) {
      // Each Result is decoded separately, and the metadata is looked up again for every row.
      rs.map { one =>
        result2JSONObjectWM(one, tableName, readColumns)
      }.toList
    } else null
  }

  /**
   * 将Result转换为JSONObject
   *
   * @param rs 一个Result对象
   * @return JSONObject
   */
  def result2JSONObjectWM(rs: Result, tableName: String, readColumns: Array[String]): JSONObject = {
    // A null Result maps to a null entry.
    if (null == rs) null
    else {
      try {
        val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
        hBaseTable.result2JSONObject(rs, readColumns)
      }
      catch {
        // Only IOException is wrapped, into ComputerException I_00002 with the original message.
        // Other exceptions pass through unchanged.
        case e: java.io.IOException =>
          throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
      }
    }
  }

}
