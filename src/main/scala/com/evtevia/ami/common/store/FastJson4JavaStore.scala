/*
 * Gives a default query4Java that takes a parameter map and always throws ComputerException unless
 * an implementing class overrides it.
 */
package com.evtevia.ami.common.store

import com.alibaba.fastjson.JSONArray
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

trait FastJson4JavaStore {
  /**
   * 按参数读取数据
   *
   * @param params  查询参数
   * @return
   */
  @throws(classOf[ComputerException])
  def query4Java(params: java.util.Map[String, AnyRef]): JSONArray = {
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }
}
