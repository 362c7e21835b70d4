package com.evtevia.ami

import com.evtevia.ami.common.bean.{ComputerLevel, Domain}

/**
 * 业务计算机接口类
 * 用于编写具体业务
 *
 */
trait BusinessComputer extends Computer {

  /**
   * 获取业务计算机名称
   * 不要使用中文
   * 不要使用特殊字符
   * 计算机名称一经定义 不得修改
   * 业务计算机名必须全局唯一
   *
   * @return 计算机名称
   */
  def getBusinessName: String

  /**
   * 获取业务计算机描述
   *
   * @return 计算机描述
   */
  def getComputerDesc: ComputerDesc

  /**
   * 获取业务计算机级别
   *
   * @return 级别
   */
  def getComputerLevel: ComputerLevel

  /**
   * 获取业务计算机从属的业务域
   * 默认UNKNOWN(未知域)
   * 子类重写该方法 定义自己所属业务域
   *
   * @return 所属业务域
   */
  def getDomain: Domain = Domain.UNKNOWN

}
