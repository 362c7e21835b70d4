/*
 * Converts raw program arguments into a map. convertArgs picks the argument form for the run mode
 * through ParamsAliyunUtil, and args2Params splits each key=value entry.
 */
package com.evtevia.ami.common.util;

import com.evtevia.ami.common.bean.ParamsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令行参数处理
 * 参数以 "key1=value1,key2=value2,key3=value3",为数组类型,通过split(",")切分
 * 每个参数信息通过"="进行切分,长度应该等于2
 */
public class ParamsUtil {

  protected static final String PARAM_SPLIT = ",";

  protected static final String INFO_SPLIT = "=";

  public static String[] convertArgs(String[] args,ParamsMode paramsMode){
    if(paramsMode!=null){
      if(paramsMode == ParamsMode.LOCAL){
        return args;
      }else if(paramsMode == ParamsMode.ALIYUN_BLINK){
        return ParamsAliyunUtil.getArgs4AliyunBlink(args);
      }else if(paramsMode==ParamsMode.ALIYUN_SPARK_ON_MAX_COMPUTER){
        return ParamsAliyunUtil.getArgs4AliyunSpark(args);
      }
    }
    return null;
  }
  public static Map<String,String> args2Params(String[] args){
    if(args!=null){
      Map<String,String> paramsMap = new HashMap<>();
      for (String arg:args){
        // Entries that do not split into exactly two parts are dropped, so "a=b=c" and "a=" are
        // both skipped. A repeated key keeps its last value.
        String[] oneArg = arg.split(INFO_SPLIT);
        if(oneArg.length==2){
          paramsMap.put(oneArg[0],oneArg[1]);
        }
      }
      return paramsMap;
    }
    return null;
  }
}
