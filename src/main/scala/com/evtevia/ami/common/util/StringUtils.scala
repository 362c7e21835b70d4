/*
 * Null-tolerant string helpers for blank checks, zero padding on either side and defaults, each a
 * standalone static call with no shared state.
 */
package com.evtevia.ami.common.util

object StringUtils {
  /**
   * Treats null, whitespace-only text and any casing of "NULL" as empty.
   */
  @inline
  def isEmptyString(str: String) = str == null || str.replaceAll("[\\s]", "").isEmpty || "NULL".equalsIgnoreCase(str)

  @inline
  def removeBlank(str: String) = str.replaceAll("[\\s]", "")

  @inline
  def allDigits(str: String) = str.count { c => !Character.isDigit(c) } == 0

  def obj2String(o: Object, defaultValue: java.lang.String = ""): java.lang.String = {
    if (o == null) defaultValue else o.toString.trim
  }

  /**
   * Left-pads to toLength, e.g. ("42", 5) gives "00042"; a longer str comes back unchanged because
   * repeating "0" a negative number of times yields "".
   */
  def addZero(str: String, toLength: Int): String = {
    if (isEmptyString(str))
      "0" * toLength
    else
      "0" * (toLength - str.length) + str
  }

  /**
   * Strips every leading zero, so "000" becomes "".
   */
  def removeLeftZero(str: String): String = {
    if (isEmptyString(str)) "" else str.replaceFirst("^0*", "")
  }

  /**
   * Right-pads, e.g. ("12", 4) gives "1200".
   */
  def addTailZero(str: String, len: Int): String = {
    val newId = new StringBuffer()
    newId.append(str)
    for (i <- 0 until (len - str.length)) { newId.append("0") }
    newId.toString()
  }

  @inline
  def naFill(str: String, fillStr: String): String = if (str == null) fillStr else str
}
