/*
 * Declares the operation that computes a fastjson JSONObject from an AMpLoadCurveDay and a list of
 * EMpPowerCurve records.
 */
package com.evtevia.ami.electricquantity.services

import java.util

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.electricquantity.model._

trait  AMpLoadCurveDayService {

  def calculate(aMpLoadCurveDay: AMpLoadCurveDay, eMpPowerCurveList: util.ArrayList[EMpPowerCurve]): JSONObject

}
