/*
 * Maps JSON objects, JSON arrays and CommonModel instances onto HBase reads, puts and deletes for
 * named tables. Each table is found through getHBaseTableWM, and the work is skipped when that
 * lookup yields null. Model-based calls turn each value into a JSONObject with toJSONObject and
 * hand it to the JSON-level methods; read results are turned back into models with build, called
 * on the given model or on the first one in the input. Writes without an explicit timestamp stamp
 * each record with System.currentTimeMillis() and go through the three WithTS methods, which
 * choose Delete or Put by operator type. The overloads that take key or where columns delegate
 * straight to the WM variants.
 */
package com.evtevia.ami.common.store.impl.meta

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{ComputerEnvConfig, OperatorType}
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.base.meta.BaseHBaseWMStore
import com.evtevia.ami.common.store.{MultiCommonStore, MultiWMStore}
import org.apache.hadoop.hbase.client.{Delete, Get, Put}
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConversions._

/**
 * Adds the JSON and model entry points of MultiCommonStore and MultiWMStore on top of
 * BaseHBaseWMStore. The table lookup and the getWM, putWM, putsWM, deleteWM and deletesWM calls
 * used below come from its parents.
 */
class HBaseWMStore(computerEnvConfig: ComputerEnvConfig) extends BaseHBaseWMStore(computerEnvConfig) with MultiCommonStore with MultiWMStore {
    val log: Logger = LoggerFactory.getLogger(classOf[HBaseWMStore])
    
