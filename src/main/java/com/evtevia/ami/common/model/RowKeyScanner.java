/*
 * Holds a row key description as three parallel arrays of field names, field types and field
 * values, and builds scan key bytes through RowKeyUtil.getRowKey. Values can come from a
 * name-keyed map, a caller-supplied array or the stored fieldValues, always together with the
 * stored names and types; the overloads without a DateMode pass null. Further methods turn the
 * types and values into string arrays and read types back from strings.
 */
package com.evtevia.ami.common.model;

import com.evtevia.ami.common.bean.DateMode;
import com.evtevia.ami.common.bean.RKFieldType;
import com.evtevia.ami.common.util.RowKeyUtil;

import java.util.Map;

public class RowKeyScanner {
    private String[] fieldNames;
    private RKFieldType[] fieldTypes;
    private Object[] fieldValues;

    public RowKeyScanner() {
    }

    /**
     * Stores the arrays by reference, so later changes the caller makes to them show through here.
     */
    public RowKeyScanner(String[] fieldNames, RKFieldType[] fieldTypes, Object[] fieldValues) {
        this.fieldNames = fieldNames;
        this.fieldTypes = fieldTypes;
        this.fieldValues = fieldValues;
    }

    public byte[] getScanValue(Map<String, Object> values, DateMode dateMode) {
        return RowKeyUtil.getRowKey(values, fieldNames, fieldTypes, dateMode);
    }

    public byte[] getScanValue(Map<String, Object> values) {
        return getScanValue(values, null);
    }

    public byte[] getScanValue(DateMode dateMode) {
        return RowKeyUtil.getRowKey(fieldValues, fieldNames, fieldTypes, dateMode);
    }

    /**
     * Resolves to the Object[] overload with the stored values and no date mode.
     */
    public byte[] getScanValue() {
        return getScanValue(fieldValues, null);
    }

    public byte[] getScanValue(Object[] values, DateMode dateMode) {
        return RowKeyUtil.getRowKey(values, fieldNames, fieldTypes, dateMode);
    }

    public byte[] getScanValue(Object[] values) {
        return getScanValue(values, null);
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public RKFieldType[] getFieldTypes() {
        return fieldTypes;
    }

    /**
     * Maps each type through toString; returns null when no types are set.
     */
    public String[] types2Strings() {
        if (fieldTypes != null) {
            String[] tmpTypes = new String[fieldTypes.length];
            for (int i = 0; i < fieldTypes.length; i++) {
                tmpTypes[i] = fieldTypes[i].toString();
            }
            return tmpTypes;
        }
        return null;
    }

    public void setFieldTypes(RKFieldType[] fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    /**
     * Looks each string up with RKFieldType.getRKFieldType; a null argument leaves the current
     * types unchanged.
     */
    public void setTypes(String[] types) {
        if (types != null) {
            RKFieldType[] tmpTypes = new RKFieldType[types.length];
            for (int i = 0; i < types.length; i++) {
                tmpTypes[i] = RKFieldType.getRKFieldType(types[i]);
            }
            this.fieldTypes = tmpTypes;
        }
    }

    public Object[] getFieldValues() {
        return fieldValues;
    }

    /**
     * Uses String.valueOf, so a null element becomes the text "null".
     */
    public String[] values2Strings() {
        if (fieldValues != null) {
            String[] tmpTypes = new String[fieldValues.length];
            for (int i = 0; i < fieldValues.length; i++) {
                tmpTypes[i] = String.valueOf(fieldValues[i]);
            }
            return tmpTypes;
        }
        return null;
    }

    public void setFieldValues(Object[] fieldValues) {
        this.fieldValues = fieldValues;
    }
}
