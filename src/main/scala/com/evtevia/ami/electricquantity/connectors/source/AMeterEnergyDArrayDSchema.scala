/*
 * Turns each Kafka message value, a JSON array of AMeterEnergyD objects, into a Scala Seq and cuts
 * every non-null dataDate back to its day; the stream never ends on its own.
 */
package com.evtevia.ami.electricquantity.connectors.source

import java.sql.Date
import java.text.SimpleDateFormat

import com.alibaba.fastjson.JSON
import com.evtevia.ami.electricquantity.model.AMeterEnergyD
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.slf4j.LoggerFactory
import collection.JavaConversions._

class AMeterEnergyDArrayDSchema extends KafkaDeserializationSchema[Seq[AMeterEnergyD]] {
  val logger = LoggerFactory.getLogger(this.getClass)

  override def isEndOfStream(nextElement: Seq[AMeterEnergyD]): Boolean = {
    false
  }
  override def deserialize (record: ConsumerRecord[Array[Byte], Array[Byte]]): Seq[AMeterEnergyD] = {
    try {
      val data = JSON.parseArray(new String(record.value()), classOf[AMeterEnergyD])
      data.foreach(f => {
        // re-parse dataDate so that only the day part remains
        val sdf = new SimpleDateFormat("yyyy-MM-dd")
        if(f.getDataDate() != null){
          // parse reads the leading yyyy-MM-dd text and ignores anything after it, so any time of
          // day is dropped and the Date lands on midnight in the default time zone.
          f.setDataDate(new Date(sdf.parse(f.getDataDate().toString).getTime))
        }
      })
      data.toSeq
    }catch {
      // One bad element or date fails the whole message: the raw text is logged and null is
      // returned instead of a partial Seq.
      case e:Exception => logger.warn(s"数据解析异常，data:${new String(record.value())}")
        null
    }
  }
  override def getProducedType(): TypeInformation[Seq[AMeterEnergyD]] = {
    TypeExtractor.getForClass(classOf[Seq[AMeterEnergyD]])
  }
}
