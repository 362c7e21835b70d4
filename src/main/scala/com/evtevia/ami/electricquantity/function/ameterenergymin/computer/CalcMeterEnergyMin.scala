/*
 * Turns cumulative meter readings R into energy per five-minute slot. The companion's calc takes
 * the stored slot bounds stage0/stage1, the previous reading point0 and the new reading point1. It
 * interpolates R linearly at each slot end that point1 has passed and returns the new state with
 * one AMeterEnergyMin per closed slot. The class keeps the three state values per key in MapState
 * with a one-day TTL, calls calc for each element and writes the result back. It emits each record
 * as JSON with DATA_DATE cut to ten characters.
 */
package com.evtevia.ami.electricquantity.function.ameterenergymin.computer

import java.math.BigDecimal
import java.util.Date

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.function.RichFlatMapFunctionEx
import com.evtevia.ami.electricquantity.bean.AMeterEnergyMinSuit
import com.evtevia.ami.electricquantity.model.AMeterEnergyMin
import org.apache.commons.lang3.time.FastDateFormat
import org.apache.flink.api.common.state.{MapState, MapStateDescriptor, StateTtlConfig}
import org.apache.flink.api.common.time.Time
import org.apache.flink.api.common.typeinfo.BasicTypeInfo
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.configuration.Configuration
import org.slf4j.LoggerFactory

/**
 * 采用 RichFlatMapFunctionEx 封装类，统计电表分钟电量
 *
 */
object CalcMeterEnergyMin extends Serializable {

  val logger = LoggerFactory.getLogger(this.getClass)

  //5 min
  private val gap = 5
  /**
   * Milliseconds per minute. The date helpers below all work in whole minutes, and the integer
   * division drops partial minutes.
   */
  private val MIN = 60 * 1000

  val sdfDay: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd")

  /**
   * 电量统计
   *
   * @param stage0o 起始数据点
   * @param stage1o 中间数据点
   * @param point0o 前数据点
   * @param point1o 现数据点
   * @return (起始数据点,中间数据点, 前数据点, 现数据点,统计结果列表)
   */
  def calc(stage0o: AMeterEnergyMinSuit, stage1o: AMeterEnergyMinSuit, point0o: AMeterEnergyMinSuit, point1o: AMeterEnergyMinSuit): (AMeterEnergyMinSuit, AMeterEnergyMinSuit, AMeterEnergyMinSuit, AMeterEnergyMinSuit, Array[AMeterEnergyMin]) = {

    var stage0 = stage0o
    var stage1 = stage1o
    var point0 = point0o
    val point1 = point1o
    var energyList: Array[AMeterEnergyMin] = Array[AMeterEnergyMin]()

    // Work happens only for a first reading (point0 null) or one whose R rose. An equal or lower R
    // returns the inputs unchanged with an empty list.
    if (point0 == null || point1.getR.subtract(point0.getR).compareTo(new BigDecimal(0)) > 0) {
      //s1
      try {
        if (stage1 == null) {
          // With no open slot, a reading exactly on a five-minute mark starts the slot there:
          // 10:10 gives stage0 10:10 with its R and stage1 10:15.
          if (modDate(point1.getDataDate) == 0) {
            val stage = calcStage(point1.getDataDate, point1.getR)
            stage0 = stage._1
            stage1 = stage._2
          } else if (haveStage(point0, point1)) {
            // Otherwise, if point0 and point1 lie in different slots, the first mark after point0
            // becomes stage0 with interpolated R. Example: point0 10:02 R=100 and point1 10:12
            // R=110 give v=1.0000 per minute, stage0 10:05 R=103 and stage1 10:10.
            val dataDate = dateAdd(point0.getDataDate, gap - modDate(point0.getDataDate))
            val stage = calcStage(dataDate, calcR(point0, calcV(point0, point1), dataDate))
            stage0 = stage._1
            stage1 = stage._2
          }
        }
      } catch {
        case e: ArrayIndexOutOfBoundsException => logger.warn("电表分钟电量【s1】ArrayIndexOutOfBoundsException", e)
        case e: Exception => logger.warn("电表分钟电量【s1】错误", e)
      }

      //s2
      try {
        // Closes every slot whose end point1 has reached. In the example, 10:12 passes 10:10 once,
        // so one slot is emitted and stage1 moves to 10:15.
        if (stage1 != null && point1.getDataDate.compareTo(stage1.getDataDate) >= 0) {
          // One rate serves every slot this reading closes. Readings under a minute apart make the
          // divisor zero, and the ArithmeticException is caught below.
          val v = calcV(point0, point1)
          do {
            val energy: JSONObject = new JSONObject()

            energy.put("METER_DEV_ID", point1.getMeterDevId)
            energy.put("DATA_TYPE", point1.getDataType)

            // DATA_DATE is midnight of stage0's day, so a slot ending at midnight stays with the
            // day it started.
            val dataDateDayZero: Date = dateTrim(stage0.getDataDate)
            energy.put("DATA_DATE", dataDateDayZero)
            stage1.setR(calcR(point0, v, stage1.getDataDate))
            // Counts five-minute steps from that midnight to the slot end. In the example, 10:10
            // gives 610/5 = 122 (key E122), and a 23:55 to 00:00 slot gives 1440/5 = 288.
            val n = diffDate(dataDateDayZero, stage1.getDataDate) / gap
            // Energy is the rise in R over the slot times point1's CompRto, rounded half-up to 4
            // decimals. In the example that is (108 − 103) × CompRto.
            val res = point1.getCompRto.multiply(stage1.getR.subtract(stage0.getR))
            val e:BigDecimal = res.setScale(4, BigDecimal.ROUND_HALF_UP)
            energy.put("E" + n, e)

            val min = energy.toJavaObject(classOf[AMeterEnergyMin])
            // +:= prepends, so energyList holds the newest slot first.
            energyList +:= min
            // The closed slot's end, with its interpolated R, becomes the baseline for the next
            // slot.
            stage0 = stage1
            stage1 = new AMeterEnergyMinSuit
            stage1.setDataDate(dateAdd(stage0.getDataDate, gap))
          } while (point1.getDataDate.compareTo(stage1.getDataDate) >= 0)
        }
      } catch {
        // Both handlers log the original inputs and swallow the error. Stages advanced and records
        // built before the failure are still returned.
        case e: ArrayIndexOutOfBoundsException => {
          val res = new JSONObject()
          res.put("stage0", stage0o)
          res.put("stage1", stage1o)
          res.put("point0", point0o)
          res.put("point1", point1o)
          res.put("msg", "电表分钟电量【s2】ArrayIndexOutOfBoundsException")
          logger.warn(res.toString, e)
        }
        case e: Exception => {
          val res = new JSONObject()
          res.put("stage0", stage0o)
          res.put("stage1", stage1o)
          res.put("point0", point0o)
          res.put("point1", point1o)
          res.put("msg", "电表分钟电量【s2】错误")
          logger.warn(res.toString, e)
        }
      }

      //s3
      try {
        // point0 moves only to a reading that is both later and higher, so later interpolation
        // starts from the last accepted reading.
        if (point0 == null || isAfter(point0, point1)) {
          point0 = point1
        }
      } catch {
        case e: ArrayIndexOutOfBoundsException => logger.warn("电表分钟电量【s3】ArrayIndexOutOfBoundsException", e)
        case e: Exception => logger.warn("电表分钟电量【s3】错误", e)
      }

    }

    //result
    (stage0, stage1, point0, point1, energyList)
  }

