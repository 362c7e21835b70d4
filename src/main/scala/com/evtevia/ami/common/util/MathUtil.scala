package com.evtevia.ami.common.util

import java.lang.Double

object MathUtil {

  /**
    * Decimal相加，空值当做0处理
    *
    * @param decs 若干decimal
    * @return
    */
  def decimalAdd(decs: BigDecimal*): BigDecimal = {
    // Null values are skipped. The result is null, not 0, when decs is empty or every value is
    // null.
    var sum: BigDecimal = null
    for (d <- decs) {
      (sum, d) match {
        case (x, y) if x != null && y != null => sum += d
        case (x, y) if x == null && y != null => sum = d
        case (_, _) =>
      }
    }
    sum
  }

  /**
    * Decimal类型空值处理
    *
    * @param dec     待处理decimal
    * @param default 默认值，默认为0
    * @return
    */
  def decimalNvl(dec: BigDecimal, default: BigDecimal = 0): BigDecimal = {
    if (dec == null) default else dec
  }

  /**
    * 计算并获得两个BigDecimal中的最小值，任一为空则返回空
    *
    * @param data1 数值1
    * @param data2 数值2
    * @return
    */
  def decimalMin(data1: BigDecimal, data2: BigDecimal): BigDecimal = {
    if (data1 != null && data2 != null) {
      // When the two values are equal, data2 is returned.
      if (data1 < data2) data1 else data2
    } else {
      null
    }
  }

  /**
    * 计算并获得可变参中的最小值
    *
    * @param data 集合
    * @return
    */
  def doubleMin(data: Double*): Double = {
    // java.lang.Double is imported, so elements may be null. A leading null is replaced by the
    // next element, and later nulls are skipped. Empty or all-null input returns null. doubleMax
    // follows the same rules.
    var min: java.lang.Double = null
    for (elem <- data) {
      if (min == null) {
        min = elem
      } else if (min != null && elem != null) {
        min = Math.min(min, elem)
      }
    }
    min
  }

  /**
    * 计算并获得Seq中的最大值
    *
    * @param data 集合
    * @return
    */
  def doubleMax(data: Double*): Double = {
    var max: java.lang.Double = null
    for (elem <- data) {
      if (max == null) {
        max = elem
      } else if (max != null && elem != null) {
        max = Math.max(max, elem)
      }
    }
    max
  }

  /**
    * Double类型空值处理
    *
    * @param data1    待处理Double
    * @param default  默认值，默认为0
    * @return
    */
  def doubleNvl(data1: Double, default: Double = 0.0): Double = {
    if (data1 == null) default else data1
  }

}
