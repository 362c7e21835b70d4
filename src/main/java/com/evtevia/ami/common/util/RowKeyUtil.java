/*
 * Builds HBase row keys as byte arrays from a record's fields. Each field is converted by
 * getRowKeyField according to its RKFieldType. The two getFieldValue helpers collect the fields,
 * either by name from a map or by position from an array, and concat joins them. The salted
 * variants first hash the chosen salt fields into a bucket through getSaltValue and SaltUtil, then
 * put that salt in front of the fields. Throughout, null means the key could not be built: a
 * missing value, a null value or a failed conversion abandons the whole key.
 */
package com.evtevia.ami.common.util;

import com.evtevia.ami.common.bean.DateMode;
import com.evtevia.ami.common.bean.RKFieldType;
import com.evtevia.ami.common.bean.SaltMode;

import java.math.BigDecimal;
import java.util.Map;

/**
 * @description: [ HBase Row Key工具包 ]
 */

public class RowKeyUtil {

    public static final String SALT_FIELD_SPLIT = "_";

    /**
     * Doubles as a placeholder field name: in the map-based field lookup, a name equal to this
     * string inserts these separator bytes instead of a looked-up value, and the type paired with
     * it is never read.
     */
    public static final String FIELD_FIELD_SPLIT = "_";

    /**
     * HBase 二进制数组拼接接口
     *
     * @param buffer1 带拼接的二进制数据
     * @param buffer2 带拼接的二进制数据
     * @return
     */
    public static byte[] concat(byte[] buffer1, byte[] buffer2) {
        return BytesUtil.add(buffer1, buffer2);
    }

    /**
     * HBase 二进制数组拼接接口
     *
     * @param buffer1 带拼接的二进制数据
     * @param buffer2 带拼接的二进制数据
     * @param buffer3 带拼接的二进制数据
     * @return
     */
    public static byte[] concat(byte[] buffer1, byte[] buffer2, byte[] buffer3) {
        return BytesUtil.add(buffer1, buffer2, buffer3);
    }


    /**
     * HBase 二进制数组拼接接口
     *
     * @param buffer1 带拼接的二进制数据
     * @param buffer2 带拼接的二进制数据
     * @param buffer3 带拼接的二进制数据
     * @param buffer4 带拼接的二进制数据
     * @return
     */
    public static byte[] concat(byte[] buffer1, byte[] buffer2, byte[] buffer3, byte[] buffer4) {
        return BytesUtil.add(buffer1, buffer2, buffer3, buffer4);
    }

    /**
     * HBase 二进制多数组拼接接口
     *
     * @param buffers 带拼接的多二进制数组
     * @return
     */
    public static byte[] concat(byte[][] buffers) {
        // Both getRowKey overloads end here, passing the per-field arrays in key order, so the
        // order of rowKeyFieldNames is the byte order of the key.
        return BytesUtil.add(buffers);
    }


    /**
     * 获取RowKey的Field拼接字段值
     *
     * @param value      索引字段值
     * @param fieldTypes 索引字段值类型
     * @return
     */
    public static byte[] getRowKeyField(String value, RKFieldType fieldTypes) {
        // With a null date mode, the DateString and Date cases depend on what curtailDate does
        // with a null mode; the fixed-mode Date4 cases are unaffected.
        return getRowKeyField(value, fieldTypes, null);
    }

