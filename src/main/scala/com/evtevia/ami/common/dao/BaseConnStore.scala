package com.evtevia.ami.common.dao

/**
 * 数据持久化类
 **/
@deprecated
trait BaseConnStore[T] extends FastJsonConnStore[T] with CommonModelConnStore[T]
