/*
 * Holds date-time layouts for formatters and regular expressions for recognising date text. The
 * ORACLE and ORA variants use dash, space and colon separators, while the others are plain runs of
 * digits. The regex strings have no anchors, so a length check only holds under a whole-string
 * match such as String.matches.
 */
package com.evtevia.ami.common.global

/**
 * 时间格式及其匹配正则;ORACLE 形式带分隔符
 */
object TimeFormat {
  final val YEAR_FORMAT = "yyyy"
  final val DAY_FORMAT = "yyyyMMdd"
  final val DAY_FORMAT_ORACLE = "yyyy-MM-dd"
  final val MIN_FORMAT = "yyyyMMddHHmm"
  final val MIN_FORMAT_ORACLE = "yyyy-MM-dd HH:mm"
  final val SEC_FORMAT = "yyyyMMddHHmmss"
  final val SEC_FORMAT_ORACLE = "yyyy-MM-dd HH:mm:ss"

  final val YEAR_PATTERN = "\\d{4}"
  /**
   * Under String.matches, six digits such as 202405 match this pattern but not YEAR_PATTERN or
   * DATE_PATTERN.
   */
  final val MONTH_PATTERN = "\\d{6}"
  final val DATE_PATTERN = "\\d{8}"
  final val HOUR_PATTERN = "\\d{10}"
  final val MINUTE_PATTERN = "\\d{12}"
  final val TIME_PATTERN = "\\d{14}"
  final val ORA_MONTH_PATTERN = "\\d{4}-\\d{2}"
  final val ORA_DATE_PATTERN = "\\d{4}-\\d{2}-\\d{2}"
  final val ORA_HOUR_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}"
  final val ORA_MINUTE_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"
  final val ORA_TIME_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"
  /**
   * At least one digit must follow the dot, so "2024-05-02 10:00:00.654321" matches here, and a
   * value without fractional seconds matches only ORA_TIME_PATTERN.
   */
  final val ORA_TIMESTAMP_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+"
}