    /**
      * 根据JSONObject数据，读取缓存KV数据
      *
      * @param one        ：JSONObject数据
      * @param tableName  ：表名
      * @param getColumns ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    @throws(classOf[ComputerException])
    override def readJSONObjectWM(one: JSONObject, tableName: String, getColumns: Array[String]): JSONObject = {
        // When no table comes back for the name, the method returns null without building a Get,
        // so callers must handle null as well as a missing row.
        val hBaseTable = getHBaseTableWM(tableName)
        if (hBaseTable == null) {
            null
        } else {
            val get: Get = hBaseTable.getGet(one, getColumns)
            // The Get carries whatever getGet derives from one and getColumns. The table name is
            // passed to getWM in both of its name positions.
            getWM(tableName, get, tableName, getColumns)
        }
    }
    
    /**
      * 根据JSONObject数据，读取缓存KV数据
      *
      * @param array      ：JSONObject数据
      * @param tableName  ：表名
      * @param getColumns ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    @throws(classOf[ComputerException])
    override def readJSONArrayWM(array: JSONArray, tableName: String, getColumns: Array[String]): JSONArray = {
        val hBaseTable = getHBaseTableWM(tableName)
        if (hBaseTable == null) {
            null
        } else {
            // getGet returns a Java collection here. JavaConversions views it as a Scala Seq so it
            // can become the Array that the batch read takes.
            val gets = hBaseTable.getGet(array, getColumns).toSeq.toArray
            getsWithJSONArrayWM(tableName, gets, tableName, getColumns)
        }
    }
    
    /**
      * 写入一条JSONObject数据
      *
      * @param operatorType ：操作类型（新增，修改，删除等）
      * @param one          ：待写入数据
      * @param tableName    ：缓存表名称
      * @param writeColumns ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    override def writeJSONObjectWM(operatorType: OperatorType, one: JSONObject, tableName: String, writeColumns: Array[String]): Unit = {
        // A single write is stamped with the current millisecond, and no previous value is
        // supplied to the timestamped write.
        writeJSONObjectWithTS(operatorType, one, tableName, writeColumns, System.currentTimeMillis(), null)
    }
    
    /**
      * 写入一条JSONObject列表数据，所有JSONObject的结构都是相似的
      *
      * @param operatorType           ：操作类型（新增，修改，删除等）
      * @param array                  ：待写入数据
      * @param tableName              ：缓存表名称
      * @param userDefinedFieldNames  ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    override def writeJSONArrayWM(operatorType: OperatorType, array: JSONArray, tableName: String, userDefinedFieldNames: Array[String]): Unit = {
        // One timestamp is read per element, so tsArray always has array.size() entries in the
        // same order as array. Elements handled within the same millisecond share a value; three
        // elements may get 1000, 1000 and 1001.
        val tsArray = (0 until array.size()).map(one => System.currentTimeMillis())
        writeJSONArrayWithTS(operatorType, tableName, array, tsArray.toArray, userDefinedFieldNames, null)
    }
    
    /**
      * 根据jsonObjects数据，读取缓存KV数据
      *
      * @param array      ：jsonObjects数据
      * @param tableName  ：表名
      * @param getColumns ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    override def readJSONObjectsWM(array: Array[JSONObject], tableName: String, getColumns: Array[String]): List[JSONObject] = {
        val hBaseTable = getHBaseTableWM(tableName)
        if (hBaseTable == null) {
            null
        } else {
            // getGetArray builds the Gets from a Scala Array of objects instead of a JSONArray.
            // Its result is converted the same way as in readJSONArrayWM and read through
            // getListWM.
            val gets = hBaseTable.getGetArray(array, getColumns).toSeq.toArray
            getListWM(tableName, gets, tableName, getColumns)
        }
    }
    
    /**
      * 写入一条JSONObject列表数据，JSONObjects的内容是多变的，每个都可能不一样
      *
      * @param operatorType          ：操作类型（新增，修改，删除等）
      * @param array                 ：待写入数据
      * @param tableName             ：缓存表名称
      * @param userDefinedFieldNames ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    override def writeJSONObjectsWM(operatorType: OperatorType, array: Array[JSONObject], tableName: String, userDefinedFieldNames: Array[String]): Unit = {
        // Uses the same per-element stamping as writeJSONArrayWM, which keeps tsArray aligned with
        // array index by index.
        val tsArray = array.map(x => System.currentTimeMillis())
        writeJSONObjectsWithTS(operatorType, tableName, array, tsArray, userDefinedFieldNames, null)
    }
    
    /**
      * 根据JSONObject数据，读取缓存KV数据
      *
      * @param one            ：JSONObject数据
      * @param tableName      ：表名
      * @param rowKeyColumns  ：RowKey所需字段position
      * @param getColumns     ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    @throws(classOf[ComputerException])
    override def readJSONObject(one: JSONObject, tableName: String, rowKeyColumns: Array[String], getColumns: Array[String]): JSONObject = {
        // Delegates to readJSONObjectWM, passing only the object, the table and the read columns.
        readJSONObjectWM(one, tableName, getColumns)
    }
    
    /**
      * 根据JSONObject数据列表，读取缓存KV数据
      *
      * @param array          ：JSONObject数据列表
      * @param tableName      ：表名
      * @param rowKeyColumns  ：RowKey所需字段position
      * @param getColumns     ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    @throws(classOf[ComputerException])
    override def readJSONArray(array: JSONArray, tableName: String, rowKeyColumns: Array[String], getColumns: Array[String]): JSONArray = {
        // Delegates to readJSONArrayWM, passing only the array, the table and the read columns.
        readJSONArrayWM(array, tableName, getColumns)
    }
    
    /**
      * 写入一条JSONObject数据
      *
      * @param operatorType  ：操作类型（新增，修改，删除等）
      * @param one           ：待写入数据
      * @param tableName     ：缓存表名称
      * @param pkColumns     ：RowKey所需字段position
      * @param writeColumns  ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
        // Delegates to writeJSONObjectWM, so the write gets a fresh timestamp.
        writeJSONObjectWM(operatorType, one, tableName, writeColumns)
    }
    
    /**
      * 写入一条JSONObject列表数据
      *
      * @param operatorType           ：操作类型（新增，修改，删除等）
      * @param array                  ：待写入数据
      * @param tableName              ：缓存表名称
      * @param pkColumns              ：RowKey所需字段position
      * @param userDefinedFieldNames  ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], userDefinedFieldNames: Array[String]): Unit = {
        // Delegates to writeJSONArrayWM, so each element gets its own fresh timestamp.
        writeJSONArrayWM(operatorType, array, tableName, userDefinedFieldNames)
    }
    
    /**
      * 根据JSONObject数据列表，读取缓存KV数据
      *
      * @param array          ：JSONObject数据列表
      * @param tableName      ：表名
      * @param whereColumns   ：检索条件所需字段position
      * @param getColumns     ：读取Json中对应的keys
      * @return ：若KV数据库不存在数据，则返回Null；若存在，则返回对应值
      */
    override def readJSONObjects(array: Array[JSONObject], tableName: String, whereColumns: Array[String], getColumns: Array[String]): List[JSONObject] = {
        // Delegates to readJSONObjectsWM, passing only the objects, the table and the read
        // columns.
        readJSONObjectsWM(array, tableName, getColumns)
    }
    
