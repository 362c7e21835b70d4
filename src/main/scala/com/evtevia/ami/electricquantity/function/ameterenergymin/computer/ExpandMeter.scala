/*
 * Enriches each minute read with the meter's record from the Redis store opened in open, and emits
 * energy-minute items only for meters whose REF_METER_FLAG is "02" and that carry a COMP_RTO.
 * flatMap calls getAMeter, which reads the P:METER row keyed by DEV_ID and stamps it with the
 * previous day via getPreDay. A failed lookup returns a record with empty fields, which flatMap
 * then drops. open must run before flatMap, since redisDao is set only there.
 */
package com.evtevia.ami.electricquantity.function.ameterenergymin.computer
import java.sql.{Date, Timestamp}
import java.util.Calendar

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.function.RichFlatMapFunctionEx
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.common.store.impl.LettuceRedisStore
import com.evtevia.ami.electricquantity.bean.AMeterEnergyMinSuit
import com.evtevia.ami.electricquantity.model.{AMeterObject, EMpRead}
import com.evtevia.ami.electricquantity.util.DateScope
import com.evtevia.ami.ComputerDesc
import org.apache.commons.lang3.time.FastDateFormat
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

class ExpandMeter(computerDesc: ComputerDesc) extends RichFlatMapFunctionEx[EMpRead,AMeterEnergyMinSuit] {
	val logger = LoggerFactory.getLogger(this.getClass)
	var redisDao: LettuceRedisStore = _
	var dr: DateScope = _
	val sdfMin = FastDateFormat.getInstance("yyyy-MM-dd HH:mm") //分钟显示格式

	override def open(parameters: Configuration) {
		val computerEnvConfig = computerDesc.getComputerEnvConfig
		val proxyStore = new ProxyStore(computerEnvConfig)
		proxyStore.initLettuceSRCConnectionFactory("common")
		redisDao = proxyStore.getLettuceRedisStore("common")
	}

	override def flatMap(read: EMpRead, out: Collector[AMeterEnergyMinSuit]): Unit = {

		if (read != null) {
			val dataDate = read.getDataDate
			val inScope = true
			val meter = this.getAMeter(read.getDevId, dataDate, inScope)
			// 仅处理 REF_METER_FLAG 为 02 且有倍率(COMP_RTO)的电表
			if (meter != null && meter.getRefMeterFlag != null && meter.getRefMeterFlag == "02" && meter.getCompRto != null) {
				val suit:AMeterEnergyMinSuit=new AMeterEnergyMinSuit
				suit.setMeterDevId(read.getDevId)
				val dataDate =new Timestamp(read.getDataDate.getTime)
				// Timestamp.toString prints "yyyy-MM-dd HH:mm:ss.f…", and its first 16 characters
				// are "yyyy-MM-dd HH:mm", so parsing them with sdfMin drops the seconds and
				// fractions.
				suit.setDataDate(sdfMin.parse(dataDate.toString.substring(0,16)).asInstanceOf[java.util.Date])
				suit.setCompRto(meter.getCompRto)
				// A read with both readings collects the same suit object twice, first as type 01
				// with PAP_R, then changed to type 02 with RAP_R.
				if (read.havePapR) {
					suit.setDataType("01")
					suit.setR(read.getPapR)
					out.collect(suit)
				}
				if (read.haveRapR) {
					suit.setDataType("02")
					suit.setR(read.getRapR)
					out.collect(suit)
				}
			}
		}
	}

	def getAMeter(meterId: Long, dataDate: Date, inScope: Boolean): AMeterObject = {
		val aMeter = new AMeterObject
		aMeter.setMeterDevId(meterId)
		aMeter.setDataDate(this.getPreDay(dataDate))
		try {
			//从redis中获取数据：表名，主键，要查询的字段
			val tableName_redis_entity= "P:METER"
			val json_redis_entity =
				s"""
				   |{DEV_ID:"${meterId}"}
			""".stripMargin
			val one_redis: JSONObject = JSON.parseObject(json_redis_entity)
			val pkColumns_redis_entity= Array("DEV_ID")
			val writeColumns_redis_entity= Array[String]("REF_METER_FLAG","MGT_ORG_CODE","ASSET_NO","COMP_RTO")
			// Missing fields make getString return null. If redisData itself is null, the next
			// line throws, and the catch turns that into a warning and an empty-field record.
			val redisData: JSONObject =
				redisDao.readJSONObject(one_redis, tableName_redis_entity, pkColumns_redis_entity, writeColumns_redis_entity)

			aMeter.setRefMeterFlag(redisData.getString("REF_METER_FLAG" ))
			aMeter.setMgtOrgCode(redisData.getString("MGT_ORG_CODE" ))
			aMeter.setAssertNo(redisData.getString("ASSET_NO" ))
			aMeter.setCompRto(redisData.getBigDecimal("COMP_RTO" ))

			aMeter

		} catch {
			case e: Exception => {
				logger.warn("获取电表档案异常,meterId:" + meterId + ",dataDate:" + dataDate, e)
				aMeter
			}
		}
	}

	def getPreDay(date: Date): Date = {
		// Subtracts one calendar day in the default time zone and rolls back over month and year
		// ends, so the first of a month becomes the last day of the month before.
		val dd = Calendar.getInstance
		dd.setTime(date)
		dd.add(Calendar.DAY_OF_MONTH, -1)

		val ddP = new Date(dd.getTimeInMillis)
		ddP
	}
}