    /**
     * 获取RowKey的Field拼接字段值
     *
     * @param value      索引字段值
     * @param fieldTypes 索引字段值类型
     * @param dateMode   日期格式模型
     * @return
     */
    public static byte[] getRowKeyField(String value, RKFieldType fieldTypes, DateMode dateMode) {
        // A null value yields null, which both getFieldValue helpers treat as a reason to drop the
        // whole key.
        if (value != null) {
            // Switching on a null fieldTypes throws NullPointerException; enum constants that have
            // no case here fall out of the switch and reach the final return null.
            switch (fieldTypes) {
                case String:
                    return BytesUtil.toBytes(value);
                case DateString:
                    // Truncation follows the caller's dateMode, while the Date4...String cases
                    // below pin the mode, so the same input can give keys of different precision
                    // depending on the type chosen.
                    String dateString = DateMode.curtailDate(value, dateMode);
                    if (dateString != null) {
                        return BytesUtil.toBytes(dateString);
                    }
                    return null;
                case Date4YearString:
                    String yearModeString = DateMode.curtailDate(value, DateMode.YEAR);
                    if (yearModeString != null) {
                        return BytesUtil.toBytes(yearModeString);
                    }
                    return null;
                case Date4MonthString:
                    String monthModeString = DateMode.curtailDate(value, DateMode.MONTH);
                    if (monthModeString != null) {
                        return BytesUtil.toBytes(monthModeString);
                    }
                    return null;
                case Date4DayString:
                    String dayModeString = DateMode.curtailDate(value, DateMode.DAY);
                    if (dayModeString != null) {
                        return BytesUtil.toBytes(dayModeString);
                    }
                    return null;
                case Date4HourString:
                    String hourModeString = DateMode.curtailDate(value, DateMode.HOUR);
                    if (hourModeString != null) {
                        return BytesUtil.toBytes(hourModeString);
                    }
                    return null;
                case Date4MinString:
                    String minModeString = DateMode.curtailDate(value, DateMode.MIN);
                    if (minModeString != null) {
                        return BytesUtil.toBytes(minModeString);
                    }
                    return null;
                case Date4SecondString:
                    String secondMode = DateMode.curtailDate(value, DateMode.SECOND);
                    if (secondMode != null) {
                        return BytesUtil.toBytes(secondMode);
                    }
                    return null;
                case DatePart4HHmmString:
                    // The DatePart cases keep only the time part named by the pattern passed to
                    // partDate; a null result from partDate makes the field, and so the key, null.
                    String datePart4HHmmString = DateMode.partDate(value, "HHmm");
                    if (datePart4HHmmString != null) {
                        return BytesUtil.toBytes(datePart4HHmmString);
                    }
                    return null;
                case DatePart4HHmmssString:
                    String datePart4HHmmssString = DateMode.partDate(value, "HHmmss");
                    if (datePart4HHmmssString != null) {
                        return BytesUtil.toBytes(datePart4HHmmssString);
                    }
                    return null;
                case DatePart4mmssString:
                    String datePart4mmssString = DateMode.partDate(value, "mmss");
                    if (datePart4mmssString != null) {
                        return BytesUtil.toBytes(datePart4mmssString);
                    }
                    return null;
                case DatePart4HHString:
                    String datePartHHString = DateMode.partDate(value, "HH");
                    if (datePartHHString != null) {
                        return BytesUtil.toBytes(datePartHHString);
                    }
                    return null;
                case DatePart4mmString:
                    String datePart4mmString = DateMode.partDate(value, "mm");
                    if (datePart4mmString != null) {
                        return BytesUtil.toBytes(datePart4mmString);
                    }
                    return null;
                case DatePart4ssString:
                    String datePart4ssString = DateMode.partDate(value, "ss");
                    if (datePart4ssString != null) {
                        return BytesUtil.toBytes(datePart4ssString);
                    }
                    return null;
                case Number:
                    // The text is read as hex digits and the decoded bytes go into the key, not
                    // the characters themselves.
                    String hex = value;
                    return BytesUtil.fromHex(hex);
                case Boolean:
                    // Boolean.valueOf gives true only for "true" in any letter case; every other
                    // string, including malformed ones, becomes false and never null.
                    return BytesUtil.toBytes(Boolean.valueOf(value));
                case Short:
                    // The numeric cases parse with the wrapper types, so non-numeric text throws
                    // NumberFormatException out of this method instead of returning null.
                    return BytesUtil.toBytes(Short.valueOf(value));
                case Int:
                    return BytesUtil.toBytes(Integer.valueOf(value));
                case Float:
                    return BytesUtil.toBytes(Float.valueOf(value));
                case Double:
                    return BytesUtil.toBytes(Double.valueOf(value));
                case Long:
                    return BytesUtil.toBytes(Long.valueOf(value));
                case BigDecimal:
                    return BytesUtil.toBytes(new BigDecimal(value));
                case Date:
                    // Unlike DateString, the truncated date text goes through fromHex rather than
                    // being stored as its characters.
                    String format = DateMode.curtailDate(value, dateMode);
                    if (format != null) {
                        return BytesUtil.fromHex(format);
                    }
                    return null;
            }
        }
        return null;
    }

    /**
     * 获取RowKey
     *
     * @param values           RowKey字段对应的字段值
     * @param rowKeyFieldNames RowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes RowKey字段类型 (与fieldNames存在对应关系)
     * @return
     */
    public static byte[] getRowKey(Object[] values, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes) {
        return getRowKey(values, rowKeyFieldNames, rowKeyFieldTypes, null);
    }

