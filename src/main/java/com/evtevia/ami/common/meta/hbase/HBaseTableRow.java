/*
 * Builds HBase row keys from record fields according to settings that build reads from Properties:
 * salt mode, date mode, pre-split count, salt field names, row-key field names and their types.
 * RowKeyUtil does the byte construction. This class only chooses between the salted and unsalted
 * variants and supplies the configured fields. Salting applies only when preSplits is positive and
 * at least one salt field name is set. Positional and Map inputs both end in getRowKey(Map).
 */
package com.evtevia.ami.common.meta.hbase;

import com.evtevia.ami.common.bean.DateMode;
import com.evtevia.ami.common.bean.RKFieldType;
import com.evtevia.ami.common.bean.SaltMode;
import com.evtevia.ami.common.util.RowKeyUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HBaseTableRow implements Serializable {
    /**
     * Separator for list-valued properties. String.split keeps spaces and drops trailing empty
     * items, so "a, b," becomes {"a", " b"}.
     */
    private final static String FIELD_SPLIT = ",";

    private static final String META_SALT_MODE = "saltMode";
    private static final String META_DATE_MODE = "dateMode";
    private static final String META_PRE_SPLITS = "preSplits";
    private static final String META_SALT_FIELD_NAMES = "saltFieldNames";
    private static final String META_ROWKEY_FIELD_NAMES = "rowKeyFieldNames";
    private static final String META_ROWKEY_FIELD_TYPES = "rowKeyFieldTypes";

    /**
     * saltMode and dateMode stay null, and preSplits stays 0, when their keys are absent. With
     * preSplits at 0, keys are built unsalted.
     */
    private SaltMode saltMode;
    private DateMode dateMode;
    private int preSplits;
    private String[] saltFieldNames;
    private String[] rowKeyFieldNames;
    private RKFieldType[] rowKeyFieldTypes;



    /**
     * Returns only the salt bytes, computed from the configured salt fields and split count, not
     * the whole key.
     */
    public byte[] getSaltValue(Map<String, Object> values){
        return RowKeyUtil.getSaltValue(values, saltFieldNames, preSplits, saltMode);
    }

    /**
     * Returns null if any argument is null or if the names and types differ in length. Salting
     * follows the same condition as getRowKey.
     */
    public byte[] getUDFRowKey(Map<String, Object> values, String[] udfRowKeyFieldNames, RKFieldType[] udfRowKeyFieldTypes){
        if(values != null && udfRowKeyFieldNames != null && udfRowKeyFieldTypes!=null && udfRowKeyFieldNames.length==udfRowKeyFieldTypes.length){
            if(preSplits > 0 && saltFieldNames!=null && saltFieldNames.length>0) {
                return RowKeyUtil.getRowKeyWithSalt(values, saltFieldNames, preSplits, udfRowKeyFieldNames, udfRowKeyFieldTypes, dateMode, saltMode);
            } else {
                return RowKeyUtil.getRowKey(values,udfRowKeyFieldNames, udfRowKeyFieldTypes, dateMode);
            }
        }
        return null;
    }


    public byte[] getRowKey(Map<String, Object> values){
        // For example, preSplits=16 with saltFieldNames={"id"} takes the salted branch, while
        // preSplits=0 or no salt names builds a plain key.
        if(preSplits > 0 && saltFieldNames!=null && saltFieldNames.length>0) {
            return RowKeyUtil.getRowKeyWithSalt(values, saltFieldNames, preSplits, rowKeyFieldNames, rowKeyFieldTypes, dateMode, saltMode);
        } else {
            return RowKeyUtil.getRowKey(values, rowKeyFieldNames, rowKeyFieldTypes, dateMode);
        }
    }

    /**
     * values[i] is stored under rowKeyFieldNames[i]. For example, {7, "x"} with names {"id",
     * "code"} gives the map {id=7, code="x"}. Salt fields that are not row-key fields are
     * therefore absent from the map. A length mismatch returns null.
     */
    public byte[] getRowKey(Object[] values){
        if(values!=null&& rowKeyFieldNames!=null && values.length==rowKeyFieldNames.length){
            Map<String, Object> tmpValues = new HashMap<>();
            for(int i=0;i<values.length;i++){
                tmpValues.put(rowKeyFieldNames[i], values[i]);
            }
            return getRowKey(tmpValues);
        }
        return null;
    }



    public SaltMode getSaltMode() {
        return saltMode;
    }

    public void setSaltMode(SaltMode saltMode) {
        this.saltMode = saltMode;
    }

    /**
     * Sets only the keys that are present. A non-numeric preSplits makes Integer.valueOf throw
     * NumberFormatException. Returns an object for any non-null properties.
     */
    public static HBaseTableRow build(Properties properties){
        if(properties != null){
            HBaseTableRow hBaseTableRow = new HBaseTableRow();
            if(properties.containsKey(META_SALT_MODE)){
                SaltMode saltMode = SaltMode.getSaltMode(properties.getProperty(META_SALT_MODE));
                hBaseTableRow.setSaltMode(saltMode);
            }

            if(properties.containsKey(META_DATE_MODE)){
                DateMode mode = DateMode.getDateMode(  properties.getProperty(META_DATE_MODE));
                hBaseTableRow.setDateMode(mode);
            }

            if(properties.containsKey(META_PRE_SPLITS)){
                int preSplits = Integer.valueOf(properties.getProperty(META_PRE_SPLITS));
                hBaseTableRow.setPreSplits(preSplits);
            }

            if(properties.containsKey(META_SALT_FIELD_NAMES)){
                String[] saltFieldNames =  properties.getProperty(META_SALT_FIELD_NAMES).split(FIELD_SPLIT);
                hBaseTableRow.setSaltFieldNames(saltFieldNames);
            }

            if(properties.containsKey(META_ROWKEY_FIELD_NAMES)){
                String[] rowKeyFieldNames =  properties.getProperty(META_ROWKEY_FIELD_NAMES).split(FIELD_SPLIT);
                hBaseTableRow.setRowKeyFieldNames(rowKeyFieldNames);
            }

            if(properties.containsKey(META_ROWKEY_FIELD_TYPES)){
                String[] rowKeyFieldTypes = properties.getProperty(META_ROWKEY_FIELD_TYPES).split(FIELD_SPLIT);
                hBaseTableRow.setRowKeyFieldTypes(RKFieldType.getRKFieldTypes(rowKeyFieldTypes));
            }
            return hBaseTableRow;
        }
        return null;
    }

    /**
     * Copies the map into Properties so the same parsing runs. Properties is a Hashtable, so a
     * null key or value in the map throws NullPointerException.
     */
    public static  HBaseTableRow build(Map<String, String> properties){
        if(properties != null){
            Properties one = new Properties();
            one.putAll(properties);
            return build(one);
        }
        return null;
    }


    public DateMode getDateMode() {
        return dateMode;
    }

    public void setDateMode(DateMode dateMode) {
        this.dateMode = dateMode;
    }

    public int getPreSplits() {
        return preSplits;
    }

    public void setPreSplits(int preSplits) {
        this.preSplits = preSplits;
    }

    public String[] getSaltFieldNames() {
        return saltFieldNames;
    }

    public void setSaltFieldNames(String[] saltFieldNames) {
        this.saltFieldNames = saltFieldNames;
    }

    public String[] getRowKeyFieldNames() {
        return rowKeyFieldNames;
    }

    public void setRowKeyFieldNames(String[] rowKeyFieldNames) {
        this.rowKeyFieldNames = rowKeyFieldNames;
    }

    public RKFieldType[] getRowKeyFieldTypes() {
        return rowKeyFieldTypes;
    }

    public void setRowKeyFieldTypes(RKFieldType[] rowKeyFieldTypes) {
        this.rowKeyFieldTypes = rowKeyFieldTypes;
    }
}
