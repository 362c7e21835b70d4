/*
 * Publishes JSON objects, JSON arrays and CommonModel instances to Kafka, using the table name as
 * the topic and the inherited producer `connection` to send. Record keys are built from
 * primary-key column values joined with the inherited KAFKA_KEY_SPLIT, or from the model's own
 * pkStringValue. Each write method does nothing when the producer, payload or table name is null.
 * Once past that check, a delete operation throws ComputerException, and both read methods always
 * throw.
 */
package com.evtevia.ami.common.store.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.MultiCommonStore
import com.evtevia.ami.common.store.base.BaseKafkaStore
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.slf4j.LoggerFactory

class KafkaStore extends BaseKafkaStore with MultiCommonStore {
    val log = LoggerFactory.getLogger(classOf[KafkaStore])

    /**
     * Kafka 不支持读，直接抛出异常
     *
     * @param one          源数据
     * @param tableName    目标表表名
     * @param whereColumns 条件列
     * @param getColumns   目标表的列名
     */
    @throws[ComputerException]
    def readJSONObject(connection: KafkaProducer[String, String],
                       one: JSONObject,
                       tableName: String,
                       whereColumns: Array[String],
                       getColumns: Array[String]): JSONObject = {
                // Throws for any input, and the connection argument is never touched; callers
                // cannot use this store as a lookup source.
                throw new ComputerException(ErrorEnum.I_00001, "not support !!!!!!")
    }

    /**
     * Same as readJSONObject: reading arrays back from Kafka is rejected unconditionally.
     */
    @throws[ComputerException]
    def readJSONArray(connection: KafkaProducer[String, String],
                      array: JSONArray,
                      tableName: String,
                      whereColumns: Array[String],
                      getColumns: Array[String]): JSONArray = {
                throw new ComputerException(ErrorEnum.I_00001, "not support !!!!!!")
    }


    /** **************************************************写 KafkaObject**************************************************** */
    @throws[ComputerException]
    override def writeJSONObject(operatorType: OperatorType,
                                 one: JSONObject,
                                 tableName: String,
                                 pkColumns: Array[String],
                                 writeColumns: Array[String]): Unit = {
        // The delete check sits inside this guard, so a delete with a null producer, record or
        // table name returns quietly instead of throwing.
        if (connection != null && one != null && tableName != null) {
            if (OperatorType.D == operatorType) {
                throw new ComputerException(ErrorEnum.I_00001, "not support !!!!!!")
            }
            // Each key part comes from getString, so a missing column yields null and mkString
            // renders it as "null"; for pkColumns Array("id","ts") and {"id":7,"ts":3} the key is
            // "7", KAFKA_KEY_SPLIT, "3" joined.
            val key: Array[String] = pkColumns.map { pkColumn => one.getString(pkColumn) }
            if (writeColumns != null && writeColumns.nonEmpty) {
                val dest = new JSONObject()
                // Only the listed columns are copied, and each goes through getString, so a
                // numeric 7 in the source is written as the string "7".
                writeColumns.foreach(writeColumn => dest.put(writeColumn, one.getString(writeColumn)))
                // send is asynchronous and its result is not awaited, so this returns before the
                // broker acknowledges the record.
                connection.send(new ProducerRecord[String, String](tableName, key.mkString(KAFKA_KEY_SPLIT), dest.toJSONString))
            } else {
                // With no write columns, the source object is serialized unchanged as the record
                // value.
                connection.send(new ProducerRecord[String, String](tableName, key.mkString(KAFKA_KEY_SPLIT), one.toJSONString))
            }
        }
    }

    /**
     *
     * @param array        源数据
     * @param tableName    目标表表名
     * @param pkColumns    源数据主键列名主键
     * @param writeColumns 目标表的列名
     */
    override def writeJSONArray(operatorType: OperatorType,
                                array: JSONArray,
                                tableName: String,
                                pkColumns: Array[String],
                                writeColumns: Array[String]): Unit = {
        if (connection != null && array != null && tableName != null) {
            if (OperatorType.D == operatorType) {
                throw new
                        ComputerException(ErrorEnum.I_00001, "not support !!!!!!")
            }
            // The key comes only from the first element, and the whole array goes out as one
            // record under that key. An empty array is skipped.
            if (array.isEmpty) return
            val head: JSONObject = array.getJSONObject(0)
            val key: Array[String] = pkColumns.map { pkColumn => head.getString(pkColumn) }
            val kafkaKey = key.mkString(KAFKA_KEY_SPLIT)
            if (writeColumns != null && writeColumns.nonEmpty) {
                val dest = new JSONArray()
                val arrayLength = array.size()
                var i = 0
                // Each element is projected to the write columns in order, so the output array has
                // the same length and order as the input.
                while (i < arrayLength) {
                    val sourceOne = array.getJSONObject(i)
                    val tmp = new JSONObject()
                    writeColumns.foreach { writeColumn => tmp.put(writeColumn, sourceOne.getString(writeColumn)) }
                    dest.add(tmp)
                    i += 1
                }
                // The projected array is sent as a single record, not one record per element.
                connection.send(new ProducerRecord[String, String](tableName, kafkaKey, dest.toJSONString))
            } else {
                // Without write columns the original array text is sent, still as one record under
                // the first element's key.
                connection.send(new ProducerRecord[String, String](tableName, kafkaKey, array.toJSONString))
            }
        }
    }

    /** **************************************************写 KafkaObject**************************************************** */
    override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                     tableName: String,
                                                     one: V,
                                                     writeColumns: Array[String]): Unit = {
        // writeColumns is ignored here, so the whole model is written. Deletes are not supported.
        if (one != null && tableName != null && connection != null) {
            if (OperatorType.D == operatorType) {
                throw new ComputerException(ErrorEnum.I_00001, "not support !!!!!!")
            }
            // The model supplies both the key, through pkStringValue, and the value, through its
            // own JSON serialization.
            connection.send(new ProducerRecord[String, String](tableName, one.pkStringValue(), one.toJSONString))
        }
    }

    override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                                       tableName: String,
                                                       array: Array[V],
                                                       writeColumns: Array[String]): Unit = {
        if (array != null && tableName != null && connection != null) {
            // Unlike writeJSONArray, each element becomes its own record with its own key, and
            // null elements are skipped by writeObjectOne's guard. A delete throws at the first
            // non-null element, before any record is sent.
            array.foreach(writeObjectOne(operatorType, tableName, _, writeColumns))
        }
    }
}
