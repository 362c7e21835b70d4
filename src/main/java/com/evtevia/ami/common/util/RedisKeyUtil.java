package com.evtevia.ami.common.util;

import com.evtevia.ami.common.bean.DateMode;
import com.evtevia.ami.common.bean.RKFieldType;

import java.util.Map;

/**
 * @description: [ Redis Key 工具类 ]
 */

public class RedisKeyUtil {

    public static final String FIELD_SPLIT = ":";

    /**
     * Redis Key拼接方法：格式： 表名称:值1:值2:......
     *
     * @param storeName 索引名称
     * @param values    拼接索引值
     * @return
     */
    public static String concat(String storeName, String[] values) {
        // Only a non-empty values array builds a key; null or empty values gives null rather than
        // the bare store name.
        if (values != null && values.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(storeName);
            stringBuilder.append(FIELD_SPLIT);
            // Each value is followed by a separator and the last one is cut off afterwards, so
            // {"a","b"} under store "t" gives "t:a:b". A null element is appended as the text
            // "null".
            for (String one : values) {
                stringBuilder.append(one);
                stringBuilder.append(FIELD_SPLIT);
            }
            // This drops the single trailing separator added by the loop.
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return null;
    }


    /**
     * 获取Redis的rowKey字段的值
     *
     * @param value      索引字段值
     * @param fieldTypes 索引字段值类型
     * @return
     */
    public static String getKeyField(String value, RKFieldType fieldTypes) {
        return getKeyField(value, fieldTypes, null);
    }

    /**
     * 获取Redis的rowKey字段的值
     *
     * @param value      索引字段值
     * @param fieldTypes 索引字段值类型
     * @param dateMode   日期格式模型
     * @return
     */
    public static String getKeyField(String value, RKFieldType fieldTypes, DateMode dateMode) {
        if (value != null) {
            switch (fieldTypes) {
                case String:
                    return value;
                // The text is cut by dateMode. With the two-argument overload dateMode is null, so
                // the result depends on how curtailDate treats a null mode.
                case DateString:
                    return DateMode.curtailDate(value, dateMode);
                case DatePart4HHmmString:
                    return DateMode.partDate(value, "HHmm");
                case DatePart4HHmmssString:
                    return DateMode.partDate(value, "HHmmss");
                case DatePart4mmssString:
                    return DateMode.partDate(value, "mmss");
                case DatePart4HHString:
                    return DateMode.partDate(value, "HH");
                case DatePart4mmString:
                    return DateMode.partDate(value, "mm");
                case DatePart4ssString:
                    return DateMode.partDate(value, "ss");
                // The value is read as hex, and the decoded bytes become a String in the platform
                // default charset. Bytes that do not map cleanly in that charset change the key
                // text.
                case Number:
                    return new String(BytesUtil.fromHex(value));
                // Unlike RowKeyUtil, numeric and boolean values stay in their text form and are
                // not parsed, so malformed numbers pass through unchecked.
                case Boolean:
                    return value;
                case Short:
                    return value;
                case Int:
                    return value;
                case Float:
                    return value;
                case Double:
                    return value;
                case Long:
                    return value;
                case BigDecimal:
                    return value;
                // Same decoding as Number, applied to the cut date. A null from curtailDate leaves
                // the switch and ends at the final return null.
                case Date:
                    String format = DateMode.curtailDate(value, dateMode);
                    if (format != null) {
                        return new String(BytesUtil.fromHex(format));
                    }
            }
        }
        return null;
    }

    /**
     * 获取rowKey
     * rowKey = storeName +  Key1 +  Key2 +  Key3 + ......+ KeyN
     *
     * @param storeName        rowKey表名
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @return
     */
    public static String getRowKey(String storeName, Object[] values, String[] rowKeyFieldNames,
                                   RKFieldType[] rowKeyFieldTypes) {
        return getRowKey(storeName, values, rowKeyFieldNames, rowKeyFieldTypes, null);
    }


    /**
     * 获取rowKey
     * rowKey = storeName +  Key1 +  Key2 +  Key3 + ......+ KeyN
     *
     * @param storeName        rowKey表名
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    public static String getRowKey(String storeName, Object[] values, String[] rowKeyFieldNames,
                                   RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        String[] tmpValues = getFieldValue(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
        if (tmpValues != null) {
            return concat(storeName, tmpValues);
        }
        return null;
    }


    /**
     * 获取rowKey
     * rowKey = storeName +  Key1 +  Key2 +  Key3 + ......+ KeyN
     *
     * @param storeName        rowKey表名
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @return
     */
    public static String getRowKey(String storeName, Map<String, Object> values, String[] rowKeyFieldNames,
                                   RKFieldType[] rowKeyFieldTypes) {
        return getRowKey(storeName, values, rowKeyFieldNames, rowKeyFieldTypes, null);
    }

    /**
     * 获取rowKey
     * rowKey = storeName +  Key1 +  Key2 +  Key3 + ......+ KeyN
     *
     * @param storeName        rowKey表名
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    public static String getRowKey(String storeName, Map<String, Object> values, String[] rowKeyFieldNames,
                                   RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        String[] tmpValues = getFieldValue(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
        if (tmpValues != null) {
            return concat(storeName, tmpValues);
        }
        return null;
    }


    /**
     * 获取rowKey的拼接字段值
     *
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    private static String[] getFieldValue(Map<String, Object> values, String[] rowKeyFieldNames,
                                          RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        if (values != null && rowKeyFieldNames != null && rowKeyFieldTypes != null &&
                rowKeyFieldNames.length == rowKeyFieldTypes.length) {
            String[] fieldValues = new String[rowKeyFieldNames.length];
            for (int i = 0; i < rowKeyFieldNames.length; i++) {
                String tmpFiledName = rowKeyFieldNames[i];
                RKFieldType tmpFiledType = rowKeyFieldTypes[i];
                // A field name equal to the separator inserts a literal ":" element. Because
                // concat also adds separators around it, names {"a",":","b"} give "t:a:::b".
                if (tmpFiledName.equals(FIELD_SPLIT)) {
                    fieldValues[i] = FIELD_SPLIT;
                } else {
                    // containsKey plus the null check make a key mapped to null count as missing.
                    if (values.containsKey(tmpFiledName) && values.get(tmpFiledName) != null) {
                        String tmpFiledValue = String.valueOf(values.get(tmpFiledName));
                        fieldValues[i] = getKeyField(tmpFiledValue, tmpFiledType, dateMode);
                    } else {
                        return null;
                    }
                }
            }
            return fieldValues;
        }
        return null;
    }


    /**
     * 获取rowKey的拼接字段值
     *
     * @param values           rowKey字段对应的字段值
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    private static String[] getFieldValue(Object[] values, String[] rowKeyFieldNames,
                                          RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        if (values != null && rowKeyFieldNames != null && rowKeyFieldTypes != null &&
                rowKeyFieldNames.length == values.length &&
                rowKeyFieldNames.length == rowKeyFieldTypes.length) {
            String[] tmpValues = new String[rowKeyFieldNames.length];
            for (int index = 0; index < rowKeyFieldNames.length; index++) {
                Object tmpValue = values[index];
                RKFieldType tmpType = rowKeyFieldTypes[index];
                // One null element makes the whole key null instead of being skipped.
                if (tmpValue == null) {
                    return null;
                } else {
                    String tmpStringValue = String.valueOf(tmpValue);
                    tmpValues[index] = getKeyField(tmpStringValue, tmpType, dateMode);
                }
            }
            return tmpValues;
        }
        return null;
    }
}
