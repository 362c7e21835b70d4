/*
 * Runs CalcMeterEnergyDay.flatMap on one JSON input at a time and checks the energy and quality
 * code it emits. The first test derives quality from readings: a negative difference, a value
 * above MAXIMUM_DAYELEC, a missing T_FACTOR, and reactive energy. The second derives it from
 * PAP_DATA_FLAG, alone and paired with PAP_DATA_FLAG_S.
 */
package com.evtevia.ami.electricquantity.function

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.electricquantity.function.ameterenergyday.flatmap.CalcMeterEnergyDay
import org.apache.flink.api.common.functions.util.ListCollector
import org.junit.Assert._
import org.junit.Test

/** Energy quality codes of the AMeterEnergyDay job (CalcMeterEnergyDay). */
class CalcMeterEnergyDayTest {

  /**
   * Every input must yield exactly one output record, whatever its quality.
   */
  private def calc(json: String): JSONObject = {
    val out = new java.util.ArrayList[JSONObject]()
    new CalcMeterEnergyDay().flatMap(JSON.parseObject(json), new ListCollector(out))
    assertEquals(1, out.size())
    out.get(0)
  }

  /**
   * Archive fields for a single-phase meter (WIRE_MODE 01) at 220 V and 60 A, reused by most of
   * the cases.
   */
  private val archive = """"RATED_VOLTAGE":"220","MAX_CURRENT":"60","WIRE_MODE":"01""""

  @Test
  def qualityFromReadings(): Unit = {
    // PAP_E is (100 - 110) x T_FACTOR 1 = -10, which gives quality 03.
    val negative = calc(s"""{$archive,"T_FACTOR":1.0,"PAP_R":"100","PAP_R_S":"110"}""")
    assertEquals(-10.0, negative.getDoubleValue("PAP_E"), 1e-9)
    assertEquals("03", negative.getString("PAP_E_QUALITY"))

    // 220 V x 60 A x 24 h x 2.0 / 1000 = 633.6 for a single-phase meter
    val overMaximum = calc(s"""{$archive,"T_FACTOR":1.0,"PAP_R":"700","PAP_R_S":"0"}""")
    assertEquals(633.6, overMaximum.getDoubleValue("MAXIMUM_DAYELEC"), 1e-9)
    assertEquals("04", overMaximum.getString("PAP_E_QUALITY"))

    // three-phase four-wire: x3 and x T_FACTOR, 220 x 60 x 24 x 3 x 2.0 x 2 / 1000 = 3801.6
    val threePhase = calc(s"""{"RATED_VOLTAGE":"220","MAX_CURRENT":"60","WIRE_MODE":"03","T_FACTOR":2,"PAP_R":"1000","PAP_R_S":"0"}""")
    assertEquals(3801.6, threePhase.getDoubleValue("MAXIMUM_DAYELEC"), 1e-9)
    // PAP_E is (1000 - 0) x T_FACTOR 2 = 2000, which is below 3801.6, so the quality stays 01.
    assertEquals(2000.0, threePhase.getDoubleValue("PAP_E"), 1e-9)
    assertEquals("01", threePhase.getString("PAP_E_QUALITY"))

    // Without T_FACTOR, no PAP_E is set and the quality is 02.
    val noFactor = calc(s"""{$archive,"PAP_R":"10","PAP_R_S":"5"}""")
    assertEquals("02", noFactor.getString("PAP_E_QUALITY"))
    assertFalse(noFactor.containsKey("PAP_E"))

    // reactive energy: (RP1_R - RP1_R_S) x T_FACTOR
    assertEquals(20.0, calc("""{"T_FACTOR":4,"RP1_R":"15","RP1_R_S":"10"}""").getDoubleValue("RP1_E"), 1e-9)
  }

  @Test
  def qualityFromDataFlags(): Unit = {
    def quality(flags: String): String =
      // The readings 12 and 10 with T_FACTOR 1 give a normal 2, so the flags alone decide each
      // quality.
      calc(s"""{$archive,"T_FACTOR":1,"PAP_R":"12","PAP_R_S":"10","PAP_E":2,$flags}""").getString("PAP_E_QUALITY")
    assertEquals("01", quality(""""PAP_DATA_FLAG":"01""""))
    assertEquals("04", quality(""""PAP_DATA_FLAG":"02""""))
    assertEquals("03", quality(""""PAP_DATA_FLAG":"03""""))
    assertEquals("06", quality(""""PAP_DATA_FLAG":"05""""))
    assertEquals("07", quality(""""PAP_DATA_FLAG":"06""""))
    // PAP_DATA_FLAG_S 02 beside PAP_DATA_FLAG 01 gives 99, whereas PAP_DATA_FLAG 02 on its own
    // gives 04.
    assertEquals("99", quality(""""PAP_DATA_FLAG":"01","PAP_DATA_FLAG_S":"02""""))
  }
}
