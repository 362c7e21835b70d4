/*
 * Sums a list of AMeterEnergyD records into the given AMpEnergyD across four groups of readings,
 * pap, rap, prp and rrp, each holding a total and four parts. A single pass over the list adds
 * each record's values to local BigDecimal sums, and a per-group flag decides whether that group
 * keeps being summed. The pap and rap groups also require each record's quality flag to equal "0".
 * Afterwards each group whose flag is still true is written onto the passed-in object with its
 * source set to "0", and that same object is returned.
 */
package com.evtevia.ami.electricquantity.services.impl

import java.math.BigDecimal
import java.util

import com.evtevia.ami.electricquantity.model._
import com.evtevia.ami.electricquantity.services.AMpEnergyDayService
import org.slf4j.LoggerFactory

class AMpEnergyDayServiceImpl extends AMpEnergyDayService {

  val logger = LoggerFactory.getLogger(getClass)

  /**
   * Works by changing aMpEnergyDay in place. An empty list leaves every flag true, so all four
   * groups are written as zeros.
   */
  override def calculate(aMpEnergyDay: AMpEnergyD, aMpEnergyDayList: util.ArrayList[AMeterEnergyD]): AMpEnergyD = {
    // Each flag stays true only while every record of its kind may be summed
    var papFlag = true
    // Every sum starts at zero, and a null part in a record is skipped, so it counts as zero; for
    // example, papE values 2, null and 3 give 5.
    var papE: BigDecimal = new BigDecimal("0")
    var papE1: BigDecimal = new BigDecimal("0")
    var papE2: BigDecimal = new BigDecimal("0")
    var papE3: BigDecimal = new BigDecimal("0")
    var papE4: BigDecimal = new BigDecimal("0")

    var rapFlag = true
    var rapE: BigDecimal = new BigDecimal("0")
    var rapE1: BigDecimal = new BigDecimal("0")
    var rapE2: BigDecimal = new BigDecimal("0")
    var rapE3: BigDecimal = new BigDecimal("0")
    var rapE4: BigDecimal = new BigDecimal("0")

    var prpFlag = true
    var prpE: BigDecimal = new BigDecimal("0")
    var prpE1: BigDecimal = new BigDecimal("0")
    var prpE2: BigDecimal = new BigDecimal("0")
    var prpE3: BigDecimal = new BigDecimal("0")
    var prpE4: BigDecimal = new BigDecimal("0")

    var rrpFlag = true
    var rrpE: BigDecimal = new BigDecimal("0")
    var rrpE1: BigDecimal = new BigDecimal("0")
    var rrpE2: BigDecimal = new BigDecimal("0")
    var rrpE3: BigDecimal = new BigDecimal("0")
    var rrpE4: BigDecimal = new BigDecimal("0")

    try {
      aMpEnergyDayList.forEach(t => {

        // A null or non-"0" quality flag rejects the group for this record and for every later
        // one, because nothing sets papFlag back to true; for example, flags "0", "1", "0" sum
        // only the first record and leave the pap fields unwritten.
        if (papFlag && "0".equals(t.getPapQualityFlag)) {
          if (t.getPapE != null) {
            papE = papE.add(t.getPapE)
          }
          if (t.getPapE1 != null) {
            papE1 = papE1.add(t.getPapE1)
          }
          if (t.getPapE2 != null) {
            papE2 = papE2.add(t.getPapE2)
          }
          if (t.getPapE3 != null) {
            papE3 = papE3.add(t.getPapE3)
          }
          if (t.getPapE4 != null) {
            papE4 = papE4.add(t.getPapE4)
          }
        } else {
          papFlag = false
        }

        // The rap group follows the same rule as pap, using the rap quality flag.
        if (rapFlag && "0".equals(t.getRapQualityFlag)) {
          if (t.getRapE != null) {
            rapE = rapE.add(t.getRapE)
          }
          if (t.getRapE1 != null) {
            rapE1 = rapE1.add(t.getRapE1)
          }
          if (t.getRapE2 != null) {
            rapE2 = rapE2.add(t.getRapE2)
          }
          if (t.getRapE3 != null) {
            rapE3 = rapE3.add(t.getRapE3)
          }
          if (t.getRapE4 != null) {
            rapE4 = rapE4.add(t.getRapE4)
          }
        } else {
          rapFlag = false
        }

        // Unlike pap and rap, no quality flag is checked here, so the prp parts of every record
        // are summed.
        if (prpFlag) {
          if (t.getPrpE != null) {
            prpE = prpE.add(t.getPrpE)
          }
          if (t.getPrpE1 != null) {
            prpE1 = prpE1.add(t.getPrpE1)
          }
          if (t.getPrpE2 != null) {
            prpE2 = prpE2.add(t.getPrpE2)
          }
          if (t.getPrpE3 != null) {
            prpE3 = prpE3.add(t.getPrpE3)
          }
          if (t.getPrpE4 != null) {
            prpE4 = prpE4.add(t.getPrpE4)
          }
        } else {
          prpFlag = false
        }

        if (rrpFlag) {
          if (t.getRrpE != null) {
            rrpE = rrpE.add(t.getRrpE)
          }
          if (t.getRrpE1 != null) {
            rrpE1 = rrpE1.add(t.getRrpE1)
          }
          if (t.getRrpE2 != null) {
            rrpE2 = rrpE2.add(t.getRrpE2)
          }
          if (t.getRrpE3 != null) {
            rrpE3 = rrpE3.add(t.getRrpE3)
          }
          if (t.getRrpE4 != null) {
            rrpE4 = rrpE4.add(t.getRrpE4)
          }
        } else {
          rrpFlag = false
        }

      })
    } catch {
      // An exception ends the pass but is only logged. The sums and flags reached so far are still
      // used below, so a group may be written from only part of the list.
      case e: Exception => logger.warn(s"计算错误",e)

    }

    // Null is returned only when every group was rejected, and the cause is logged at debug level
    // with the mp id and data date.
    if (!papFlag && !rapFlag && !prpFlag && !rrpFlag) {
      logger.debug(s"未计算2，mp_id:${aMpEnergyDay.getMpId},dataDate:${aMpEnergyDay.getDataDate}")
      return null
    }
    // A group whose flag went false keeps whatever values aMpEnergyDay already had, and its source
    // field is left unchanged.
    if (papFlag) {
      aMpEnergyDay.setPapE(papE)
      aMpEnergyDay.setPapE1(papE1)
      aMpEnergyDay.setPapE2(papE2)
      aMpEnergyDay.setPapE3(papE3)
      aMpEnergyDay.setPapE4(papE4)

      aMpEnergyDay.setPapSrc("0")
    }
    if (rapFlag) {
      aMpEnergyDay.setRapE(rapE)
      aMpEnergyDay.setRapE1(rapE1)
      aMpEnergyDay.setRapE2(rapE2)
      aMpEnergyDay.setRapE3(rapE3)
      aMpEnergyDay.setRapE4(rapE4)

      aMpEnergyDay.setRapSrc("0")
    }
    if (prpFlag) {
      aMpEnergyDay.setPrpE(prpE)
      aMpEnergyDay.setPrpE1(prpE1)
      aMpEnergyDay.setPrpE2(prpE2)
      aMpEnergyDay.setPrpE3(prpE3)
      aMpEnergyDay.setPrpE4(prpE4)

      aMpEnergyDay.setPrpSrc("0")
    }
    if (rrpFlag) {
      aMpEnergyDay.setRrpE(rrpE)
      aMpEnergyDay.setRrpE1(rrpE1)
      aMpEnergyDay.setRrpE2(rrpE2)
      aMpEnergyDay.setRrpE3(rrpE3)
      aMpEnergyDay.setRrpE4(rrpE4)

      aMpEnergyDay.setRrpSrc("0")
    }

    // Returns the same instance that was passed in, now updated.
    aMpEnergyDay
  }

}
