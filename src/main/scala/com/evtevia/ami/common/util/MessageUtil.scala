/*
 * Turns rows held as fastjson objects or arrays into messages, either as (key, JSON string) pairs
 * or as built JSONObject or JSONArray values. The batch methods map each row through getMessage,
 * whose null2db flag decides whether null fields are written. Object rows get their key from
 * getPKValueString, while array rows take a key the caller supplies. MessageType and MessageFormat
 * together pick the shape: COMPUTER wraps the row in an envelope with table, op_type, op_ts and pk
 * fields, COLLECT emits the row alone, and OGG, like several other pairings, raises
 * ComputerException. No state is kept between calls.
 */
package com.evtevia.ami.common.util

import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{MessageFormat, MessageType, OperatorType}
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

object MessageUtil {
  val ROW_TABLE_SPLIT = ":"
  /**
   * Joins primary-key values in getPKValueString, so pk values 7 and 2 give the key "7_2".
   */
  val ROW_KEY_SPLIT = "_"
  /**
   * Joins the pk column names into the envelope's pk field, so Array("id","ver") becomes "id,ver".
   */
  val COLUMNS_SPLIT = ","

  /**
   * Batch form for object rows that keeps null fields. Each row gets its own key from its pk
   * columns, and output order follows data. An empty array yields an empty result.
   */
  def getMessagesWithNullColumn(messageType: MessageType,
                                messageFormat: MessageFormat,
                                data: Array[JSONObject],
                                tableName: String,
                                pkColumns: Array[String],
                                operatorType: OperatorType,
                                operatorTime: Long):
  Array[(String, String)] = {
    data.map(one => getMessage(
      messageType: MessageType,
      messageFormat: MessageFormat,
      one,
      tableName: String,
      pkColumns: Array[String],
      operatorType: OperatorType,
      operatorTime: Long,
      true
    ))
  }

  /**
   * Batch form for array rows that keeps null fields. Every element reuses the same
   * arrayPKValueString as its key instead of deriving one from its contents.
   */
  def getMessagesWithNullColumn(messageType: MessageType,
                                messageFormat: MessageFormat,
                                data: Array[JSONArray],
                                arrayPKValueString:String,
                                tableName: String,
                                pkColumns: Array[String],
                                operatorType: OperatorType,
                                operatorTime: Long):
  Array[(String, String)] = {
    data.map(one => getMessage(
      messageType: MessageType,
      messageFormat: MessageFormat,
      one,
      arrayPKValueString:String,
      tableName: String,
      pkColumns: Array[String],
      operatorType: OperatorType,
      operatorTime: Long,
      true
    ))
  }

  /**
   * Same as the object batch above, but null fields are left out of each serialized row.
   */
  def getMessages(messageType: MessageType,
                  messageFormat: MessageFormat,
                  data: Array[JSONObject],
                  tableName: String,
                  pkColumns: Array[String],
                  operatorType: OperatorType,
                  operatorTime: Long):
  Array[(String, String)] = {
    data.map(one => getMessage(
      messageType: MessageType,
      messageFormat: MessageFormat,
      one,
      tableName: String,
      pkColumns: Array[String],
      operatorType: OperatorType,
      operatorTime: Long,
      false
    ))
  }

  def getMessages(messageType: MessageType,
                  messageFormat: MessageFormat,
                  data: Array[JSONArray],
                  arrayPKValueString:String,
                  tableName: String,
                  pkColumns: Array[String],
                  operatorType: OperatorType,
                  operatorTime: Long):
  Array[(String, String)] = {
    // null2db is not passed here, so its default of false applies and null fields are dropped.
    data.map(one => getMessage(
      messageType: MessageType,
      messageFormat: MessageFormat,
      one,
      arrayPKValueString:String,
      tableName: String,
      pkColumns: Array[String],
      operatorType: OperatorType,
      operatorTime: Long
    ))
  }

