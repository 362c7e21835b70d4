package com.evtevia.ami.electricquantity.util

/**
 * 代码
 */
object CodeLib {
  /**
   * Codes are strings, so compare with equals; "-1" marks unchecked records, unlike the two-digit
   * results.
   */
  val NO_CHECK: String = "-1"          // 未进行电量校验标识
  val NORMAL: String = "01"            // 正常
  val NO_READ_OR_ZERO: String = "02"   // 零度户
  val LIMIT_ZERO: String = "03"        // 限制电量为零
  val FLY_NUM: String = "04"           // 飞走的电表
  val ABNORMAL_BIG: String = "05"      // 表止码异常大，超阈值
  val UNEVEN_INDICATION: String = "06" // 电表示数不平
  val FLIP_INDICATION: String = "07"   // 电表翻转
  val STOP_VALUE: String = "08"        // 止停走、再普抄封顶的电量为零
  val ABNORMAL_DATA: String = "99"     // 异常
}
