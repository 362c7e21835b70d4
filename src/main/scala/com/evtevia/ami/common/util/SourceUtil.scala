/*
 * Turns Kafka topics into Flink data streams, decoding records either into objects of a given
 * class or into fastjson values, each in an array form and a single-object form. Each short
 * overload fills in defGroupId, a null schema or defPrefix and forwards to the deprecated overload
 * of its family that also takes a start timestamp. That last overload picks a default schema when
 * none is given, builds consumer properties with PropertiesUtil, sets the start position and adds
 * the consumer to env.
 */
package com.evtevia.ami.common.util

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.connectors.schema._
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.streaming.api.scala._
import org.apache.flink.streaming.api.scala.DataStream
import org.apache.flink.streaming.api.scala.StreamExecutionEnvironment
import org.apache.flink.streaming.connectors.kafka.{FlinkKafkaConsumer, KafkaDeserializationSchema}

import scala.collection.JavaConversions._
import scala.collection.Map

/**
 * storeConfig and params go unchanged to PropertiesUtil on every call, and params may stay null;
 * env receives every source built here.
 */
class SourceUtil(storeConfig: Map[String, String], env: StreamExecutionEnvironment, defGroupId: String, params: Map[String, String] = null) extends Serializable {
  val defPrefix = "kafka"

  def getPojoArrayDS[T: TypeInformation](topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[Seq[T]], prefix: String): DataStream[Seq[T]] =
    getPojoArrayDS(defGroupId, topics, clazz, schema, prefix)

  def getPojoArrayDS[T: TypeInformation](topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[Seq[T]]): DataStream[Seq[T]] =
    getPojoArrayDS(defGroupId, topics, clazz, schema, defPrefix)

  /**
   * Overloads are told apart by type, so a String third argument is taken as the prefix and the
   * schema becomes null.
   */
  def getPojoArrayDS[T: TypeInformation](topics: Array[String], clazz: Class[T], prefix: String): DataStream[Seq[T]] =
    getPojoArrayDS(defGroupId, topics, clazz, null, prefix)

  def getPojoArrayDS[T: TypeInformation](topics: Array[String], clazz: Class[T]): DataStream[Seq[T]] =
    getPojoArrayDS(defGroupId, topics, clazz, null, defPrefix)

  /**
   * startTs is fixed to null here, so no start-position call is made and the consumer keeps its
   * own default.
   */
  def getPojoArrayDS[T: TypeInformation](groupId: String, topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[Seq[T]] = null, prefix: String = defPrefix): DataStream[Seq[T]] =
    getPojoArrayDS(groupId, topics, clazz, schema, prefix, null)

