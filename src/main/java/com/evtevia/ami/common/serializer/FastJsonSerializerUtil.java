package com.evtevia.ami.common.serializer;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Fastjson 序列化工具:对象与 UTF-8 JSON 字节互转
 */
public class FastJsonSerializerUtil implements SerializerTool {

    @Override
    public <T> byte[] serialize(T obj) {
        if (obj == null) {
            return null;
        }
        return JSON.toJSONBytes(obj);
    }

    @Override
    public <T> byte[] serialize(List<T> obj, Class<T> clazz) {
        if (obj == null || obj.isEmpty()) {
            return null;
        }
        return JSON.toJSONBytes(obj);
    }

    @Override
    public <T> byte[] serialize(List<T> obj, Class<T> clazz, int bufferSize) {
        return serialize(obj, clazz);
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }
        return JSON.parseObject(data, clazz);
    }

    @Override
    public <T> List<T> deserializeList(byte[] data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }
        return JSON.parseArray(new String(data, StandardCharsets.UTF_8), clazz);
    }
}
