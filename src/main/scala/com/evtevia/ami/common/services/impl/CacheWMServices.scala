/*
 * Keeps a mutable map of timeouts by business name, edited with putOne and deleteOne; canWrite
 * passes when the reference time minus the data date is within that business's timeout.
 */
package com.evtevia.ami.common.services.impl

import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.common.services.CacheWM

/**
  * 水位线：按业务名缓存超时时间
  *
  */
class CacheWMServices extends CacheWM {
  val logger: FlinkLogger = FlinkLogger.getLogger(this.getClass)
  val businessNameTimeOutMap = scala.collection.mutable.Map[String, Long]()

  def putOne(businessName: String, timeOut: Long): Unit = {
    businessNameTimeOutMap += (businessName -> timeOut)
  }

  def deleteOne(businessName: String): Unit = {
    businessNameTimeOutMap -= (businessName)
  }

  /**
   * Example: with timeout 5000 and dataDate 1000, referenceTime 6000 gives a gap of 5000 and
   * passes, while 6001 fails.
   */
  override def canWrite(businessName: String, dataDate: Long, referenceTime: Long = System.currentTimeMillis()): Boolean = {
    if (businessNameTimeOutMap.contains(businessName)) {
      (referenceTime - dataDate) <= businessNameTimeOutMap(businessName)
    } else {
      // A business name that was never added, or was deleted, is never writable.
      false
    }
  }
}
