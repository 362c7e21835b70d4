/*
 * Turns raw Kafka message bytes into tuples of business name, operation type and JSON row, by
 * rules registered per topic from a property map. addOrUpdate and addOrUpdateOne fill mutable
 * lookup maps keyed by topic, by topic plus recognition value, or by business name. convertMessage
 * and convertMessageWithKeyBy then use those maps to choose a parser by message type, route each
 * record to a business name, and (in the KeyBy variant) lead each tuple with a key built from
 * configured fields. Rules must be registered before conversion, since an unregistered topic
 * yields an empty array; every call on an instance shares the same maps.
 */
package com.evtevia.ami.common.services.impl

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.bean.{MessageFormat, MessageType, OperatorType}
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.common.services.DataIdentify
import com.evtevia.ami.common.util.PropertiesUtil

import java.nio.charset.StandardCharsets

import scala.collection.mutable

/**
  * 数据识别服务
  */
class KafkaDIServices extends DataIdentify{

  /**
   * Used only to warn about messages whose conversion threw.
   */
  val logger: FlinkLogger = FlinkLogger.getLogger(this.getClass())

  /* 老的OGG主键标记字段名 */
  val OLD_PK_OBJECT_KEY = "_oldPKValue"

  /**
   * Joins topic and recognition value into a routing key, e.g. "meter" and "A" give "meter_A".
   */
  val TOPIC_RECOGNITION_FIELD_SPLIT = "_"

  /**
   * Joins the values of the key-by fields into one key string.
   */
  val KEY_BY_FIELD_SPLIT = "_"

  /* topic对应的消息类型 */
  val topicMessageTypeMap = mutable.Map[String, MessageType]()

  /* topic对应的消息格式 */
  val topicMessageFormatMap = mutable.Map[String, MessageFormat]()

  /* topic对应识别字段名,用于识别数据对应的类型 */
  val topicRecognitionFieldNameMap = mutable.Map[String, String]()

  /* topic+识别字段的值,获取对应的业务名称 */
  val topicRegion2BusinessNameMap = mutable.Map[String, String]()

  /* OGG消息格式的表主键字段名映射*/
  val oggPKColumnsMap = mutable.Map[String, Array[String]]()

  /* 按指定字段KeyBy */
  val keyByFieldsMap = mutable.Map[String, Array[String]]()

  /**
   * A null map is ignored; otherwise each business name that PropertiesUtil extracts from the map
   * is registered in turn, so a later entry for the same topic overwrites earlier per-topic
   * settings.
   */
  def addOrUpdate(params: Map[String, String]): Unit = {
    if(params != null){
      val names = PropertiesUtil.getSetByKeyFirst4Map(params)
      names.foreach(tmpBusinessName => {
        addOrUpdateOne(tmpBusinessName, params)
      })
    }
  }

  /**
   * Reads keys prefixed by the business name; ".topicName" is required, and Map.apply throws
   * NoSuchElementException when it is absent.
   */
  def addOrUpdateOne(businessName: String, params: Map[String, String]): Unit = {
    val topicNameKey = businessName + ".topicName"
    val messageTypeKey = businessName + ".messageType"
    val messageFormatKey = businessName + ".messageFormat"
    val oggPKColumnsKey = businessName + ".oggPKColumns"
    val recognitionFieldNameKey = businessName + ".recognitionFieldName"
    val recognitionFieldValueKey = businessName + ".recognitionFieldValue"
    val keyByKey = businessName + ".keyBy"

    val topicName = params(topicNameKey)
    // Defaults to COLLECT; the value is trimmed and upper-cased, and valueOf throws
    // IllegalArgumentException for a name the enum lacks.
    val messageType = MessageType.valueOf(params.getOrElse(messageTypeKey, "COLLECT").trim.toUpperCase)
    val messageFormatName = params.getOrElse(messageFormatKey, "JSONArray").trim
    // Matches the format name case-insensitively; an unknown name falls through to valueOf, which
    // throws.
    val messageFormat = MessageFormat.values().find(_.name.equalsIgnoreCase(messageFormatName)).getOrElse(MessageFormat.valueOf(messageFormatName))
    // An absent setting splits "" into Array(""), one empty column name, not an empty array.
    val oggPKColumns = params.getOrElse(oggPKColumnsKey, "").split(",")
    val recognitionFieldName = params.getOrElse(recognitionFieldNameKey, null)
    val recognitionFieldValue = params.getOrElse(recognitionFieldValueKey, null)

    // Without a recognition value the routing key is the topic alone, so two businesses on one
    // topic are told apart only by distinct recognition values; otherwise the later one replaces
    // the earlier.
    val topicAndRegionValue = getTopicWithRegionValue(topicName, recognitionFieldValue)

    val keyByFields = params.getOrElse(keyByKey, "").split(",")

    topicMessageTypeMap += topicName -> messageType
    topicMessageFormatMap += topicName -> messageFormat
    // Only set when configured, so a field name stored earlier for the topic is kept when a later
    // business omits it.
    if(recognitionFieldName != null)
      topicRecognitionFieldNameMap += topicName -> recognitionFieldName
    topicRegion2BusinessNameMap += topicAndRegionValue -> businessName
    oggPKColumnsMap += businessName -> oggPKColumns
    keyByFieldsMap += businessName -> keyByFields
  }
  
