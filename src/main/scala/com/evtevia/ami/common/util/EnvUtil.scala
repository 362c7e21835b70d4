/*
 * Builds configuration locations: a slash-separated key from platform type and run mode, and a
 * config-service query URL from properties.
 */
package com.evtevia.ami.common.util

import java.util.Properties

import com.evtevia.ami.common.bean.{NacosGroup, PlatformType, RunMode}

object EnvUtil {

  def getPlatformConfig(envType: PlatformType, runMode: RunMode=RunMode.PRODUCE): String = {
   s"platform/$envType/$runMode"
  }

  /**
    * 获取nacos地址
    * @param prop
    * @return
    */
  def getNacosPath(prop: Properties, nacosGroup: NacosGroup = NacosGroup.PLATFORM):String = {
    // The URL ends with an empty dataId parameter, so callers append the data id.
    s"http://${prop.getProperty("nacos_server")}/nacos/v1/cs/configs?username=${prop.getProperty("nacos_username")}&password=${prop.getProperty("nacos_pd")}&tenant=${prop.getProperty("nacos_namespace")}&group=${nacosGroup}&dataId="
  }

}
