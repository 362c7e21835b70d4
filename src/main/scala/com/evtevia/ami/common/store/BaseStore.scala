package com.evtevia.ami.common.store

/**
 * 数据存储接口
 */
trait BaseStore extends MultiCommonStore {}
