/*
 * String checks: isEmpty also counts the literal text null as empty, while isNull accepts only
 * null or empty.
 */
package com.evtevia.ami.electricquantity.util

object ToolUtil {

  def isEmpty(str:String): Boolean={
    if(str ==null || str.isEmpty || "null" == str){
      true
    }else{
      false
    }
  }

  def isNull(str:String): Boolean={
    if(str ==null || str.isEmpty){
      true
    }else{
      false
    }
  }

}