    /**
     * 获取RowKey
     *
     * @param values           RowKey字段对应的字段值
     * @param rowKeyFieldNames RowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes RowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    public static byte[] getRowKey(Object[] values, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        // In this positional form, field names are only counted; values pair with types by index,
        // and the "_" placeholder is not recognized.
        byte[][] tmpValues = getFieldValue(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
        if (tmpValues != null) {
            return concat(tmpValues);
        }
        return null;
    }

    /**
     * 获取RowKey的拼接值
     *
     * @param values           RowKey字段对应的字段值
     * @param rowKeyFieldNames RowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes RowKey字段类型 (与fieldNames存在对应关系)
     * @return
     */
    public static byte[] getRowKey(Map<String, Object> values, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes) {
        return getRowKey(values, rowKeyFieldNames, rowKeyFieldTypes, null);
    }

    /**
     * 获取RowKey的拼接值
     *
     * @param values           RowKey字段对应的字段值
     * @param rowKeyFieldNames RowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes RowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @return
     */
    public static byte[] getRowKey(Map<String, Object> values, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        // Values are looked up by name, so the map may hold extra entries; any listed name that is
        // absent or mapped to null makes the result null.
        byte[][] tmpValues = getFieldValue(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
        if (tmpValues != null) {
            return concat(tmpValues);
        }
        return null;
    }


    /**
     * 获取带有Salt值的RowKey
     * rowKey = Salt + KeyField1 + KeyField2 + ... ... + KeyFieldN
     *
     * @param saltValue   salt值
     * @param fieldValues rowKey字段对应的字段值
     * @return
     */
    public static byte[] getRowKeyWithSalt(byte[] saltValue, byte[][] fieldValues) {
        // A null salt or field list gives null; a null entry inside fieldValues is caught in the
        // sizing loop, before anything is allocated.
        if (saltValue != null && fieldValues != null) {
            // The first pass sums the lengths so the result is allocated once, and the second pass
            // copies. Example: a 2-byte salt with fields of 3 and 4 bytes gives a 9-byte key, with
            // the fields at offsets 2 and 5.
            int length = saltValue.length;
            for (byte[] one : fieldValues) {
                if (one == null) {
                    return null;
                }
                length += one.length;
            }
            byte[] result = new byte[length];
            System.arraycopy(saltValue, 0, result, 0, saltValue.length);
            int index = saltValue.length;
            for (byte[] one : fieldValues) {
                System.arraycopy(one, 0, result, index, one.length);
                index += one.length;
            }
            return result;
        }
        return null;
    }


    /**
     * 获取带有Salt值的RowKey
     * rowKey = Salt + KeyField1 + KeyField2 + ... ... + KeyFieldN
     *
     * @param values           rowKey字段对应的字段值
     * @param saltFieldNames   salt字段名称
     * @param preSplits        region数量
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param saltMode         salt存储类型
     * @return
     */
    public static byte[] getRowKeyWithSalt(Map<String, Object> values, String[] saltFieldNames, int preSplits, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes, SaltMode saltMode) {
        return getRowKeyWithSalt(values, saltFieldNames, preSplits, rowKeyFieldNames, rowKeyFieldTypes, null, saltMode);
    }

    /**
     * 获取带有Salt值的RowKey
     * rowKey = Salt + KeyField1 + KeyField2 + ... ... + KeyFieldN
     *
     * @param values           rowKey字段对应的字段值
     * @param saltFieldNames   salt字段名称
     * @param preSplits        region数量
     * @param rowKeyFieldNames rowKey字段名称 (与fieldTypes存在对应关系)
     * @param rowKeyFieldTypes rowKey字段类型 (与fieldNames存在对应关系)
     * @param dateMode         日期格式模型
     * @param saltMode         salt存储类型
     * @return
     */
    public static byte[] getRowKeyWithSalt(Map<String, Object> values, String[] saltFieldNames, int preSplits, String[] rowKeyFieldNames, RKFieldType[] rowKeyFieldTypes, DateMode dateMode, SaltMode saltMode) {
        // The salt is computed first, and if it fails the fields are never converted; a null field
        // array is passed on and turned into null by the byte-array overload.
        byte[] saltValue = getSaltValue(values, saltFieldNames, preSplits, saltMode);
        if (saltValue != null) {
            byte[][] fieldValues = getFieldValue(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
            return getRowKeyWithSalt(saltValue, fieldValues);
        }
        return null;
    }

    /**
     * 获取SaltValue
     *
     * @param values         rowKey字段对应的字段值
     * @param saltFieldNames salt字段名称
     * @param preSplits      region数量
     * @param saltMode       salt存储类型
     * @return
     */
    public static byte[] getSaltValue(Map<String, Object> values, String[] saltFieldNames, int preSplits, SaltMode saltMode) {
        // preSplits must be positive, and the order of saltFieldNames fixes the order of
        // concatenation, which changes the hash and so the bucket.
        if (values != null && saltFieldNames != null && preSplits > 0) {
            StringBuilder saltFieldString = new StringBuilder();
            for (String saltFieldName : saltFieldNames) {
                // Every salt field must be present and non-null, otherwise there is no salt and no
                // key.
                if (values.containsKey(saltFieldName) && values.get(saltFieldName) != null) {
                    String tmpSaltFiledValue = String.valueOf(values.get(saltFieldName));
                    // The DATE check runs first, so a name containing both DATE and TIME only
                    // loses hyphens. Example: "12-34" becomes "1234".
                    if (saltFieldName != null && saltFieldName.toUpperCase().contains("DATE")) {
                        saltFieldString.append(tmpSaltFiledValue.replace("-", ""));
                    } else if (saltFieldName != null && saltFieldName.toUpperCase().contains("TIME")) {
                        // Every run of non-digits is removed, so "12:30:45" becomes "123045", and
                        // differently punctuated times hash alike.
                        saltFieldString.append(tmpSaltFiledValue.replaceAll("[^0-9]+", ""));
                    } else {
                        saltFieldString.append(tmpSaltFiledValue);
                    }
                } else {
                    return null;
                }
            }
            // The substring spans the whole builder, so this is just its text.
            String tmpSaltFieldValue = saltFieldString.substring(0, saltFieldString.length());
            // String.hashCode of the joined text picks the bucket. Example: preSplits 16 and hash
            // -37 give -37 % 16 = -5, absolute value 5, formatted "0005".
            String tmpSaltValue = SaltUtil.getSalt(tmpSaltFieldValue.hashCode(), preSplits);
            if (tmpSaltValue != null) {
                // SaltMode.Byte decodes the hex salt into bytes and SaltMode.String keeps its
                // characters; any other mode, including null, falls through to return null.
                if (saltMode == SaltMode.Byte) {
                    return BytesUtil.fromHex(tmpSaltValue);
                } else if (saltMode == SaltMode.String) {
                    return BytesUtil.toBytes(tmpSaltValue);
                }
            }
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
    private static byte[][] getFieldValue(Map<String, Object> values, String[] rowKeyFieldNames,
                                          RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        // Names and types must have equal lengths; the size of values is not compared because
        // lookup is by name.
        if (values != null && rowKeyFieldNames != null && rowKeyFieldTypes != null &&
                rowKeyFieldNames.length == rowKeyFieldTypes.length) {
            byte[][] fieldValues = new byte[rowKeyFieldNames.length][];
            for (int i = 0; i < rowKeyFieldNames.length; i++) {
                String tmpFiledName = rowKeyFieldNames[i];
                RKFieldType tmpFiledType = rowKeyFieldTypes[i];
                // A null entry in rowKeyFieldNames throws NullPointerException here, so every name
                // must be non-null.
                if (tmpFiledName.equals(FIELD_FIELD_SPLIT)) {
                    fieldValues[i] = BytesUtil.toBytes(FIELD_FIELD_SPLIT);
                } else {
                    if (values.containsKey(tmpFiledName) && values.get(tmpFiledName) != null) {
                        String tmpFiledValue = String.valueOf(values.get(tmpFiledName));
                        // A conversion failure returns null for the whole array, so no partial key
                        // is ever built.
                        fieldValues[i] = getRowKeyField(tmpFiledValue, tmpFiledType, dateMode);
                        if (fieldValues[i] == null) {
                            return null;
                        }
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
    private static byte[][] getFieldValue(Object[] values, String[] rowKeyFieldNames,
                                          RKFieldType[] rowKeyFieldTypes, DateMode dateMode) {
        // All three arrays must have the same length, because values pair with types by index.
        if (values != null && rowKeyFieldNames != null && rowKeyFieldTypes != null &&
                rowKeyFieldNames.length == values.length &&
                rowKeyFieldNames.length == rowKeyFieldTypes.length) {
            byte[][] tmpValues = new byte[rowKeyFieldNames.length][];
            for (int index = 0; index < rowKeyFieldNames.length; index++) {
                Object tmpValue = values[index];
                RKFieldType tmpType = rowKeyFieldTypes[index];
                if (tmpValue == null) {
                    return null;
                } else {
                    String tmpStringValue = String.valueOf(tmpValue);
                    // A null element, or a conversion that returns null, abandons the whole array.
                    tmpValues[index] = getRowKeyField(tmpStringValue, tmpType, dateMode);
                    if (tmpValues[index] == null) {
                        return null;
                    }
                }
            }
            return tmpValues;
        }
        return null;
    }
}
