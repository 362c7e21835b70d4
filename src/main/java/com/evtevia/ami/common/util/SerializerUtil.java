package com.evtevia.ami.common.util;

import com.evtevia.ami.common.bean.SerializerMode;
import com.evtevia.ami.common.serializer.FastJsonSerializerUtil;
import com.evtevia.ami.common.serializer.ProtoStuffSerializerUtil;
import com.evtevia.ami.common.serializer.SerializerTool;

import java.util.List;

/**
 * @description: [ 序列化工具类 ]
 */

public class SerializerUtil {
    /**
     * protost-suff序列化工具
     */
    private static final SerializerTool protoStuffTool = new ProtoStuffSerializerUtil();
    /**
     * Fastjson序列化工具
     */
    private static final SerializerTool fastJsonTool = new FastJsonSerializerUtil();

    /**
     * 序列化操作 (Class目标对象)
     *
     * @param serializerMode
     * @param obj
     * @param <T>
     * @return
     */
    public static <T> byte[] serialize(SerializerMode serializerMode, T obj) {
        switch (serializerMode) {
            case FastJson:
                return fastJsonTool.serialize(obj);
            case ProtoStuff:
                return protoStuffTool.serialize(obj);
            default:
                return null;
        }
    }

    /**
     * 序列化操作 (Class<List<T>>目标对象)
     *
     * @param serializerMode
     * @param obj
     * @param <T>
     * @return
     */
    public static <T> byte[] serialize(SerializerMode serializerMode, List<T> obj, Class<T> clazz) {
        switch (serializerMode) {
            case FastJson:
                return fastJsonTool.serialize(obj, clazz);
            case ProtoStuff:
                return protoStuffTool.serialize(obj, clazz);
            default:
                return null;
        }
    }

    /**
     * 序列化操作 (Class<List<T>>目标对象)
     *
     * @param serializerMode
     * @param obj
     * @param <T>
     * @param bufferSize     缓存大小
     * @return
     */
    public static <T> byte[] serialize(SerializerMode serializerMode, List<T> obj, Class<T> clazz, int bufferSize) {
        switch (serializerMode) {
            case FastJson:
                return fastJsonTool.serialize(obj, clazz, bufferSize);
            case ProtoStuff:
                return protoStuffTool.serialize(obj, clazz, bufferSize);
            default:
                return null;
        }
    }

    /**
     * 反序列化操作 ( 二进制对象 转Class目标对象 )
     *
     * @param serializerMode 序列化设置
     * @param data           序列化二进制对象
     * @param clazz          目标对象类类型
     * @param <T>
     * @return
     */
    public static <T> T deserialize(SerializerMode serializerMode, byte[] data, Class<T> clazz) {
        switch (serializerMode) {
            case FastJson:
                return fastJsonTool.deserialize(data, clazz);
            case ProtoStuff:
                return protoStuffTool.deserialize(data, clazz);
            default:
                return null;
        }
    }

    /**
     * 反序列化操作 ( 二进制对象 转Class<List<T>>目标对象 )
     *
     * @param serializerMode 序列化设置
     * @param data           序列化二进制对象
     * @param clazz          目标对象类类型
     * @param <T>
     * @return
     */
    public static <T> List<T> deserializeList(SerializerMode serializerMode, byte[] data, Class<T> clazz) {
        switch (serializerMode) {
            case FastJson:
                return fastJsonTool.deserializeList(data, clazz);
            case ProtoStuff:
                return protoStuffTool.deserializeList(data, clazz);
            default:
                return null;
        }
    }
}
