package com.evtevia.ami.common.store

/**
 * 多种数据形式的存储接口:JSON、CommonModel 及其 Java 形式
 */
trait MultiCommonStore extends FastJsonStore with CommonModelStore with FastJson4JavaStore with CommonModel4JavaStore
