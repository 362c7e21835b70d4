/*
 * Turns launcher arguments into key=value strings according to the run mode. LOCAL returns them
 * unchanged, ALIYUN_BLINK reads them from a properties file, and ALIYUN_SPARK_ON_MAX_COMPUTER
 * splits one comma-joined argument. A null or other mode yields null.
 */
package com.evtevia.ami.common.util;

import com.evtevia.ami.common.bean.ParamsMode;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;

import org.apache.flink.api.java.utils.ParameterTool;

public class ParamsAliyunUtil extends ParamsUtil {
  /**
   * 针对阿里云环境的参数转换
   */
  public static String[] convertArgs(String[] args, ParamsMode paramsMode) {
    if(paramsMode!=null){
      if(paramsMode == ParamsMode.LOCAL){
        return args;
      }else if(paramsMode == ParamsMode.ALIYUN_BLINK){
        return getArgs4AliyunBlink(args);
      }else if(paramsMode==ParamsMode.ALIYUN_SPARK_ON_MAX_COMPUTER){
        return getArgs4AliyunSpark(args);
      }
    }
    return null;
  }

  /**
   * 获得阿里云 flink blink 配置文件的命令行
   */
  public static String[] getArgs4AliyunBlink(String[] args){
    if(args!=null){
      // The file path comes from the configFile argument through Flink's ParameterTool, and the
      // file is read as UTF-8. An empty file or a caught IOException leaves the result null. Key
      // order follows the property-name set, not the file.
      String path = ParameterTool.fromArgs(args).get("configFile");
      Properties prop = new Properties();
      String[] convert = null;
      try {
        prop.load(new StringReader(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        if(prop.size()>0){
          Set<String> keys = prop.stringPropertyNames();
          convert = new String[keys.size()];
          int i = 0;
          for (String key:keys){
            convert[i] = key + "=" + prop.getProperty(key);
            i++;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return convert;
    }
    return null;
  }

  /**
   * 获得阿里云 spark on max computer 配置文件的命令行
   */
  public static String[] getArgs4AliyunSpark(String[] args){
    if(args!=null){
      // Only args[0] is used, so "a=1,b=2" becomes ["a=1", "b=2"]. An empty array throws
      // ArrayIndexOutOfBoundsException.
      return args[0].split(PARAM_SPLIT);
    }
    return null;
  }
}