  private def date2min(date: Date) = date.getTime / MIN

  /**
   * Position on the five-minute grid counted from the epoch; 0 means the instant falls on a mark.
   */
  private def modDate(dataDate: Date) = date2min(dataDate) % gap

  /**
   * Index of the five-minute slot a date falls in. haveStage compares two of these indexes.
   */
  private def divideDate(dataDate: Date) = date2min(dataDate) / gap

  private def diffDate(sDataDate: Date, eDataDate: Date) = (eDataDate.getTime - sDataDate.getTime) / MIN

  private def dateAdd(dataDate: Date, min: Long) = new Date(dataDate.getTime + min * MIN)

  /**
   * Formatting and parsing with the day-only pattern drops the time, giving midnight in the
   * formatter's default time zone.
   */
  private def dateTrim(dataDate: Date): Date = sdfDay.parse(sdfDay.format(dataDate))

  private def calcStage(dataDate: Date, r: BigDecimal) = {
    val stage0 = new AMeterEnergyMinSuit
    val stage1 = new AMeterEnergyMinSuit
    stage0.setDataDate(dataDate)
    stage1.setDataDate(dateAdd(dataDate, gap))
    stage0.setR(r)
    (stage0, stage1)
  }

  private def isAfter(sNote: AMeterEnergyMinSuit, eNote: AMeterEnergyMinSuit) = sNote != null && eNote != null && eNote.getR.compareTo(sNote.getR) > 0 && eNote.getDataDate.compareTo(sNote.getDataDate) > 0

  private def haveStage(sNote: AMeterEnergyMinSuit, eNote: AMeterEnergyMinSuit): Boolean = sNote != null && eNote != null && divideDate(eNote.getDataDate) - divideDate(sNote.getDataDate) > 0

