/*
 * Maps a logical namespace for each store type to a physical namespace prefix, which init loads
 * once from ami-namespace.properties. In NACOS config mode that file is read from a Nacos URL, and
 * otherwise from the platform config directory. Each property key is a store type name and a
 * logical namespace joined by a dot, and its value is the physical namespace. Lookups prepend that
 * namespace and the store's joiner to a table name, or return the table name unchanged when no
 * mapping exists. init must run before any lookup, since the map stays unset until then.
 */
package com.evtevia.ami.common.util

import java.net.URL

import com.evtevia.ami.common.bean.{ComputerEnvConfig, ConfigMode, StoreType}

import scala.collection.JavaConversions.propertiesAsScalaMap

@Deprecated
object NamespaceUtil {

    /**
     * A regex, because String.split takes a pattern, and a bare dot would match every character.
     */
    val CONFIG_SEPARATOR = "\\."

    /**
     * Character placed between the physical namespace and the table name. init looks up each
     * configured store type here, so a type missing from this map makes that lookup throw.
     */
    val joinerMap: scala.collection.Map[StoreType, String] = Map(
        StoreType.Oracle -> ".",
        StoreType.Kafka -> ".",
        StoreType.Hive -> ".",
        StoreType.HBase -> ":",
        StoreType.Redis -> ":")

    /**
      * key1:store类型,key2:逻辑空间名称,value:物理空间名称
      */
    var actualNamespaceMap: scala.collection.Map[(StoreType, String), String] = _

    def init(computerEnvConfig: ComputerEnvConfig): Unit = {
        var config: scala.collection.Map[String, String] = scala.collection.Map()

        if (computerEnvConfig.getConfigMode == ConfigMode.NACOS) {
            val url = new URL(EnvUtil.getNacosPath(computerEnvConfig.getProp) + "ami-namespace.properties")
            config = propertiesAsScalaMap(PropertiesUtil.getProperties(url))
        } else {
            val path = EnvUtil.getPlatformConfig(computerEnvConfig.getPlatformType, computerEnvConfig.getRunMode) + "/ami-namespace.properties"
            config = propertiesAsScalaMap(PropertiesUtil.getProperties(path))
        }

        if (config != null) {
            val map = collection.mutable.Map[(StoreType, String), String]()
            config.foreach(e => {
                val actualNamespace = e._2.trim
                // Blank values are skipped, so that logical namespace later resolves to the bare
                // table name.
                if (!actualNamespace.isEmpty) {
                    val ks = e._1.split(CONFIG_SEPARATOR)
                    val storeType = StoreType.valueOf(ks(0))
                    // A key HBase.ods with value ods_prod stores (HBase, ods) -> ods_prod: with
                    // the joiner already appended. Key parts after the second are ignored.
                    map.put((storeType, ks(1)), actualNamespace + joinerMap(storeType))
                }
            })
            actualNamespaceMap = map
        }
    }

    /**
      *
      * @param namespace  逻辑空间名称
      * @param tableName  逻辑表名
      * @return           返回oracle物理表名
      */
    def getOracleActualTableName(namespace: String,tableName:String): String = {
        getActualTableName(StoreType.Oracle,namespace,tableName)
    }

    /**
      *
      * @param namespace  逻辑空间名称
      * @param tableName  逻辑表名
      * @return           返回kafka物理表名
      */
    def getKafkaActualTableName(namespace: String,tableName:String): String = {
        getActualTableName(StoreType.Kafka,namespace,tableName)
    }

    /**
      *
      * @param namespace  逻辑空间名称
      * @param tableName  逻辑表名
      * @return           返回hive物理表名
      */
    def getHiveActualTableName(namespace: String,tableName:String): String = {
        getActualTableName(StoreType.Hive,namespace,tableName)
    }

    /**
      *
      * @param namespace  逻辑空间名称
      * @param tableName  逻辑表名
      * @return           返回hbase物理表名
      */
    def getHBaseActualTableName(namespace: String,tableName:String): String = {
        getActualTableName(StoreType.HBase,namespace,tableName)
    }

    /**
      *
      * @param namespace  逻辑空间名称
      * @param tableName  逻辑表名
      * @return           返回redis物理表名
      */
    def getRedisActualTableName(namespace: String,tableName:String): String = {
        getActualTableName(StoreType.Redis,namespace,tableName)
    }

    def getActualTableName(storeType:String,namespace: String,tableName:String): String ={
        getActualTableName(StoreType.valueOf(storeType),namespace,tableName)
    }

    def getActualTableName(storeType:StoreType,namespace:String,tableName:String): String ={
        val actualNamespace = getActualNamespace(storeType,namespace)
        // With that entry, (HBase, ods, meter) gives ods_prod:meter, and an unmapped pair gives
        // just meter.
        if(actualNamespace.isEmpty) tableName else actualNamespace +tableName
    }

    private def getActualNamespace(storeType:StoreType,namespace:String):String = {
        actualNamespaceMap.getOrElse((storeType,namespace),"")
    }
}