  /**
   * Returns an empty array when the topic has no registered type or format or the payload is null;
   * otherwise the payload is decoded as UTF-8 JSON and parsed by message type.
   */
  override def convertMessage(topicName: String, value: Array[Byte]): Array[Tuple3[String, OperatorType, JSONObject]] = {
    var dest = Array.empty[Tuple3[String, OperatorType, JSONObject]]

    val messageType = getMessageType(topicName)
    val messageFormat = getMessageFormat(topicName)

    if(messageType == null || messageFormat == null || value == null){
      dest
    }else{

      // Decoded as UTF-8.
      val dataString = new String(value, StandardCharsets.UTF_8)
      /* 数据集合大小 */
      var dataLength = 0
      /* 应用名称 */
      var businessName: String = null
      /* KeyBy字段值 */
      var keyByString: String = null

      try{

        messageType match {
          case MessageType.COLLECT => {

            // COLLECT payloads are parsed only in the JSONArray format; any other format leaves
            // the result empty.
            if(messageFormat == MessageFormat.JSONArray){
              /* 对采集消息格式为JSONArray进行解析 */

              val data = JSON.parseArray(dataString)

              /* 获取标识业务类型的字段的名称 */
              val recognitionFieldName = getRecognitionFieldName(topicName)

              /* 标识业务类型的字段的值 */
              var recognitionFieldValue: String = null
              dataLength = data.size()

              // Each element is routed by its own recognition field value; when the topic has no
              // recognition field, every element is looked up by topic alone.
              val tmpArray = for(i <- 0 until dataLength) yield {

                val tmp = data.getJSONObject(i)
                if (recognitionFieldName != null)
                  recognitionFieldValue = tmp.getString(recognitionFieldName)

                businessName = getBusinessNameByTopicAndRegionValue(topicName, recognitionFieldValue)

                // Elements whose routing key maps to no business become null here and are dropped
                // by the filter below.
                if(businessName == null)
                  null
                else
                  (businessName, OperatorType.IM, tmp)

              }

              dest = tmpArray.filter(_ != null).toArray

            }

          }
          case MessageType.OGG => {

            val data = JSON.parseObject(dataString)
            if(data.containsKey("op_type")){
              /* 非法数据过滤 */

              val operatorTypeString = data.getString("op_type").trim
              // An op_type the enum lacks makes valueOf throw; the catch below then leaves the
              // result empty.
              val operatorType = OperatorType.valueOf(operatorTypeString.trim())
              // OGG records are routed by topic alone, without a recognition value.
              businessName = getBusinessNameByTopicAndRegionValue(topicName, null)

              if (businessName != null){

                var tmp: JSONObject = null
                if (operatorType == OperatorType.I) {
                  tmp = data.getJSONObject("after")
                } else if (operatorType == OperatorType.D) {
                  tmp = data.getJSONObject("before")
                } else {

                  val pkColumnNames = getOGGPKColumnNames(businessName)
                  val oldData = data.getJSONObject("before")
                  tmp = data.getJSONObject("after")

                  /* 标记主键是否更新 */
                  val isUpdatePK = updatePK(pkColumnNames, oldData, tmp)

                  // When the key changed, the before-image key values are nested under
                  // OLD_PK_OBJECT_KEY in the after image, e.g. id 1 changed to 2 adds
                  // {"_oldPKValue":{"id":1}}.
                  if(isUpdatePK){
                    val oldObjectValue = new JSONObject
                    pkColumnNames.foreach(pkColumnName => {
                      oldObjectValue.put(pkColumnName, oldData.get(pkColumnName))
                    })
                    tmp.put(OLD_PK_OBJECT_KEY, oldObjectValue)
                  }

                }

                // Rows with no fields produce no tuple; if the chosen image is absent, tmp is
                // null, size() throws, and the catch yields an empty result.
                if (tmp.size() > 0){
                  keyByString = getKeyByString(businessName, tmp)
                  dest = Array((businessName, operatorType, tmp))
                }

              }

            }

          }
          /* 普通消息格式,和OGG的一样处理 */
          case MessageType.COMPUTER => {

            // Both "data" and "op_type" must be present; the row is the "data" object itself, with
            // no before/after handling.
            val data = JSON.parseObject(dataString)
            if(data.containsKey("data") && data.containsKey("op_type")){
              /* 非法数据过滤 */

              businessName = getBusinessNameByTopicAndRegionValue(topicName, null)
              if(businessName != null){

                val operatorTypeString = data.getString("op_type").trim
                val operatorType = OperatorType.valueOf(operatorTypeString.trim())

                val tmp = data.getJSONObject("data")
                if(tmp != null && tmp.size() > 0)
                  dest = Array((businessName, operatorType, tmp))
              }

            }

          }
        }

      }catch{
        // Every branch assigns dest only as its last step, so any exception here leaves dest empty
        // and the message is dropped after the warning.
        case e: Exception => {
          logger.warn("convertMessage error:", e)
        }
      }

      dest

    }

  }