    /**
      * 写入一条JSONObjects列表数据
      *
      * @param operatorType  ：操作类型（新增，修改，删除等）
      * @param array         ：待写入数据
      * @param tableName     ：缓存表名称
      * @param pkColumns     ：RowKey所需字段position
      * @param writeColumns  ：所有可能写入到缓存中的字段范围
      */
    override def writeJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
        // Delegates to writeJSONObjectsWM, so each object is stamped separately.
        writeJSONObjectsWM(operatorType, array, tableName, writeColumns)
    }
    
    /**
      * 写入单个JSONObject数据(可指定时间)
      *
      * @param operatorType          ：操作类型（新增，修改，删除等）
      * @param one                   ：待写入数据
      * @param tableName             ：缓存表名称
      * @param userDefinedFieldNames ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    def writeJSONObjectWithTS(operatorType: OperatorType, one: JSONObject, tableName: String, userDefinedFieldNames: Array[String], ts: Long, oldOne: JSONObject): Unit = {
        // A null record or a null table name makes the call do nothing. So does a name that
        // getHBaseTableWM does not resolve to a table.
        if (one != null && tableName != null) {
            val hBaseTable = getHBaseTableWM(tableName)
            if (hBaseTable != null) {
                // The operator type picks the mutation. D builds a Delete at ts. IM and MERGE
                // build a Put with the last argument false, and every other type builds one with
                // it true.
                if (operatorType == OperatorType.D) { // 删除
                    val delete: Delete = hBaseTable.jsonObject2Delete(one, ts)
                    deleteWM(tableName, delete)
                } else if (operatorType == OperatorType.IM) { // 补录
                    val put: Put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, false)
                    putWM(tableName, put)
                } else if(operatorType == OperatorType.MERGE) { // 业务合并
                    val put: Put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, false)
                    putWM(tableName, put)
                } else { // 其他
                    // This branch covers every operator type except D, IM and MERGE, including any
                    // added later.
                    val put: Put = hBaseTable.jsonObject2Put(one, ts, userDefinedFieldNames, true)
                    putWM(tableName, put)
                }
            }
        }
    }
    
    /**
      * 写入单条JSONArray数据(可指定时间)
      *
      * @param operatorType          ：操作类型（新增，修改，删除等）
      * @param tableName             ：缓存表名称
      * @param array                 ：待写入数据
      * @param tsArray               ：时间戳
      * @param userDefinedFieldNames ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    def writeJSONArrayWithTS(operatorType: OperatorType, tableName: String, array: JSONArray, tsArray: Array[Long], userDefinedFieldNames: Array[String], oldArray: JSONArray): Unit = {
        // JavaConversions lets nonEmpty be called on the JSONArray. An empty array returns before
        // the table lookup.
        if (array.nonEmpty && tableName != null) {
            val hBaseTable = getHBaseTableWM(tableName)
            if (hBaseTable != null) {
                // Unlike writeJSONObjectWithTS, all non-delete types share one Put path here, with
                // no separate IM or MERGE case and no flag passed.
                if (operatorType == OperatorType.D) { // 删除
                    val deleteList: Array[Delete] = hBaseTable.jsonArray2ListDelete(array, tsArray).toSeq.toArray
                    // Drops null entries and Deletes whose row is null, so only Deletes with a row
                    // reach deletesWM.
                    val filterDelete: Array[Delete] = deleteList.filter(one => one != null && one.getRow != null)
                    deletesWM(tableName, filterDelete)
                } else {
                    val putList: Array[Put] = hBaseTable.jsonArray2ListPut(array, tsArray, userDefinedFieldNames).toSeq.toArray
                    // Applies the same filter to Puts: a null Put or one with a null row never
                    // reaches putsWM.
                    val filterPutList: Array[Put] = putList.filter(one => one != null && one.getRow != null)
                    putsWM(tableName, filterPutList)
                }
            }
        }
    }
    
    /**
      * 写入多条JSONObject数据(可指定时间)
      *
      * @param operatorType          ：操作类型（新增，修改，删除等）
      * @param tableName             ：缓存表名称
      * @param array                 ：待写入数据
      * @param tsArray               ：时间戳
      * @param userDefinedFieldNames ：所有可能写入到缓存中的字段范围
      */
    @throws(classOf[ComputerException])
    def writeJSONObjectsWithTS(operatorType: OperatorType, tableName: String, array: Array[JSONObject], tsArray: Array[Long], userDefinedFieldNames: Array[String], oldArray: JSONArray): Unit = {
        // Follows the same steps as writeJSONArrayWithTS, but for a Scala Array of JSONObjects,
        // using the table's object-list conversions instead of the JSONArray ones.
        if (array.nonEmpty && tableName != null) {
            val hBaseTable = getHBaseTableWM(tableName)
            if (hBaseTable != null) {
				if (operatorType == OperatorType.D) { // 删除
                    val deleteList: Array[Delete] = hBaseTable.jsonObjectList2ListDelete(array, tsArray).toSeq.toArray
                    val filterDelete: Array[Delete] = deleteList.filter(one => one != null && one.getRow != null)
                    deletesWM(tableName, filterDelete)
                } else {
                    val putList: Array[Put] = hBaseTable.jsonObjectArray2ListPut(array, tsArray, userDefinedFieldNames).toSeq.toArray
                    val filterPutList: Array[Put] = putList.filter(one => one != null && one.getRow != null)
                    putsWM(tableName, filterPutList)
                }
            }
        }
    }
    
    /**
      * 根据泛型对象，读取缓存KV数据
      *
      * @param one        ：V数据
      * @param tableName  ：表名
      * @param getColumns ：查询字段
      */
    override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
        val oneJson = one.toJSONObject()
        // With no columns given, the method reads every key of the model's own JSON; a model
        // serialising to {"id":1,"name":"a"} asks for id and name.
        val needColumns = if (getColumns == null) oneJson.keySet().toSeq.toArray else getColumns
        val dest: JSONObject = readJSONObjectWM(oneJson, tableName, needColumns)
        // build is called on the input model with the read result, including when readJSONObjectWM
        // returned null.
        one.build(dest)
    }
    
    /**
      * 根据泛型对象列表，读取缓存KV数据
      *
      * @param array      ：V数据
      * @param tableName  ：表名
      * @param getColumns ：查询字段
      */
    override def readObjectArray[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): Seq[V] = {
        if (array != null && array.nonEmpty) {
            val oneClass = array.head
            // The column list comes from the first element, so every element is read with the
            // columns of the first one.
            val needColumns = if (getColumns == null) oneClass.toJSONObject().keySet().toSeq.toArray else getColumns
            val source = new JSONArray(array.length)
            for (index <- array.indices) {
                // Adding at each index keeps every JSON at the position of its model in source.
                source.add(index, array(index).toJSONObject())
            }
            // The first model's pkJsonFieldNames are passed as the row-key columns to
            // readJSONArray.
            val destJSONArray: JSONArray = readJSONArray(source, tableName, oneClass.pkJsonFieldNames, needColumns)
            if (destJSONArray != null) {
                // Each returned JSONObject is rebuilt through the first model's build, in the
                // order of destJSONArray.
                val dest: Seq[V] = for (index <- 0 until destJSONArray.size()) yield {
                    val oneJSON: JSONObject = destJSONArray.getJSONObject(index)
                    oneClass.build(oneJSON)
                }
                dest
            } else {
                // A null read result, like a null or empty input array, yields null instead of an
                // empty Seq.
                null
            }
        } else {
            null
        }
    }
    
    /**
      * 写入一条泛型数据
      *
      * @param operatorType  ：操作类型（新增，修改，删除等）
      * @param tableName     ：缓存表名称
      * @param one           ：待写入数据
      * @param writeColumns  ：所有可能写入到缓存中的字段范围
      */
    override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
        // A null model is skipped. Otherwise it goes through the single-object write with a fresh
        // timestamp.
        if (one != null) {
            val oneJson = one.toJSONObject()
            writeJSONObjectWM(operatorType, oneJson, tableName, writeColumns)
        }
    }
    
    /**
      * 写入一条泛型数据列表
      *
      * @param operatorType  ：操作类型（新增，修改，删除等）
      * @param tableName     ：缓存表名称
      * @param array         ：待写入数据
      * @param writeColumns  ：所有可能写入到缓存中的字段范围
      */
    override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Array[V], writeColumns: Array[String]): Unit = {
        if (array != null && array.nonEmpty) {
            val arrayJson = new JSONArray(array.length)
            for (i <- array.indices) {
                arrayJson.add(i, array(i).toJSONObject())
            }
            // Timestamps are taken after all the JSON conversions, one per model, matching
            // arrayJson index by index.
            val tsArray = array.map(x => System.currentTimeMillis())
            // This goes through the JSONArray batch path, so all non-delete operator types are
            // written through jsonArray2ListPut.
            writeJSONArrayWithTS(operatorType, tableName, arrayJson, tsArray, writeColumns, null)
        }
    }
    
    /**
      * 根据泛型对象列表，读取缓存KV数据
      *
      * @param array       ：V数据
      * @param tableName   ：表名
      * @param getColumns  ：查询字段
      */
    override def readObjects[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): List[V] = {
        // TODO getColumns当前版本暂不支持
        if (array != null && array.nonEmpty) {
            // The first model supplies the builder for every result in the list.
            val oneClass = array.head
            val needColumns = if (getColumns == null) oneClass.toJSONObject().keySet().toSeq.toArray else getColumns
            val tmpJSONObjects = array.map(one => {
                one.toJSONObject()
            })
            // The read goes through the object-list path. The results are rebuilt in the order
            // readJSONObjectsWM returns them.
            val tmpArray: List[JSONObject] = readJSONObjectsWM(tmpJSONObjects, tableName, getColumns)
            // An empty result is reported as null, the same as a missing table or an empty input.
            if (tmpArray != null && tmpArray.nonEmpty) {
                val dest: List[V] = tmpArray.map(one => {
                    oneClass.build(one)
                })
                dest
            } else {
                null
            }
        } else {
            null
        }
    }
    
    /**
      * 写入一条泛型数据列表
      * @param operatorType ：操作类型（新增，修改，删除等）
      * @param tableName    ：缓存表名称
      * @param array        ：待写入数据
      * @param writeColumns ：所有可能写入到缓存中的字段范围
      */
    override def writeObjects[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: List[V], writeColumns: Array[String]): Unit = {
        if (array != null && array.nonEmpty) {
            // Converts the List into an Array of JSON objects, one per model in list order.
            val tmp: Array[JSONObject] = array.map(one => one.toJSONObject()).toArray
            // Timestamps are built as a List parallel to array, then turned into the Array that
            // the WithTS method takes.
            val tsArray = array.map(x => System.currentTimeMillis())
            writeJSONObjectsWithTS(operatorType, tableName, tmp, tsArray.toArray, writeColumns, null)
        }
    }
    
    /**
     * Follows the same steps as readObjects. The Scala List result is returned as a java.util.List
     * through the JavaConversions implicit view.
     */
    override def readObjects4Java[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): java.util.List[V] = {
        // TODO getColumns当前版本暂不支持
        if (array != null && array.nonEmpty) {
            val oneClass = array.head
            val needColumns = if (getColumns == null) oneClass.toJSONObject().keySet().toSeq.toArray else getColumns
            val tmpJSONObjects = array.map(one => one.toJSONObject())
            val tmpArray = readJSONObjectsWM(tmpJSONObjects, tableName, getColumns)
            if (tmpArray != null && tmpArray.nonEmpty) {
                val dest: List[V] = tmpArray.map(one => {
                    oneClass.build(one)
                })
                dest
            } else {
                null
            }
        } else {
            null
        }
    }
    
    override def writeObjects4Java[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: java.util.List[V], writeColumns: Array[String]): Unit = {
        // JavaConversions views the Java list as a Scala buffer, and toList copies it into the
        // immutable List that writeObjects takes.
        this.writeObjects(operatorType, tableName, array.toList, writeColumns)
    }
}
