/*
 * Declares a serializable holder for a connection of type T, which implementers let callers set,
 * read back and close.
 */
package com.evtevia.ami.common.dao

import com.evtevia.ami.common.exception.ComputerException

@deprecated
trait ConnectionDao[T] extends Serializable {

  @throws(classOf[ComputerException])
  def setConnection(connection: T)

  @throws(classOf[ComputerException])
  def getConnection: T

  @throws(classOf[ComputerException])
  def close()

}