  /**
   * Follows the same parsing and routing as convertMessage, but each tuple is led by the key
   * string from getKeyByString for its business.
   */
  override def convertMessageWithKeyBy(topicName: String, value: Array[Byte]): Array[Tuple4[String, String, OperatorType, JSONObject]] = {

    var dest = Array.empty[Tuple4[String, String, OperatorType, JSONObject]]

    val messageType = getMessageType(topicName)
    val messageFormat = getMessageFormat(topicName)

    if(messageType == null || messageFormat == null || value == null){
      dest
    }else {

      val dataString = new String(value, StandardCharsets.UTF_8)
      /* 数据集合大小 */
      var dataLength = 0
      /* 应用名称 */
      var businessName: String = null
      /* KeyBy字段值 */
      var keyByString: String = null

      try {

        messageType match {
          case MessageType.COLLECT => {

            if (messageFormat == MessageFormat.JSONArray) {
              /* 对采集消息格式为JSONArray进行解析 */

              val data = JSON.parseArray(dataString)

              /* 获取标识业务类型的字段的名称 */
              val recognitionFieldName = getRecognitionFieldName(topicName)

              /* 标识业务类型的字段的值 */
              var recognitionFieldValue: String = null
              dataLength = data.size()

              val tmpArray = for (i <- 0 until dataLength) yield {

                val tmp = data.getJSONObject(i)
                if (recognitionFieldName != null)
                  recognitionFieldValue = tmp.getString(recognitionFieldName)

                businessName = getBusinessNameByTopicAndRegionValue(topicName, recognitionFieldValue)

                if (businessName == null)
                  null
                else {
                  // The key is computed per element, so elements of one array routed to different
                  // businesses use each business's own key-by fields.
                  keyByString = getKeyByString(businessName, tmp)
                  (keyByString, businessName, OperatorType.IM, tmp)
                }

              }

              dest = tmpArray.filter(_ != null).toArray

            }

          }
          case MessageType.OGG => {

            val data = JSON.parseObject(dataString)
            if (data.containsKey("op_type")) {
              /* 非法数据过滤 */

              val operatorTypeString = data.getString("op_type").trim
              val operatorType = OperatorType.valueOf(operatorTypeString.trim())
              businessName = getBusinessNameByTopicAndRegionValue(topicName, null)

              if (businessName != null) {

                var tmp: JSONObject = null
                if (operatorType == OperatorType.I) {
                  tmp = data.getJSONObject("after")
                } else if (operatorType == OperatorType.D) {
                  tmp = data.getJSONObject("before")
                } else {

                  val pkColumnNames = getOGGPKColumnNames(businessName)
                  val oldData = data.getJSONObject("before")
                  tmp = data.getJSONObject("after")

                  /* 标记主键是否更新 */
                  val isUpdatePK = updatePK(pkColumnNames, oldData, tmp)

                  if (isUpdatePK) {
                    val oldObjectValue = new JSONObject
                    pkColumnNames.foreach(pkColumnName => {
                      oldObjectValue.put(pkColumnName, oldData.get(pkColumnName))
                    })
                    tmp.put(OLD_PK_OBJECT_KEY, oldObjectValue)
                  }

                }

                if (tmp.size() > 0) {
                  keyByString = getKeyByString(businessName, tmp)
                  dest = Array((keyByString, businessName, operatorType, tmp))
                }

              }

            }

          }
          /* 普通消息格式,和OGG的一样处理 */
          case MessageType.COMPUTER => {

            val data = JSON.parseObject(dataString)
            if (data.containsKey("data") && data.containsKey("op_type")) {
              /* 非法数据过滤 */

              businessName = getBusinessNameByTopicAndRegionValue(topicName, null)
              if (businessName != null) {

                val operatorTypeString = data.getString("op_type").trim
                val operatorType = OperatorType.valueOf(operatorTypeString.trim())

                val tmp = data.getJSONObject("data")
                if (tmp != null && tmp.size() > 0) {
                  keyByString = getKeyByString(businessName, tmp)
                  dest = Array((keyByString, businessName, operatorType, tmp))
                }
              }

            }

          }
        }

      } catch {
        case e: Exception => {
          logger.warn("convertMessageWithKeyBy error:", e)
        }
      }

      dest
    }

  }

