/*
 * Publishes rows to Kafka through the inherited producer, using the table name as the topic. The
 * record key is built from primary-key values joined with "_". Reads are not supported, and
 * neither are deletes of JSON rows; both throw ComputerException. JSON writes send either the
 * whole row or array, or a projection onto writeColumns. Model writes send one record per model,
 * keyed by pkStringValue. The result of send is not awaited, so delivery failures do not surface
 * in these methods.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}

class KafkaDao extends BaseDao[KafkaProducer[String,String]] {

  /**
   * Example: primary-key values "42" and "A" give the Kafka key "42_A".
   */
  val KAFKA_KEY_SPLIT = "_"

  /**
   * This DAO only writes, so both read methods always throw, whatever their arguments.
   */
  override def readJSONObject(connection: KafkaProducer[String, String],
                              one: JSONObject,
                              tableName: String,
                              whereColumns: Array[String],
                              getColumns: Array[String]): JSONObject = {
    throw new ComputerException(ErrorEnum.I_00001,"not support !!!!!!")
  }

  override def readJSONArray(connection: KafkaProducer[String, String],
                             array: JSONArray,
                             tableName: String,
                             whereColumns: Array[String],
                             getColumns: Array[String]): JSONArray = {
    throw new ComputerException(ErrorEnum.I_00001,"not support !!!!!!")
  }

  override def writeJSONObject(operatorType: OperatorType,
                               one: JSONObject,
                               tableName: String,
                               pkColumns: Array[String],
                               writeColumns: Array[String]): Unit = {
    // A null producer, row or table name turns the call into a silent no-op.
    if(connection != null && one != null && tableName != null){
      operatorType match {
        // Deletes throw; every other operator type is sent as an ordinary record.
        case OperatorType.D =>
          throw new ComputerException(ErrorEnum.I_00001,"not support !!!!!!")
        case _ =>
          // A missing key column gives null from getString, which mkString renders as "null" in
          // the key.
          val key = pkColumns.map{pkColumn=>
            one.getString(pkColumn)
          }
          // With no writeColumns the full row is sent. Otherwise only the listed columns are sent,
          // each read with getString, so numeric values become JSON strings.
          if(writeColumns == null || writeColumns.isEmpty){
            connection.send(new ProducerRecord[String, String](tableName,key.mkString(KAFKA_KEY_SPLIT),one.toJSONString))
          } else {
            val dest = new JSONObject
            writeColumns.foreach { writeColumn =>
              dest.put(writeColumn, one.getString(writeColumn))
            }
            connection.send(new ProducerRecord[String, String](tableName,key.mkString(KAFKA_KEY_SPLIT),dest.toJSONString))
          }
      }
    }
  }

  override def writeJSONArray(operatorType: OperatorType,
                              array: JSONArray,
                              tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String]): Unit = {
    if(connection != null && array != null && tableName != null){
      operatorType match {
        case OperatorType.D =>
          throw new ComputerException(ErrorEnum.I_00001,"not support !!!!!!")
        // An empty array sends nothing. This case must come before the default case, which reads
        // element 0.
        case _ if array.isEmpty =>
        case _ =>
          // the whole array is sent under the key of its first element
          val head = array.getJSONObject(0)
          val key = pkColumns.map { pkColumn =>
            head.getString(pkColumn)
          }
          // The whole batch becomes one message, so its partition depends only on the first row's
          // key.
          val kafkaKey = key.mkString(KAFKA_KEY_SPLIT)
          if(writeColumns == null || writeColumns.isEmpty){
            connection.send(new ProducerRecord[String, String](tableName,kafkaKey,array.toJSONString))
          } else {
            val dest = new JSONArray
            val arrayLength = array.size()
            // Each element is projected onto writeColumns in its original order, giving string
            // values as in writeJSONObject.
            for (i <- 0 until arrayLength) {
              val sourceOne = array.getJSONObject(i)
              val tmp = new JSONObject
              writeColumns.foreach { writeColumn =>
                tmp.put(writeColumn, sourceOne.getString(writeColumn))
              }
              dest.add(tmp)
            }
            connection.send(new ProducerRecord[String, String](tableName,kafkaKey,dest.toJSONString))
          }
      }
    }
  }

  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                   tableName: String,
                                                   one: V): Unit = {
    if(one != null && tableName != null && connection != null) {
      // operatorType is ignored here, so a delete operator is sent as a normal record. The payload
      // is the model's own JSON.
      connection.send(new ProducerRecord[String, String](tableName, one.pkStringValue(), one.toJSONString))
    }
  }



  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                                     tableName: String,
                                                     array: Seq[V]): Unit = {
    if(array != null && tableName != null && connection!=null){
      // Each model becomes its own keyed record, unlike writeJSONArray, which sends one message
      // for the whole array. A null element is skipped by writeObjectOne's null check.
      array.foreach{one=>
        writeObjectOne(operatorType,tableName,one)
      }
    }
  }
}
