/*
 * Pairs a cache column's name with the CacheFieldType that CacheSchema uses to convert that
 * column's values.
 */
package com.evtevia.ami.common.cache

import com.evtevia.ami.common.bean.CacheFieldType

@deprecated
case class CacheField(name: String, fieldType: CacheFieldType)
