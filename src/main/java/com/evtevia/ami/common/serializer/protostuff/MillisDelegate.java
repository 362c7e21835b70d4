package com.evtevia.ami.common.serializer.protostuff;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Pipe;
import io.protostuff.WireFormat;
import io.protostuff.runtime.Delegate;

import java.io.IOException;

/**
 * protostuff 对日期类型的序列化:以毫秒数(fixed64)存储
 */
public abstract class MillisDelegate<T extends java.util.Date> implements Delegate<T> {

    protected abstract T fromMillis(long millis);

    @Override
    public WireFormat.FieldType getFieldType() {
        return WireFormat.FieldType.FIXED64;
    }

    @Override
    public T readFrom(Input input) throws IOException {
        return fromMillis(input.readFixed64());
    }

    @Override
    public void writeTo(Output output, int number, T value, boolean repeated) throws IOException {
        output.writeFixed64(number, value.getTime(), repeated);
    }

    @Override
    public void transfer(Pipe pipe, Input input, Output output, int number, boolean repeated) throws IOException {
        output.writeFixed64(number, input.readFixed64(), repeated);
    }
}
