package com.evtevia.ami.common.dao

/**
 * json、pojo数据持久化类
 **/
@deprecated
trait BaseStore extends CommonModelStore with FastJsonStore
