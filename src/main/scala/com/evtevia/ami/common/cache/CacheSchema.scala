/*
 * Describes an ordered list of cache columns and converts values into the Java type that each
 * column's CacheFieldType calls for. Index lookups read the field array directly, while name
 * lookups use a set and two maps that are built lazily from that array on first use.
 * castCacheFieldValue coerces a single loose value through fastjson TypeUtils.
 * convert2CacheFieldValue instead reads the column's own key out of a JSONObject. Both return null
 * when the field or the input is null.
 */
package com.evtevia.ami.common.cache

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.util.TypeUtils
import com.evtevia.ami.common.bean.CacheFieldType

@deprecated
class CacheSchema(fields: Array[CacheField]) extends Serializable {
  /**
    * Returns the number of columns.
    */
  def length: Int = fields.length

  /**
    * Returns true if this [[CacheSchema]] contains a CacheField with the given name.
    */
  def contains(name: String): Boolean = fieldNamesSet.contains(name)

  /**
    * Returns a [[CacheField]] at the given index.
    */
  def getCacheField(i: Int): CacheField = fields(i)

  /**
    * Returns the [[CacheField]] with the given name.
    */
  def getCacheField(name: String): CacheField = {
    // An unknown name throws IllegalArgumentException listing every available field, so callers
    // that want a soft check should call contains first.
    nameToField.getOrElse(name, throw new IllegalArgumentException( s"""Field "$name" does not exist.\r
         |Available fields: ${fieldNames.mkString(", ")}""".stripMargin))
  }
  /**
    * Returns the index of a given field.
    */
  def fieldIndex(name: String): Int = {
    nameToIndex.getOrElse(name, throw new IllegalArgumentException( s"""Field "$name" does not exist.\r
           |Available fields: ${fieldNames.mkString(", ")}""".stripMargin))
  }

  /**
    * Returns the names of all the fields in this schema.
    */
  def fieldNames: Array[String] = fields.map(_.name)
  /**
   * Like fieldNames, this maps over the fields again on every call and returns a new array each
   * time.
   */
  def names = fieldNames

  private lazy val fieldNamesSet: Set[String] = fieldNames.toSet
  /**
   * If names repeat, toMap keeps the last field with that name, so name lookups resolve to the
   * later column.
   */
  private lazy val nameToField: Map[String, CacheField] = fields.map(f => f.name -> f).toMap
  /**
   * The same duplicate rule applies here: for names a, b, a, the index of "a" is 2, not 0.
   */
  private lazy val nameToIndex: Map[String, Int] = fieldNames.zipWithIndex.toMap

  override def hashCode(): Int = this._hashCode

  /**
   * This is computed once from the array's contents, so it reflects the fields as they were at the
   * first hashCode call.
   */
  private lazy val _hashCode: Int = java.util.Arrays.hashCode(fields.asInstanceOf[Array[AnyRef]])
  def castCacheFieldValue(cacheField: CacheField, one: Any): Any = {
    if (cacheField == null || one == null) return null
    cacheField.fieldType match {
      case CacheFieldType.StringType => TypeUtils.castToString(one)
      case CacheFieldType.BinaryType => TypeUtils.castToBytes(one)
      case CacheFieldType.BooleanType => TypeUtils.castToBoolean(one)
      case CacheFieldType.ByteType => TypeUtils.castToByte(one)
      case CacheFieldType.DateType => TypeUtils.castToSqlDate(one)
      case CacheFieldType.DecimalType => TypeUtils.castToBigDecimal(one)
      case CacheFieldType.DoubleType => TypeUtils.castToDouble(one)
      case CacheFieldType.FloatType => TypeUtils.castToFloat(one)
      case CacheFieldType.IntegerType => TypeUtils.castToInt(one)
      case CacheFieldType.ShortType => TypeUtils.castToShort(one)
      case CacheFieldType.TimestampType => TypeUtils.castToTimestamp(one)
      // Types with no case above return the input unchanged rather than failing.
      case _ => one
    }
  }

  /**
   * For example, an IntegerType field named "age" reads one.getInteger("age"), which yields null
   * when the key is absent.
   */
  def convert2CacheFieldValue(cacheField: CacheField, one: JSONObject): Any={
    if (cacheField == null || one == null) return null
    cacheField.fieldType match {
      case CacheFieldType.StringType => one.getString(cacheField.name)
      case CacheFieldType.BinaryType => one.getBytes(cacheField.name)
      case CacheFieldType.BooleanType => one.getBoolean(cacheField.name)
      case CacheFieldType.ByteType => one.getByte(cacheField.name)
      case CacheFieldType.DateType => one.getSqlDate(cacheField.name)
      case CacheFieldType.DecimalType => one.getBigDecimal(cacheField.name)
      case CacheFieldType.DoubleType => one.getDouble(cacheField.name)
      case CacheFieldType.FloatType => one.getFloat(cacheField.name)
      case CacheFieldType.IntegerType => one.getInteger(cacheField.name)
      case CacheFieldType.ShortType => one.getShort(cacheField.name)
      case CacheFieldType.TimestampType => one.getTimestamp(cacheField.name)
      // Other types fall back to the raw JSON value stored under the field's name.
      case _ => one.get(cacheField.name)
    }
  }
}

@deprecated
object CacheSchema extends Serializable {
  /**
   * Factory that wraps the given array in a new schema.
   */
  def apply(fields: Array[CacheField]): CacheSchema = new CacheSchema(fields)
}
