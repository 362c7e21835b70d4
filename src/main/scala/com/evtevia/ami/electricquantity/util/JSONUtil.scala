/*
 * Helpers that modify fastjson objects in place: they merge one object's fields into another, copy
 * a field under a new key, and fill absent required fields with NULL.
 */
package com.evtevia.ami.electricquantity.util

import java.util

import com.alibaba.fastjson.JSONObject

import scala.collection.mutable.ArrayBuffer

object JSONUtil extends JSONObject{

  /**
   * Values from input1 overwrite the same keys in input2 and are stored as strings.
   */
  def mergeJSON(input1: JSONObject,input2: JSONObject): JSONObject={
    import scala.collection.JavaConversions._
    val keySet: util.Set[String] = input1.keySet()
    for(key <- keySet){
      input2.put(key,input1.getString(key))
    }
    input2
  }

  def renameJSON(input: JSONObject,name:String,rename:String): Unit={
    val value: String = input.getString(name)
    input.put(rename,value)
  }

  def fieldsCheck(input:JSONObject,arrayBuffer: ArrayBuffer[String]): JSONObject = {
    for(field <- arrayBuffer){
      if(!input.containsKey(field) || ToolUtil.isEmpty(input.getString(field))){
        input.put(field,"NULL")
      }
    }
    input
  }
}
