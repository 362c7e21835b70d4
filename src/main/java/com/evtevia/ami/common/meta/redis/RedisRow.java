/*
 * Describes how a Redis key is formed: a store name, a date mode, and ordered key field names with
 * matching types, all set by build from properties. The getKey methods gather field values into a
 * name-keyed map and pass it with this layout to RedisKeyUtil.getRowKey, which produces the key
 * string.
 */
package com.evtevia.ami.common.meta.redis;

import com.evtevia.ami.common.bean.DateMode;
import com.evtevia.ami.common.bean.RKFieldType;
import com.evtevia.ami.common.util.RedisKeyUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisRow implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(RedisRow.class);
    private static final String FIELD_SPLIT = ",";// 字段分隔符
    private static final String META_STORE_NAME = "storeName";
    private static final String META_DATE_MODE = "dateMode";
    private static final String META_KEY_FIELD_NAMES = "keyFieldNames";
    private static final String META_KEY_FIELD_TYPES = "keyFieldTypes";

    // rowKey
    private String storeName;
    private DateMode dateMode;// rowKey中的日期模式
    private String[] keyFieldNames;// rowKey中的字段名称
    private RKFieldType[] keyFieldTypes;// rowKey中的字段类型，与字段名称一一对应


    /**
     * Uses caller-supplied field names and types instead of the configured ones, but still the
     * row's store name and date mode. Null inputs or arrays of unequal length return null.
     */
    public String getUDFKey(Map<String, Object> values, String[] udfKeyFieldNames, RKFieldType[] udfKeyFieldTypes) {
        if (values == null || udfKeyFieldNames == null || udfKeyFieldTypes == null || udfKeyFieldNames.length != udfKeyFieldTypes.length) {
            return null;
        }
        return RedisKeyUtil.getRowKey(storeName, values, udfKeyFieldNames, udfKeyFieldTypes, dateMode);
    }

    public String getKey(Map<String, Object> values) {
        // There are no checks here, so null values and mismatched names and types go straight to
        // RedisKeyUtil.
        return RedisKeyUtil.getRowKey(storeName, values, keyFieldNames, keyFieldTypes, dateMode);
    }

    /**
     * Values are matched to keyFieldNames by position: with names a,b and values [1, x] the map
     * becomes {a=1, b=x}. A count mismatch returns null.
     */
    public String getKey(Object[] values) {
        if (values == null || keyFieldNames == null || values.length != keyFieldNames.length) {
            return null;
        }

        Map<String, Object> tmpValues = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            tmpValues.put(keyFieldNames[i], values[i]);
        }
        return getKey(tmpValues);
    }

    /**
     * A key absent from the properties leaves the matching field null, so a layout can be built
     * without, say, key field types. Only null properties give a null result.
     */
    public static RedisRow build(Properties properties) {
        if (properties != null) {
            RedisRow redisRow = new RedisRow();
            if (properties.containsKey(META_STORE_NAME)) {
                String storeName = properties.getProperty(META_STORE_NAME);
                redisRow.setStoreName(storeName);
            }
            if (properties.containsKey(META_DATE_MODE)) {
                DateMode mode = DateMode.getDateMode(properties.getProperty(META_DATE_MODE));
                redisRow.setDateMode(mode);
            }
            if (properties.containsKey(META_KEY_FIELD_NAMES)) {
                // String.split does not trim, so a, b yields a and a name with a leading space.
                // Trailing empty parts are dropped, so a,b, yields two names.
                String[] keyFieldNames = properties.getProperty(META_KEY_FIELD_NAMES).split(FIELD_SPLIT);
                redisRow.setKeyFieldNames(keyFieldNames);
            }
            if (properties.containsKey(META_KEY_FIELD_TYPES)) {
                String[] keyFieldTypes = properties.getProperty(META_KEY_FIELD_TYPES).split(FIELD_SPLIT);
                redisRow.setKeyFieldTypes(RKFieldType.getRKFieldTypes(keyFieldTypes));
            }
            return redisRow;
        }
        return null;
    }

    public static RedisRow build(Map<String, String> properties) {
        if (properties != null) {
            Properties one = new Properties();
            // The map is copied into a Properties so both overloads share one parsing path.
            one.putAll(properties);
            return build(one);
        }
        return null;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public DateMode getDateMode() {
        return dateMode;
    }

    public void setDateMode(DateMode dateMode) {
        this.dateMode = dateMode;
    }

    public String[] getKeyFieldNames() {
        return keyFieldNames;
    }

    public void setKeyFieldNames(String[] keyFieldNames) {
        this.keyFieldNames = keyFieldNames;
    }

    public RKFieldType[] getKeyFieldTypes() {
        return keyFieldTypes;
    }

    public void setKeyFieldTypes(RKFieldType[] keyFieldTypes) {
        this.keyFieldTypes = keyFieldTypes;
    }
}
