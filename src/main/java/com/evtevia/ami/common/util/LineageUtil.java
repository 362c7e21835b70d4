/*
 * Builds a fastjson lineage record for the running Spark application that holds one sink or one
 * source node. The record also carries AppId, AppName and the current time in milliseconds.
 * JSONObject(true) keeps the keys in insertion order.
 */
package com.evtevia.ami.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.apache.spark.sql.SparkSession;

public class LineageUtil {

  // sink部分
  public JSONObject lineageSink(SparkSession sparkSession, String tableType, String tableName) {
    JSONObject obj = new JSONObject(true);
    ArrayList<String> sourceList = new ArrayList<>();
    ArrayList<JSONObject> sinkList = new ArrayList<>();
    JSONObject sinkObj = new JSONObject(true);
    String databaseName = "";
    // A "db:table" name is split into Database and Name. Without a colon, Database stays empty,
    // and only the first two colon-separated segments are used.
    if (tableName.indexOf(":") >= 0) {
      String[] arr = tableName.split(":");
      databaseName = arr[0];
      tableName = arr[1];
    }
    sinkObj.put("NodeType", tableType);
    sinkObj.put("Name", tableName);
    sinkObj.put("Database", databaseName);
    sinkList.add(sinkObj);
    obj.put("AppId", sparkSession.sparkContext().applicationId());
    obj.put("AppName", sparkSession.sparkContext().appName());
    obj.put("CollectTime", System.currentTimeMillis());
    // Both Sources and Sinks are always present in the record; the unused side is an empty list.
    obj.put("Sources", sourceList);
    obj.put("Sinks", sinkList);
    return obj;
  }

  // source部分
  public JSONObject lineageSource(SparkSession sparkSession, String tableType, String tableName) {
    JSONObject obj = new JSONObject(true);
    ArrayList<JSONObject> sourceList = new ArrayList<>();
    ArrayList<JSONObject> sinkList = new ArrayList<>();
    JSONObject sourceObj = new JSONObject(true);
    String databaseName = "";
    if (tableName.indexOf(":") >= 0) {
      String[] arr = tableName.split(":");
      databaseName = arr[0];
      tableName = arr[1];
    }
    sourceObj.put("NodeType", tableType);
    sourceObj.put("Name", tableName);
    sourceObj.put("Database", databaseName);
    sourceList.add(sourceObj);
    obj.put("AppId", sparkSession.sparkContext().applicationId());
    obj.put("AppName", sparkSession.sparkContext().appName());
    obj.put("CollectTime", System.currentTimeMillis());
    obj.put("Sources", sourceList);
    obj.put("Sinks", sinkList);
    return obj;
  }

}
