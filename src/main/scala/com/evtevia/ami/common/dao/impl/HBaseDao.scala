/*
 * Wraps HBase reads and writes behind the BaseDao interface, turning JSON objects and CommonModel
 * instances into Get, Put and Delete calls. Most operations resolve a logical table name through
 * HBaseTableMetaManager, open a Table on the shared connection under the meta's store name, run
 * the call and close the table in a finally block. Model-level methods convert models to JSON and
 * delegate to the JSON methods, which leave conversion between JSON and HBase objects to the table
 * meta. The meta manager is initialised while the object is constructed, so it is ready before any
 * method runs. The streaming variants log and swallow failures instead of throwing.
 */
package com.evtevia.ami.common.dao.impl

import java.io.IOException
import java.util

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{ComputerEnvConfig, OperatorType, RKFieldType}
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.meta.impl.HBaseTableMetaManager
import com.evtevia.ami.common.model.CommonModel
import org.apache.hadoop.hbase.TableName
import org.apache.hadoop.hbase.client._
import org.apache.hadoop.hbase.util.Bytes
import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._

/**
  * @ 功能描述：操作hbase数据库的dao类
  */
class HBaseDao(computerEnvConfig: ComputerEnvConfig) extends BaseDao[org.apache.hadoop.hbase.client.Connection] {

  val log = LoggerFactory.getLogger(classOf[HBaseDao])

  /**
   * Column family name "D" as bytes, encoded with the platform default charset.
   */
  val DEFAULT_FAMILY: Array[Byte] = "D".getBytes

  /**
   * Every lookup by logical table name goes through this manager; getStoreName on the returned
   * meta gives the physical HBase table name. It is built from the same config passed to this DAO.
   */
  val hBaseTableMetaManager = new HBaseTableMetaManager(computerEnvConfig)

  //必须调用，初始化表结构
  hBaseTableMetaManager.init()

  /**
    * 通过BaseDao读取一个已知rowKey的对象
    *
    * @param one         入参只需要有rowkey信息就好
    * @param tableName   读取的表名
    * @param rowKeyColumns   rowKey组成字段
    * @param getColumns  需要获取的列名
    * @return 与one相同的对象，若为查询到则pkValue为null
    **/
  @throws(classOf[ComputerException])
  override def readJSONObject(one: JSONObject, tableName: String, rowKeyColumns: Array[String], getColumns: Array[String])
  : JSONObject = {
    // Any null among the input object, table name or connection yields null rather than an
    // exception.
    if (one != null && tableName != null && connection != null) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      if (hBaseTable != null) {
        val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
        //判断条件：应该只有rowKey有值
        val get = hBaseTable.getGet(one, getColumns)
        // The table is closed even when get throws; the meta then maps the Result back to JSON
        // limited to getColumns.
        val result = try table.get(get) finally table.close()
        hBaseTable.result2JSONObject(result, getColumns)
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
    * 通过BaseDao读取多个已知rowKey的对象
    *
    * @param array       入参只需要有rowkey信息就好
    * @param tableName   读取的表名
    * @param rowKeyColumns   rowKey组成字段
    * @param getColumns  需要获取的列名
    * @return 与one相同的对象，若为查询到则pkValue为null
    **/
  @throws(classOf[ComputerException])
  override def readJSONArray(array: JSONArray, tableName: String, rowKeyColumns: Array[String], getColumns: Array[String])
  : JSONArray = {
    // Unlike readJSONObject, the array itself is not null-checked here: only emptiness, table name
    // and connection are tested, and an empty array returns null.
    if (array.nonEmpty && tableName != null && connection != null) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      if (hBaseTable != null) {
        val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
        //判断条件：应该只有rowKey有值
        val getList = hBaseTable.getGet(array, getColumns).toSeq
        import scala.collection.JavaConversions.seqAsJavaList
        // One batched multi-get for all rows; the meta maps the returned Result array back to a
        // JSONArray.
        val resultArray = try table.get(seqAsJavaList(getList)) finally table.close()
        hBaseTable.result2JSONArray(resultArray, getColumns)
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
    * 通过BaseDao写入一个对象(带时间戳)
    *
    * @param operatorType            数据库操作类型:插入、修改、修改主键
    * @param one                     待写入的对象
    * @param tableName               数据库表名
    * @param userDefinedFieldNames 用户定义的字段名称
    * @param ts                      写入时间戳
    * @param oldOne                  修改主键方式下需要传入该field，用来标识源数据，其他方式不需要传入
    **/
  @throws(classOf[ComputerException])
  def writeJSONObjectWithTS(operatorType: OperatorType, one: JSONObject, tableName: String,
                            userDefinedFieldNames: Array[String], ts: Long, oldOne: JSONObject): Unit = {
    // Does nothing when the object, table name or connection is null, or when the table has no
    // meta; oldOne is not read here.
    if (one != null && tableName != null && connection != null) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      if (hBaseTable != null) {
        val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
        try {
          operatorType match {
            // Deletes the whole row whose key the meta derives from the object's fields; with a
            // timestamp, HBase removes the cell versions at or before ts.
            case OperatorType.D =>
              val delete = new Delete(hBaseTable.getRowKey(one.toMap), ts)
              table.delete(delete)
            // Insert and merge build the Put with the last jsonObject2Put flag set to false.
            case OperatorType.IM => //执行插入操作时，某些字段为null，
              val put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, false)
              table.put(put)

            case OperatorType.MERGE =>
              val put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, false)
              table.put(put)

            // Every other operator type passes true as that flag, so only IM and MERGE differ from
            // it.
            case _ =>
              val put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, true)
              table.put(put)
          }
        } finally table.close()
      }
    }
  }

