/*
 * Declares how a topic's raw message bytes become arrays of (string, OperatorType, JSONObject)
 * tuples, with a variant that adds a second string.
 */
package com.evtevia.ami.common.services

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.OperatorType

trait DataIdentify {
  def convertMessage(topicName:String,value:Array[Byte]):Array[(String,OperatorType,JSONObject)]
  def convertMessageWithKeyBy(topicName:String,value:Array[Byte]):Array[(String,String,OperatorType,JSONObject)]
}
