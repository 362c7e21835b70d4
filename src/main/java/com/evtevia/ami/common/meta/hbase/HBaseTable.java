/*
 * Holds one HBase table's metadata and uses it to turn JSON records into HBase Get, Put and Delete
 * requests, and HBase Results back into JSON. build reads the table's own keys and builds an
 * HBaseTableRow for row-key rules and an HBaseTableColumn for column-family rules from the same
 * Properties, and returns a table only if both parts build. Each request method first derives a
 * row key through tableRow and then hands that key to tableColumn, which attaches columns. So both
 * parts must be set before any conversion method is called. The batch Get and Delete methods drop
 * entries whose row key is null.
 */
package com.evtevia.ami.common.meta.hbase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.ami.common.bean.RKFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Properties;

import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;

/**
 * HBase一个表的元数据信息, 用来序列化需要从HBase存取数据的类
 * 在算存库运行中,为了避免频繁读取元数据,此类还具有:
 * 1. 构造Put/Delete/Get参数的方法，主要是构造查询的RowKey
 * 2. 对于java元数据构造Put/Delete/Get参数的方法
 * 3. 对于HBase的Result转换为JSON数据的方法
 */
public class HBaseTable implements Serializable {

    /**
     * Property keys that build reads for the table itself; the row and column parts read their own
     * keys from the same Properties object.
     */
    private final static String META_NAME = "name";
    private final static String META_STORE_NAME = "storeName";
    private final static String META_DESC = "desc";

    private String name;
    private String desc;
    /**
     * 存库逻辑中的一些规则表，存储时对于表名字会稍有调整
     */
    private String storeName;

    /**
     * Row-key rules. Every request method calls this first, so if a setter leaves it null those
     * methods throw NullPointerException.
     */
    private HBaseTableRow tableRow;
    private HBaseTableColumn tableColumn;


    /**
     * Returns null when properties is null or when either the row or the column part returns null.
     * name, desc and storeName are optional and stay null when their keys are absent.
     */
    public static HBaseTable build(Properties properties){
        if(properties != null) {
            HBaseTable hBaseTable = new HBaseTable();
            if(properties.containsKey(META_NAME)){
                String name = properties.getProperty(META_NAME);
                hBaseTable.setName(name);
            }
            if(properties.containsKey(META_DESC)){
                String desc = properties.getProperty(META_DESC);
                hBaseTable.setDesc(desc);
            }
            if(properties.containsKey(META_STORE_NAME)){
                String storeName = properties.getProperty(META_STORE_NAME);
                hBaseTable.setStoreName(storeName);
            }

            // Table, row and column settings all share one flat key space, because both parts
            // parse the same Properties.
            HBaseTableRow tableRow = HBaseTableRow.build(properties);
            HBaseTableColumn tableColumn = HBaseTableColumn.build(properties);
            if(tableRow!=null && tableColumn!=null){
                hBaseTable.setTableRow(tableRow);
                hBaseTable.setTableColumn(tableColumn);
                return hBaseTable;
            }
        }
        return null;

    }


    /**
     * Returns null only for a null array. JSONObject is a Map, so each element goes through
     * getGet(Map, ...), and elements whose row key is null are left out. For example, 3 objects
     * where one yields a null key give a list of 2 Gets.
     */
    public List<Get> getGetArray(JSONObject[] values, String[] needFieldNames){
        if(values!=null){
            List<Get> getList = new ArrayList<>();
            for(int i=0;i<values.length;i++){
                JSONObject oneJSONObject = values[i];
                Get oneGet = this.getGet(oneJSONObject, needFieldNames);
                if(oneGet!=null){
                    getList.add(oneGet);
                }
            }
            return getList;
        }
        return null;
    }


    /**
     * Same as getGetArray, but for a fastjson JSONArray; getJSONObject(i) converts each element
     * before the key is built.
     */
    public List<Get> getGet(JSONArray values, String[] needFieldNames){
        if(values!=null){
            List<Get> getList =new ArrayList<>();
            for(int i=0;i<values.size();i++){
                JSONObject oneJSONObject = values.getJSONObject(i);
                Get oneGet = this.getGet(oneJSONObject, needFieldNames);
                if(oneGet!=null){
                    getList.add(oneGet);
                }
            }
            return getList;
        }
        return null;
    }