  /**
   * Returns null for a business name never registered.
   */
  def getOGGPKColumnNames(name: String): Array[String] = {
    oggPKColumnsMap.getOrElse(name, null)
  }

  def getTopicWithRegionValue(topicName: String, regionValue: String): String = {
    if(regionValue == null)
      topicName
    else
      topicName + TOPIC_RECOGNITION_FIELD_SPLIT + regionValue
  }

  /**
   * Builds the same routing key as registration, e.g. topic "meter" with value null looks up
   * "meter", with "A" looks up "meter_A"; null when unmapped.
   */
  def getBusinessNameByTopicAndRegionValue(topicName: String, regionValue: String): String = {
    val key = getTopicWithRegionValue(topicName, regionValue)
    topicRegion2BusinessNameMap.getOrElse(key, null)
  }

  def getMessageFormat(topicName: String): MessageFormat = {
    topicMessageFormatMap.getOrElse(topicName, null)
  }

  def getMessageType(topicName: String): MessageType = {
    topicMessageTypeMap.getOrElse(topicName, null)
  }

  def getRecognitionFieldName(topicName: String): String = {
    topicRecognitionFieldNameMap.getOrElse(topicName, null)
  }

  /**
    * 获取按指定字段KeyBy
    */
  def getKeyByFields(name: String): Array[String] = {
    keyByFieldsMap.getOrElse(name, null)
  }

  /**
   * Fields missing from the row contribute an empty string, e.g. key-by "a,b" on {"a":1} gives
   * "1_"; with no key-by configured the single empty field name usually gives "".
   */
  def getKeyByString(name: String, one: JSONObject): String = {
    val keyByFields = getKeyByFields(name)
    val tmp = for(keyByField <- keyByFields) yield {
      if(one.containsKey(keyByField)) one.getString(keyByField) else ""
    }
    tmp.mkString(KEY_BY_FIELD_SPLIT)
  }

  /**
    * 判断主键是否更新
    */
  def updatePK(pkColumnNames: Array[String], before: JSONObject, after: JSONObject): Boolean = {

    // Any null argument means no change is reported; otherwise the first key column whose before
    // and after values differ makes it true, where null versus non-null counts as different and
    // both null as equal.
    if(before != null && after != null && pkColumnNames != null){

      // The return inside this closure exits updatePK itself, ending the loop at the first
      // differing column.
      pkColumnNames.foreach(pkColumn => {
        val beforePKString = before.getString(pkColumn)
        val afterPKString = after.getString(pkColumn)

        if(beforePKString == null) {
          if(afterPKString != null) return true
        } else if(afterPKString == null)
          return true
        else if(!beforePKString.equals(afterPKString))
          return true
      })

    }

    false
  }

}
