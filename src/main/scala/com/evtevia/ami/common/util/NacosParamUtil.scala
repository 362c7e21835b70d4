package com.evtevia.ami.common.util

import java.net.URL
import java.util.Properties

import com.evtevia.ami.common.bean.{ComputerEnvConfig, ConfigMode, NacosGroup}

/**
  * nacos工具类，获取配置
  */
object NacosParamUtil {

  /**
   * This is shared across calls and holds the last loaded config. Outside NACOS mode the file is
   * read from the platform folder on the classpath. The file name is appended to the nacos path with
   * no separator added.
   */
  var config: Properties = _

  /**
    * 根据配置模式，决定是否拉取nacos中的配置
    *
    * @param computerEnvConfig 环境配置类
    * @param propertyFileName  配置文件名
    * @param nacosGroup        nacos分组
    * @return
    */
  def getProperties(computerEnvConfig: ComputerEnvConfig, propertyFileName: String,
                    nacosGroup: NacosGroup = NacosGroup.CUSTOM): Properties = {
    //1.获取配置模式
    val configMode = computerEnvConfig.getConfigMode
    //2.若是NACOS，则到nacos中获取
    val loaded = if (configMode == ConfigMode.NACOS) {
      //3.获取nacos配置拉取路径
      val url = new URL(s"${EnvUtil.getNacosPath(computerEnvConfig.getProp, nacosGroup)}${propertyFileName}")
      //4.获取配置
      PropertiesUtil.getProperties(url)
    } else {
      //5.否则读取本平台目录下的同名配置文件
      PropertiesUtil.getProperties(
        EnvUtil.getPlatformConfig(computerEnvConfig.getPlatformType, computerEnvConfig.getRunMode) + "/" + propertyFileName)
    }
    config = loaded
    loaded
  }

}
