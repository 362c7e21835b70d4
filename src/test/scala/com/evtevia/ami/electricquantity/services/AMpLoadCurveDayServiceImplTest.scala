/*
 * Tests for AMpLoadCurveDayServiceImpl.calculate: each test builds EMpPowerCurve inputs, runs the
 * service for one fixed instance and day, and checks the minimum, maximum and average power, their
 * times and the point flag in the result. Both tests share the curve and calculate helpers.
 */
package com.evtevia.ami.electricquantity.services

import java.math.BigDecimal
import java.sql.Date

import com.evtevia.ami.electricquantity.model.{AMpLoadCurveDay, EMpPowerCurve}
import com.evtevia.ami.electricquantity.services.impl.AMpLoadCurveDayServiceImpl
import org.junit.Assert._
import org.junit.Test

/** Daily load curve figures of the AMpLoadCurveDay job. */
class AMpLoadCurveDayServiceImplTest {

  /**
   * The point count is the number of values given. A None value becomes a null entry, and a null
   * ratio stays null.
   */
  private def curve(compRto: String, points: Option[Double]*): EMpPowerCurve = {
    val curve = new EMpPowerCurve
    curve.setPoint(points.size)
    curve.setCompRto(if (compRto == null) null else new BigDecimal(compRto))
    // Values go through toString, so 1.0 becomes BigDecimal "1.0" rather than a binary expansion.
    curve.setPowerCurve(points.map(_.map(p => new BigDecimal(p.toString)).orNull).toArray)
    curve
  }

  /**
   * The date is fixed at 2024-05-02, so every expected time string starts with that date.
   */
  private def calculate(curves: EMpPowerCurve*) = {
    val day = new AMpLoadCurveDay
    day.setInstId(5000001L)
    day.setDataDate(Date.valueOf("2024-05-02"))
    new AMpLoadCurveDayServiceImpl().calculate(day, new java.util.ArrayList[EMpPowerCurve](java.util.Arrays.asList(curves: _*)))
  }

  @Test
  def minMaxAverageAndTimes(): Unit = {
    // 96 points (every 15 minutes); empty slots are left out of the average
    val points = (0 until 96).map(i => if (i % 2 == 1) None else Some(1.0 + (i % 7)))
    // Only even indexes hold values (1 + i % 7). The first 1 is at index 0 (00:00) and the first 7
    // is at index 6, 6 x 15 minutes = 01:30.
    val result = calculate(curve("1", points: _*))
    assertEquals("1.0000", result.getBigDecimal("MIN_P").toPlainString)
    assertEquals("2024-05-02 00:00:00", result.getString("MIN_P_TIME"))
    assertEquals("7.0000", result.getBigDecimal("MAX_P").toPlainString)
    assertEquals("2024-05-02 01:30:00", result.getString("MAX_P_TIME"))
    val present = points.flatten
    assertEquals(new BigDecimal(present.sum).divide(new BigDecimal(present.size), 4, BigDecimal.ROUND_HALF_UP),
      result.getBigDecimal("AVG_P"))
    assertEquals("3", result.getString("DATA_POINT_FLAG"))
    assertFalse(result.containsKey("DATA_POINT"))
  }

  @Test
  def curvesAreThinnedToTheFewestPointsAndScaledByRatio(): Unit = {
    val quarterHours = curve("1", (0 until 96).map(i => Some(i / 4 + 1.0)): _*)
    val hours = curve("2", (0 until 24).map(h => Some(0.5)): _*)
    val result = calculate(hours, quarterHours)
    // hour h: 2 x 0.5 + the quarter-hour curve's value at h:00, h + 1
    assertEquals("2.0000", result.getBigDecimal("MIN_P").toPlainString)
    // The hour with the largest sum is h = 23: 2 x 0.5 + 24 = 25.
    assertEquals("25.0000", result.getBigDecimal("MAX_P").toPlainString)
    assertEquals("2024-05-02 23:00:00", result.getString("MAX_P_TIME"))
    assertEquals("1", result.getString("DATA_POINT_FLAG"))
    // the same curves in the other order: the quarter-hour curve summed first is thinned by time slot too
    val reversed = calculate(quarterHours, hours)
    assertEquals("25.0000", reversed.getBigDecimal("MAX_P").toPlainString)
    assertEquals("2024-05-02 23:00:00", reversed.getString("MAX_P_TIME"))

    // A curve with a null ratio, or a curve with no points, gives a null result.
    assertNull(calculate(curve(null, Some(1.0))))
    assertNull(calculate(curve("1")))
  }
}
