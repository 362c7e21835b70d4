package com.evtevia.ami.common.bean;

/**
 * External systems the program can connect to.
 */
public enum Component {
    Elasticsearch,//es
    Hbase,//hbase
    Kafka,//kafka
    Kudu,//kud
    Oracle,//ora
    Redis,//redis
    Zookeeper,//zookeeper
    Meta,//meta
    Nacos,//nacos
    Postgresql//postgresql
}
