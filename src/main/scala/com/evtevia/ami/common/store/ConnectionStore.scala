/*
 * Declares a serializable holder for a connection of type T, with set, get and close, each marked
 * as throwing ComputerException.
 */
package com.evtevia.ami.common.store

import com.evtevia.ami.common.exception.ComputerException

/**
 * 连接管理,包括设置连接,获取连接,关闭连接
 */
trait ConnectionStore[T] extends Serializable{
  @throws(classOf[ComputerException])
  def setConnection(connection: T):Unit

  @throws(classOf[ComputerException])
  def getConnection:T

  @throws(classOf[ComputerException])
  def close():Unit
}
