/*
 * Describes a table by two named column lists and renders JSON rows as JSON objects, JSON text or
 * comma-separated lines restricted to either list. Each list is kept both as a sequence and as its
 * comma-joined string, and the auxiliary constructors derive one form from the other.
 */
package com.evtevia.ami.electricquantity.util

import com.alibaba.fastjson.JSONObject

import scala.collection.mutable.ListBuffer

class TableSchema(val tableName: String, val pColumns: Iterable[String], val rColumns: Iterable[String],
                  val pColumnString: String, val rColumnString: String) {

  def this(tableName: String, pColumns: Iterable[String], rColumns: Iterable[String]) {
    this(tableName, pColumns, rColumns, pColumns.mkString(TableSchema.DELIMITER),
      rColumns.mkString(TableSchema.DELIMITER))
  }

  def this(tableName: String, pColumnString:String, rColumnString: String) {
    this(tableName, pColumnString.split(TableSchema.DELIMITER), rColumnString.split(TableSchema.DELIMITER),
      pColumnString,  rColumnString)
  }

  def makePRowJS(row: JSONObject): String = {
    makeRowJO(row, pColumns).toJSONString
  }

  def makeRRowJS(row: JSONObject): String = {
    makeRowJO(row, rColumns).toJSONString
  }

  def makePRowJO(row: JSONObject): JSONObject = {
    makeRowJO(row, pColumns)
  }

  def makeRRowJO(row: JSONObject): JSONObject = {
    makeRowJO(row, rColumns)
  }

  /**
   * Columns absent from row are still put, with a null value.
   */
  private def makeRowJO(row: JSONObject, columns: Iterable[String]): JSONObject = {
    val jo = new JSONObject()
    for(c <- columns) {
      jo.put(c, row.get(c))
    }
    jo
  }

  def makePRowCSV(row: JSONObject): String = {
    makeRowCSV(row, pColumns)
  }

  def makeRRowCSV(row: JSONObject): String = {
    makeRowCSV(row, rColumns)
  }

  /**
   * A missing column prints as the text null, so columns a,b over row {"a":1} give 1,null followed
   * by CRLF.
   */
  private def makeRowCSV(row: JSONObject, columns: Iterable[String]): String = {
    val cells = new ListBuffer[String]()
    for(c <- columns) {
      cells += row.getString(c)
    }
    cells.mkString(TableSchema.DELIMITER) + "\r\n"
  }

}

object TableSchema {
  val DELIMITER = ","
}
