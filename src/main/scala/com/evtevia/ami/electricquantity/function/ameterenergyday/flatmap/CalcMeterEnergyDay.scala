/*
 * Enriches each daily meter record in place and emits the same object. First, reactive energies
 * RP1_E to RP4_E are derived from the end and start readings times T_FACTOR. Then, for each of
 * PAP, RAP, PRP and RRP, an _E_QUALITY code is chosen from the _DATA_FLAG_S and _DATA_FLAG values
 * and the sign and size of _E. When _E is missing it is computed from the readings and checked
 * against MAXIMUM_DAYELEC, a limit prepared by JudgeUitl. Conversion errors are logged or mapped
 * to a quality code rather than dropping the record.
 */
package com.evtevia.ami.electricquantity.function.ameterenergyday.flatmap

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.electricquantity.util.{CodeLib, JudgeUitl}
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.util.Collector

class CalcMeterEnergyDay extends RichFlatMapFunction[JSONObject, JSONObject] {
    val logger: FlinkLogger = FlinkLogger.getLogger(this.getClass)

    override def flatMap(in: JSONObject, collector: Collector[JSONObject]): Unit = {
        getReactivePower(in)
        convertEQuality(in)
        // No record is filtered out here; the mutated input is emitted.
        collector.collect(in)
    }

    def getReactivePower(json:JSONObject): Unit ={
        //对 RPx_R_S，RPx_R，T_FACTOR计算,处理无功
        (1 to 4).foreach(i => putReactivePower(json, s"RP${i}_R_S", s"RP${i}_R", "T_FACTOR", s"RP${i}_E"))
    }

    def putReactivePower(json: JSONObject, lastIndication:String, thisIndication:String, tFactor:String, resultField:String):Unit = {
        try {
            if (json.containsKey(lastIndication) && json.containsKey(thisIndication) && json.containsKey(tFactor)) {
                // Example: RP1_R=105.5, RP1_R_S=100.0 and T_FACTOR=20 give (105.5-100.0)*20 =
                // 110.0. The arithmetic is done in BigDecimal and converted to Double only at the
                // end.
                val RPData = ((BigDecimal(json.getString(thisIndication)) - BigDecimal(json.getString(lastIndication)))
                    * BigDecimal(json.getString(tFactor))).toDouble
                json.put(resultField, RPData)
            }
        } catch {
            // Non-numeric or null values leave the result field unset; the error is only logged.
            case e: Exception => {
                logger.info(s"EnergyData calculation exception,json is:${json}")
            }
        }
    }

    def convertEQuality(json: JSONObject): Unit = {
        val strs = List("PAP", "RAP", "PRP", "RRP")
        strs.foreach(str => putEQualityData(json, str))
    }

    def putEQualityData(json: JSONObject, str: String): Unit = {
        // The else branch (ABNORMAL_DATA) is reached only when the start flag is 02 or 03 and the
        // current flag is neither. For example, PAP_DATA_FLAG_S=02 with PAP_DATA_FLAG=01 gives
        // ABNORMAL_DATA.
        if (!("02".equals(json.getString(s"${str}_DATA_FLAG_S")) || "03".equals(json.getString(s"${str}_DATA_FLAG_S")))
            || ("02".equals(json.getString(s"${str}_DATA_FLAG"))) || "03".equals(json.getString(s"${str}_DATA_FLAG"))) {
            // Flag 01 with all three fields present is judged only by the sign of _E, without the
            // maximum-day check. Flags 02, 03, 05 and 06 map directly to a code, and a negative
            // existing _E also yields LIMIT_ZERO.
            if ("01".equals(json.getString(s"${str}_DATA_FLAG"))
                && json.containsKey(s"${str}_R") && json.containsKey(s"${str}_R_S") && json.containsKey(s"${str}_E")) {
                // 有效数据：电量小于0则为零度户，否则正常
                if (json.getDouble(s"${str}_E") < 0) {
                    json.put(s"${str}_E_QUALITY", CodeLib.LIMIT_ZERO)
                } else {
                    json.put(s"${str}_E_QUALITY", CodeLib.NORMAL)
                }
            } else if ("02".equals(json.getString(s"${str}_DATA_FLAG"))) {
                // 飞走电量
                json.put(s"${str}_E_QUALITY", CodeLib.FLY_NUM)
            } else if ("03".equals(json.getString(s"${str}_DATA_FLAG")) || ((json.containsKey(s"${str}_E") && (json.getDouble(s"${str}_E") < 0)))) {
                // 零度户
                json.put(s"${str}_E_QUALITY", CodeLib.LIMIT_ZERO)
            } else if ("05".equals(json.getString(s"${str}_DATA_FLAG"))) {
                // 表码不等
                json.put(s"${str}_E_QUALITY", CodeLib.UNEVEN_INDICATION)
            }else if ("06".equals(json.getString(s"${str}_DATA_FLAG"))) {
                //翻转数
                json.put(s"${str}_E_QUALITY", CodeLib.FLIP_INDICATION)
            } else {
                // This branch handles other flags, and also flag 01 when any of _R, _R_S or _E is
                // missing. If either reading is absent, no quality is set.
                if (json.containsKey(s"${str}_R") && json.containsKey(s"${str}_R_S")) {
                    calcMeterEnergy(json, str)
                }
            }
        } else {
            json.put(s"${str}_E_QUALITY", CodeLib.ABNORMAL_DATA)
        }
    }

