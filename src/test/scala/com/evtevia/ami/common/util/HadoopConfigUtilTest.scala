/*
 * Checks that the Hive configuration and the combined configuration, for PRODUCE on
 * PlatformType.Aliyun, load hdfs-site.xml from the Aliyun folder and nothing from the Hadoop
 * folder. Configuration.toString lists the resources that were loaded.
 */
package com.evtevia.ami.common.util

import com.evtevia.ami.common.bean.{PlatformType, RunMode}
import org.junit.Assert._
import org.junit.Test

/** The cluster files come from the platform asked for. */
class HadoopConfigUtilTest {

  @Test
  def filesComeFromTheRequestedPlatform(): Unit = {
    for (configuration <- Seq(HadoopConfigUtil.getHiveConfiguration(RunMode.PRODUCE, PlatformType.Aliyun),
      HadoopConfigUtil.getAllConfiguration(RunMode.PRODUCE, PlatformType.Aliyun))) {
      assertTrue(configuration.toString, configuration.toString.contains("platform/Aliyun/PRODUCE/hdfs-site.xml"))
      assertFalse(configuration.toString, configuration.toString.contains("platform/Hadoop/"))
    }
  }
}
