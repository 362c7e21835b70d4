/*
 * Converts free-text meter nameplate fields into numbers and protocol labels, with behaviour keyed
 * by a province string. The two current parsers strip all whitespace and try regexes in a fixed
 * order. A rated-current value in parentheses is used directly; when it is absent, the rated value
 * is derived as 1.2 times the base current. Voltage and protocol codes are looked up in
 * per-province tables that fall back to a default value instead of failing. Every method takes the
 * province in its first parameter list, so partial application gives a String-to-result function
 * for one province.
 */
package com.evtevia.ami.common.util

object ViewAnalyseUtil {
  //匹配 50(60)A 这种额定电流
  private final val RT_ST_CUR_PATTERN = """([0-9\.-]+)\(([0-9\.-]+)\)[A]*""".r
  //匹配 50A 50 这种基本电流
  private final val ST_CUR_PATTERN = """([0-9\.-]+)[A]*""".r
  //匹配 3X50A 来解析
  private final val TP_ST_CUR_PATTERN = """3[^0-9\.-]([0-9\.-]+)[A]*""".r
  //匹配 3X(50)A 来解析
  private final val TP_ST_CUR_PATTERN1 = """3[^0-9\.-]\(([0-9\.-]+)\)[A]*""".r
  //匹配 3X50 (60)A 来解析
  private final val TP_RT_ST_CUR_PARTTERN = """3[^0-9\.-]([0-9\.-]+)\(([0-9\.-]+)\)[A]*""".r

  /**
   * Returns the rated (maximum) current, or null when nothing matches or parsing throws.
   */
  def analyseRatedCurrent(province:String)(rc: String):BigDecimal = {
    //蒙东，河北，江西，冀北
    if(province == "mengdong" || province == "hebei" || province == "jiangxi" || province == "jibei"){
      try {
        // Order matters: the three-phase form with parentheses must be tried before the
        // single-phase form, and the parenthesised 3X(50)A form is tested before 3X50A.
        rc.replaceAll("""[\s]""", "") match {
          // A range inside the parentheses yields its largest bound, e.g. 3X10(40-60)A gives 60.
          case TP_RT_ST_CUR_PARTTERN(stCur, rtCur) => if(rtCur.contains("-")) rtCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(rtCur)
          case RT_ST_CUR_PATTERN(stCur, rtCur) => if(rtCur.contains("-")) rtCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(rtCur)
          case TP_ST_CUR_PATTERN1(stCur)=>BigDecimal(stCur)*1.2
          case TP_ST_CUR_PATTERN(stCur)=>BigDecimal(stCur)*1.2
          // With no rated value given, it is derived from the base current: 50A gives 50 × 1.2 =
          // 60.0. A hyphenated base such as 5-10 is not split here, so BigDecimal throws and the
          // catch returns null.
          case ST_CUR_PATTERN(stCur)=>BigDecimal(stCur)*1.2
          case _ => null
        }
      } catch {
        // This also covers a null rc, because replaceAll inside the try throws.
        case ex: Exception => null
      }
    }else {
      try {
        rc.replaceAll("""[\s]""", "") match {
          // Outside the four listed provinces, three-phase strings such as 3X50A match no pattern
          // and yield null.
          case RT_ST_CUR_PATTERN(stCur, rtCur) => if(rtCur.contains("-")) rtCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(rtCur)
          case ST_CUR_PATTERN(stCur) => BigDecimal(stCur)*1.2
          case _ => null
        }
      } catch {
        case ex: Exception => null
      }
    }
  }

  /**
   * Mirrors analyseRatedCurrent with the same patterns and order, but returns the base current
   * unscaled; a base range such as 5-10(60)A gives 10.
   */
  def analyseStdCurrent(province:String)(rc: String):BigDecimal = {
    //蒙东，河北，江西，冀北
    if(province == "mengdong" || province == "hebei" || province == "jiangxi" || province == "jibei") {
      try {
        rc.replaceAll("""[\s]""", "") match {
          case TP_RT_ST_CUR_PARTTERN(stCur, rtCur) => if(stCur.contains("-")) stCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(stCur)
          case RT_ST_CUR_PATTERN(stCur, rtCur) => if(stCur.contains("-")) stCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(stCur)
          case TP_ST_CUR_PATTERN1(stCur)=>BigDecimal(stCur)
          case TP_ST_CUR_PATTERN(stCur)=>BigDecimal(stCur)
          case ST_CUR_PATTERN(stCur)=>BigDecimal(stCur)
          case _ => null
        }
      } catch {
        case ex: Exception => null
      }
    }else {
      try {
        rc.replaceAll("""[\s]""", "") match {
          case RT_ST_CUR_PATTERN(stCur, rtCur) => if(stCur.contains("-")) stCur.split("-").map(n => BigDecimal(n)).max else BigDecimal(stCur)
          case ST_CUR_PATTERN(stCur) => BigDecimal(stCur)
          case _ => null
        }
      } catch {
        case ex: Exception => null
      }
    }
  }

