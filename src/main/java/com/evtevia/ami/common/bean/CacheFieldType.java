/*
 * Plain enum of eleven type-tag constants with no fields or lookup method.
 */
package com.evtevia.ami.common.bean;

public enum CacheFieldType {
    BooleanType,
    ByteType,
    ShortType,
    IntegerType,
    FloatType,
    DoubleType,
    StringType,
    DecimalType,
    DateType,
    TimestampType,
    BinaryType,
}