  // null2db: also serialize fields whose value is null
  @throws(classOf[ComputerException])
  def getMessage(messageType: MessageType,
                 messageFormat: MessageFormat,
                 data: JSONObject,
                 tableName: String,
                 pkColumns: Array[String],
                 operatorType: OperatorType,
                 operatorTime: Long,
                 null2db: Boolean):
  (String, String) = {
    // The key is computed before the type check, so an OGG row still runs getPKValueString before
    // the exception is thrown.
    val key = getPKValueString(tableName: String, pkColumns: Array[String], data: JSONObject)
    val dataJsonString = if (null2db) {
      JSON.toJSONString(data, SerializerFeature.WRITE_MAP_NULL_FEATURES)
    } else {
      data.toJSONString
    }

    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          // COMPUTER with JSONArray puts the single row in brackets inside the envelope, and op_ts
          // is written as a quoted string. For table t, pk Array("id"), time 1000 and row
          // {"id":7}, the value is
          // {"table":"t","op_type":…,"op_ts":"1000","pk":"id","data":[{"id":7}]}, with op_type
          // holding operatorType.name.
          case MessageFormat.JSONArray => {
            (key, "{\"table\":\"" + tableName +
              "\",\"op_type\":\"" + operatorType.name +
              "\",\"op_ts\":\"" + operatorTime +
              "\",\"pk\":\"" + pkColumns.mkString(COLUMNS_SPLIT) +
              "\",\"data\":[" + dataJsonString + "]}"
            )
          }
          // Same envelope, but data holds the row object itself rather than a one-element array.
          case MessageFormat.JSONObject => {
            (key, "{\"table\":\"" + tableName +
              "\",\"op_type\":\"" + operatorType.name +
              "\",\"op_ts\":\"" + operatorTime +
              "\",\"pk\":\"" + pkColumns.mkString(COLUMNS_SPLIT) +
              "\",\"data\":" + dataJsonString + "}"
            )
          }
        }
      }
      // COLLECT has no envelope, so table, operator, time and pk columns are ignored. Only the row
      // is returned, in brackets for JSONArray.
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            (key, "[" + dataJsonString + "]")
          }
          case MessageFormat.JSONObject => {
            (key, dataJsonString)
          }
        }
      }
      // This throws instead of returning, so a batch method mapping rows through here yields no
      // result for the whole batch.
      case MessageType.OGG => {
        throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
      }
    }
  }

  /**
   * Array-row variant. The key is the caller's arrayPKValueString, and the defaults let callers
   * omit the time (current millis at call) and null2db (false). Only COMPUTER and COLLECT with
   * JSONArray produce a message; every other pairing throws.
   */
  @throws(classOf[ComputerException])
  def getMessage(messageType: MessageType,
                 messageFormat: MessageFormat,
                 data: JSONArray,
                 arrayPKValueString:String,
                 tableName: String,
                 pkColumns: Array[String],
                 operatorType: OperatorType,
                 operatorTime: Long = System.currentTimeMillis(),
                 null2db: Boolean = false):
  (String, String) = {
    val key = arrayPKValueString
    val dataJsonString = if (null2db) {
      JSON.toJSONString(data, SerializerFeature.WRITE_MAP_NULL_FEATURES)
    } else {
      data.toJSONString
    }

    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          // data is already an array, so it follows "data": without extra brackets, unlike the
          // object variant's wrapping.
          case MessageFormat.JSONArray => {
            (key, "{\"table\":\"" + tableName +
              "\",\"op_type\":\"" + operatorType.name +
              "\",\"op_ts\":\"" + operatorTime +
              "\",\"pk\":\"" + pkColumns.mkString(COLUMNS_SPLIT) +
              "\",\"data\":" + dataJsonString + "}"
            )
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            (key, dataJsonString)
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
      case MessageType.OGG => {
        throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
      }
    }
  }
  /**
   * Builds the envelope as a JSONObject instead of a string. op_ts is stored as a Long, so it
   * serializes as a number where getMessage writes a quoted string. The envelope fields are put
   * before the type check, so COLLECT with JSONObject also returns table, op_type, op_ts and pk
   * alongside data.
   */
  @throws(classOf[ComputerException])
  def getMessageJSONObjectValue(messageType: MessageType,
                 messageFormat: MessageFormat,
                 data: JSONObject,
                 tableName: String,
                 pkColumns: Array[String],
                 operatorType: OperatorType,
                 operatorTime: Long): JSONObject = {
    val dest = new JSONObject()
    dest.put("table", tableName)
    dest.put("op_type", operatorType.name)
    dest.put("op_ts", operatorTime)
    dest.put("pk", pkColumns.mkString(COLUMNS_SPLIT))
    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            // The row goes into a fresh one-element JSONArray, matching the bracketed data of the
            // string form.
            val array = new JSONArray()
            array.add(data)
            dest.put("data", array)
            dest
          }
          case MessageFormat.JSONObject => {
            dest.put("data", data)
            dest
          }
        }
      }
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
          case MessageFormat.JSONObject => {
            dest.put("data", data)
            dest
          }
        }
      }
      case MessageType.OGG => {
        throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
      }
    }
  }
  /**
   * Array-row variant that succeeds only for COMPUTER with JSONObject, placing the whole array
   * under data next to the envelope fields. The other listed pairings throw.
   */
  @throws(classOf[ComputerException])
  def getMessageJSONObjectValue(messageType: MessageType,
                                messageFormat: MessageFormat,
                                data: JSONArray,
                                tableName: String,
                                pkColumns: Array[String],
                                operatorType: OperatorType,
                                operatorTime: Long): JSONObject = {
    // dest is filled only in the one supported branch, so the throwing branches return nothing
    // partial.
    val dest = new JSONObject()
    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
          case MessageFormat.JSONObject => {
            dest.put("table", tableName)
            dest.put("op_type", operatorType.name)
            dest.put("pk", pkColumns.mkString(COLUMNS_SPLIT))
            dest.put("op_ts", operatorTime)
            dest.put("data", data)
            dest
          }
        }
      }
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
    }
  }
  /**
   * Only COLLECT with JSONArray succeeds, returning a new one-element array that holds data.
   * operatorType plays no part in the result.
   */
  @throws(classOf[ComputerException])
  def getMessageJSONArrayValue(messageType: MessageType,
                                messageFormat: MessageFormat,
                                data: JSONObject,
                                operatorType: OperatorType): JSONArray = {
    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            val dest = new JSONArray()
            dest.add(data)
            dest
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
    }
  }
  /**
   * Only COLLECT with JSONArray succeeds, and it returns the given array itself without building a
   * new one.
   */
  @throws(classOf[ComputerException])
  def getMessageJSONArrayValue(messageType: MessageType,
                               messageFormat: MessageFormat,
                               data: JSONArray,
                               operatorType: OperatorType): JSONArray = {
    messageType match {
      case MessageType.COMPUTER => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
      case MessageType.COLLECT => {
        messageFormat match {
          case MessageFormat.JSONArray => {
            data
          }
          case MessageFormat.JSONObject => {
            throw new ComputerException(ErrorEnum.I_00001, "not support!!!!")
          }
        }
      }
    }
  }

  // primary key values of the row, joined by ROW_KEY_SPLIT
  def getPKValueString(tableName: String,
                       pkColumns: Array[String],
                       data: JSONObject):
  String = {
    // Each pk column is read as text. An absent column gives null, which mkString renders as
    // "null", so pk Array("id","ver") over {"id":7} gives "7_null". An empty pkColumns gives an
    // empty key.
    val pkValue = pkColumns.map(pkColumn => data.getString(pkColumn))
    pkValue.mkString(ROW_KEY_SPLIT)
  }
}
