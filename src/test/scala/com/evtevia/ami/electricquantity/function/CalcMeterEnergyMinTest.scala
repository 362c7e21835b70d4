/*
 * Drives CalcMeterEnergyMin.calc as a chain. Each call takes the first three elements of the
 * previous result as state, plus a new reading, and returns updated state with the interval
 * energies as the fifth element. The tests check linear interpolation at five-minute boundaries,
 * scaling by compRto, ignoring a falling reading, and the slot for the last interval of a day.
 */
package com.evtevia.ami.electricquantity.function

import java.math.BigDecimal

import com.alibaba.fastjson.JSON
import com.evtevia.ami.electricquantity.bean.AMeterEnergyMinSuit
import com.evtevia.ami.electricquantity.function.ameterenergymin.computer.CalcMeterEnergyMin
import org.apache.commons.lang3.time.FastDateFormat
import org.junit.Assert._
import org.junit.Test

/** Five-minute energy of the AMeterEnergyMin job (CalcMeterEnergyMin.calc). */
class CalcMeterEnergyMinTest {

  private val format = FastDateFormat.getInstance("yyyy-MM-dd HH:mm")

  private def read(time: String, r: String, compRto: String = "1"): AMeterEnergyMinSuit = {
    val suit = new AMeterEnergyMinSuit
    suit.setMeterDevId(3000001L)
    suit.setDataType("01")
    suit.setDataDate(format.parse(time))
    suit.setR(new BigDecimal(r))
    suit.setCompRto(new BigDecimal(compRto))
    suit
  }

  /**
   * Reduces each result object to its date and its one non-null E-numbered field, such as
   * "2024-05-02 E122" -> "1.0000"; head throws if no slot is set.
   */
  private def energies(result: Array[_ <: AnyRef]): Map[String, String] = result.toSeq.map { e =>
    val json = JSON.toJSON(e).asInstanceOf[com.alibaba.fastjson.JSONObject]
    val slot = json.keySet().toArray.map(_.toString).filter(_.matches("E\\d+")).filter(json.get(_) != null).head
    s"${json.getString("DATA_DATE").substring(0, 10)} $slot" -> json.getBigDecimal(slot).toPlainString
  }.toMap

  @Test
  def interpolatesAcrossFiveMinuteBoundaries(): Unit = {
    // 10:02 -> 10:17 rises 1.5 at 0.1 a minute: the 10:05 boundary is interpolated at 100.3
    val first = CalcMeterEnergyMin.calc(null, null, null, read("2024-05-02 10:02", "100", "2"))
    assertEquals(0, first._5.length)
    // From 100 at 10:02 to 101.5 at 10:17, the reading rises 0.1 a minute, so the boundaries are
    // 100.3 at 10:05, 100.8 at 10:10 and 101.3 at 10:15.
    val second = CalcMeterEnergyMin.calc(first._1, first._2, first._3, read("2024-05-02 10:17", "101.5", "2"))
    // 10:05-10:10 ends in slot 122 and 10:10-10:15 in slot 123; each rises 0.5, times the ratio 2
    assertEquals(Map("2024-05-02 E122" -> "1.0000", "2024-05-02 E123" -> "1.0000"), energies(second._5))
    // The state now holds 10:15 as the last boundary reached and 10:20 as the next one.
    assertEquals(format.parse("2024-05-02 10:15"), second._1.getDataDate)
    assertEquals(format.parse("2024-05-02 10:20"), second._2.getDataDate)

    // a reading that does not rise changes nothing
    val falling = CalcMeterEnergyMin.calc(second._1, second._2, second._3, read("2024-05-02 10:25", "101.0", "2"))
    assertEquals(0, falling._5.length)
    // assertSame checks that the third state element comes back as the very same object when the
    // reading falls.
    assertSame(second._3, falling._3)
  }

  @Test
  def lastIntervalOfTheDayIsSlot288(): Unit = {
    val first = CalcMeterEnergyMin.calc(null, null, null, read("2024-05-02 23:55", "10"))
    val second = CalcMeterEnergyMin.calc(first._1, first._2, first._3, read("2024-05-03 00:00", "10.25"))
    // 23:55-00:00 ends at midnight, which counts as minute 1440 of 2024-05-02, and 1440 / 5 = 288.
    // Its energy is 10.25 - 10 = 0.25 with ratio 1.
    assertEquals(Map("2024-05-02 E288" -> "0.2500"), energies(second._5))
  }
}