  /**
    * 通过BaseDao写入多个对象(带时间戳)
    * @param operatorType  数据库操作类型:插入、修改、修改主键
    * @param tableName     数据库表名
    * @param array         待写入的对象
    * @param tsArray       写入时间戳
    * @param userDefinedFieldNames    用户定义的字段名称
    * @param oldArray      修改主键方式下需要传入该field，用来标识源数据，其他方式不需要传入
    **/
  @throws(classOf[ComputerException])
  def writeJSONArrayWithTS(operatorType: OperatorType, tableName: String, array: JSONArray,
                           tsArray: Array[Long], userDefinedFieldNames: Array[String], oldArray: JSONArray): Unit = {
    // tsArray is handed to the meta together with the array, element by element, so it is expected
    // to match the array in length and order.
    if (array.nonEmpty && tableName != null && connection != null) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      if (hBaseTable != null) {
        val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
        import scala.collection.JavaConversions.seqAsJavaList
        try {
          operatorType match {
            case OperatorType.D =>
              val deleteList = hBaseTable.jsonArray2ListDelete(array, tsArray).toSeq
              // Entries that are null or have no row key are dropped before the batch call, so one
              // unkeyed record does not reach HBase in the batch.
              val filterDelete = deleteList.filter(one => one != null && one.getRow != null)
              //delete操作
              table.delete(seqAsJavaList(filterDelete))
            // All non-delete types share one path, using the meta's three-argument
            // jsonArray2ListPut with no null flag, unlike the single-object write.
            case _ =>
              //put操作
              val putList = hBaseTable.jsonArray2ListPut(array, tsArray, userDefinedFieldNames).toSeq
              val filterPutList = putList.filter(one => one != null && one.getRow != null)
              table.put(seqAsJavaList(filterPutList))
          }
        } finally table.close()
      }
    }
  }

  /**
    * 通过BaseDao写入一个对象
    *
    * @param operatorType  数据库操作类型:插入、修改、修改主键
    * @param one           待写入的对象
    * @param tableName     数据库表名
    * @param writeColumns    用户定义的字段名称
    **/
  @throws(classOf[ComputerException])
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String,
                               pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    // pkColumns is not used; the write is stamped with the current wall-clock time and no old
    // object.
    writeJSONObjectWithTS(operatorType: OperatorType, one: JSONObject,
      tableName: String, writeColumns, System.currentTimeMillis(), null)
  }

  /**
    * 通过BaseDao写入多个对象
    *
    * @param operatorType  数据库操作类型:插入、修改、修改主键
    * @param array         待写入的对象
    * @param tableName     数据库表名
    * @param userDefinedFieldNames 用户定义的字段名称
    **/
  @throws(classOf[ComputerException])
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,
                              pkColumns: Array[String], userDefinedFieldNames: Array[String]): Unit = {
    // Each element gets its own currentTimeMillis reading; three elements written within the same
    // millisecond all receive the same value, e.g. [t, t, t].
    val tsArray = for (_ <- 0 until array.size()) yield System.currentTimeMillis()
    writeJSONArrayWithTS(operatorType, tableName, array, tsArray.toArray, userDefinedFieldNames, null)
  }

  /**
   * The overloads below without a column list pass null, which the full versions treat as "use all
   * fields of the model".
   */
  @throws(classOf[ComputerException])
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = {
    readObjectOne(one, tableName, null)
  }

  @throws(classOf[ComputerException])
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = {
    readObjectArray(array, tableName, null)
  }

  @throws(classOf[ComputerException])
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V): Unit = {
    writeObjectOne(operatorType, tableName, one, null)
  }

  @throws(classOf[ComputerException])
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = {
    writeObjectArray(operatorType, tableName, array, null)
  }

  /**
   * Reads one model: it is turned into JSON, the row is fetched by its primary-key fields, and the
   * same model rebuilds itself from the result.
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]):
  V = {
    val oneJson = one.toJSONObject
    var needColumns = getColumns
    // With no column list, the model's own JSON keys become the columns to fetch; a model
    // serialising to {id, name} reads just id and name.
    if (needColumns == null) {
      import scala.collection.JavaConversions.asScalaSet
      needColumns = oneJson.keySet().toSeq.toArray
    }
    val dest = readJSONObject(oneJson, tableName, one.pkJsonFieldNames, needColumns)
    one.build(dest).asInstanceOf[V]
  }

  /**
   * Returns null for a null or empty sequence, and also when the JSON read returns null.
   */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    if (array != null && array.nonEmpty) {
      // The first element supplies the column list, the primary-key field names and the build
      // method for every result, so all elements are assumed to share its shape.
      val oneClass: CommonModel[V] = array.head
      var needColumns = getColumns
      if (needColumns == null) {
        import scala.collection.JavaConversions.asScalaSet
        needColumns = oneClass.toJSONObject.keySet().toSeq.toArray
      }
      val source = new JSONArray(array.length)
      for (index <- array.indices) {
        source.add(index, array(index).toJSONObject)
      }
      val destJSONArray = readJSONArray(source, tableName, oneClass.pkJsonFieldNames, needColumns)
      if (destJSONArray != null) {
        // Models are rebuilt in the order of the returned JSON array, one per entry.
        val dest = for (index <- 0 until destJSONArray.size()) yield {
          oneClass.build(destJSONArray.getJSONObject(index))
        }
        dest
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
   * A null model is silently ignored; otherwise the write goes through writeJSONObject with the
   * current time.
   */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V,
                                                  writeColumns: Array[String]): Unit = {
    if (one != null) {
      val oneJson = one.toJSONObject
      writeJSONObject(operatorType, oneJson, tableName, one.pkJsonFieldNames, writeColumns)
    }
  }

  /**
   * All models are written in one batch call, each with its own timestamp taken in sequence.
   */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V],
                                                     writeColumns: Array[String]): Unit = {
    if (array != null && array.nonEmpty) {
      val arrayJson = new JSONArray(array.length)
      for (i <- array.indices) {
        arrayJson.add(i, array(i).toJSONObject)
      }
      //batch save one times.
      val tsArray: Seq[Long] = for (_ <- array) yield System.currentTimeMillis()
      writeJSONArrayWithTS(operatorType, tableName, arrayJson, tsArray.toArray, writeColumns, null)
    }
  }

  /**
   * Failures are logged with the full payload and swallowed, so callers never see an exception
   * from this method.
   */
  override def streamingWriteJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,
                                       pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    try{
      writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      case e: Exception =>
        log.error(s"持续批量执行[$operatorType]异常，数据=>{array:${array.toJSONString},tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, " +
          s"writeColumns:${writeColumns.mkString(",")}},异常信息:", e)
    }
  }
  /**
   * Same swallow-and-log handling for a single object; the parameter named array here holds one
   * JSON object.
   */
  override def streamingWriteJSONObject(operatorType: OperatorType, array: JSONObject, tableName: String,
                                        pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    try{
      writeJSONObject(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      case e: Exception =>
        log.error(s"持续单条执行[$operatorType]异常，数据=>{{array:${array.toJSONString},tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, " +
          s"writeColumns:${writeColumns.mkString(",")}}},异常信息:", e)
    }
  }

  /**
   * The connection argument is ignored; the instance's own connection is used.
   */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONArrayWithTS(connection: Connection, operatorType: OperatorType, tableName: String, array: JSONArray,
                           tsArray: Array[Long], userDefinedFieldNames: Array[String], oldArray: JSONArray = null): Unit = {
    writeJSONArrayWithTS(operatorType, tableName, array, tsArray, userDefinedFieldNames, oldArray)
  }

  /**
   * The connection argument is ignored here too; the call goes to the instance-level
   * writeJSONObjectWithTS.
   */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONObjectWithTS(connection: Connection, operatorType: OperatorType, one: JSONObject, tableName: String,
                            userDefinedFieldNames: Array[String], ts: Long, oldOne: JSONObject = null): Unit = {
    writeJSONObjectWithTS(operatorType, one, tableName, userDefinedFieldNames, ts, oldOne)
  }

  /**
    * HBase表操作-delete一条
    *
    * @param one HBase表对象
    */
  def deleteOne(tableName: String, one: org.apache.hadoop.hbase.client.Delete): Unit = {
    // Does nothing when the table has no meta or the Delete is null.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null && one != null) {
      val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      try table.delete(one) finally table.close()
    }
  }

  /**
    * HBase表操作-delete多条
    *
    * @param one HBase表对象集合
    */
  def deleteArray(tableName: String, one: Array[Delete]): Unit = {
    // Null entries and deletes without a row are filtered out, the rest copied into a LinkedList,
    // and the list overload performs the call.
    if (one!=null) {
      val dest = new util.LinkedList[Delete]()
      import scala.collection.JavaConversions.seqAsJavaList
      dest.addAll(seqAsJavaList(one.filter(d => d != null && d.getRow != null).toSeq))
      deleteArray(tableName, dest)
    }
  }

  /**
    * HBase表操作-delete多条
    *
    * @param one HBase表对象集合
    */
  def deleteArray(tableName: String, one: java.util.List[Delete]): Unit = {
    // Sends all deletes in one batch call on a table opened for this call only.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null && one != null) {
      val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      try table.delete(one) finally table.close()
    }
  }

  /**
    * HBase表操作-Put一条
    *
    * @param one HBase表对象
    */
  def putOne(tableName: String, one: org.apache.hadoop.hbase.client.Put): Unit  = {
    // Does nothing when the table has no meta or the Put is null.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null && one != null) {
      val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      try table.put(one) finally table.close()
    }
  }

  /**
    * HBase表操作-Put多条
    *
    * @param one HBase表对象集合
    */
  def putArray(tableName: String, one: Array[Put]):Unit  = {
    // Null puts and puts without a row are filtered out before delegating to the list overload.
    if (one!=null ) {
      val dest = new util.LinkedList[Put]()
      import scala.collection.JavaConversions.seqAsJavaList
      dest.addAll(seqAsJavaList(one.filter(p => p != null && p.getRow != null).toSeq))
      putArray(tableName, dest)
    }
  }

  /**
    * HBase表操作-Put多条
    *
    * @param one HBase表对象集合
    */
  def putArray(tableName: String, one: java.util.List[Put]): Unit = {
    // Sends all puts in one batch call; the table is closed even if the call fails.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable != null && one != null) {
      val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      try table.put(one) finally table.close()
    }
  }

  /**
    * 获取HBase表的BufferedMutator类，可以进行批量异步或者同步操作
    * //获取BufferedMutator(hbase 使用BufferedMutator代替HTableInterface)
    * connection.getBufferedMutator(tableNameObj) => BufferedMutator
    * bufferedMutator.mutate(Put put) //put或delete
    * bufferedMutator.flush() //手动flush提交
    *
    * @param tableName HBASE 表名
    * @return BufferedMutator
    */
  def getTableNameBufferedMutator(tableName: String, listener: BufferedMutator.ExceptionListener,
                         bufferFlushMaxSizeInBytes: Long = 10485760): BufferedMutator = {
    // The caller owns the returned mutator and must flush and close it; asynchronous write
    // failures reach the given listener. The default buffer is 10485760 bytes, i.e. 10 × 1024 ×
    // 1024. Returns null when the table has no meta.
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    if (hBaseTable == null) {
      null
    } else {
      val name = TableName.valueOf(hBaseTable.getStoreName)
      val params = new BufferedMutatorParams(name).listener(listener).writeBufferSize(bufferFlushMaxSizeInBytes)
      connection.getBufferedMutator(params)
    }
  }

  /**
   * Returns null if any argument is null or the table has no meta; otherwise the meta builds the
   * key from the named fields and their types.
   */
  def getUDFRowKey(tableName: String, one: JSONObject, udfRowKeyFieldNames: Array[String], udfRowKeyFieldTypes: Array[RKFieldType]) = {
    if (tableName != null && one != null && udfRowKeyFieldNames != null && udfRowKeyFieldTypes != null) {
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      if (hBaseTable != null) {
        hBaseTable.getUDFRowKey(one, udfRowKeyFieldNames, udfRowKeyFieldTypes)
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
    * 根据scan条件获取hbase表的数据
    *
    * @param tableName  : hbase 表名称
    * @param scan       :查询条件
    * @param getColumns :查询字段
    * @return jsonArray
    */
  def scanJSONArray(tableName: String, scan: Scan, getColumns: Array[String]): JSONArray = {
    // The scan's family map is replaced with one built from getColumns, so column selections made
    // on the scan beforehand are overwritten.
    if(tableName != null && scan != null){
      val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
      val table: Table = connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      val familyMap = hBaseTable.getFamilyMap(getColumns)
      scan.setFamilyMap(familyMap)
      val resultScanner: ResultScanner = table.getScanner(scan)
      if (resultScanner != null) {
        val jsonArray: JSONArray = new JSONArray()
        val it = resultScanner.iterator()
        var oneResult: Result =  null
        var one: JSONObject = null
        // Every row is converted with result2JSONObject, which keeps only column qualifiers and
        // values, so the row key itself is not in the output; a scan with no rows yields an empty
        // array.
        while(it.hasNext){
          oneResult = it.next()
          one = result2JSONObject(oneResult)
          jsonArray.add(one)
        }
        // Scanner and table are closed only after the whole result set has been read.
        resultScanner.close()
        table.close()
        jsonArray
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
   * Returns an open Table that the caller must close; null for a null name or a table without
   * meta.
   */
  def getTable(name: String):Table = {
    if(name != null){
      val hBaseTable = hBaseTableMetaManager.getMeta(name)
      if(hBaseTable!=null){
        connection.getTable(TableName.valueOf(hBaseTable.getStoreName))
      }else null
    }else{
      null
    }
  }

  /**
    * hbase的result结果集转换为json对象数组
    *
    * @return json对象数组
    */
  @throws(classOf[ComputerException])
  def result2JSONArray(rs: Seq[Result]): JSONArray = {
    // An empty sequence yields null rather than an empty array.
    if (rs.nonEmpty) {
      val dest = new JSONArray()
      for (one <- rs) {
        dest.add(result2JSONObject(one))
      }
      dest
    } else {
      null
    }
  }

  /**
    * hbase的result结果集转换为json指定对象
    */
  @throws(classOf[ComputerException])
  def result2JSONObject(rs: Result): JSONObject = {
    // Builds a flat object keyed by qualifier only: family names are dropped, so equal qualifiers
    // in two families overwrite each other, the later cell winning.
    if (rs != null) {
      try {
        //1.解析单个rowKey对应的数据
        val recordOne = new JSONObject
        for (cel <- rs.rawCells) {
          if (cel != null) {
            val colName = Bytes.toString(cel.getQualifierArray, cel.getQualifierOffset, cel.getQualifierLength)
            // Values are decoded as UTF-8 strings; a cell with qualifier "speed" and value "12"
            // becomes {"speed":"12"}.
            val colValue = Bytes.toString(cel.getValueArray, cel.getValueOffset, cel.getValueLength)
            // A null decoded value is stored as an empty string so the key is still present.
            if (colValue == null) {
              recordOne.put(colName, "")
            } else {
              recordOne.put(colName, colValue)
            }
          }
        }
        recordOne
      } catch {
        case e:IOException =>
          throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
      }
    } else {
      null
    }
  }

  /**
   * Builds the Put through the table meta without writing it; the null2db flag is passed through
   * unchanged.
   */
  def jsonObject2Put(one: JSONObject, tableName: String, writeColumns: Array[String], ts: Long, null2db: Boolean) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.jsonObject2Put(one, ts, writeColumns, null2db)
  }

  /**
   * Builder only, no I/O: converts the JSON array into Puts using the per-element timestamps.
   */
  def jsonArray2PutArray(one: JSONArray, tableName: String, writeColumns: Array[String], ts: Array[Long], null2db: Boolean) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    import scala.collection.JavaConversions.asScalaBuffer
    hBaseTable.jsonArray2ListPut(one, ts, writeColumns, null2db).toSeq.toArray
  }

  /**
   * Uses the current time, so the Delete covers versions written up to now.
   */
  def jsonObject2Delete(one: JSONObject, tableName: String): Delete = {
    this.jsonObject2Delete(one, tableName, System.currentTimeMillis())
  }

  /**
   * The row key is derived from all fields of the object by the meta, as in the single-object
   * delete path.
   */
  def jsonObject2Delete(one: JSONObject, tableName: String, ts: Long) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    new org.apache.hadoop.hbase.client.Delete(hBaseTable.getRowKey(one.toMap), ts)
  }

  /**
   * Builder only: one Delete per element with its matching timestamp, without the null filtering
   * done in writeJSONArrayWithTS.
   */
  def jsonArray2DeleteArray(one: JSONArray, tableName: String, ts: Array[Long]) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    import scala.collection.JavaConversions.asScalaBuffer
    hBaseTable.jsonArray2ListDelete(one, ts).toSeq.toArray
  }

  /**
   * Builds a Get for the object's row limited to readColumns, without executing it.
   */
  def jsonObject2Get(one: JSONObject, tableName: String, readColumns: Array[String]) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    hBaseTable.getGet(one, readColumns)
  }

  /**
   * Builder only: one Get per array element, returned as a Scala array.
   */
  def jsonArray2GetArray(one: JSONArray, tableName: String, readColumns: Array[String]) = {
    val hBaseTable = hBaseTableMetaManager.getMeta(tableName)
    import scala.collection.JavaConversions.asScalaBuffer
    hBaseTable.getGet(one, readColumns).toSeq.toArray
  }
}