    /**
     * An existing _E is used; otherwise _E is computed from the readings. A negative value gives
     * LIMIT_ZERO, a value above MAXIMUM_DAYELEC gives FLY_NUM, and anything else gives NORMAL.
     */
    def calcMeterEnergy(json: JSONObject, str: String): Unit = {
        if (json.containsKey(s"${str}_E")) {
            if (json.getDouble(s"${str}_E") < 0) {
                json.put(s"${str}_E_QUALITY", CodeLib.LIMIT_ZERO)
            } else {
                //超过最大日电量则为飞走电量
                JudgeUitl.judgeMaximumDayElec(json)
                // The limit check is applied only if MAXIMUM_DAYELEC is present after the
                // JudgeUitl call; otherwise a non-negative energy counts as NORMAL.
                if (json.containsKey("MAXIMUM_DAYELEC") && json.getDouble(s"${str}_E") > json.getDouble("MAXIMUM_DAYELEC")) {
                    json.put(s"${str}_E_QUALITY", CodeLib.FLY_NUM)
                    logger.info(s"e_quality is fly_num,json:${json}")
                } else {
                    json.put(s"${str}_E_QUALITY", CodeLib.NORMAL)
                }
            }
        } else { //无电量字段时由表码差乘倍率计算
            try {
                // Example: PAP_R=1250.5, PAP_R_S=1240.5 and T_FACTOR=2 give 20.0, which is stored
                // as PAP_E.
                val meterEnergy = ((BigDecimal(json.getString(s"${str}_R")) - BigDecimal(json.getString(s"${str}_R_S")))
                    * BigDecimal(json.getString("T_FACTOR"))).toDouble
                json.put(s"${str}_E", meterEnergy) //带小数点
                if (meterEnergy < 0) {
                    json.put(s"${str}_E_QUALITY", CodeLib.LIMIT_ZERO) //零度户
                } else {
                    //超过最大日电量则为飞走电量
                    JudgeUitl.judgeMaximumDayElec(json)
                    if (json.containsKey("MAXIMUM_DAYELEC") && meterEnergy > json.getDouble("MAXIMUM_DAYELEC")) {
                        json.put(s"${str}_E_QUALITY", CodeLib.FLY_NUM) //飞走电量
                        logger.info(s"e_quality is fly_num,json:${json}")
                    } else {
                        json.put(s"${str}_E_QUALITY", CodeLib.NORMAL) //有效数
                    }
                }
            } catch {
                // A missing T_FACTOR or a non-numeric reading makes BigDecimal throw. _E is then
                // left unwritten and the quality becomes NO_READ_OR_ZERO.
                case e: Exception => {
                    json.put(s"${str}_E_QUALITY", CodeLib.NO_READ_OR_ZERO)
                    logger.info(s"Data tag type conversion exception in json format,json is:${json}") //输出错误数据
                }
            }
        }
    }
}
