/*
 * Turns nullable strings into numbers, booleans, blobs and normalized date strings, returning null
 * rather than throwing when the input is null or can't be parsed. The date methods test the
 * TimeFormat patterns in a fixed order, slice the matching string by position and fill in missing
 * parts with 01 or 00. The two pad helpers repeat whole copies of a fill string.
 */
package com.evtevia.ami.common.util

import java.sql.Blob

import com.evtevia.ami.common.global.TimeFormat
import javax.sql.rowset.serial.SerialBlob

trait StringCaster {
  /**
   * Catching Throwable means any parse failure, such as "abc", gives null, so callers must check
   * for null instead of handling an exception.
   */
  def toDec(col: String): BigDecimal = try {
    col match {
      case null => null
      case _ => BigDecimal(col)
    }
  } catch {
    case _: Throwable => null
  }

  def toFloat(col: String): java.lang.Float = try {
    col match {
      case null => null
      case _ => new java.lang.Float(col)
    }
  } catch {
    case _: Throwable => null
  }

  def toShort(col: String): java.lang.Short = try {
    col match {
      case null => null
      case _ => new java.lang.Short(col)
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * If the integer parse fails, it tries again as a float and rounds: "3.6" becomes 4. Math.round
   * on a float caps at the Int range, so "3000000000" gives 2147483647.
   */
  def toInt(col: String): java.lang.Integer = try {
    col match {
      case null => null
      case _ => new java.lang.Integer(col)
    }
  } catch {
    case _: Throwable => try {
      Math.round(java.lang.Float.parseFloat(col))
    } catch {
      case _: Throwable => null
    }
  }

  /**
   * If the long parse fails, it parses a double and rounds half up: "12.5" gives 13, and "-12.5"
   * gives -12.
   */
  def toLong(col: String): java.lang.Long = try {
    col match {
      case null => null
      case _ => new java.lang.Long(col)
    }
  } catch {
    case _: Throwable => try {
      Math.round(java.lang.Double.parseDouble(col))
    } catch {
      case _: Throwable => null
    }
  }

  def toDouble(col: String): java.lang.Double = try {
    col match {
      case null => null
      case _ => new java.lang.Double(col)
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * Apart from "1", "0" and "-1", Scala's toBoolean accepts only "true" or "false" in any case;
   * any other text such as "yes" throws, and the catch turns that into null.
   */
  def toBoolean(col: String): java.lang.Boolean = try {
    col match {
      case null => null
      case "1" => true
      case "0" | "-1" => false
      case _ => new java.lang.Boolean(col.toBoolean)
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * The first pattern that matches wins, so the order of the cases matters. The ORA forms keep
   * their first 10 characters, and a string that matches no pattern gives null.
   */
  def toDateString(col: String): String = try {
    col match {
      case null => col
      case c if c.matches(TimeFormat.YEAR_PATTERN) => s"$c-01-01"
      case c if c.matches(TimeFormat.MONTH_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-01"
      case c if c.matches(TimeFormat.DATE_PATTERN)
        || c.matches(TimeFormat.HOUR_PATTERN)
        || c.matches(TimeFormat.MINUTE_PATTERN)
        || c.matches(TimeFormat.TIME_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-${c.substring(6, 8)}"
      case c if c.matches(TimeFormat.ORA_MONTH_PATTERN) => s"$c-01"
      case c if c.matches(TimeFormat.ORA_DATE_PATTERN)
        || c.matches(TimeFormat.ORA_HOUR_PATTERN)
        || c.matches(TimeFormat.ORA_MINUTE_PATTERN)
        || c.matches(TimeFormat.ORA_TIME_PATTERN)
        || c.matches(TimeFormat.ORA_TIMESTAMP_PATTERN) => c.substring(0, 10)
      case _ => null
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * An ORA_TIMESTAMP match keeps its first 19 characters, through the seconds. The compact forms
   * are filled in with zero hours, minutes or seconds as needed.
   */
  def toTimestampString(col: String): String = try {
    col match {
      case null => col
      case c if c.matches(TimeFormat.YEAR_PATTERN) => s"$c-01-01 00:00:00"
      case c if c.matches(TimeFormat.MONTH_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-01 00:00:00"
      case c if c.matches(TimeFormat.DATE_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-${c.substring(6, 8)} 00:00:00"
      case c if c.matches(TimeFormat.HOUR_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-${c.substring(6, 8)} ${c.substring(8, 10)}:00:00"
      case c if c.matches(TimeFormat.MINUTE_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-${c.substring(6, 8)} ${c.substring(8, 10)}:${c.substring(10, 12)}:00"
      case c if c.matches(TimeFormat.TIME_PATTERN) => s"${c.substring(0, 4)}-${c.substring(4, 6)}-${c.substring(6, 8)} ${c.substring(8, 10)}:${c.substring(10, 12)}:${c.substring(12, 14)}"
      case c if c.matches(TimeFormat.ORA_MONTH_PATTERN) => s"$c-01 00:00:00"
      case c if c.matches(TimeFormat.ORA_DATE_PATTERN) => s"$c 00:00:00"
      case c if c.matches(TimeFormat.ORA_HOUR_PATTERN) => s"$c:00:00"
      case c if c.matches(TimeFormat.ORA_MINUTE_PATTERN) => s"$c:00"
      case c if c.matches(TimeFormat.ORA_TIME_PATTERN) => c
      case c if c.matches(TimeFormat.ORA_TIMESTAMP_PATTERN) => c.substring(0, 19)
      case _ => null
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * Wraps the string's UTF-8 bytes in a SerialBlob.
   */
  def toBinary(col: String): Blob = try {
    col match {
      case null => null
      case _ => new SerialBlob(col.getBytes("utf-8"))
    }
  } catch {
    case _: Throwable => null
  }

  /**
   * Adds whole copies of the fill string, so the result can be longer than len: "7" with "ab" to
   * length 4 gives delta 3, which is not a multiple of 2, so it adds 2 copies and returns "abab7".
   * A null or empty fill string returns oldStr unchanged.
   */
  def lpadStr(oldStr: String, strToAppend: String, len: Int): String = {
    if (oldStr == null) return null
    if (oldStr.length >= len) {
      return oldStr
    }
    if (strToAppend == null || strToAppend.length == 0) {
      return oldStr
    }
    val padLen = strToAppend.length
    val deltaLen = len - oldStr.length
    if (deltaLen % padLen == 0) {
      strToAppend * (deltaLen / padLen) + oldStr
    } else {
      strToAppend * (deltaLen / padLen + 1) + oldStr
    }
  }

  /**
   * Same as lpadStr, but the copies go after the string: "7" with "0" to length 3 gives "700".
   */
  def rpadStr(oldStr: String, strToAppend: String, len: Int): String = {
    if (oldStr == null) return null
    if (oldStr.length >= len) {
      return oldStr
    }
    if (strToAppend == null || strToAppend.length == 0) {
      return oldStr
    }
    val padLen = strToAppend.length
    val deltaLen = len - oldStr.length
    if (deltaLen % padLen == 0) {
      oldStr + strToAppend * (deltaLen / padLen)
    } else {
      oldStr + strToAppend * (deltaLen / padLen + 1)
    }
  }
}
