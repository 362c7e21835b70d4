package com.evtevia.ami

import java.util.Properties

import com.evtevia.ami.common.bean.{AppType, ConfigMode, PlatformType, RunMode}
import com.evtevia.ami.common.util.PropertiesUtil

import scala.collection.Map

/**
 * AMI接口类 所有运行于AMI中的应用 不论是组件 还是算法 均需继承该类
 */
trait Computer extends Serializable {

  /**
   * 获取计算机将要运行与平台类型
   *
   * @return 用于判断任务执行的环境 是生产环境 测试环境 开发环境
   */
  def getPlatformType: PlatformType

  /**
   * 获取计算机配置方式
   */
  def getConfigMode: ConfigMode

  /**
   * 获取计算机将要运行与模式类型
   *
   * @return 运行模式
   */
  def getRunMode: RunMode

  /**
   * 获取参数map
   *
   * @return 参数
   */
  def getParamsMap: Map[String, String]

  /**
   * 获取任务名称
   * 该任务名称应该是一个实例的静态名称 任务运行后 根据该名称 获取任务运行的动态ID application_id
   *
   * @return 任务名称
   */
  def getAppName: String

  /**
   * 获取任务类型
   *
   * @return 任务类型
   */
  def getAppType: AppType

  /**
   * 计算机初始化
   *
   * @return 初始化结果
   */
  def init: Boolean

  /**
   * 计算机启动方法
   * 一般计算机启动入口
   */
  def start(): Unit

  /**
   * 计算机停止方法
   * 一般用于关闭计算机使用到的资源
   */
  def stop(): Unit

  /**
   * Map转properties配置
   */
  def map2properties(map: Map[String, String]): Properties = {
    // Conversion is delegated to PropertiesUtil, so every computer turns its parameter map into
    // Properties the same way.
    PropertiesUtil.map2Properties(map)
  }

}
