/*
 * Joins the Caffeine base store with the multi-value store behaviour, adding only a logger.
 */
package com.evtevia.ami.common.store.impl

import com.evtevia.ami.common.store.MultiCommonStore
import com.evtevia.ami.common.store.base.BaseCaffeineStore
import org.slf4j.LoggerFactory

/**
 * 基于Caffeine的多值同存储业务处理类
 *
 */
class CaffeineStore extends BaseCaffeineStore with MultiCommonStore{
  /**
   * The logger is named after this concrete class, so its output is tagged CaffeineStore.
   */
  val log = LoggerFactory.getLogger(classOf[CaffeineStore])
}
