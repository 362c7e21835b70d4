/*
 * Fetches one text config from the remote config service and parses it into Properties through
 * PropertiesUtil. Each call builds client settings from paramMap, opens a new config service and
 * reads one data id from the group, which defaults to PLATFORM, with a 5000 ms timeout. It then
 * shuts the service down before parsing. Errors reach the caller unchanged.
 */
package com.evtevia.ami.config.nacos

import java.util.Properties

import com.alibaba.nacos.api.NacosFactory
import com.evtevia.ami.common.bean.Component
import com.evtevia.ami.config.utils.PropertiesUtil
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.Map

object NacosClient {
  private val log: Logger = LoggerFactory.getLogger(getClass)
  val DEFAULT_GROUP = "PLATFORM"

  def getConfigFromNacos(component: Component, paramMap: Map[String, String], group: String = DEFAULT_GROUP): Properties = {
    try {
      val properties = new Properties()
      // Missing server or credential keys become empty strings. The namespace is set only when
      // given, so otherwise the client's default namespace is used.
      properties.setProperty("serverAddr", paramMap.getOrElse("nacos_server", ""))
      properties.setProperty("username", paramMap.getOrElse("nacos_username", ""))
      properties.setProperty("password", paramMap.getOrElse("nacos_pd", ""))
      if (paramMap.contains("nacos_namespace")) {
        properties.setProperty("namespace", paramMap.getOrElse("nacos_namespace", ""))
      }
      //初始化配置服务
      val configService = NacosFactory.createConfigService(properties);
      var content: String = null
      try {
      // Elasticsearch maps to the fixed name ami-es.properties. Any other component uses its
      // lower-cased name, so a component named Hbase would request ami-hbase.properties.
      if (component == Component.Elasticsearch) {
        content = configService.getConfig(s"ami-es.properties", group, 5000)
      } else {
        content = configService.getConfig(s"ami-${component.name().toLowerCase}.properties", group, 5000)
      }
      } finally {
        // The finally releases the service even when the read throws, so no connection outlives
        // the call.
        configService.shutDown()
      }
      PropertiesUtil.load(content)
    } catch {
      // The exception is rethrown unchanged, so ConfigUtil can log it and fall back.
      case e: Exception => {
        throw e
      }
    }
  }

  def getConfigFromNacosByDataId(dataId: String, paramMap: Map[String, String], group: String = DEFAULT_GROUP): Properties = {
    try {
      val properties = new Properties()
      properties.setProperty("serverAddr", paramMap.getOrElse("nacos_server", ""))
      properties.setProperty("username", paramMap.getOrElse("nacos_username", ""))
      properties.setProperty("password", paramMap.getOrElse("nacos_pd", ""))
      if (paramMap.contains("nacos_namespace")) {
        properties.setProperty("namespace", paramMap.getOrElse("nacos_namespace", ""))
      }
      //初始化配置服务
      val configService = NacosFactory.createConfigService(properties);
      // The data id is used without any name mapping, and the service is closed in the same way as
      // above.
      val content = try configService.getConfig(dataId, group, 5000) finally configService.shutDown()
      PropertiesUtil.load(content)
    } catch {
      case e: Exception => {
        throw e
      }
    }
  }
}
