/*
 * Holds the per-table write settings for one store, reads them from Properties with builder, and
 * prepares JSON rows before they are written. convertData runs in order: the column pass (empty
 * strings become null, values are trimmed or converted by type, Oracle and PostgreSQL only), then
 * the UDF pass, which fills convertUDFValuesMap, then a copy of that map into the row.
 * getPKValueString joins a row's primary-key values with underscores. The UDF map is instance
 * state that is reused across rows.
 */
package com.evtevia.ami.model;

import com.alibaba.fastjson.JSONObject;
import com.evtevia.ami.common.bean.OperatorType;
import com.evtevia.ami.common.bean.StoreType;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreConfig {

    private static Logger logger = LoggerFactory.getLogger(StoreConfig.class);

    private static SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 存储的表名
     */
    private String storeName;

    /**
     * 存储的类型。
     */
    private StoreType storeType;

    /**
     * 源数据字段
     */
    private String[] columnNames;

    /**
     * 源数据类型
     */
    private String[] columnTypes;

    /**
     * udf字段
     */
    private String[] udfColumnNames;

    /**
     * udf字段类型
     */
    private String[] udfColumnTypes;

    /**
     * udf字段值
     */
    private Object[] udfColumnValues;

    /**
     * convertUDFValues does not clear this map; each row overwrites entries by UDF name, and a
     * StoreConfig used from several threads shares one map.
     */
    private Map<String, Object> convertUDFValuesMap=new HashMap<String, Object>(); // 转换后的UDF字段与值的map集合

    /**
     * 业务主键
     */
    private String[] pkColumnNames;

    /**
     * 是否将null字段同步到数据库
     */
    private boolean null2db = false;

    /**
     * 是否需要阻塞式获取链接，
     */
    private boolean blockingWrite = true;

    /**
     * 部署域
     */
    private String deployDomain;

    /**
     * 操作类型
     */
    private String opType;

    /**
     * 各操作类型对应的sql
     */
    private Map<OperatorType, String> sqlMap;

    /**
     * sql是否是直接配置的
     */
    private boolean sqlConfig;

    /**
     * 根据源数据字段类型和udf字段类型，转换出最终插入的数据
     *
     */
    public void convertData(JSONObject data) {
        // 第一步: 源数据字段值的trim()操作，空字符串字段置为null
        convertColumnValues(data);

        // 第二步: 更新UDF字段的值,  依赖源数据字段值(如data_date),依赖UDF字段类型(如current_time())
        convertUDFValues(data);

        // 第三步: 将评估好的值复制到源数据对象中
        if (convertUDFValuesMap != null) {
            // putAll overwrites any source field whose name matches a UDF name, so UDF values win
            // over incoming data.
            data.putAll(convertUDFValuesMap);
        }
    }

    /**
     * 加工并保存UDF字段值。
     */
    public void convertUDFValues(JSONObject data) {

        // udf字段为空，返回
        if ((udfColumnNames == null || udfColumnTypes == null || udfColumnValues == null) || (udfColumnNames.length != udfColumnTypes.length || udfColumnNames.length != udfColumnValues.length)) {
            // Any missing UDF array or any length mismatch skips every UDF silently.
            // udfColumnValues is only checked for length here; its contents are not read.
            return;
        }

        for (int i = 0; i < udfColumnNames.length; i++) {  // 逐个检查UDF字段
            String udfName = udfColumnNames[i];
            String udfType = udfColumnTypes[i];
            // Types are matched after trimming and upper-casing, so " current_time() " matches
            // CURRENT_TIME(). Unknown types add nothing to the map.
            switch (udfType.trim().toUpperCase(Locale.ENGLISH)) {
                case "CURRENT_DATE()":
                    convertUDFValuesMap.put(udfName, new java.sql.Date(System.currentTimeMillis()));
                    break;

                case "CURRENT_TIME()":
                    convertUDFValuesMap.put(udfName, new Timestamp(System.currentTimeMillis()));
                    break;

                case "DATA_DATE":
                    // Reads the row's own DATA_DATE field under that exact upper-case key. Because
                    // convertColumnValues has already run, it gets the converted value.
                    convertUDFValuesMap.put(udfName, data.get("DATA_DATE"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 转换column,如果是空数据字段，转换为null
     */
    public void convertColumnValues(JSONObject data) {

        // Rows for other store types keep their raw values unchanged.
        if(storeType!=StoreType.Oracle && storeType!=StoreType.PostgreSQL) {
            return;
        }

        // 源数据字段或类型为空跳过
        if (columnNames == null || columnTypes == null || columnNames.length != columnTypes.length) {
            return;
        }
        // 遍历所有源数据字段
        for (int i = 0; i < columnNames.length; i++) {
            String name = columnNames[i];
            String type = columnTypes[i];

            // Read as a string before the presence check; getString gives the text form of a value
            // that is not a string.
            String tmpValue = data.getString(name);
            if(data.containsKey(name)){   // 源数据包含对应的字段

                // Only a truly empty string becomes null. Whitespace-only "  " is not empty: a
                // STRING column trims it to "" and stores that.
                if(tmpValue!=null && tmpValue.length()==0){
                    data.put(name, null);
                }else{
                    // A key that is present with a null value is left as it is.
                    if (data.get(name) == null) {// 字段值为null,检查下一个字段
                        continue;
                    }// 按字段类型转换值，字符串删除两边的空白字符
                    // Column types are matched after trimming and upper-casing, like UDF types.
                    // Unrecognised types fall through to default.
                    switch (type.trim().toUpperCase(Locale.ENGLISH)) {
                        case "STRING":
                            data.put(name, data.getString(name).trim());
                            break;

                        case "DATE":
                            // DATE and TIMESTAMP values are replaced in place by fastjson's
                            // conversions to java.sql types, so the writer receives typed values.
                            data.put(name, data.getSqlDate(name));
                            break;

                        case "TIMESTAMP":
                            data.put(name, data.getTimestamp(name));
                            break;
                        case "BIGDECIMAL":
                            // BIGDECIMAL values are replaced by fastjson's BigDecimal conversion
                            // of the current value.
                            Object value = data.getBigDecimal(name);
                            data.put(name, value);
                            break;
                        default:
                            // 其他类型数据暂不做处理
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns null if any argument is null. Every key is name + "." + storeType.name() + suffix,
     * so name "meter" with an Oracle type reads "meter.Oracle.storeName". A missing array key
     * leaves that array null.
     */
    public static StoreConfig builder(String name, StoreType storeType, Properties properties) {

        if(name==null || storeType==null || properties==null){
            return null;
        }
        final String SPLIT = ",";

        String storeNameKey               = name +"."+ storeType.name() + ".storeName";
        String pkColumnNamesKey           = name +"."+ storeType.name() + ".pkColumnNames";
        String columnFieldsKey            = name +"."+ storeType.name() + ".columnFields";
        String columnTypesKey             = name +"."+ storeType.name() + ".columnTypes";
        String blockingWriteKey           = name +"."+ storeType.name() + ".blockingWrite";
        String null2dbKey                 = name +"."+ storeType.name() + ".null2db";

        String udfNamesKey                = name +"."+ storeType.name() + ".udfNames";
        String udfTypesKey                = name +"."+ storeType.name() + ".udfTypes";
        String udfValuesKey               = name +"."+ storeType.name() + ".udfColumnValues";
        String deployDomainKey            = name +"."+ storeType.name() + ".deployDomain";
        String opTypeKey                  = name +"."+ storeType.name() + ".opType";
        String opTypeSqlIKey              = name +"."+ storeType.name() + ".Sql.I";
        String opTypeSqlIMKey             = name +"."+ storeType.name() + ".Sql.IM";
        String opTypeSqlMERGEKey          = name +"."+ storeType.name() + ".Sql.MERGE";
        String opTypeSqlUKey              = name +"."+ storeType.name() + ".Sql.U";
        String opTypeSqlDKey              = name +"."+ storeType.name() + ".Sql.D";
        String sqlConfigKey               = name +"."+ storeType.name() + ".sqlConfig";

        StoreConfig storeConfig = new StoreConfig();

        storeConfig.setStoreType(storeType);
        storeConfig.setDeployDomain(properties.getProperty(deployDomainKey));
        // storeName
        storeConfig.setStoreName(properties.getProperty(storeNameKey));
        // pk
        String[] pkColumnNames =  properties.containsKey(pkColumnNamesKey) ?  properties.getProperty(pkColumnNamesKey).split(SPLIT) : null;
        storeConfig.setPkColumnNames(pkColumnNames);
        // column names
        String[] columnNames =  properties.containsKey(columnFieldsKey) ?  properties.getProperty(columnFieldsKey).split(SPLIT) : null;
        storeConfig.setColumnNames(columnNames);
        // null2db
        boolean null2db =  properties.containsKey(null2dbKey) ? Boolean.valueOf(properties.getProperty(null2dbKey)) : false;
        storeConfig.setNull2db(null2db);
        // blockingWrite
        boolean blockingWrite =  properties.containsKey(blockingWriteKey) ? Boolean.valueOf(properties.getProperty(blockingWriteKey)) : true;
        storeConfig.setBlockingWrite(blockingWrite);
        // UDF Column Names
        String[] udfColumnNames = properties.containsKey(udfNamesKey) ? properties.getProperty(udfNamesKey).split(SPLIT) : null;
        storeConfig.setUdfColumnNames(udfColumnNames);
        // UDF Column Values
        String[] udfColumnValues = properties.containsKey(udfValuesKey) ? properties.getProperty(udfValuesKey).split(SPLIT) : null;
        storeConfig.setUdfColumnValues(udfColumnValues);
        //操作类型
        storeConfig.setOpType(properties.getProperty(opTypeKey));
        //操作sql
        Map<OperatorType,String> map = new HashMap<OperatorType,String>();
        // sql sqlConfig
        storeConfig.setSqlConfig( properties.containsKey(sqlConfigKey) ?  Boolean.valueOf(properties.getProperty(sqlConfigKey)) : false);

        if(properties.containsKey(opTypeSqlIKey)){
            map.put(OperatorType.I, properties.getProperty(opTypeSqlIKey));
        }
        if(properties.containsKey(opTypeSqlIMKey)){
            map.put(OperatorType.IM, properties.getProperty(opTypeSqlIMKey));
        }
        if(properties.containsKey(opTypeSqlMERGEKey)){
            map.put(OperatorType.MERGE, properties.getProperty(opTypeSqlMERGEKey));
        }
        if(properties.containsKey(opTypeSqlUKey)){
            map.put(OperatorType.U, properties.getProperty(opTypeSqlUKey));
        }
        if(properties.containsKey(opTypeSqlDKey)){
            map.put(OperatorType.D, properties.getProperty(opTypeSqlDKey));
        }

        storeConfig.setSqlMap(map);

        // column types
        String[] columnTypes = properties.containsKey(columnTypesKey) ? properties.getProperty(columnTypesKey).split(SPLIT) : null;
        storeConfig.setColumnTypes(columnTypes);

        // UDF Column Types
        String[] udfColumnTypes = properties.containsKey(udfTypesKey) ? properties.getProperty(udfTypesKey).split(SPLIT) : null;
        storeConfig.setUdfColumnTypes(udfColumnTypes);

        return storeConfig;
    }

    public String getStoreName() {
        return storeName;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String[] getColumnTypes() {
        return columnTypes;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public String[] getPkColumnNames() {
        return pkColumnNames;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    /**
     * 根据pk配置和源数据，获取pk字段对应的值
     *
     */
    public String getPKValueString(JSONObject data) {
        // Returns null when there is no data or no primary-key configuration.
        if (data == null || pkColumnNames == null) {
            return null;

        }

        final String PK_VALUE_SPLIT = "_";
        StringBuilder stringBuilder = new StringBuilder();
        for (String pkColumnName : pkColumnNames) {
            String value = data.getString(pkColumnName);
            // A null or empty value in any key column aborts with null after a warning; no partial
            // key is returned.
            if (value == null || "".equals(value)) {
                logger.warn(data + " 中 " + pkColumnName + " 为null 或空！");
                return null;
            }

            stringBuilder.append(data.getString(pkColumnName));
            stringBuilder.append(PK_VALUE_SPLIT);
        }

        // The loop leaves a trailing "_", which is cut here: keys [A, B] with A=1 and B=x give
        // "1_x".
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    public boolean isBlockingWrite() {
        return blockingWrite;
    }

    public void setBlockingWrite(boolean blockingWrite) {
        this.blockingWrite = blockingWrite;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setPkColumnNames(String[] pkColumnNames) {
        this.pkColumnNames = pkColumnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public void setColumnTypes(String[] columnTypes) {
        this.columnTypes = columnTypes;
    }
    /**
     * Returns the same field as isNull2db.
     */
    public boolean null2db() {
        return null2db;
    }

    public void setNull2db(boolean null2db) {
        this.null2db = null2db;
    }

    public String[] getUdfColumnNames() {
        return udfColumnNames;
    }

    public void setUdfColumnNames(String[] udfColumnNames) {
        this.udfColumnNames = udfColumnNames;
    }

    public String[] getUdfColumnTypes() {
        return udfColumnTypes;
    }

    public void setUdfColumnTypes(String[] udfColumnTypes) {
        this.udfColumnTypes = udfColumnTypes;
    }

    public Object[] getUdfColumnValues() {
        return udfColumnValues;
    }

    public void setUdfColumnValues(Object[] udfColumnValues) {
        this.udfColumnValues = udfColumnValues;
    }

    public boolean isNull2db() {
        return null2db;
    }

    public String getDeployDomain() {
        return deployDomain;
    }

    public void setDeployDomain(String deployDomain) {
        this.deployDomain = deployDomain;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public Map<OperatorType, String> getSqlMap() {
        return sqlMap;
    }

    public void setSqlMap(Map<OperatorType, String> sqlMap) {
        this.sqlMap = sqlMap;
    }

    public boolean isSqlConfig() {
        return sqlConfig;
    }

    public void setSqlConfig(boolean sqlConfig) {
        this.sqlConfig = sqlConfig;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect later convertData calls.
     */
    public Map<String, Object> getConvertUDFValuesMap() {
        return convertUDFValuesMap;
    }

    public void setConvertUDFValuesMap(Map<String, Object> convertUDFValuesMap) {
        this.convertUDFValuesMap = convertUDFValuesMap;
    }

}
