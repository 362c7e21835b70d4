/*
 * Sums the per-element power curves in a list, each scaled by its ratio, into one day load curve,
 * then returns the day record as JSON with min, max and average power, the times of min and max,
 * and a point-density flag. The forEach pass builds the shared powerCurve and shrinks dataPoint,
 * and the statistics pass reads both afterwards. The method returns null when no curve survives
 * the pass or when any exception is raised.
 */
package com.evtevia.ami.electricquantity.services.impl

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.{ArrayList, Date}
import java.util.function.Consumer

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.electricquantity.services.AMpLoadCurveDayService
import com.evtevia.ami.electricquantity.model.{AMpLoadCurveDay, EMpPowerCurve}
import com.evtevia.ami.electricquantity.util.DateUtil
import org.slf4j.{Logger, LoggerFactory}

import scala.util.control.Breaks

class AMpLoadCurveDayServiceImpl extends AMpLoadCurveDayService {

  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  override def calculate(aMpLoadCurveDay: AMpLoadCurveDay, eMpPowerCurveList: ArrayList[EMpPowerCurve]): JSONObject = {

    val sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    DateUtil.loadNowDate()
    var dataPoint = aMpLoadCurveDay.getDataPoint
    var powerCurve: Array[BigDecimal] = null

    try {
      Breaks.breakable {
        // Elements are folded in list order. A break stops all remaining elements, so where the
        // list stops changes the result.
        eMpPowerCurveList.forEach(new Consumer[EMpPowerCurve] {
          override def accept(t: EMpPowerCurve): Unit = {
            val compRto = t.getCompRto

            // A null ratio stops the loop but keeps the sum built so far, so the result covers
            // only earlier elements.
            if (compRto == null) {
              logger.info(s"倍率异常,${t.getMeterId},tFactor:${compRto}")
              Breaks.break()
            }

            val pc = t.getPowerCurve

            // An empty or null curve throws away everything summed so far, so the method then
            // returns null.
            if (pc == null || pc.length <= 0) {
              powerCurve = null
              Breaks.break()
            } else {
              var a: BigDecimal = new BigDecimal("0")
              /*
               *  这个点数表示24小时被分为多少段，每段代表多少个小时，多少分钟
               *  例如表示一天有48个点时，代表每相邻半个小时为一个点（间隔30分钟）
               *  后面的刻钟 时 日 等等类似，将24小时按照点数等分
               */

              val point = t.getPoint
              /*当前采集点数大于获取的采集点数时，将大的缩小*/
              if (dataPoint == null || dataPoint > point) {
                // dataPoint shrinks to the smallest point count seen. For example, 96 then 48
                // leaves 48, and every element is resampled to that count.
                dataPoint = point
              }
              val powerCurveTemp: Array[BigDecimal] = new Array[BigDecimal](dataPoint)
              //数据点对应的时间间隔必须为整数
              for (i <- 0 until dataPoint) {
                if (powerCurve != null) {
                  // The summed curve is resampled by an integer stride. For example, length 96
                  // with dataPoint 48 reads slot 2*i.
                  a = powerCurve(powerCurve.length / dataPoint * i)
                }
                // With point 96 and dataPoint 48, i=3 reads pc(6). Integer division only lines up
                // when point is a multiple of dataPoint.
                val b = pc(point / dataPoint * i)
                // For the first element a stays zero. A null slot on either side leaves that
                // output slot null.
                if (a != null && b != null) {
                  val p: BigDecimal = a.add(b.multiply(compRto)).setScale(4, BigDecimal.ROUND_HALF_UP)
                  powerCurveTemp(i) = p
                }
              }
              powerCurve = powerCurveTemp
              aMpLoadCurveDay.setDataPoint(dataPoint)
            }
          }
        })
      }

      val result: JSONObject = JSON.toJSON(aMpLoadCurveDay).asInstanceOf[JSONObject]

      if (powerCurve != null) {
        var minP: BigDecimal = null
        var minPtime: Date = null
        var maxP: BigDecimal = null
        var maxPtime: Date = null
        var sumP: BigDecimal = null
        // sumNum starts at 1 and grows only after the first non-null value, so it ends equal to
        // the count of non-null points.
        var sumNum: BigDecimal = new BigDecimal("1")
        val arr: Array[String] = DateUtil.getRatioOfDay(dataPoint)
        for (i <- 0 until dataPoint) {
          val p = powerCurve(i)
          if (p != null) {
            val dataDate: Date = new Date(aMpLoadCurveDay.getDataDate.getTime)
            // Characters 1–2 of the slot label give the hour, and characters 3–4 give the minute.
            val hour = arr(i).substring(1, 3).toInt
            val minute = arr(i).substring(3, 5).toInt
            dataDate.setHours(hour)
            dataDate.setMinutes(minute)
            // Strict comparisons keep the earliest time when values tie.
            if (minP == null || p.compareTo(minP) == -1) {
              minP = p
              minPtime = dataDate
            }
            if (maxP == null || p.compareTo(maxP) == 1) {
              maxP = p
              maxPtime = dataDate
            }
            if (sumP == null) {
              sumP = p
            } else {
              sumP = sumP.add(p)
              sumNum = sumNum.add(new BigDecimal("1"))
            }
          }
        }

        if (minP != null) {
          result.put("MIN_P", minP)
        }
        if (minPtime != null) {
          result.put("MIN_P_TIME", sdf.format(minPtime))
        }
        if (maxP != null) {
          result.put("MAX_P", maxP)
        }
        if (maxPtime != null) {
          result.put("MAX_P_TIME", sdf.format(maxPtime))
        }
        if (sumNum != null && sumP != null) {
          result.put("AVG_P", sumP.divide(sumNum, 4, BigDecimal.ROUND_HALF_UP))
        }
        // DATA_POINT comes from serializing the record after setDataPoint. 24, 48, 96, 288 and
        // 1440 map to flags 1–5, and any other count is copied as is.
        result.get("DATA_POINT").toString match {
          case "24" => result.put("DATA_POINT_FLAG", "1")
          case "48" => result.put("DATA_POINT_FLAG", "2")
          case "96" => result.put("DATA_POINT_FLAG", "3")
          case "288" => result.put("DATA_POINT_FLAG", "4")
          case "1440" => result.put("DATA_POINT_FLAG", "5")
          case _ => result.put("DATA_POINT_FLAG", result.get("DATA_POINT"))
        }
        result.put("CALC_TIME", DateUtil.loadNowDate())
        result.remove("DATA_POINT")
        return result
      }
    } catch {
      case e: Exception =>
        logger.warn(s"计算错误", e)
    }
    return null
  }
}