    /**
     * Builds a key from fields and types that the caller picks instead of the configured row-key
     * fields, while still applying this table's salt settings.
     */
    public byte[] getUDFRowKey(Map<String, Object> values, String[] udfRowKeyFieldNames, RKFieldType[] udfRowKeyFieldTypes){
        return tableRow.getUDFRowKey(values, udfRowKeyFieldNames, udfRowKeyFieldTypes);
    }


    public Map<byte[], NavigableSet<byte[]>> getFamilyMap(String[] needFieldNames){
        return tableColumn.getFamilyMap(needFieldNames);
    }


    /**
     * Null values or a null row key give null. Otherwise the key and the requested field names go
     * to tableColumn, which sets the columns on the Get.
     */
    public Get getGet(Map<String, Object> values, String[] needFieldNames){
        if(values!=null){
            byte[] rowKey = tableRow.getRowKey(values);
            if(rowKey != null){
                Get one = tableColumn.getGet(rowKey, needFieldNames);
                return one;
            }
        }
        return null;
    }

    /**
     * HBaseTableRow matches positional values to rowKeyFieldNames by index, so an array whose
     * length differs from that count yields a null key and so a null Get.
     */
    public Get getGet(Object[] values, String[] needFieldNames){
        if(values!=null){
            byte[] rowKey = tableRow.getRowKey(values);
            if(rowKey != null){
                Get one = tableColumn.getGet(rowKey,needFieldNames);
                return one;
            }
        }
        return null;
    }

    public byte[] getSaltValue(Map<String, Object> values){
        return tableRow.getSaltValue(values);
    }

    public byte[] getRowKey(Map<String, Object> values){
        return tableRow.getRowKey(values);
    }

    public byte[] getRowKey(Object[] values){
        return tableRow.getRowKey(values);
    }


    public Map<byte[], Map<String, byte[]>> convertColumnNames(String[] fieldNames){
        return tableColumn.convertColumnNames(fieldNames);
    }

    public Map<String, Boolean> getCombinedColumnFamilyMap(){
       return  tableColumn.getCombinedColumnFamilyMap();
    }


    /**
     * Passes null2db as false; HBaseTableColumn handles the flag.
     */
    public Put jsonObject2Put(JSONObject value, long ts, String[] needFieldNames){
        return jsonObject2Put(value, ts, needFieldNames, false);
    }


    /**
     * Unlike getGet, there is no null check here: the row key goes straight to tableColumn
     * together with the JSON object, even if it is null.
     */
    public Put jsonObject2Put(JSONObject value, long ts, String[] needFieldNames, boolean null2db){
        byte[] rowKey = getRowKey(value);
        Put one = tableColumn.jsonObject2Put(rowKey, ts, value, needFieldNames, null2db);
        return one;
    }
    public List<Put> jsonArray2ListPut(JSONArray value, long[] ts, String[] needFieldNames){
        return jsonArray2ListPut(value, ts, needFieldNames,false);
    }

    public List<Put> jsonObjectArray2ListPut(JSONObject[] value,
                                       long[] ts,
                                       String[] needFieldNames){
        return jsonObjectArray2ListPut(value, ts, needFieldNames, false);
    }

    /**
     * Needs both value and ts to be non-null. Keys are collected in input order, null ones
     * included, so rowKeys.get(i) lines up with value[i] and ts[i] in tableColumn.jsonArray2Put.
     * The lengths are not compared here.
     */
    public List<Put> jsonObjectArray2ListPut(JSONObject[] value,
                                       long[] ts,
                                       String[] needFieldNames, boolean null2db){
        if(value!=null && ts!=null){
            List<byte[]> rowKeys = new ArrayList<>();
            for(int i=0;i<value.length;i++){
                byte[] rowKey = getRowKey(value[i]);
                rowKeys.add(rowKey);
            }
            return tableColumn.jsonArray2Put(rowKeys, ts, value, needFieldNames, null2db);
        }
        return null;
    }

    /**
     * JSONArray counterpart of jsonObjectArray2ListPut, with the same order rule: one key,
     * possibly null, per element.
     */
    public List<Put> jsonArray2ListPut(JSONArray value,
                                       long[] ts,
                                       String[] needFieldNames, boolean null2db){
        if(value!=null && ts!=null){
            List<byte[]> rowKeys = new ArrayList<>();
            for(int i=0;i<value.size();i++){
                byte[] rowKey = getRowKey(value.getJSONObject(i));
                rowKeys.add(rowKey);
            }
            return tableColumn.jsonArray2Put(rowKeys, ts, value, needFieldNames, null2db);
        }
        return null;
    }


