/*
 * Buffers incoming JSON rows in memory and copies the buffer into Flink operator list state at
 * each checkpoint, so rows not yet written survive a restore. initializeState creates rowState and
 * must run before snapshotState; on restore it refills the buffer from that state. Once the buffer
 * reaches the batch size, invoke obtains an HBase connection, iterates the buffered rows and then
 * clears the buffer.
 */
package com.evtevia.ami.electricquantity.connectors.sink

import java.util

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{OperatorType, RunMode}
import com.evtevia.ami.common.factory.impl.HBaseConnectionFactory
import org.apache.flink.api.common.state.{ListState, ListStateDescriptor}
import org.apache.flink.api.common.typeinfo.{TypeHint, TypeInformation}
import org.apache.flink.runtime.state.{FunctionInitializationContext, FunctionSnapshotContext}
import org.apache.flink.streaming.api.checkpoint.CheckpointedFunction
import org.apache.flink.streaming.api.functions.sink.SinkFunction
import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer

/**
 * HBaseSink
 *
 */
class HBaseSink(
    private[this] val tableName:String, //表名
    private[this] val pKColumns:Array[String], //主键字段名
    private[this] val writeColumns:Array[String], //写字段名（不包括主键）
    private[this] val config: util.Map[String, Object] = new util.HashMap[String, Object] //配置
  ) extends SinkFunction[JSONObject] with CheckpointedFunction{

  /**
   * Config values are cast directly, so a value of the wrong type fails with ClassCastException
   * when the sink is constructed. The default batch size of 1 flushes on every row.
   */
  val bathSize = config.getOrElse("io.bathSize", 1).asInstanceOf[Integer]
  val operatorType = config.getOrElse("database.operatorType", OperatorType.IU).asInstanceOf[OperatorType]
  val runMode = config.getOrElse("database.runMode", RunMode.PRODUCE).asInstanceOf[RunMode]

  @transient
  private var hbaseConnectionFactory: HBaseConnectionFactory = _

  @transient
  private var rowState: ListState[JSONObject] = _

  private val rowBuffer: ListBuffer[JSONObject] = new ListBuffer[JSONObject]

  override def snapshotState(context: FunctionSnapshotContext): Unit = {
    // Clearing first makes the state hold exactly the current buffer, not rows from earlier
    // checkpoints.
    rowState.clear()
    rowBuffer.foreach(rowState.add(_))
  }

  override def initializeState(context: FunctionInitializationContext): Unit = {
    val rowStateDescriptor = new ListStateDescriptor[JSONObject]("rowState", TypeInformation.of(new TypeHint[JSONObject](){}))
    rowState = context.getOperatorStateStore.getListState(rowStateDescriptor)

    if (context.isRestored) {
      // State is read back only on restore; a fresh start begins with an empty buffer.
      rowState.get().foreach(rowBuffer += _)
    }
  }

  override def invoke(row: JSONObject): Unit = {
    rowBuffer += row

    // With a batch size of 3, the third row triggers processing of all three buffered rows.
    if (rowBuffer.size >= bathSize) {
      hbaseConnectionFactory.getConnection
      try {
        rowBuffer.foreach(rowOne => {

        })
      } catch {
        case e: Throwable => throw e
      }

      // This runs only if the iteration completes; if an exception propagates, the rows stay
      // buffered and are still checkpointed.
      rowBuffer.clear()
    }
  }
}
