/*
 * Declares the operation that builds one AMpEnergyD from a list of AMeterEnergyD records.
 */
package com.evtevia.ami.electricquantity.services

import java.util

import com.evtevia.ami.electricquantity.model._

trait AMpEnergyDayService {
  def calculate(aMpEnergyDay: AMpEnergyD, aMpEnergyDayList: util.ArrayList[AMeterEnergyD]): AMpEnergyD
}
