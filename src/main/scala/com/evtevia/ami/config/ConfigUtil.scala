/*
 * Loads the settings for a component or a named data id as java Properties. The remote config
 * service is asked only when EnvConfig enables it, and a settings file read through
 * SettingsReader, under the name EnvConfig maps to, is the fallback. Both overloads follow the
 * same steps: the success flag decides whether the next source is tried, and every failure is
 * logged at info level, never rethrown. When both sources fail the result is null.
 */
package com.evtevia.ami.config

import java.util.Properties

import com.evtevia.ami.common.bean.Component
import com.evtevia.ami.config.component.EnvConfig
import com.evtevia.ami.config.nacos.NacosClient
import com.evtevia.ami.config.utils.SettingsReader
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.Map

/*
*  配置中心读取工具类，返回java Properties
*  先试用Nacos获取配置，失败的情况下，尝试使用jar包中自带的配置文件
* */
object ConfigUtil {
  private val log: Logger = LoggerFactory.getLogger(getClass)

  /*
  *  component Component enum 不同组件
  *  paramMap Map 传递如nacos地址，用户名，密码等参数
  * */
  def getConfig(component: Component, paramMap: Map[String, String]): Properties = {
    // Stays null unless a source succeeds, so callers must check for null rather than catch an
    // exception.
    var prop: Properties = null
    var success: Boolean = false

    // With the switch off, success stays false and the local file is the only source.
    if (EnvConfig.useNacos) {
      try {
        prop = NacosClient.getConfigFromNacos(component, paramMap)
        success = true
        // Only the property names are logged, not their values.
        log.info(s"Nacos获取${component.name()}配置成功! 配置内容:${prop.stringPropertyNames().toString}")
      } catch {
        // Any remote failure, whether connection, timeout or parse, is swallowed here so that the
        // local read still runs.
        case e: Exception => {
          log.info(s"Nacos获取${component.name()}配置失败!${e.toString}")
        }
      }
    }

    if (!success) {
      try {
        prop = SettingsReader.read(EnvConfig.getConfigName(component))
        log.info(s"取读JAR包${component.name()}配置成功")
        success = true
      } catch {
        case e: Exception => {
          log.info(s"取读JAR包${component.name()}配置失败!${e.toString}")
        }
      }
    }

    if (!success) {
      log.info(s"Nacos和JAR包都未取到组件${component.name()}配置!")
    }
    // Either the remote result, the local result or null.
    prop
  }

  /**
   * Same flow, but the data id is passed to the remote lookup as is, and the local file name is
   * derived from it through EnvConfig.
   */
  def getConfig(dataId: String, paramMap: Map[String, String]): Properties = {
    var prop: Properties = null
    var success: Boolean = false

    if (EnvConfig.useNacos) {
      try {
        prop = NacosClient.getConfigFromNacosByDataId(dataId, paramMap)
        success = true
        log.info(s"Nacos获取${dataId}配置成功! 配置内容:${prop.stringPropertyNames().toString}")
      } catch {
        case e: Exception => {
          log.info(s"Nacos获取${dataId}配置失败!${e.toString}")
        }
      }
    }

    if (!success) {
      try {
        prop = SettingsReader.read(EnvConfig.getConfigName(dataId))
        log.info(s"取读JAR包${dataId}配置成功")
        success = true
      } catch {
        case e: Exception => {
          log.info(s"取读JAR包${dataId}配置失败!${e.toString}")
        }
      }
    }

    if (!success) {
      log.info(s"Nacos和JAR包都未取到组件${dataId}配置!")
    }
    prop
  }
}