  def analyseMetVoltCode(province:String)(vc: String): BigDecimal = {
    (vc.replaceAll("""[\s]""", ""),province) match {
      //河北电压码
      case (_,"hebei") => {
        vc.replaceAll("""[\s]""", "") match {
          case "01" => BigDecimal(220)
          case "02" => BigDecimal(380)
          case "03" => BigDecimal(220)
          case "04" => BigDecimal(100)
          case "05" => BigDecimal(57.7)
          case "06" => BigDecimal(57.7)
          case "07" => BigDecimal(57.7)
          case "08" => BigDecimal(220)
          // An unknown code defaults to 220, as in every branch.
          case _ => BigDecimal(220)
        }
      }
      //冀北电压码
      case (_,"jibei") => {
        vc.replaceAll("""[\s]""", "") match {
          case "01" => BigDecimal(220)
          case "02" => BigDecimal(380)
          case "03" => BigDecimal(220)
          case "04" => BigDecimal(100)
          case "05" => BigDecimal(57.7)
          case "06" => BigDecimal(57.7)
          case "11" => BigDecimal(100)
          case _=> BigDecimal(220)
        }
      }
      case (_,_) => {
        vc.replaceAll("""[\s]""", "") match {
          case "01" => BigDecimal(220)
          case "02" => BigDecimal(380)
          case "03" => BigDecimal(220)
          case "04" => BigDecimal(100)
          case "05" => BigDecimal(57.7)
          case _ => BigDecimal(220)

        }

      }
    }
  }

  /**
   * Maps a province-specific protocol code to a protocol label; vc is compared as-is, with no
   * whitespace stripping.
   */
  def analyseMetCommProtocol(province:String)(vc: String): String = {
    (vc,province) match {
      // A null code is handled before the province is considered, so it always yields 07-PROTO.
      case (null,_) => "07-PROTO"
      //新疆采集的协议标识
      case (_,"xinjiang") => vc match {
        case "01" => "97-PROTO"
        case "05" => "07-PROTO"
        case "13" => "13-PROTO"
        case "20" => "69845-PROTO"
        case _=> "07-PROTO"
      }
      //蒙东协议标识
      case (_,"mengdong") => vc match {
        case "01" => "97-PROTO"
        case "02" => "IEC1107-PROTO"
        case "03" => "2005-PROTO"
        case "04" => "698-PROTO"
        case "05" => "07-PROTO"
        case "06" => "07-03-PROTO"
        case "07" => "07-04-PROTO"
        case "08" => "698-13-PROTO"
        case "09" => "645-13-PROTO"
        case "20" => "69845-PROTO"
        case _=> "07-PROTO"
      }
      //江西协议标识
      case (_,"jiangxi") => vc match {
        case "01" => "97-PROTO"
        case "02" => "IEC1107-PROTO"
        case "03" => "05-PROTO"
        case "04" => "698-PROTO"
        case "30" => "07-PROTO"
        case "12" => "05-PROTO"
        case "20" => "69845-PROTO"
        case _=> "07-PROTO"
      }
      //河北协议标识
      case (_,"hebei") => vc match {
        case "01" =>"97-PROTO"
        case "02" =>"IEC1107-PROTO"
        case "03" =>"05-PROTO"
        case "04" =>"698-PROTO"
        case "06" =>"07-PROTO"
        case "07" =>"HONGXIANG"
        case "08" =>"VIA"
        case "09" =>"SHANDONG"
        case "10" =>"AC-SAMPLE"
        case "1001" =>"07-PROTO"
        case "1031" =>"69845-PROTO"
        case "8018" =>"DLMS"
        case "8022" =>"13-PROTO"
        case "8025" =>"69845-PROTO"
        case "91" =>"ARMY"
        case _=> "07-PROTO"
      }
      case (_,"qinghai") =>vc match {
        case "01" =>"97-PROTO"
        case "30" =>"07-PROTO"
        case "1028" => "07-03-PROTO"
        case "8022"=>"07-04-PROTO"
        case "04" => "69845-PROTO"
        case "1032"=>"69845-PROTO"
        case "20" =>"69845-PROTO"
        case _=> "07-PROTO"
      }
      //冀北协议标识
      case (_,"jibei") =>vc match {
        case "01" =>"97-PROTO"
        case "30" =>"07-PROTO"
        case "13" =>"13-PROTO"
        case "15" =>"09-04-PROTO"
        case "20" =>"69845-PROTO"
        case "10" =>"DLMS"
        case _=>"07-PROTO"
      }
      // The typed pattern does not match a null province, so a non-null vc with a null province
      // throws MatchError. This fallback uses four-digit codes and defaults to 0713-PROTO, not
      // 07-PROTO.
      case (_,_: String)=> vc match{
        case "9901" =>"97-PROTO"
        case "9902" =>"07-PROTO"
        case "9911" =>"07-12-PROTO"
        case "9912" =>"07-14-PROTO"
        case "9914" =>"69845-PROTO"
        case "04" =>"69845-PROTO"
        case _=>"0713-PROTO"
      }
    }
  }

}
