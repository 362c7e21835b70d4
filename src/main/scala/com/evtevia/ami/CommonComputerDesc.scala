package com.evtevia.ami

import com.evtevia.ami.common.util.NamespaceUtil

/**
 * 计算机描述公共类
 * 是ComputerDesc的实现类
 * 用于实现一些ComputerDesc定义的方法和封装一些可供调用的方法
 *
 */
@deprecated
abstract class CommonComputerDesc extends ComputerDesc {

  /**
   * [存储类型].[命名空间]|[表名称]
   */
  val TABLE_SEPARATOR = "\\|"
  /**
   * split takes a regex, so "|" and "." are escaped here; an unescaped "." would match every
   * character.
   */
  val NS_SEPARATOR = "\\."

  /**
   * 根据表配置解析实际表名 不含分隔符时原样返回
   *
   * @param tableConfig 表配置
   * @return 实际表名
   */
  def getActual(tableConfig: String): String = {
    val otherAndName = tableConfig.split(TABLE_SEPARATOR)
    // Only "store.namespace|table" is resolved, e.g. "hive.ods|t1". The part before "|" must
    // contain "." or index 1 throws.
    val actualTableName: String = if (otherAndName.length == 2) {
      val storeTypeAndNamespace = otherAndName(0).split(NS_SEPARATOR)
      NamespaceUtil.getActualTableName(storeTypeAndNamespace(0), storeTypeAndNamespace(1), otherAndName(1))
    } else {
      tableConfig
    }
    actualTableName
  }

  /**
   * 获取输入表实际名称
   *
   * @param tableName 输入表键
   * @return 实际表名
   */
  def getActualInput(tableName: String): String = {
    // getInput is a Map, so an unknown key throws NoSuchElementException; the same holds for tmp
    // and output.
    getActual(getInput(tableName))
  }

  /**
   * 获取临时表实际名称
   *
   * @param tableName 临时表键
   * @return 实际表名
   */
  def getActualTmp(tableName: String): String = {
    getActual(getTmp(tableName))
  }

  /**
   * 获取输出表实际名称
   *
   * @param tableName 输出表键
   * @return 实际表名
   */
  def getActualOutput(tableName: String): String = {
    getActual(getOutput(tableName))
  }

}
