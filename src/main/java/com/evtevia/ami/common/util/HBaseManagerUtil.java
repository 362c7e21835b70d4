/*
 * Static helpers that run HBase administration through a caller-supplied Admin: ensuring a
 * namespace, disabling and enabling tables, dropping a column family, deleting and truncating
 * tables, and creating pre-split tables described by a Properties object. Every table is addressed
 * as the string "namespace:table" built from the two name arguments. deleteColumnFamily and
 * truncateTable call disableTable before acting. deleteColumnFamily re-enables the table in every
 * case, while truncateTable re-enables it only after a caught failure. Both create methods ensure
 * the namespace first, and return false without changes when the table already exists.
 */
package com.evtevia.ami.common.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.apache.hadoop.hbase.NamespaceDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptor;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;

public class HBaseManagerUtil {
    
    /**
     * 创建名称空间
     *
     * @param admin      api
     * @param nameSpace  名称空间
     * @return           如果名称空间创建成功，则返回true,否则返回false
     * @throws IOException
     */
    public static boolean createNameSpace(Admin admin,String nameSpace) throws IOException {
        boolean result = false;
        // Returns true both when the namespace already exists and after creating it, and false
        // only for a null name.
        if(nameSpace != null){
            try {
                // An existing namespace short-circuits with true, so calling this before each
                // table creation never tries to create it twice.
                NamespaceDescriptor namespaceDescriptor = admin.getNamespaceDescriptor(nameSpace);
                if(namespaceDescriptor != null){
                    return true;
                }
            }catch (IOException e){
                // A lookup failure is only printed, and control falls through to createNamespace.
                // This is the path by which an absent namespace, which HBase reports with an
                // IOException, gets created.
                e.printStackTrace();
            }
            // An IOException from createNamespace itself reaches the caller instead of producing
            // false.
            admin.createNamespace(NamespaceDescriptor.create(nameSpace).build());
            result = true;
        }
        return result;
    }

    /**
     * 禁用表
     *
     * @param admin      api
     * @param nameSpace  指定表的namespace
     * @param tableName  指定表的名称
     * @return 如果禁用成功返回true，否则返回false
     * @throws IOException
     */
    public static boolean disableTable(Admin admin,String nameSpace, String tableName) throws IOException {
        boolean result = false;
        if(nameSpace != null && tableName != null){
            // The return value reflects only the null check. A failing disable throws IOException
            // rather than returning false, and HBase rejects disabling a table that is already
            // disabled.
            admin.disableTable(TableName.valueOf(nameSpace + ":" + tableName));
            result = true;
        }
        return result;
    }

    /**
     * 删除表中的列簇
     *
     * @param admin          api
     * @param nameSpace      指定表的namespace
     * @param tableName      指定表的名称
     * @param columnFamily   指定的列簇
     * @return               如果删除成功返回true，否则返回false
     * @throws IOException
     */
    public static boolean deleteColumnFamily(Admin admin,String nameSpace, String tableName, String columnFamily) throws IOException {
        boolean result = false;
        if(nameSpace != null && tableName != null && columnFamily != null){
            try {
                // Both names are already non-null here, so this call returns true unless it
                // throws. A throw lands in the catch below.
                boolean disable = disableTable(admin,nameSpace,tableName);
                if(!disable){
                    return result;
                }
                // The family name is turned into bytes with the platform default charset, so
                // non-ASCII family names depend on the JVM's encoding.
                admin.deleteColumnFamily(TableName.valueOf(nameSpace + ":" + tableName),columnFamily.getBytes());
                result = true;
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                // This runs after a successful delete, after a caught IOException and after the
                // early return, so the table is put back online in each case. An IOException from
                // enableTable itself propagates.
                enableTable(admin,nameSpace,tableName);
            }
        }
        return result;
    }

    /**
     * 启用表
     *
     * @param admin          api
     * @param nameSpace      namespace
     * @param tableName      表名称
     * @return               是否启用成功
     * @throws IOException
     */
    public static boolean enableTable(Admin admin,String nameSpace, String tableName) throws IOException {
        boolean result = false;
        if(nameSpace != null && tableName != null){
            // As with disableTable, false only means a null name. HBase failures, including
            // enabling a table that is already enabled, surface as IOException.
            admin.enableTable(TableName.valueOf(nameSpace + ":" + tableName));
            result = true;
        }
        return result;
    }