  @deprecated
  def getPojoArrayDS[T: TypeInformation](groupId: String, topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[Seq[T]], prefix: String, startTs: java.lang.Long): DataStream[Seq[T]] = {
    // A null schema falls back to one built from clazz that yields a Seq of T per Kafka record.
    val _schema = if (schema == null) new KafkaPOJOArrayDeserializationSchema[T](clazz) else schema
    val kafkaConsumer = new FlinkKafkaConsumer[Seq[T]](topics.toList, _schema, PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params))
    // Start position: null makes no call, any negative value means earliest, and zero or more is
    // an epoch-millisecond timestamp; for example -1 reads from the beginning, while 0 goes
    // through setStartFromTimestamp(0).
    if (startTs != null) {
      if (startTs < 0)
        kafkaConsumer.setStartFromEarliest()
      else
        kafkaConsumer.setStartFromTimestamp(startTs.longValue())
    }
    // Each call adds a new, separate source to env, even for topics already read.
    env.addSource(kafkaConsumer)
  }

  def getPojoObjectDS[T: TypeInformation](topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[T], prefix: String): DataStream[T] =
    getPojoObjectDS(defGroupId, topics, clazz, schema, false, prefix)

  def getPojoObjectDS[T: TypeInformation](topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[T]): DataStream[T] =
    getPojoObjectDS(defGroupId, topics, clazz, schema, false, defPrefix)

  def getPojoObjectDS[T: TypeInformation](topics: Array[String], clazz: Class[T], prefix: String): DataStream[T] =
    getPojoObjectDS(defGroupId, topics, clazz, null, false, prefix)

  def getPojoObjectDS[T: TypeInformation](topics: Array[String], clazz: Class[T]): DataStream[T] =
    getPojoObjectDS(defGroupId, topics, clazz, null, false, defPrefix)

  /**
   * direct decides how a Kafka record is read: true decodes it as one T, false decodes it as an
   * array of T and emits each element.
   */
  def getPojoObjectDS[T: TypeInformation](groupId: String, topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[T] = null, direct: Boolean = false, prefix: String = defPrefix): DataStream[T] =
    getPojoObjectDS(groupId, topics, clazz, schema, direct, prefix, null)

  @deprecated
  def getPojoObjectDS[T: TypeInformation](groupId: String, topics: Array[String], clazz: Class[T], schema: KafkaDeserializationSchema[T], direct: Boolean, prefix: String, startTs: java.lang.Long): DataStream[T] = {
    // The fallback schema built here is used only by the direct branch.
    val _schema = if (schema == null) new KafkaPOJOObjectDeserializationSchema[T](clazz) else schema
    if (direct) {
      val kafkaConsumer = new FlinkKafkaConsumer[T](topics.toList, _schema, PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params))
      if (startTs != null) {
        if (startTs < 0)
          kafkaConsumer.setStartFromEarliest()
        else
          kafkaConsumer.setStartFromTimestamp(startTs.longValue())
      }
      env.addSource(kafkaConsumer)
    } else {
      // The array path gets a null schema, so it uses its default array schema whatever schema was
      // passed; flatMap(_.seq) turns a record holding three objects into three stream elements and
      // an empty array into none.
      getPojoArrayDS[T](groupId, topics, clazz, null, prefix, startTs).flatMap(_.seq)
    }
  }

  def getJsonArrayDS(topics: Array[String], schema: KafkaDeserializationSchema[JSONArray], prefix: String): DataStream[JSONArray] =
    getJsonArrayDS(defGroupId, topics, schema, prefix)

  def getJsonArrayDS(topics: Array[String], schema: KafkaDeserializationSchema[JSONArray]): DataStream[JSONArray] =
    getJsonArrayDS(defGroupId, topics, schema, defPrefix)

  def getJsonArrayDS(topics: Array[String], prefix: String): DataStream[JSONArray] =
    getJsonArrayDS(defGroupId, topics, null, prefix)

  def getJsonArrayDS(topics: Array[String]): DataStream[JSONArray] =
    getJsonArrayDS(defGroupId, topics, null, defPrefix)

  def getJsonArrayDS(groupId: String, topics: Array[String], schema: KafkaDeserializationSchema[JSONArray] = null, prefix: String = defPrefix): DataStream[JSONArray] =
    getJsonArrayDS(groupId, topics, schema, prefix, null)

  @deprecated
  def getJsonArrayDS(groupId: String, topics: Array[String], schema: KafkaDeserializationSchema[JSONArray], prefix: String, startTs: java.lang.Long): DataStream[JSONArray] = {
    val _schema = if (schema == null) new KafkaJSONArrayDeserializationSchema() else schema
    val kafkaConsumer = new FlinkKafkaConsumer[JSONArray](topics.toList, _schema, PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params))
    if (startTs != null) {
      if (startTs < 0)
        kafkaConsumer.setStartFromEarliest()
      else
        kafkaConsumer.setStartFromTimestamp(startTs.longValue())
    }
    env.addSource(kafkaConsumer)
  }

  def getJsonObjectDS(topics: Array[String], schema: KafkaDeserializationSchema[JSONObject], prefix: String): DataStream[JSONObject] =
    getJsonObjectDS(defGroupId, topics, schema, false, prefix)

  def getJsonObjectDS(topics: Array[String], schema: KafkaDeserializationSchema[JSONObject]): DataStream[JSONObject] =
    getJsonObjectDS(defGroupId, topics, schema, false, defPrefix)

  def getJsonObjectDS(topics: Array[String], prefix: String): DataStream[JSONObject] =
    getJsonObjectDS(defGroupId, topics, null, false, prefix)

  def getJsonObjectDS(topics: Array[String]): DataStream[JSONObject] =
    getJsonObjectDS(defGroupId, topics, null, false, defPrefix)

  def getJsonObjectDS(groupId: String, topics: Array[String], schema: KafkaDeserializationSchema[JSONObject] = null, direct: Boolean = false, prefix: String = defPrefix): DataStream[JSONObject] =
    getJsonObjectDS(groupId, topics, schema, direct, prefix, null)

  @deprecated
  def getJsonObjectDS(groupId: String, topics: Array[String], schema: KafkaDeserializationSchema[JSONObject], direct: Boolean, prefix: String, startTs: java.lang.Long): DataStream[JSONObject] = {
    val _schema = if (schema == null) new KafkaJSONObjectDeserializationSchema() else schema
    // As in the POJO variant, only this branch uses _schema; the array path below builds its
    // default JSON array schema.
    if (direct) {
      val kafkaConsumer = new FlinkKafkaConsumer[JSONObject](topics.toList, _schema, PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params))
      if (startTs != null) {
        if (startTs < 0)
          kafkaConsumer.setStartFromEarliest()
        else
          kafkaConsumer.setStartFromTimestamp(startTs.longValue())
      }
      env.addSource(kafkaConsumer)
    } else {
      // Each JSONArray is split into its elements and each is cast to JSONObject; an element of
      // another type, such as a number, makes the cast throw ClassCastException inside the stream.
      getJsonArrayDS(groupId, topics, null, prefix, startTs)
        .flatMap(_.toArray())
        .map(_.asInstanceOf[JSONObject])
    }
  }
}
