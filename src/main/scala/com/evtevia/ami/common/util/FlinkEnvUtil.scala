/*
 * Creates a Flink streaming environment and, when the given params map is not empty, registers it
 * as global job parameters that every operator can read through the execution config.
 */
package com.evtevia.ami.common.util

import com.evtevia.ami.common.bean.{ConfigMode, PlatformType, RunMode}
import org.apache.flink.api.java.utils.ParameterTool
import org.apache.flink.streaming.api.scala.StreamExecutionEnvironment

object   FlinkEnvUtil {

  def getStreamExecutionEnvironment(params: scala.collection.Map[String,String], platformType: PlatformType, runMode:RunMode, configMode: ConfigMode)= {
      val streamExecutionEnvironment = if (System.getProperty("LOCAL_MODE")=="true") {
        StreamExecutionEnvironment.getExecutionEnvironment
    }else
      StreamExecutionEnvironment.getExecutionEnvironment
    //可以将外部的参数注册为全局可见的参数（可选）
    if(params.nonEmpty){
      import scala.collection.JavaConversions._
      // ParameterTool.fromMap needs a Java map; the JavaConversions import converts the Scala map
      // implicitly.
      val parameterTool = ParameterTool.fromMap(params)
      streamExecutionEnvironment.getConfig.setGlobalJobParameters(parameterTool)
    }
    streamExecutionEnvironment
  }
}