    /**
     * 删除表
     *
     * @param admin          api
     * @param nameSpace      namespace
     * @param tableName      表名称
     * @return               是否删除成功
     * @throws IOException
     */
    public static boolean deleteTable(Admin admin,String nameSpace, String tableName) throws IOException {
        // There is no null check here, so a null namespace or table name is concatenated as the
        // text "null".
        TableName table = TableName.valueOf(nameSpace + ":" + tableName);
        // A table that reports available is disabled first, since HBase only deletes disabled
        // tables. The variable holds availability, not a disabled state.
        boolean disable = admin.isTableAvailable(table);
        if(disable){
            disableTable(admin,nameSpace,tableName);
        }
        admin.deleteTable(table);
        // Reaching this line means the delete did not throw, so true is the only possible return
        // value. Failures arrive as IOException.
        return true;
    }

    /**
     * 清空表
     *
     * @param admin          api
     * @param nameSpace      指定表的namespace
     * @param tableName      指定表的名称
     * @param preserveSplits 是否保留分区
     * @return               如果清空成功返回true，否则返回false
     * @throws IOException
     */
    public static boolean truncateTable(Admin admin,String nameSpace, String tableName,boolean preserveSplits) throws IOException {
        boolean result = false;
        if(nameSpace != null && tableName != null){
            boolean disable = false;
            try {
                TableName table = TableName.valueOf(nameSpace + ":" + tableName);
                // truncateTable requires a disabled table; if the truncate fails, the table this
                // method disabled is re-enabled in the catch block.
                disable = disableTable(admin,nameSpace,tableName);
                if(!disable){
                    return result;
                }
                admin.truncateTable(table,preserveSplits);
                result = true;
            }catch (IOException e){
                e.printStackTrace();
                // If disableTable itself threw, disable is still false and the table is left
                // alone. The isTableDisabled check keeps enableTable from running on a table that
                // is already online.
                if(disable && admin.isTableDisabled(TableName.valueOf(nameSpace + ":" + tableName))){
                    enableTable(admin,nameSpace,tableName);
                }
            }
        }
        return result;
    }

    /**
     * 向hbase创建指定的表
     *
     * @param admin          api
     * @param nameSpace      指定表的名称空间
     * @param tableName      指定表的名称
     * @param splits         预分区的个数
     * @param config         指定表的配置
     */
    public static boolean createTable(Admin admin,String nameSpace, String tableName, int splits,Properties config) throws IOException{
        // Only tableName is checked. A null nameSpace reaches createNameSpace, which then does
        // nothing, and the table name becomes "null:...".
        if (tableName != null) {
            createNameSpace(admin, nameSpace);
            TableName table = TableName.valueOf(nameSpace + ":" + tableName);
            // An existing table is left untouched and false is returned, so repeated calls neither
            // fail nor alter its schema.
            if (!admin.tableExists(table)) {
                TableDescriptorBuilder tableDescriptorBuilder = TableDescriptorBuilder.newBuilder(TableName.valueOf(nameSpace + ":" + tableName));
                // 获取多个列簇
                String[] columnFamilyNames = config.getProperty("cf","i").split(",");
                Collection<ColumnFamilyDescriptor> columnFamilyDescriptors = new ArrayList<>();
                // Each comma-separated name in property "cf" (default: the single family "i") is
                // configured from keys prefixed with that name. For cf="i,d" with d.ttl=86400 and
                // d.maxVersions=3, family d keeps three versions for one day, while i gets SNAPPY
                // compression, one version and no TTL.
                for (String columnFamilyName : columnFamilyNames) {
                    ColumnFamilyDescriptorBuilder columnFamilyDescriptorBuilder = ColumnFamilyDescriptorBuilder.newBuilder(columnFamilyName.getBytes());
                    // The codec name is stored as a raw string under the COMPRESSION descriptor
                    // key, defaulting to SNAPPY.
                    String compress = config.getProperty(columnFamilyName + ".compress", "SNAPPY");
                    columnFamilyDescriptorBuilder.setValue("COMPRESSION", compress);
                    // Boolean.valueOf yields true only for "true" in any letter case. Any other
                    // value skips the setter and leaves the builder's default.
                    boolean blockCacheEnabled = Boolean.valueOf(config.getProperty(columnFamilyName + ".blockCacheEnabled", "true"));
                    if (blockCacheEnabled) {
                        columnFamilyDescriptorBuilder.setBlockCacheEnabled(true);
                    }
                    // A non-numeric maxVersions or ttl value throws NumberFormatException before
                    // anything is created.
                    int maxVersions = Integer.valueOf(config.getProperty(columnFamilyName + ".maxVersions", "1"));
                    columnFamilyDescriptorBuilder.setMaxVersions(maxVersions);
                    int ttl = Integer.valueOf(config.getProperty(columnFamilyName + ".ttl", "-1"));
                    // The default of -1, and also zero, skip the setter, so the family keeps
                    // HBase's default of no expiry. Positive values are seconds.
                    if (ttl > 0) {
                        columnFamilyDescriptorBuilder.setTimeToLive(ttl);
                    }
                    ColumnFamilyDescriptor columnFamilyDescriptor = columnFamilyDescriptorBuilder.build();
                    columnFamilyDescriptors.add(columnFamilyDescriptor);
                }
                byte[][] splitKeys = null;
                // With splits of 0 or 1 the keys stay null and HBase creates the table with a
                // single region. Larger counts take their region boundaries from SaltUtil.
                if(splits>1){
                    splitKeys = SaltUtil.getPreSpits4Bytes(splits);
                }
                tableDescriptorBuilder.setColumnFamilies(columnFamilyDescriptors);
                admin.createTable(tableDescriptorBuilder.build(), splitKeys);
                return true;
            }
        }
        return false;
    }

