/*
 * Attaches Kafka sinks to Flink DataStreams of POJO sequences, single POJOs, JSONArrays and
 * JSONObjects. Each of the four families has four short overloads that delegate to one full
 * method. Missing arguments fall back to defGroupId, the "kafka" prefix and a null schema. The
 * full method replaces a null schema with the family's default serialization schema for the topic.
 * It then builds producer properties from storeConfig and params, creates an at-least-once
 * FlinkKafkaProducer with record timestamps enabled, and registers it as the sink.
 */
package com.evtevia.ami.common.util

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.connectors.schema._
import com.evtevia.ami.common.model.CommonModel
import org.apache.flink.streaming.api.scala._
import org.apache.flink.streaming.connectors.kafka.{FlinkKafkaProducer, KafkaSerializationSchema}

/**
 * storeConfig and params are handed unchanged to PropertiesUtil.buildKafkaProperties for every
 * producer; defGroupId is used whenever a call gives no groupId.
 */
class SinkUtil(storeConfig: scala.collection.Map[String, String],
               defGroupId: String,
               params: scala.collection.Map[String, String] = null) {

  /**
   * Prefix passed to buildKafkaProperties when the caller gives none.
   */
  val defPrefix = "kafka"

  def putPojoArrayDS[T <: CommonModel[T]](topic: String,
                                          ds: DataStream[Seq[T]],
                                          schema: KafkaSerializationSchema[Seq[T]],
                                          prefix: String): Unit = {
    // Unlike the other families, these short overloads take the topic before the stream.
    putPojoArrayDS[T](ds, defGroupId, topic, schema, prefix)
  }

  def putPojoArrayDS[T <: CommonModel[T]](topic: String,
                                          ds: DataStream[Seq[T]],
                                          schema: KafkaSerializationSchema[Seq[T]]): Unit = {
    putPojoArrayDS[T](ds, defGroupId, topic, schema, defPrefix)
  }

  def putPojoArrayDS[T <: CommonModel[T]](topic: String,
                                          ds: DataStream[Seq[T]],
                                          prefix: String): Unit = {
    // A null schema makes the full method fall back to the default serializer.
    putPojoArrayDS[T](ds, defGroupId, topic, null, prefix)
  }

  def putPojoArrayDS[T <: CommonModel[T]](topic: String,
                                          ds: DataStream[Seq[T]]): Unit = {
    // Relies on the full method's defaults, so schema is null and prefix is defPrefix.
    putPojoArrayDS[T](ds, defGroupId, topic)
  }

  def putPojoArrayDS[T <: CommonModel[T]](ds: DataStream[Seq[T]],
                                          groupId: String,
                                          topic: String,
                                          schema: KafkaSerializationSchema[Seq[T]] = null,
                                          prefix: String = defPrefix): Unit = {

    // The default schema is built for the given topic.
    val _schema = if (schema != null) schema else new KafkaPOJOArraySerializationSchema[T](topic)

    // AT_LEAST_ONCE uses no Kafka transactions, so records may be written again after a failure
    // and restart.
    val kafkaProducer = new FlinkKafkaProducer[Seq[T]](
      topic,
      _schema,
      PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params),
      FlinkKafkaProducer.Semantic.AT_LEAST_ONCE
    )
    // Each Kafka record carries the Flink element's timestamp instead of one assigned on send.
    kafkaProducer.setWriteTimestampToKafka(true)
    // Only registers the sink; nothing is written until the job executes.
    ds.addSink(kafkaProducer)
  }

  def putPojoObjectDS[T <: CommonModel[T]](ds: DataStream[T],
                                           topic: String,
                                           schema: KafkaSerializationSchema[T],
                                           prefix: String): Unit = {
    // Single-object family: same routing as the sequence family, but the stream carries one T per
    // element.
    putPojoObjectDS[T](ds, defGroupId, topic, schema, prefix)
  }

  def putPojoObjectDS[T <: CommonModel[T]](ds: DataStream[T],
                                           topic: String,
                                           schema: KafkaSerializationSchema[T]): Unit = {
    putPojoObjectDS[T](ds, defGroupId, topic, schema, defPrefix)
  }

  def putPojoObjectDS[T <: CommonModel[T]](ds: DataStream[T],
                                           topic: String,
                                           prefix: String): Unit = {
    putPojoObjectDS[T](ds, defGroupId, topic, null, prefix)
  }

  def putPojoObjectDS[T <: CommonModel[T]](ds: DataStream[T],
                                           topic: String): Unit = {
    // Defaults to defGroupId, a null schema and defPrefix.
    putPojoObjectDS[T](ds, defGroupId, topic, null, defPrefix)
  }

  def putPojoObjectDS[T <: CommonModel[T]](ds: DataStream[T],
                                           groupId: String,
                                           topic: String,
                                           schema: KafkaSerializationSchema[T] = null,
                                           prefix: String = defPrefix): Unit = {

    // A null schema falls back to KafkaPOJOObjectSerializationSchema for this topic.
    val _schema = if (schema != null) schema else new KafkaPOJOObjectSerializationSchema[T](topic)

    val kafkaProducer = new FlinkKafkaProducer[T](
      topic,
      _schema,
      PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params),
      FlinkKafkaProducer.Semantic.AT_LEAST_ONCE
    )
    kafkaProducer.setWriteTimestampToKafka(true)
    ds.addSink(kafkaProducer)
  }

  def putJsonArrayDS(ds: DataStream[JSONArray],
                     topic: String,
                     schema: KafkaSerializationSchema[JSONArray],
                     prefix: String): Unit = {
    // JSONArray family: each stream element is one JSONArray, with the same defaults as the POJO
    // families.
    putJsonArrayDS(ds, defGroupId, topic, schema, prefix)
  }

  def putJsonArrayDS(ds: DataStream[JSONArray],
                     topic: String,
                     schema: KafkaSerializationSchema[JSONArray]): Unit = {
    putJsonArrayDS(ds, defGroupId, topic, schema, defPrefix)
  }

  def putJsonArrayDS(ds: DataStream[JSONArray],
                     topic: String,
                     prefix: String): Unit = {
    putJsonArrayDS(ds, defGroupId, topic, null, prefix)
  }

  def putJsonArrayDS(ds: DataStream[JSONArray],
                     topic: String): Unit = {
    // Defaults to defGroupId, a null schema and defPrefix.
    putJsonArrayDS(ds, defGroupId, topic, null, defPrefix)
  }

  def putJsonArrayDS(ds: DataStream[JSONArray],
                     groupId: String,
                     topic: String,
                     schema: KafkaSerializationSchema[JSONArray] = null,
                     prefix: String = defPrefix): Unit = {

    // A null schema falls back to KafkaJSONArraySerializationSchema for this topic.
    val _schema = if (schema != null) schema else new KafkaJSONArraySerializationSchema(topic)

    val kafkaProducer = new FlinkKafkaProducer[JSONArray](
      topic,
      _schema,
      PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params),
      FlinkKafkaProducer.Semantic.AT_LEAST_ONCE
    )
    kafkaProducer.setWriteTimestampToKafka(true)
    ds.addSink(kafkaProducer)
  }

  def putJsonObjectDS(ds: DataStream[JSONObject],
                      topic: String,
                      schema: KafkaSerializationSchema[JSONObject],
                      prefix: String): Unit = {
    // JSONObject family: each stream element is one JSONObject.
    putJsonObjectDS(ds, defGroupId, topic, schema, prefix)
  }

  def putJsonObjectDS(ds: DataStream[JSONObject],
                      topic: String,
                      schema: KafkaSerializationSchema[JSONObject]): Unit = {
    putJsonObjectDS(ds, defGroupId, topic, schema, defPrefix)
  }

  def putJsonObjectDS(ds: DataStream[JSONObject],
                      topic: String,
                      prefix: String): Unit = {
    putJsonObjectDS(ds, defGroupId, topic, null, prefix)
  }

  def putJsonObjectDS(ds: DataStream[JSONObject],
                      topic: String): Unit = {
    // Defaults to defGroupId, a null schema and defPrefix.
    putJsonObjectDS(ds, defGroupId, topic, null, defPrefix)
  }

  def putJsonObjectDS(ds: DataStream[JSONObject],
                      groupId: String,
                      topic: String,
                      schema: KafkaSerializationSchema[JSONObject] = null,
                      prefix: String = defPrefix): Unit = {

    // A null schema falls back to KafkaJSONObjectSerializationSchema for this topic.
    val _schema = if (schema != null) schema else new KafkaJSONObjectSerializationSchema(topic)

    val kafkaProducer = new FlinkKafkaProducer[JSONObject](
      topic,
      _schema,
      PropertiesUtil.buildKafkaProperties(prefix, groupId, storeConfig, params),
      FlinkKafkaProducer.Semantic.AT_LEAST_ONCE
    )
    kafkaProducer.setWriteTimestampToKafka(true)
    // As in the other families, this adds one producer per call, so calling twice for the same
    // stream and topic writes each record twice.
    ds.addSink(kafkaProducer)
  }
}
