/*
 * Builds Hadoop Configuration objects for HDFS, HBase, Hive and YARN clients by layering cluster
 * XML files onto a new Configuration. The files come either from a remote base URL given by
 * EnvUtil.getNacosPath(prop) or from a classpath folder chosen by
 * EnvUtil.getPlatformConfig(envType, runMode). The HBase, Hive and all-services builders start
 * from getHadoopConfiguration and then add their own files. Hadoop applies resources in the order
 * they were added, so non-final values in later files replace earlier ones.
 * getKerberosConfiguration instead loads no cluster files and sets JVM-wide system properties as a
 * side effect.
 */
package com.evtevia.ami.common.util

import java.net.URL
import java.util.Properties

import com.evtevia.ami.common.bean.{ConfigMode, PlatformType, RunMode}
import org.apache.hadoop.conf.Configuration

object HadoopConfigUtil {

  /**
   * 函数功能：加载Hadoop集群配置文件
   * 参数：runMode:运行环境 ,envType：运行平台，configMode：配置来源，prop：配置属性
   * 返回值：Configuration
   */
  def getHadoopConfiguration(runMode: RunMode, envType: PlatformType = PlatformType.Hadoop, configMode: ConfigMode = ConfigMode.JAR, prop: Properties = null): Configuration = {
    val configuration = new Configuration()
    // 加载配置文件
    if (configMode == ConfigMode.NACOS) {
      val hadoopConfig = EnvUtil.getNacosPath(prop)
      // The NACOS base is joined to each file name with no separator, so the returned path must
      // already end with one; these files are read through a URL, not from the classpath.
      configuration.addResource(new URL(hadoopConfig + "hdfs-site.xml"))
      configuration.addResource(new URL(hadoopConfig + "mapred-site.xml"))
      configuration.addResource(new URL(hadoopConfig + "core-site.xml"))
    } else {
      val hadoopConfig = EnvUtil.getPlatformConfig(envType, runMode)
      // The String form of addResource looks the name up on the classpath, so the platform folder
      // is a classpath-relative path.
      configuration.addResource(hadoopConfig + "/hdfs-site.xml")
      configuration.addResource(hadoopConfig + "/mapred-site.xml")
      configuration.addResource(hadoopConfig + "/core-site.xml")
    }
    configuration
  }

  /**
   * 函数功能：生成开启Kerberos认证的配置，并设置krb5.conf路径
   * 返回值：Configuration
   */
  def getKerberosConfiguration(runMode: RunMode, envType: PlatformType = PlatformType.Hadoop): Configuration = {
    // Resolves the filesystem path of the classpath root, because java.security.krb5.conf expects
    // a real file path rather than a classpath name.
    val path: String = classOf[Class[Object]].getResource("/").getPath
    val hadoopConfig = path + EnvUtil.getPlatformConfig(envType, runMode)
    val configuration = new Configuration()
    configuration.set("hadoop.security.authentication", "kerberos")
    configuration.set("hbase.security.authentication", "kerberos")
    // System properties are global to the JVM, so these settings affect every Kerberos login in
    // the process, not only the returned Configuration.
    System.setProperty("javax.security.auth.useSubjectCredsOnly", "false")
    System.setProperty("java.security.krb5.conf", hadoopConfig + "/kerberos/krb5.conf")
    configuration
  }

  /**
   * 函数功能：加载Hbase集群配置文件（包含配置类HadoopConfig）
   * 参数：runMode:运行环境 ,envType：运行平台，configMode：配置来源，prop：配置属性
   * 返回值：Configuration
   */
  def getHBaseConfiguration(runMode: RunMode, envType: PlatformType = PlatformType.Hadoop, configMode: ConfigMode = ConfigMode.JAR, prop: Properties = null): Configuration = {
    //HBASE与HDFS同属于一个集群中的配置文件，共用一套配文件
    val hadoopConfiguration = getHadoopConfiguration(runMode, envType, configMode, prop)
    // Uses the same source as the base files, so hbase-site.xml is read from the same place and
    // applied after them.
    if (configMode == ConfigMode.NACOS) {
      val hadoopConfig = EnvUtil.getNacosPath(prop)
      hadoopConfiguration.addResource(new URL(hadoopConfig + "hbase-site.xml"))
    } else {
      val hadoopConfig = EnvUtil.getPlatformConfig(envType, runMode)
      hadoopConfiguration.addResource(hadoopConfig + "/hbase-site.xml")
    }
    hadoopConfiguration
  }

  /**
   * 函数功能：加载Hive集群配置文件（包含配置类HadoopConfig）
   * 参数：runMode:运行环境 ,envType：运行平台
   * 返回值：Configuration
   */
  def getHiveConfiguration(runMode: RunMode, envType: PlatformType = PlatformType.Hadoop): Configuration = {
    //HIVE与HDFS同属于一个集群中的配置文件，共用一套配文件
    val hadoopConfig = EnvUtil.getPlatformConfig(envType, runMode)
    // Passes no configMode, so the default is used and Hive files always come from the classpath
    // even when other callers use NACOS.
    val hadoopConfiguration = HadoopConfigUtil.getHadoopConfiguration(runMode, envType)
    hadoopConfiguration.addResource(hadoopConfig + "/hive-site.xml")
    hadoopConfiguration
  }

  /**
   * 函数功能：加载Hadoop、Hive、HBase、Yarn集群配置文件（包含配置类HadoopConfig）
   * 参数：runMode:运行环境 ,envType：运行平台
   * 返回值：Configuration
   */
  def getAllConfiguration(runMode: RunMode, envType: PlatformType = PlatformType.Hadoop): Configuration = {
    //HIVE与HDFS同属于一个集群中的配置文件，共用一套配文件
    val hadoopConfig = EnvUtil.getPlatformConfig(envType, runMode)
    val hadoopConfiguration = HadoopConfigUtil.getHadoopConfiguration(runMode, envType)
    hadoopConfiguration.addResource(hadoopConfig + "/hive-site.xml")
    hadoopConfiguration.addResource(hadoopConfig + "/hbase-site.xml")
    // mapred-site.xml was already added by getHadoopConfiguration; adding it again places another
    // copy after the hive and hbase files, so its non-final values win over theirs.
    hadoopConfiguration.addResource(hadoopConfig + "/mapred-site.xml")
    hadoopConfiguration.addResource(hadoopConfig + "/yarn-site.xml")
    hadoopConfiguration
  }

  /**
   * 函数功能：向配置类对象加载指定的配置文件
   * 参数：runMode:运行环境 ,fileName：文件名称，config：配置类对象，envType：运行平台
   * 返回值：config
   */
  def hadoopConfigAddResource(runMode: RunMode, fileName: String, config: Configuration, envType: PlatformType = PlatformType.Hadoop): Configuration = {
    // 加载配置文件
    val hadoopConfig = EnvUtil.getPlatformConfig(envType, runMode)
    // Changes and returns the caller's own config, so calls can be chained.
    config.addResource(hadoopConfig + "/" + fileName)
    config
  }
}
