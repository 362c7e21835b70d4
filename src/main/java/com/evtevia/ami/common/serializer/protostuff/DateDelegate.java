package com.evtevia.ami.common.serializer.protostuff;

import java.sql.Date;

/**
 * protostuff 对 java.sql.Date 的序列化
 */
public class DateDelegate extends MillisDelegate<Date> {

    @Override
    protected Date fromMillis(long millis) {
        return new Date(millis);
    }

    @Override
    public Class<?> typeClass() {
        return Date.class;
    }
}
