/*
 * Lists the storage back ends and offers two independent name lookups. getStoreName maps a type
 * name to a store name with an "ami-" prefix, while getStoreType parses a name into a constant;
 * neither method calls the other.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum StoreType {
    Memory, @Deprecated CaffeineCache_JSONObject, @Deprecated CaffeineCache_ArrayObject, @Deprecated CaffeineCache_ArrayByte, @Deprecated CaffeineCache_CommonModel, @Deprecated CaffeineCache_Object, CaffeineCache, HDFS, HBase, Hive, MaxComputer, TableStore, OSS, DataHub, AliyunRedis, Kafka, Redis, LettuceRedis, @Deprecated LettuceCluster, ES, Solr, TIdb, Oracle, Mysql,PostgreSQL;

    public static String getStoreName(String mode) {
        // Matching is exact and case-sensitive on the constant spelling, so "mysql" returns null.
        // Only Oracle, Mysql, Redis, Kafka, HBase, Hive, ES and PostgreSQL have names, and a null
        // mode throws NullPointerException because a Java switch on a String dereferences it.
        switch (mode) {
            case "Oracle":
                return "ami-oracle";
            case "Mysql":
                return "ami-mysql";
            case "Redis":
                return "ami-redis";
            case "Kafka":
                return "ami-kafka";
            case "HBase":
                return "ami-hbase";
            case "Hive":
                return "ami-hive";
            case "ES":
                return "ami-es";
            case "PostgreSQL":
                return "ami-postgresql";
            default:
                return null;
        }
    }

    public static StoreType getStoreType(String mode) {
        if (mode != null) {
            // Matching here is case-insensitive after trimming, so " tidb " yields TIdb.
            switch (mode.trim().toUpperCase(Locale.ENGLISH)) {
                case "MEMORY":
                    return StoreType.Memory;
                case "CAFFEINECACHE":
                    return StoreType.CaffeineCache;
                case "ALIYUNREDIS":
                    return StoreType.AliyunRedis;
                case "LETTUCEREDIS":
                    return StoreType.LettuceRedis;
                case "OSS":
                    return StoreType.OSS;
                case "REDIS":
                    return StoreType.Redis;
                case "TIDB":
                    return StoreType.TIdb;
                case "KAFKA":
                    return StoreType.Kafka;
                case "HDFS":
                    return StoreType.HDFS;
                case "HBASE":
                    return StoreType.HBase;
                case "HIVE":
                    return StoreType.Hive;
                case "MAXCOMPUTER":
                    return StoreType.MaxComputer;
                case "TABLESTORE":
                    return StoreType.TableStore;
                case "ES":
                    return StoreType.ES;
                case "SOLR":
                    return StoreType.Solr;
                case "ORACLE":
                    return StoreType.Oracle;
                case "MYSQL":
                    return StoreType.Mysql;
                case "POSTGRESQL":
                    return StoreType.PostgreSQL;
            }
        }
        // Null and unlisted names return null. DataHub and every @Deprecated constant have no case
        // above, so none of them can be obtained by name.
        return null;
    }
}