    /**
     * Uses the current wall-clock milliseconds as the delete timestamp, so cell versions stamped
     * up to now are removed.
     */
    public Delete jsonObject2Delete(JSONObject value){
        return jsonObject2Delete(value, System.currentTimeMillis());
    }


    /**
     * Returns null for a null value or a null row key. An HBase Delete with a timestamp removes
     * the row's versions at or before ts.
     */
    public Delete jsonObject2Delete(JSONObject value, long ts){
        if(value!=null){
            byte[] rowKey = getRowKey(value);
            if(rowKey!=null) {
                return new Delete(rowKey, ts);
            }
        }
        return null;
    }

    /**
     * Without a timestamp each Delete targets the whole row at the latest time. As in
     * jsonObject2Delete, a row whose row key is null is skipped.
     */
    public List<Delete> jsonArray2ListDelete(JSONArray value){
        if(value!= null){
            List<Delete> list = new ArrayList<>();
            for(int i=0;i<value.size();i++){
                byte[] rowKey = getRowKey(value.getJSONObject(i));
                if(rowKey!=null) {
                    list.add(new Delete(rowKey));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Plain-array counterpart of jsonArray2ListDelete without timestamps. Returns null only when
     * the array itself is null.
     */
    public List<Delete> jsonObjectList2ListDelete(JSONObject[] value){
        if(value!= null){
            List<Delete> list = new ArrayList<>();
            for(int i=0;i<value.length;i++){
                byte[] rowKey = getRowKey(value[i]);
                if(rowKey!=null) {
                    list.add(new Delete(rowKey));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns null unless ts has exactly one entry per object. ts[i] stays paired with value[i],
     * and skipping a null key does not shift that pairing. For example, 3 objects with 2
     * timestamps give null.
     */
    public List<Delete> jsonObjectList2ListDelete(JSONObject[] value, long[] ts){
        if(value!= null && ts!=null && ts.length==value.length){
            List<Delete> list = new ArrayList<>();
            for(int i=0;i<value.length;i++){
                byte[] rowKey = getRowKey(value[i]);
                long one = ts[i];
                if(rowKey!=null) {
                    list.add(new Delete(rowKey, one));
                }
            }
            return list;
        }
        return null;
    }



    /**
     * JSONArray counterpart of the timestamped array version, with the same length check and index
     * pairing.
     */
    public List<Delete> jsonArray2ListDelete(JSONArray value, long[] ts){
        if(value!= null && ts!=null && ts.length==value.size()){
            List<Delete> list = new ArrayList<>();
            for(int i=0;i<value.size();i++){
                byte[] rowKey = getRowKey(value.getJSONObject(i));
                long one = ts[i];
                if(rowKey!=null) {
                    list.add(new Delete(rowKey, one));
                }
            }
            return list;
        }
        return null;
    }


    public JSONObject result2JSONObject(Result result, String[] needFieldNames){
        JSONObject value = tableColumn.result2JSONObject(result, needFieldNames);
        return value;
    }

    /**
     * Accepts a precomputed family-to-qualifier map, such as one from convertColumnNames, so the
     * mapping is not rebuilt for each Result.
     */
    public JSONObject result2JSONObject(Result result, Map<byte[], Map<String,byte[]>> familyColumnMap){
        JSONObject value = tableColumn.result2JSONObject(result, familyColumnMap);
        return value;
    }

    /**
     * Converts a batch of Results with one call to tableColumn, using the same field selection for
     * every Result.
     */
    public JSONArray result2JSONArray(Result[] result, String[] needFieldNames){
        JSONArray jsonArray = tableColumn.resultList2JSONArray(result, needFieldNames);
        return jsonArray;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public HBaseTableRow getTableRow() {
        return tableRow;
    }

    public void setTableRow(HBaseTableRow tableRow) {
        this.tableRow = tableRow;
    }

    public HBaseTableColumn getTableColumn() {
        return tableColumn;
    }

    public void setTableColumn(HBaseTableColumn tableColumn) {
        this.tableColumn = tableColumn;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