  /**
   * Rate of R per whole minute, scaled half-up to 4 decimals. The minute gap is truncated, so
   * readings 90 seconds apart divide by 1.
   */
  private def calcV(sNote: AMeterEnergyMinSuit, eNote: AMeterEnergyMinSuit) = eNote.getR.subtract(sNote.getR).divide(new BigDecimal(diffDate(sNote.getDataDate, eNote.getDataDate)), 4, BigDecimal.ROUND_HALF_UP)

  /**
   * R at eDataDate is sNote.R plus v times the whole minutes elapsed since sNote.
   */
  private def calcR(sNote: AMeterEnergyMinSuit, v: BigDecimal, eDataDate: Date) = sNote.getR.add(v.multiply(new BigDecimal(diffDate(sNote.getDataDate, eDataDate))))

}

// 计算单元泛型封装类 <IN, OUT>
class CalcMeterEnergyMin() extends RichFlatMapFunctionEx[AMeterEnergyMinSuit, JSONObject] {

  val logger = LoggerFactory.getLogger(this.getClass)

  /*
     多状态，一般多是对于数据采集时的状态定义，一种状态对应一种类型的数据存储
     1、阶段0状态 --> noteMap("stage0")
     2、阶段1状态 --> noteMap("stage1")
     3、电量0状态 --> noteMap("point0")
  */
  var noteMap: MapState[String, AMeterEnergyMinSuit] = _

  /**
   * An entry expires one day after its last write and then reads as null. A meter silent that long
   * therefore restarts as if sending its first reading.
   */
  val stateTime = Time.days(1)

  override def open(parameters: Configuration): Unit = {

    val aMeterEnergyMinStateKey = BasicTypeInfo.getInfoFor(classOf[String])
    val aMeterEnergyMinStateValue = TypeExtractor.createTypeInfo(classOf[AMeterEnergyMinSuit])
    val descriptor = new MapStateDescriptor[String, AMeterEnergyMinSuit]("noteMap", aMeterEnergyMinStateKey, aMeterEnergyMinStateValue)

    val stateTtlConfig = StateTtlConfig.newBuilder(stateTime)
      .setUpdateType(StateTtlConfig.UpdateType.OnCreateAndWrite)
      .setStateVisibility(StateTtlConfig.StateVisibility.NeverReturnExpired)
      .build()

    descriptor.enableTimeToLive(stateTtlConfig)
    // Keyed MapState is scoped to the current stream key, so each key has its own stage0, stage1
    // and point0.
    noteMap = getRuntimeContext.getMapState(descriptor)

  }

  override def close(): Unit = {}

  override def flatMap(suit: AMeterEnergyMinSuit, out: org.apache.flink.util.Collector[JSONObject]): Unit = {

    // A missing entry comes back as null, which calc treats as no open slot or no previous
    // reading.
    val stage0: AMeterEnergyMinSuit = noteMap.get("stage0")
    val stage1: AMeterEnergyMinSuit = noteMap.get("stage1")
    val point0: AMeterEnergyMinSuit = noteMap.get("point0")
    val point1: AMeterEnergyMinSuit = suit

    var r:(AMeterEnergyMinSuit, AMeterEnergyMinSuit, AMeterEnergyMinSuit, AMeterEnergyMinSuit, Array[AMeterEnergyMin]) = null

    // If calc throws, r stays null and the state is left as it was.
    try {
      r = CalcMeterEnergyMin.calc(stage0, stage1, point0, point1)
    } catch {
      case e: Exception =>
        val res = new JSONObject()
        res.put("stage0", stage0)
        res.put("stage1", stage1)
        res.put("point0", point0)
        res.put("point1", point1)

        res.put("msg", "电表分钟电量【计算】错误")
        logger.warn(res.toString, e)
    }

    if(r != null) {
      try {
        // point1 is not stored itself; calc returns it as the new point0 when the reading is
        // accepted.
        noteMap.put("stage0", r._1)
        noteMap.put("stage1", r._2)
        noteMap.put("point0", r._3)

        r._5.foreach(e => {
          val data = JSON.toJSON(e).asInstanceOf[JSONObject]
          // Keeps only the first ten characters of DATA_DATE's string form before emitting.
          data.put("DATA_DATE", data.getString("DATA_DATE").substring(0, 10))
          out.collect(data)
        })
      } catch {
        case e: Exception =>
          val res = new JSONObject()
          res.put("stage0", stage0)
          res.put("stage1", stage1)
          res.put("point0", point0)
          res.put("point1", point1)

          res.put("r._1", r._1)
          res.put("r._2", r._2)
          res.put("r._3", r._3)
          res.put("r._4", r._4)
          res.put("r._5", r._5)

          res.put("msg", "电表分钟电量【转换】错误")
          logger.warn(res.toString, e)
      }
    }
  }
}
