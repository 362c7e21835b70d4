/*
 * Holds one Redis cluster connection that is supplied from outside through setConnection, returned
 * by getConnection and released by close. It also builds string keys of the form table name, a
 * dot, then a value part. getObjectKey takes that value part from the model's Redis primary-key
 * string, while getKey joins chosen JSON fields with underscores.
 */
package com.evtevia.ami.common.store.base

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.ConnectionStore
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection

/**
 * Redis 封装类
 * 使用lettuce-core.jar包
 */
class BaseLettuceRedisStore extends ConnectionStore[StatefulRedisClusterConnection[String, String]] {

  /**
   * table 名和key的连接字符串
   */
  val KEY_TABLE_SPLIT = "."
  /**
   * 组成key的字段值之间的连接字符串
   */
  val KEY_FIELD_SPLIT = "_"

  /**
   *  连接对象
   */
  var connection: StatefulRedisClusterConnection[String, String] = _

  /**
   * 获取连接对象
   * @return connection连接对象
   */
  @throws(classOf[ComputerException])
  def getConnection(): StatefulRedisClusterConnection[String, String] = connection

  /**
   * 设置连接对象
   * @param newConnection 连接对象参数信息
   */
  @throws(classOf[ComputerException])
  def setConnection(newConnection: StatefulRedisClusterConnection[String, String]): Unit = {
    connection = newConnection
  }

  /**
   * 关闭连接
   */
  @throws(classOf[ComputerException])
  def close(): Unit = {
    // close does nothing while no connection has been set, so it is harmless before setConnection.
    if(null != connection){
      if(connection.isInstanceOf[AutoCloseable]) {
        connection.close()
      }
    }
  }

  /**
   * 根据一个数据对象获取存储的key
   * @param tableName 表名
   * @param one 数据对象
   * @tparam V 数据对象
   * @return 返回redis用于存储的key
   */
  def getObjectKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    // A null table name or object gives a null key rather than an exception.
    if (tableName == null || one == null) return null
    tableName + KEY_TABLE_SPLIT + one.pkStringValue(StoreType.Redis)
  }

  /**
   * 根据一个数据对象的JSONObject获取存储的key
   * @param one 数据对象
   * @param tableName 表名
   * @param whereColumns 字段名
   * @return 返回redis用于存储的key
   */
  def getKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String = {
    // An empty column list gives null, since there would be no value part to append.
    if (tableName == null || whereColumns.isEmpty) return null
    val valuePart = whereColumns.map(oneColumn => {
      // A missing column still takes its slot as an empty string: with columns a and b where only
      // b is "7", table "t" gives "t._7".
      if (one.containsKey(oneColumn)) {
        one.getString(oneColumn)
      } else {
        ""
      }
    })
    // Columns are joined in the order given: table "user" with id "3" and region "east" gives
    // "user.3_east".
    tableName + KEY_TABLE_SPLIT + valuePart.mkString(KEY_FIELD_SPLIT)
  }
}
