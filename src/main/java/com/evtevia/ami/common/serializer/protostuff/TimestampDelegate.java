package com.evtevia.ami.common.serializer.protostuff;

import java.sql.Timestamp;

/**
 * protostuff 对 java.sql.Timestamp 的序列化(精度到毫秒)
 */
public class TimestampDelegate extends MillisDelegate<Timestamp> {

    @Override
    protected Timestamp fromMillis(long millis) {
        return new Timestamp(millis);
    }

    @Override
    public Class<?> typeClass() {
        return Timestamp.class;
    }
}
