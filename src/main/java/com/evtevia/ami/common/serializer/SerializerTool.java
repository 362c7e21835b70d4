/*
 * Declares conversion of single objects and typed lists to bytes and back, with an optional
 * initial buffer size for lists.
 */
package com.evtevia.ami.common.serializer;

import java.util.List;

public interface SerializerTool {

    public <T> byte[] serialize(T obj);

    public <T> byte[] serialize(List<T> obj, Class<T> clazz);

    public <T> byte[] serialize(List<T> obj, Class<T> clazz, int bufferSize);

    public <T> T deserialize(byte[] data, Class<T> clazz);

    public <T> List<T> deserializeList(byte[] data, Class<T> clazz);

}
