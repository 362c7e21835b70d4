/*
 * Plain enum of three constants with no fields or lookup method.
 */
package com.evtevia.ami.common.bean;

public enum MetaType {
    RedisTable,
    HBaseTable,
    CacheTable,
}
