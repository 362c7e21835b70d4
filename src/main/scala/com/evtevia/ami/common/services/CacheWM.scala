package com.evtevia.ami.common.services

/**
 * Implementations decide, from the reference time, whether data for a business may still be
 * written.
 */
trait CacheWM {
  /**
    * 判断业务是否过有效期: 结合水位线
    *
    * @param businessName   业务名称
    * @param dataDate       数据日期
    * @param referenceTime  基准时间
    * @return
    */
  def canWrite(businessName: String, dataDate: Long, referenceTime: Long): Boolean
}
