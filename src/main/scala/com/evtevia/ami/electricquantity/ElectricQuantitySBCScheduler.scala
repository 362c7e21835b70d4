/*
 * Picks the stream computation to run from command-line arguments. The arguments become an
 * immutable map, and the trimmed businessName value selects one of four job classes, each built
 * with the full parameter map. main delegates to run, which defers to the ComputerScheduler
 * behaviour. getComputer returns null when businessName is absent or not recognised.
 */
package com.evtevia.ami.electricquantity

import com.evtevia.ami.common.util.ParamsUtil
import com.evtevia.ami.electricquantity.job.{AInstEnergyDayComputer, AMeterEnergyDayComputer, AMeterEnergyMinComputer, AMpLoadCurveDayComputer}
import com.evtevia.ami.{Computer, ComputerScheduler, FlinkStreamBusinessComputer}

import scala.collection.JavaConversions.mapAsScalaMap

/**
  * @描述: 只支持单一计算过程调度(Single Business Computer)
  */
object ElectricQuantitySBCScheduler extends ComputerScheduler {
  override def getComputer(args: Array[String]): Computer = {
    val paramsMap = mapAsScalaMap(ParamsUtil.args2Params(args)).toMap
    // A missing key yields null. The null check covers both an absent key and a present null
    // value.
    val businessName = paramsMap.getOrElse("businessName", null)
    if (businessName == null) {
      return null
    }

    var computer: FlinkStreamBusinessComputer = null
    // Matching is exact and case-sensitive after trimming, so only surrounding whitespace is
    // tolerated.
    businessName.trim match {
      case "computer.electricQuantity.streamComputer.AMeterEnergyDayComputer" => computer = new AMeterEnergyDayComputer(paramsMap)
      case "computer.electricQuantity.streamComputer.AInstEnergyDayComputer" => computer = new AInstEnergyDayComputer(paramsMap)
      case "computer.electricQuantity.streamComputer.AMeterEnergyMinComputer" => computer = new AMeterEnergyMinComputer(paramsMap)
      case "computer.electricQuantity.streamComputer.AMpLoadCurveDayComputer" => computer = new AMpLoadCurveDayComputer(paramsMap)
      // An unrecognised name leaves computer null, which is what the method returns.
      case _ =>
    }

    computer
  }

  def main(args: Array[String]): Unit = {
    run(args)
  }

  override def run(args: Array[String]): Unit = {
    super.run(args)
  }
}
