/*
 * Serializes objects and lists to bytes with protostuff runtime schemas and reads them back,
 * caching one schema per class in a concurrent map. The constructor registers java.sql Timestamp
 * and Date delegates on the process-wide runtime id strategy. Single objects are written with
 * toByteArray and read with mergeFrom, while lists use writeListTo and parseListFrom. Bytes must
 * therefore be read back with the method that matches how they were written.
 */
package com.evtevia.ami.common.serializer;

import com.evtevia.ami.common.serializer.protostuff.DateDelegate;
import com.evtevia.ami.common.serializer.protostuff.TimestampDelegate;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.DefaultIdStrategy;
import io.protostuff.runtime.Delegate;
import io.protostuff.runtime.RuntimeEnv;
import io.protostuff.runtime.RuntimeSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoStuffSerializerUtil implements SerializerTool {

    /**
     * Keyed by class, filled lazily by getSchema and shared by all calls on this instance.
     */
    private Map<Class<?>, Schema<?>> schemaCache = new ConcurrentHashMap<>();

    public ProtoStuffSerializerUtil() {
        Delegate<Timestamp> TIMESTAMP_DELEGATE = new TimestampDelegate();
        Delegate<Date> DATE_DELEGATE = new DateDelegate();
        // RuntimeEnv.ID_STRATEGY is a static shared strategy, so these delegates apply beyond this
        // instance.
        DefaultIdStrategy idStrategy = ((DefaultIdStrategy) RuntimeEnv.ID_STRATEGY);
        idStrategy.registerDelegate(TIMESTAMP_DELEGATE);
        idStrategy.registerDelegate(DATE_DELEGATE);
    }

    @Override
    public <T> byte[] serialize(T obj) {
        // Uses the object's runtime class as the schema class and a 512-byte initial buffer.
        return  serialize(obj, (Class<T>) obj.getClass(), 512);
    }

    public <T> byte[] serialize(T obj, Class<T> clazz, int bufferSize) {
        if (obj == null) {
            return null;
        } else {
            // A fresh buffer for each call; protostuff links further segments when the output
            // exceeds bufferSize.
            LinkedBuffer buffer = LinkedBuffer.allocate(bufferSize);
            try {
                Schema<T> schema = getSchema(clazz);
                // A null class yields no schema, and the method then returns null.
                if (schema != null) {
                    byte[] bytes = ProtostuffIOUtil.toByteArray(obj, schema, buffer);
                    return bytes;
                }
                //不管序列化成功没有，都清除缓存
            } finally {
                buffer.clear();
            }
        }
        return null;
    }

    @Override
    public <T> byte[] serialize(List<T> obj, Class<T> clazz) {
        return new byte[0];
    }

    public <T> byte[] serialize(List<T> obj) {
        if (obj == null || obj.isEmpty()) {
            return null;
        } else {
            // Takes the schema class from the first element's runtime class.
            return serialize(obj, (Class<T>) obj.get(0).getClass(), 512);
        }
    }

    @Override
    public <T> byte[] serialize(List<T> obj, Class<T> clazz, int bufferSize) {
        if (obj == null || obj.size() <= 0) {
            return null;
        } else {
            LinkedBuffer buffer = LinkedBuffer.allocate(bufferSize);
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                Schema<T> schema = getSchema(clazz);
                // Writes the list in protostuff's list format, which deserializeList reads with
                // parseListFrom.
                ProtostuffIOUtil.writeListTo(outputStream, obj, schema, buffer);
                return outputStream.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException("serialize object[" + obj + "] error:", e);
            } finally {
                buffer.clear();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        System.out.println("serialize object[" + obj + "] error at finally step:" + e);
                    }
                }
            }
        }
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> clazz) {
        // Null data or a null class returns null rather than throwing.
        if (data == null || clazz == null) {
            return null;
        }
        Schema<T> schema = getSchema(clazz);
        // Creates an empty instance through the schema and fills it from the bytes; the bytes must
        // come from single-object serialization, not from the list form.
        T obj = schema.newMessage();
        ProtostuffIOUtil.mergeFrom(data, obj, schema);
        return obj;
    }

    @Override
    public <T> List<T> deserializeList(byte[] data, Class<T> clazz) {
        if (data != null && clazz != null) {
            Schema<T> schema = getSchema(clazz);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            try {
                List<T> tList = ProtostuffIOUtil.parseListFrom(inputStream, schema);
                return tList;
            } catch (IOException e) {
                throw new RuntimeException("deserialize list of [" + clazz.getName() + "] error:", e);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Checks the cache first and builds with RuntimeSchema.getSchema only on a miss; a null class
     * returns null.
     */
    private <T> Schema<T> getSchema(Class<T> clazz) {
        if (clazz != null) {
            Schema<T> schema = (Schema<T>) schemaCache.get(clazz);
            if (Objects.isNull(schema)) {
                schema = (Schema<T>) RuntimeSchema.getSchema(clazz);
                schemaCache.put(clazz, schema);
            }
            return schema;
        }
        return null;
    }
}