    /**
     * 向hbase创建指定的表(rowkey值为byte类型的hash值)
     *
     * @param admin          api
     * @param nameSpace      指定表名称空间
     * @param tableName      指定表的名称
     * @param splits         预分区的个数
     * @param config         指定表的配置
     */
    public static boolean createTableWithByteRowKey(Admin admin,String nameSpace, String tableName, int splits,Properties config) throws IOException{

        if (tableName != null) {
            createNameSpace(admin, nameSpace);
            TableName table = TableName.valueOf(nameSpace + ":" + tableName);
            if (!admin.tableExists(table)) {
                TableDescriptorBuilder tableDescriptorBuilder = TableDescriptorBuilder.newBuilder(TableName.valueOf(nameSpace + ":" + tableName));
                // 获取多个列簇
                String[] columnFamilyNames = config.getProperty("cf","i").split(",");
                Collection<ColumnFamilyDescriptor> columnFamilyDescriptors = new ArrayList<>();
                for (String columnFamilyName : columnFamilyNames) {
                    ColumnFamilyDescriptorBuilder columnFamilyDescriptorBuilder = ColumnFamilyDescriptorBuilder.newBuilder(columnFamilyName.getBytes());
                    String compress = config.getProperty(columnFamilyName + ".compress", "SNAPPY");
                    columnFamilyDescriptorBuilder.setValue("COMPRESSION", compress);
                    boolean blockCacheEnabled = Boolean.valueOf(config.getProperty(columnFamilyName + ".blockCacheEnabled", "true"));
                    if (blockCacheEnabled) {
                        columnFamilyDescriptorBuilder.setBlockCacheEnabled(true);
                    }
                    int maxVersions = Integer.valueOf(config.getProperty(columnFamilyName + ".maxVersions", "1"));
                    columnFamilyDescriptorBuilder.setMaxVersions(maxVersions);
                    int ttl = Integer.valueOf(config.getProperty(columnFamilyName + ".ttl", "-1"));
                    if (ttl > 0) {
                        columnFamilyDescriptorBuilder.setTimeToLive(ttl);
                    }
                    ColumnFamilyDescriptor columnFamilyDescriptor = columnFamilyDescriptorBuilder.build();
                    columnFamilyDescriptors.add(columnFamilyDescriptor);
                }
                byte[][] splitKeys = null;
                if(splits>1){
                    // This is the only step that differs from createTable: boundaries come from
                    // getPreSpits4HexBytes instead of getPreSpits4Bytes.
                    splitKeys = SaltUtil.getPreSpits4HexBytes(splits);
                }
                tableDescriptorBuilder.setColumnFamilies(columnFamilyDescriptors);
                admin.createTable(tableDescriptorBuilder.build(), splitKeys);
                return true;
            }
        }
        return false;
    }
}
