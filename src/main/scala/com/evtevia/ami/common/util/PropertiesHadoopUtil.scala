/*
 * Loads a named properties file from an HDFS directory chosen by run mode and returns it as a
 * Scala map. The directory is read from ami-default.properties. The result stays empty when the
 * name is null or the file does not exist.
 */
package com.evtevia.ami.common.util

import java.io.File
import java.util.Properties

import com.evtevia.ami.common.bean.{ConfigMode, RunMode}
import org.apache.hadoop.fs.{FileSystem, Path}

object PropertiesHadoopUtil {

  def getBusinessConfig(fileName: String,
                        runMode: RunMode = RunMode.PRODUCE,
                        configMode: ConfigMode = ConfigMode.HDFS): scala.collection.Map[String, String] = {

    import scala.collection.JavaConversions._

    var configMap: scala.collection.Map[String, String] = new Properties()
    if (fileName != null) {
      // 获取配置文件所在的路径
      val path: String = PropertiesUtil.getProperties("ami-default.properties").getProperty(s"hdfsConfigPath.${runMode}")
      val hdfsPath: Path = new Path(path + File.separator + fileName)
      if (hdfsPath != null) {
        val hadoopConfig = HadoopConfigUtil.getHadoopConfiguration(runMode)
        // newInstance gives an unshared FileSystem, so closing it below leaves cached instances
        // untouched.
        val fileSystem: FileSystem = FileSystem.newInstance(hadoopConfig)
        if (fileSystem.exists(hdfsPath)) {
          configMap = PropertiesUtil.getProperties(fileSystem.open(hdfsPath))
        }
        fileSystem.close()
      }
    }
    configMap
  }

}
