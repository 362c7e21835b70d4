/*
 * Supplies shared behaviour for table objects: joining primary key values into one string key,
 * converting to fastjson objects, and ProtoStuff byte serialization. The key join reads the
 * subclass's pkJsonFieldValues. The separator is chosen per store type: ':' for every listed Redis
 * and Caffeine type, and the interface default otherwise. The static build helpers turn fastjson
 * data into instances of a given class.
 */
package com.evtevia.ami.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.ami.common.bean.SerializerMode;
import com.evtevia.ami.common.bean.StoreType;
import com.evtevia.ami.common.util.SerializerUtil;

import java.util.List;

public abstract class CommonTableObject implements TableObject {

    @Override
    public String pkStringValue() {
        return pkStringValue(DEFAULT_PK_SPLIT);
    }

    @Override
    public String pkStringValue(StoreType storeType) {
        String split = DEFAULT_PK_SPLIT;
        // Any store type not listed falls to default and keeps DEFAULT_PK_SPLIT.
        switch (storeType) {
            case LettuceRedis:
                split = ":";
                break;
            case Redis:
                split = ":";
                break;
            case CaffeineCache:
                split = ":";
                break;
            case CaffeineCache_JSONObject:
                split = ":";
                break;
            case CaffeineCache_ArrayByte:
                split = ":";
                break;
            case CaffeineCache_CommonModel:
                split = ":";
                break;
            case CaffeineCache_ArrayObject:
                split = ":";
                break;
            case CaffeineCache_Object:
                split = ":";
                break;
            default:
                break;
        }
        return pkStringValue(split);
    }

    /**
     * Appends each value followed by the separator, then drops the last character, which is the
     * trailing one-character separator; values 42 and "A" with ":" give "42:A". A null element
     * appears as "null", and a null array yields null.
     */
    private String pkStringValue(String split) {
        Object[] pkValues = pkJsonFieldValues();
        if (pkValues != null) {
            StringBuilder sb = new StringBuilder();
            for (Object o : pkValues) {
                sb.append(o);
                sb.append(split);
            }
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    public JSONObject toJSONObject() {
        return (JSONObject) JSONObject.toJSON(this);
    }

    public byte[] serialize() {
        return SerializerUtil.serialize(SerializerMode.ProtoStuff, this);
    }

    public static <T> T deserialize(byte[] data, Class<T> tClass) {
        return SerializerUtil.deserialize(SerializerMode.ProtoStuff, data, tClass);
    }

    public static <T> List<T> deserializeList(byte[] data, Class<T> tClass) {
        return SerializerUtil.deserializeList(SerializerMode.ProtoStuff, data, tClass);
    }

    public static <T> T build(JSONObject result, Class<T> tClass) {
        // Null or empty input yields null, not an empty instance; otherwise the object is written
        // to JSON text and parsed back as tClass.
        if (result == null || result.isEmpty()) {
            return null;
        } else {
            return JSONObject.parseObject(JSONObject.toJSONString(result), tClass);
        }
    }

    public static <T> List<T> buildList(JSONArray result, Class<T> tClass) {
        if (result == null || result.isEmpty()) {
            return null;
        } else {
            return JSONArray.parseArray(JSONObject.toJSONString(result), tClass);
        }
    }
}
