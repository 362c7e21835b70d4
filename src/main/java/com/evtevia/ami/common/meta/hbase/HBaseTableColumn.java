/*
 * Converts JSON objects to HBase Put, Get and Result objects and back, using a table layout that
 * build reads from Properties. build parses the families, each family's columns, and the field
 * names that each column stores. It fills lookup maps keyed by JSON field name, and it marks a
 * family as merged when any of its columns holds more than one field. A merged column stores its
 * fields' values joined by a one-character separator. Writes go from jsonArray2Put or
 * jsonObject2Put through convertColumnNames to a merged or plain writer per family, all into one
 * Put; reads go from result2JSONObject to the matching per-family reader. Every conversion reads
 * the maps that build fills, so an instance needs them set before use.
 */
package com.evtevia.ami.common.meta.hbase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.ami.common.util.BytesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

/**
 * 描述Table中的column结构所使用的类，用来将一个json对象中的字段名称和系统中的hbase表中的结构对象化，
 * 所有相关方法的参数中的字段名称都是json对象中的字段名称。
 *  
 *
 */
public class HBaseTableColumn implements Serializable{

    /**
     * "001" parses to 1, so the separator is the single character with code point 1. Writers join
     * the values of a merged column with it, and readers split on it. String.split takes a regex,
     * and this character has no regex meaning.
     */
    private static final int VALUE_SPLIT_INT = Integer.valueOf("001");
    private static final char VALUE_SPLIT_CHAR = (char)VALUE_SPLIT_INT;
    private static final String PUT_VALUE_SPLIT = String.valueOf(VALUE_SPLIT_CHAR);
    
    /**
     * build splits families, column lists and per-column field groups on commas, and splits the
     * field names inside one group on colons.
     */
    private static final String META_FIELD_NAME_SPLIT = ",";
    private static final String META_ARRAY_FIELD_NAME_SPLIT = ":";
    private static final String META_NAME= "name";
    private static final String META_FAMILY= "family";
    private static final String META_COLUMN_NAMES= "columnNames";
    private static final String META_FIELD_NAMES= "fieldNames";
    
    /**
     * Maps a family name to true when any of its columns holds more than one field. Every read and
     * write dispatch unboxes this flag. Only families that build gave a column layout get an
     * entry.
     */
    private Map<String,Boolean> combinedColumnFamilyMap = new HashMap<String, Boolean>();
	/**
	 * family的名称
	 */
	private byte[][] family;

	/**
	 * 每个family中包含的所有column的名称，所有column所保存的值，使用值分割符将多个字段的值合并为一个value对象。
	 */
	private Map<String, byte[][]> columnNames;
	/**
	 * 每个family中包含的所有column中包含多个字段的fieldNames
	 */
	private Map<String, String[][]> fieldNames;
	
    /**
     * family的名称的字节码数组，方便get等方法调用
     */
	private Map<String, byte[]> familyBytesMap;
    /**
     * columnName的字节码数组，方便get等方法调用
     */
	private Map<String, byte[]> columnNameBytesMap;
	
	/**
	 * Maps a bare column name to its position in its family's column list, as build fills it.
	 */
	private Map<String, Integer> columnNameIndexMap;
	/**
	 * Maps a column name to the number of fields it stores; for example, a column configured as
	 * a:b gives 2.
	 */
	private Map<String, Integer> columnNameFNSizeMap;
	/**
	 * Maps a field name to the qualifier bytes of its column. All fields of one column share the
	 * same array instance, and the reference-keyed sets and maps below rely on that to collapse
	 * duplicates.
	 */
	private Map<String, byte[]> fieldName2ColumnNameMap;
    /**
     * field name和所属family之间的映射
     */
	private Map<String, byte[]> fieldName2FamilyMap;
	/**
	 * 每个字段在合并为一个columnName的value中的下标
	 */
	private Map<String, Integer> fieldName2FamilyCNIndexMap;
	
	/**
	 * Table name taken from the name property; the conversions do not read it.
	 */
	private String  name;
	
	/**
	 * 根据rowKey和需要返回的字段名称，生成用于hbase查询的Get对象。<br>
	 * 如果需要查询的字段名称为null，则默认查询的是所有的column<br>
	 * 此方法用于hbbase查询时，可以只返回部分的字段名称。<br>
	 * 
	 * @param rowKey 当前所需要查询的表的rowKey
	 * @param needFieldNames 需要返回的字段名称，如果长度为0表示返回所有的字段
	 * @return 如果rowKey不为null，返回查询的Get对象
	 */
	public Get getGet( byte[] rowKey, String[] needFieldNames ){
		// A null rowKey gives null rather than a Get.
		if( rowKey != null ){
			Get get = new Get( rowKey );
			
			// Null selects every family. An empty array adds nothing, and HBase treats a Get with
			// no columns as the whole row. Names not in the layout are skipped, so a list of only
			// unknown names also gives an unrestricted Get.
			if( needFieldNames != null ){
				
				for( String fieldName: needFieldNames ){
					byte[] getFamily = this.fieldName2FamilyMap.get( fieldName );
					byte[] getColumnName = this.fieldName2ColumnNameMap.get( fieldName ); 
					if( getFamily != null && getColumnName != null ){
						get.addColumn( getFamily, getColumnName );
					}
				}
			}else{
				for( byte[] oneFamily: this.familyBytesMap.values() ){
					get.addFamily( oneFamily );
				}
			}
			return get;
		}
		
		return null;
	}
	
	/**
	 * 根据需要返回字段信息来生成过滤器FamilyMap<br>
	 * 该结构用于构建每个查询到HBase中的数据的过滤信息。<br>
	 * 由于每个Table中包含的field如果有合并为一个column的情况，所以此处需要根据给定的字段字符串进行对应字节码lable转换<BR>
	 * @param needFieldNames 需要返回的字段名称。
	 * @return 返回生成的需要返回的字段所对应的HBase中的数据过滤器。<br>
	 * 如果输入参数为null，则方法返回null，外部使用应该进行区分判断。
	 */
	public Map<byte[], NavigableSet<byte[]>> getFamilyMap( String[] needFieldNames ){
		// Null or empty input gives null, which lets callers tell "no filter" apart from a filter.
		if( needFieldNames != null && needFieldNames.length > 0 ){
			// The outer map compares byte[] keys by reference, so grouping works only because
			// fieldName2FamilyMap returns one array instance per family. The inner TreeSet
			// compares by content, so fields a and b stored in the same column c1 add c1 once.
			Map<byte[], NavigableSet<byte[]>> familyMap = new HashMap<byte[], NavigableSet<byte[]>>();
			
			for( String fieldName: needFieldNames ){
				byte[] family = this.fieldName2FamilyMap.get( fieldName );
				byte[] columnName = this.fieldName2ColumnNameMap.get( fieldName ); 
				if( family != null ){
					if( !familyMap.containsKey( family ) ){
						NavigableSet<byte[]> one = new TreeSet<byte[]>( org.apache.hadoop.hbase.util.Bytes.BYTES_COMPARATOR );
						familyMap.put( family, one );
					}
					if( columnName != null ){
						familyMap.get( family ).add( columnName );
					}
				}
			}
			
			return familyMap;
		}
		return null;
	}

	/**
	 * 将一个json对象转换成对应hbase中的一个field中的保存的字符串
	 * 
	 * @param put 插入到Hbase中的put对象
	 * @param ts 时间戳
	 * @param value 尝试转换成hbase中的一个的field中保存的字符串的json对象
	 * @param family 列簇信息
	 * @param fieldNameMap 当前列簇的多个字段需要进行合并处理的field name
	 */
	public void jsonObject2PutWithCombinedColumn( Put put, long ts, JSONObject value, 
			byte[] family, Map<String, byte[]> fieldNameMap){
		// If put, family or value is null, nothing is written.
		if( put != null && family != null && value != null ){
			
			// A non-positive timestamp is replaced with the current time.
			if( ts <= 0 ){
				ts = System.currentTimeMillis();
			}
			
			String tmpFamilyString = Bytes.toString( family );
			// The set compares arrays by reference. Fields a and b of column c1 map to the same
			// qualifier array, so they give one entry and c1 is written once.
			Set<byte[]> tmpQualifierSet = new HashSet<byte[]>();
			// 获取column的qualifier的列表信息
			if( fieldNameMap != null && fieldNameMap.size() > 0 ){
				tmpQualifierSet.addAll( fieldNameMap.values() );
			}else{
				for( String fieldName: value.keySet() ){
					// With no explicit column map only the JSON keys configured for this family
					// are taken.
					if( Bytes.equals( family, fieldName2FamilyMap.get( fieldName ) ) ){
						tmpQualifierSet.add( fieldName2ColumnNameMap.get( fieldName ) );
					}
				}
			}
			
			String tmpQualifierString;
			StringBuilder stringBuilder = new StringBuilder();
			for( byte[] tmpQualifier: tmpQualifierSet ){
				tmpQualifierString = Bytes.toString( tmpQualifier );			
				// 处理一个column中包含了多个字段合并在一起后数据置入
				for( String fieldName: fieldNames.get( tmpFamilyString )[columnIndex( tmpFamilyString, tmpQualifier )] ){
					stringBuilder.append( value.getString( fieldName ) );
					stringBuilder.append( PUT_VALUE_SPLIT );
				}
				// Drops the separator appended after the last field.
				byte[] tmpValue = BytesUtil.toBytes( stringBuilder.substring(0, stringBuilder.length()-1) );
				put.addColumn( family, tmpQualifier, ts, tmpValue );
				// Empties the builder so the next qualifier starts fresh.
				stringBuilder.delete( 0, stringBuilder.length() );
			}
		}
	}
	
	/**
	 * 对于没有字段合并的family，每个字段直接作为一个column写入put对象
	 * @param put 需要插入到hbase中的对象
	 * @param ts 时间戳信息，单位毫秒
	 * @param value 需要插入的json数据
	 * @param family 需要增加内容的family名称
	 * @param fieldNameMap 需要使用的列名称信息
	 * @param null2db 对于json中不存在的字段是否需要使用空字符串的字节码数组put到hbase中
	 */
	public void jsonObject2PutWithNoCombinedColumn( Put put, long ts, JSONObject value, 
			byte[] family, Map<String, byte[]> fieldNameMap, boolean null2db ){
		if( put != null && value != null ){
			
			if( ts <= 0 ){
				ts = System.currentTimeMillis();
			}
			
			String[] tmpColumnsNames;
			// 使用给定的列信息和json的列信息
			if( fieldNameMap != null ){
				Set<String> columnNameSet = fieldNameMap.keySet();
				String[] tmp = new String[columnNameSet.size()];
				tmpColumnsNames = columnNameSet.toArray( tmp );
			}else{
				Set<String> columnNameSet = value.keySet();
				String[] tmp = new String[columnNameSet.size()];
				tmpColumnsNames = columnNameSet.toArray( tmp );
			}
			// TODO 增加对是否进行字符串长度截取的判断
			for( String columnName: tmpColumnsNames ){
				// Without a map, a JSON key is used only if it is configured for this family;
				// family bytes are compared by content.
				if( fieldNameMap == null && !Bytes.equals( family, fieldName2FamilyMap.get( columnName ) ) ){
					continue;
				}
				byte[] tmpQualifierByte = fieldName2ColumnNameMap.get( columnName );
				String tmpValue = value.getString( columnName );
				// A present value is written as its string form. A missing one is written as an
				// empty string only when null2db is set; otherwise the column is left out of the
				// Put.
				if( tmpValue != null ){
					put.addColumn( family, tmpQualifierByte, ts, BytesUtil.toBytes(tmpValue) );
				}else if( null2db ){
					// 不存在的字段使用空字符串保存
					put.addColumn( family, tmpQualifierByte, ts, BytesUtil.toBytes("") );
				}
			}
		}
		
	}


	/**
	 * 外部使用接口
	 * @param rowKey 需要操作的rowkey
	 * @param ts 操作的时间戳
	 * @param value 操作的数据
	 * @param needFieldNames 需要使用的字段名称，为了避免失败，请保证和value中包含的字段名称一致
	 * @return
	 */
	public Put jsonObject2Put(byte[] rowKey, long ts, JSONObject value, String[] needFieldNames)
	{
		// null2db is false here, so requested fields missing from the JSON are left out.
		return jsonObject2Put(rowKey, ts, value, needFieldNames, false);
	}
	
	/**
	 * 批量操作接口
	 * @param rowKey
	 * @param ts
	 * @param value
	 * @param familyColumnMap
	 * @param null2db
	 * @return
	 */
	public Put jsonObject2Put(byte[] rowKey, long ts, JSONObject value, Map<byte[], Map<String, byte[]>> familyColumnMap, boolean null2db){
		// A null rowKey or value gives null.
		if (rowKey!= null && value != null){
			// Zero means now. The per-family writers also replace any non-positive stamp for their
			// own cells.
			if(ts == 0)
				ts = System.currentTimeMillis();
			// 将需要插入的列的信息转换成对应的HBase的列名称等相关信息
			Put put = new Put(rowKey, ts);
			// With a non-empty map, only its families are written, and each family's merged flag
			// picks the writer.
			if( familyColumnMap != null && familyColumnMap.size() > 0){
				for (byte[] family : familyColumnMap.keySet()){
					String tmpFamilyString = BytesUtil.toString(family);
					Map<String, byte[]> tmpColumnNameMap = familyColumnMap.get(family);
					if(combinedColumnFamilyMap.get(tmpFamilyString)){
						// 合并的
						jsonObject2PutWithCombinedColumn(put, ts, value, family, tmpColumnNameMap);
					}else{
						// 非合并的
						jsonObject2PutWithNoCombinedColumn(put, ts, value, family, tmpColumnNameMap, null2db);
					}
				}
			}else{
				// Families are gathered from the JSON keys. Keys with no configured family are
				// skipped.
				Set<byte[]> tmpFamilySet = new HashSet<byte[]>();
				// An empty map from convertColumnNames also lands here, so a field list with no
				// known name writes every configured field present in the JSON. There is one array
				// instance per family, so the reference-keyed set visits each family once.
				for(String fieldName : value.keySet()){
					byte[] tmpFieldFamily = fieldName2FamilyMap.get(fieldName);
					if (tmpFieldFamily != null){
						tmpFamilySet.add(tmpFieldFamily);
					}
				}
				for (byte[] family : tmpFamilySet){
					String tmpFamilyString = BytesUtil.toString(family);
					if(combinedColumnFamilyMap.get(tmpFamilyString)){
						// 合并的
						jsonObject2PutWithCombinedColumn(put, ts, value, family, null);
					}else{
						// 非合并的
						jsonObject2PutWithNoCombinedColumn(put, ts, value, family, null, null2db);
					}
				}
			}
			return put;
		}
		return null;
	}
	
	/**
	 * 给外部实用的接口
	 * @param rowKey 需要操作的行的rowKey
	 * @param ts 操作的时间戳
	 * @param value 操作的数据
	 * @param needFieldNames 需要操作的字段名称列表
	 * @param null2db 对于json中没有的字段在保存的时候是否使用空字符串
	 * @return 转换后生成的Put对象
	 */
	public Put jsonObject2Put( byte[] rowKey, long ts, JSONObject value, String[] needFieldNames, boolean null2db ){
		// A null value gives null. convertColumnNames(null) returns null, which makes
		// jsonObject2Put take the families from the JSON keys.
		if (value != null ){
			// 将需要插入的列的信息转换成对应的HBase的列名称等相关信息
			Map<byte[], Map<String, byte[]>> familyColumnMap = this.convertColumnNames(needFieldNames);
			return jsonObject2Put(rowKey, ts, value, familyColumnMap, null2db);
		}
		return null;
	}
	
	/**
	 * All three inputs must have the same length, or null is returned. The layout map is built
	 * once for the batch. Rows with a null key or object are dropped, so the list can be shorter
	 * than the input and positions may not line up.
	 */
	public List<Put> jsonArray2Put(List<byte[]> rowKeys, long[] tsArray, JSONObject[] value, String[] needFieldNames, boolean null2db){
		if (rowKeys != null && tsArray != null && value != null && rowKeys.size() == tsArray.length && rowKeys.size() == value.length){
			List<Put> putList = new ArrayList<Put>();
			Map<byte[], Map<String, byte[]>> familyColumnMap = this.convertColumnNames(needFieldNames);
			for (int i = 0; i < rowKeys.size(); i++){
				byte[] rowKey = rowKeys.get(i);
				long ts = tsArray[i];
				JSONObject oneJSONObject = value[i];
				Put onePut = jsonObject2Put(rowKey, ts, oneJSONObject, familyColumnMap, null2db);
				if (onePut != null){
					putList.add(onePut);
				}
			}
			return putList;
		}
		return  null;
	}
	
	/**
	 * Same as the array overload, but reads each row with getJSONObject(i).
	 */
	public List<Put> jsonArray2Put(List<byte[]> rowKeys, long[] tsArray, JSONArray value, String[] needFieldNames, boolean null2db){
		if (rowKeys != null && tsArray != null && value != null && rowKeys.size() == tsArray.length && rowKeys.size() == value.size()){
			List<Put> putList = new ArrayList<Put>();
			Map<byte[], Map<String, byte[]>> familyColumnMap = this.convertColumnNames(needFieldNames);
			for (int i = 0; i < rowKeys.size(); i++){
				byte[] rowKey = rowKeys.get(i);
				long ts = tsArray[i];
				JSONObject oneJSONObject = value.getJSONObject(i);
				Put onePut = jsonObject2Put(rowKey, ts, oneJSONObject, familyColumnMap, null2db);
				if (onePut != null){
					putList.add(onePut);
				}
			}
			return putList;
		}
		return  null;
	}
	
	/**
	 * Uses null2db false, so missing fields are left out.
	 */
	public List<Put> jsonArray2Put(List<byte[]> rowKeys, long[] tsArray, JSONArray value, String[] needFieldNames){
		return jsonArray2Put(rowKeys, tsArray, value, needFieldNames, false);
	}
	
	/**
	 * With a map, only requested fields whose column exists in the result are copied, as strings.
	 * Without a map, each qualifier in the family is matched against the layout, and qualifiers
	 * not configured there are ignored.
	 */
	public void result2JSONObjectWithNoCombinedColumn( Result result, 
			byte[] family,  Map<String, byte[]> fieldNameMap, JSONObject dest ){
		if( dest != null && result != null && family != null ){
			// 只有明确需要返回的字段的时候才根据给定的字段匹配来处理
			if( fieldNameMap != null && fieldNameMap.size() > 0 ){
				for( String oneColumn: fieldNameMap.keySet() ){
					byte[] tmpQualifierName = fieldNameMap.get( oneColumn );
					if( result.containsColumn( family, tmpQualifierName ) ){
						dest.put( oneColumn, BytesUtil.toString(result.getValue(family, tmpQualifierName)) );
					}
				}
			}else{
				String tmpFamilyName = BytesUtil.toString( family ); 
				NavigableMap<byte[], byte[]> qualifierValueMap = result.getFamilyMap( family );
				for( byte[] qualifierName: qualifierValueMap.keySet() ){
					String tmpQualifierName = BytesUtil.toString(qualifierName); 
					// Qualifiers that are not configured columns of this family are skipped. Only
					// the first field name is used, because a non-merged column holds a
					// single field.
					int qualifierIndex = this.columnIndex( tmpFamilyName, qualifierName );
					if( qualifierIndex >= 0 ){
						String[] tmpFieldNames = this.fieldNames.get( tmpFamilyName )[qualifierIndex];
						if( tmpFieldNames.length >= 1 ){
							dest.put( tmpFieldNames[0], BytesUtil.toString( qualifierValueMap.get(qualifierName) ) );
						}
					}
				}
			}
		}
	}


	/**
	 * Splits each stored merged value and puts each part under the field name at the same
	 * position.
	 */
	public void result2JSONObjectWithCombinedColumn( Result result, 
			byte[] family, Map<String, byte[]> fieldNameMap, JSONObject dest ){
		if( dest != null && result != null && family != null ){
			
			// 只有明确需要返回的字段的时候才根据给定的字段匹配来处理
			if( fieldNameMap != null && fieldNameMap.size() > 0 ){
				// 每个field一个一个查询
				Map<byte[], String[]> tmpValues =  new HashMap<byte[], String[]>();
				// Each column is read and split once, and the parts are cached under its qualifier
				// array, which all fields of that column share. The -1 limit keeps trailing empty
				// parts, so a value ending in a separator yields an empty last field instead of
				// dropping it.
				for( String oneFieldName: fieldNameMap.keySet() ){
					byte[] tmpQualifierName = fieldNameMap.get( oneFieldName );
					// Gives the field's position inside its column's joined value. Every key comes
					// from convertColumnNames, so the lookup is never null.
					int fieldIndex = this.fieldName2FamilyCNIndexMap.get( oneFieldName );
					if( !tmpValues.containsKey(tmpQualifierName) ){
						String tmpQualifierValue = BytesUtil.toString( result.getValue(family, tmpQualifierName) );
						if( tmpQualifierValue != null ){
							tmpValues.put( tmpQualifierName, tmpQualifierValue.split(PUT_VALUE_SPLIT, -1) );
						}
					}
					// The position must fall within the parts actually stored. In this path,
					// fields past the stored count are left out of dest.
					if( fieldIndex > -1 && tmpValues.containsKey(tmpQualifierName) && fieldIndex < tmpValues.get(tmpQualifierName).length ){
						dest.put( oneFieldName,  tmpValues.get(tmpQualifierName)[fieldIndex] );
					}
				}
			}else{
				String tmpFamilyName = BytesUtil.toString( family ); 
				String tmpQualifierName;
				String tmpValueString;
				String[] tmpValues;
				NavigableMap<byte[], byte[]> qualifierValueMap = result.getFamilyMap( family );
				for( byte[] qualifierName: qualifierValueMap.keySet() ){
					tmpQualifierName = BytesUtil.toString(qualifierName); 
					tmpValueString = BytesUtil.toString( result.getValue(family, qualifierName) ); 
					if( tmpValueString != null ){
						// For example, a column configured as a:b:c that stores 1, separator, 2
						// gives a=1, b=2 and c=null.
						tmpValues = tmpValueString.split(PUT_VALUE_SPLIT, -1);
						int qualifierIndex = this.columnIndex( tmpFamilyName, qualifierName );
						if( qualifierIndex >= 0 ){
							String[] tmpFieldNames = this.fieldNames.get( tmpFamilyName )[qualifierIndex];
							for( int i=0 ; i<tmpFieldNames.length; i++ ){
								if( i <= tmpValues.length-1 ){
									dest.put( tmpFieldNames[i], tmpValues[i] );
								}else{
									// TODO 对应value的一项是空的情况
									dest.put( tmpFieldNames[i], null );
								}
							}
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Returns a new JSONObject, empty when nothing matched; null comes back only for a null
	 * result.
	 */
	public JSONObject result2JSONObject( 
			Result result, Map<byte[], Map<String, byte[]>> columnNamesMap ){
		if( result != null ){
			JSONObject dest = new JSONObject();
			// With a non-empty map, each requested family's merged flag picks the reader.
			if( columnNamesMap != null && columnNamesMap.size() > 0 ){
				for( byte[] family: columnNamesMap.keySet() ){
					String tmpFamilyString = BytesUtil.toString(family);
					Map<String, byte[]> tmpColumnNameMap = columnNamesMap.get( family );
					if( this.combinedColumnFamilyMap.get(tmpFamilyString) ){
						// 合并的
						this.result2JSONObjectWithCombinedColumn( result, family, tmpColumnNameMap, dest );
					}else{
						// 非合并的
						this.result2JSONObjectWithNoCombinedColumn( result, family, tmpColumnNameMap, dest );
					}
				}
			}else{
				// An empty Result leaves dest empty.
				if( !result.isEmpty() ){
					// TODO 目前使用的是没有版本信息的获取，后续需要根据需要使用版本
					Set<byte[]> families = result.getNoVersionMap().keySet();
					for( byte[] family: families ){
						String tmpFamilyString = BytesUtil.toString(family);
						// Families in the row that have no layout are skipped, which keeps the
						// unboxing below from meeting null.
						if( !this.combinedColumnFamilyMap.containsKey(tmpFamilyString) ){
							continue;
						}
						if( this.combinedColumnFamilyMap.get(tmpFamilyString) ){
							// 合并的
							this.result2JSONObjectWithCombinedColumn( result, family, null, dest );
						}else{
							// 非合并的
							this.result2JSONObjectWithNoCombinedColumn( result, family, null, dest );
						}
					}
				}
			}
			return dest;
		}
		return null;
	}
	
	/**
	 * With null field names, convertColumnNames returns null and every configured family in the
	 * result is read.
	 */
	public JSONObject result2JSONObject(Result result, String[] needFieldNames) {
		if (result != null){
			Map<byte[], Map<String, byte[]>> familyColumnMap = this.convertColumnNames(needFieldNames);
			return result2JSONObject(result,familyColumnMap);
		}
		return null;
	}
	
	/**
	 * A null array gives null. The layout map is built once for the batch. Rows that convert to an
	 * empty object are dropped, so the output can be shorter than the input.
	 */
	public JSONArray resultList2JSONArray (Result[] results, String[] needFieldNames){
		if (results != null){
			JSONArray jsonArray = new JSONArray();
			Map<byte[], Map<String, byte[]>> familyColumnMap = this.convertColumnNames(needFieldNames);
			for (Result oneResult : results){
				JSONObject oneJSONObject = result2JSONObject(oneResult, familyColumnMap);
				if (oneJSONObject != null && oneJSONObject.size()>0)
					jsonArray.add(oneJSONObject);
			}
			return jsonArray;
		}
		return null;
	}

	/**
	 * 给定所需字段的集合，根据类中的映射关系，生成字段所对应的family和列名称的对于关系
	 * @param fieldNames 需要返回的字段列表
	 * @return fieldNames中所有字段对应family和colName的映射
	 */
	public Map<byte[], Map<String, byte[]>> convertColumnNames( String[] fieldNames ){
		
		// Null input gives null. Input with no known field gives an empty map.
		if( fieldNames != null ){
			// 将需要插入的列的信息转换成对应的HBase的列名称等相关信息
			Map<byte[], Map<String, byte[]>> familyColumnMap = new HashMap<byte[], Map<String,byte[]>>();
			byte[] tmpFamily;
			byte[] tmpQualifier;
			
			// Unknown fields are skipped and repeated ones are kept once. For example, with a and
			// b in c1 and c in c2 of family f1, the result is {f1: {a: c1, b: c1, c: c2}}, keyed
			// by the shared family array.
			for( String oneColumn: fieldNames ){
				tmpFamily = this.fieldName2FamilyMap.get( oneColumn );
				tmpQualifier = this.fieldName2ColumnNameMap.get( oneColumn );
				if( tmpFamily != null && !familyColumnMap.containsKey( tmpFamily ) ){
					familyColumnMap.put( tmpFamily, new HashMap<String, byte[]>() );
				}
				// When tmpQualifier is non-null, tmpFamily is non-null too, because build fills
				// both maps for the same fields.
				if( tmpQualifier != null && !familyColumnMap.get( tmpFamily ).containsKey( oneColumn ) ){
					familyColumnMap.get( tmpFamily ).put( oneColumn, tmpQualifier );
				}
			}
			// TODO 如果fieldNames中至少包含一个family, column的时候返回的的map中包含有内容，否则返回内容为空
			return familyColumnMap;
		}
		
		return null;
	}
	
	/**
	 * Position of a column inside the configured columns of one family, or -1 if it is not configured there.
	 */
	private int columnIndex( String familyName, byte[] qualifier ){
		// Linear scan comparing by content; a family with no layout gives -1.
		byte[][] tmpColumns = this.columnNames.get( familyName );
		if( tmpColumns != null ){
			for( int i=0; i<tmpColumns.length; i++ ){
				if( Bytes.equals( tmpColumns[i], qualifier ) ){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Reads name, family, columnNames.<family> and fieldNames.<family>. For example, family=f1,
	 * columnNames.f1=c1,c2 and fieldNames.f1=a:b,c make c1 hold a and b, c2 hold c, and f1 merged.
	 * It returns null for null properties or a missing family key; name is optional.
	 */
	public static HBaseTableColumn build( Properties p ){
		if( p != null ){
			HBaseTableColumn hbaseTable = new HBaseTableColumn();
			String name;
			if( p.containsKey( META_NAME ) ){
				name = p.getProperty( META_NAME );
				hbaseTable.setName( name );
			}
			if( p.containsKey( META_FAMILY ) ){
				String metaColumnsKey;
				String metaFieldNamesKey;
				
				Map<String, byte[][]> columnNames = new HashMap<String, byte[][]>();
				Map<String, String[][]> fieldNames = new HashMap<String, String[][]>();
				Map<String, byte[]> familyBytesMap = new HashMap<String, byte[]>();
				Map<String, byte[]> columnNameBytesMap = new HashMap<String, byte[]>();
				Map<String, Integer> columnNameIndexMap = new HashMap<String, Integer>();
				Map<String, Integer> columnNameFNSizeMap = new HashMap<String, Integer>();
				Map<String, byte[]> fieldName2ColumnNameMap = new HashMap<String, byte[]>();
				Map<String, byte[]> fieldName2FamilyMap = new HashMap<String, byte[]>();
				Map<String, Integer> fieldName2FamilyCNIndexMap = new HashMap<String, Integer>();
				Map<String, Boolean> combinedColumns = new HashMap<String, Boolean>();
				// table的所有family
				String tmpFamily = p.getProperty(META_FAMILY);
				// getBytes without arguments uses the platform default charset.
				String[] familiesString = tmpFamily.split(META_FIELD_NAME_SPLIT);
				byte[][] families = new byte[familiesString.length][];
				String familyString;
				for( int i=0; i<familiesString.length; i++ ){
					familyString = familiesString[i];
					families[i] = familyString.getBytes();
					metaColumnsKey = META_COLUMN_NAMES + "." + familyString;
					metaFieldNamesKey = META_FIELD_NAMES + "." + familyString;
					// A family is registered even when its columns are not configured. getGet then
					// adds it, but with no flag or layout the readers skip it.
					familyBytesMap.put( familyString, familyString.getBytes() );
					// 尝试读取当前family的字段设置的信息
					if( p.containsKey(metaColumnsKey) && p.containsKey(metaFieldNamesKey) ){
						String[] oneFamilyColumnNamesString = p.getProperty(metaColumnsKey).split(META_FIELD_NAME_SPLIT);
						byte[][] oneFamilyColumnNames = new byte[oneFamilyColumnNamesString.length][];
						// 存在对应column和family的field之间的转换
						String[] oneFamilyFieldNamesString = p.getProperty(metaFieldNamesKey).split(META_FIELD_NAME_SPLIT);
						// 由于存在很多column中多个字段合并到一个value的方式中，所以此处需要维护每个column中多个字段名称的String[]
						String[][] oneFamilyFieldNames = new String[oneFamilyFieldNamesString.length][];
						if( oneFamilyColumnNamesString.length == oneFamilyFieldNamesString.length ){
							for( int j=0; j< oneFamilyColumnNamesString.length; j++ ){
								oneFamilyColumnNames[j] = oneFamilyColumnNamesString[j].getBytes();
								// fieldName使用冒号进行分割
								oneFamilyFieldNames[j] = oneFamilyFieldNamesString[j].split(META_ARRAY_FIELD_NAME_SPLIT);
								// 保存一个column中存储的字段名称的数量信息，方便配置表格时进行判断
								int columnFieldNameSize = oneFamilyFieldNames[j].length;
								columnNameFNSizeMap.put(oneFamilyColumnNamesString[j], columnFieldNameSize);
								String tmpFamilyString = BytesUtil.toString( families[i] );
								// family中只要有一个column包含多个字段，则该family按合并方式处理
								if( !combinedColumns.containsKey(tmpFamilyString) ){
									if( oneFamilyFieldNames[j].length > 1 ){
										combinedColumns.put(tmpFamilyString, true);
									}else{
										combinedColumns.put(tmpFamilyString, false);
									}
								}else{
									if( oneFamilyFieldNames[j].length > 1 ){
										combinedColumns.put(tmpFamilyString, true);
									}
								}
								// The keys are bare column names shared by every family, so two
								// families that use the same column name overwrite each other's
								// index; lookups by family go through columnIndex. Field names in
								// the fieldName maps are shared by every family too.
								columnNameIndexMap.put( oneFamilyColumnNamesString[j], j );
								columnNameBytesMap.put( oneFamilyColumnNamesString[j], oneFamilyColumnNamesString[j].getBytes() );
								// 维护同一个column中的多个字段的值信息
								for( int k=0; k<oneFamilyFieldNames[j].length; k++ ){
									// For the example, a and b map to positions 0 and 1 in c1, and
									// c maps to 0 in c2.
									fieldName2FamilyMap.put( oneFamilyFieldNames[j][k], families[i] );
									fieldName2FamilyCNIndexMap.put( oneFamilyFieldNames[j][k], k );
									fieldName2ColumnNameMap.put( oneFamilyFieldNames[j][k], oneFamilyColumnNames[j] );
								}
							}
							// Stored by family name; writers and readers index these arrays with
							// columnIndex.
							columnNames.put( familyString, oneFamilyColumnNames );
							fieldNames.put( familyString, oneFamilyFieldNames );
						}
					}
				}
				
				// The setters install the freshly built maps as a whole.
				hbaseTable.setFamily( families );
				// 设置每个family对应的是按照多个字段进行合并后处理的flag
				hbaseTable.setCombinedColumnFamilyMap(combinedColumns);
				hbaseTable.setFamilyBytesMap( familyBytesMap );
				hbaseTable.setColumnNames( columnNames );
				hbaseTable.setColumnNameBytesMap( columnNameBytesMap );
				hbaseTable.setColumnNameIndexMap( columnNameIndexMap );
				hbaseTable.setColumnNameFNSizeMap( columnNameFNSizeMap );
				hbaseTable.setFieldNames( fieldNames );
				hbaseTable.setFieldName2ColumnNameMap( fieldName2ColumnNameMap );
				hbaseTable.setFieldName2FamilyMap( fieldName2FamilyMap );
				hbaseTable.setFieldName2FamilyCNIndexMap( fieldName2FamilyCNIndexMap );
				
				return hbaseTable;
			}
		}
		return null;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[][] getFamily() {
		return family;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect later conversions.
	 */
	public Map<String, byte[]> getFieldName2ColumnNameMap() {
		return fieldName2ColumnNameMap;
	}

	public void setFieldName2ColumnNameMap(
			Map<String, byte[]> fieldName2ColumnNameMap) {
		this.fieldName2ColumnNameMap = fieldName2ColumnNameMap;
	}

	public void setFamily(byte[][] family) {
		this.family = family;
	}

	public Map<String, byte[][]> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(Map<String, byte[][]> columnNames) {
		this.columnNames = columnNames;
	}

	public Map<String, Integer> getColumnNameFNSizeMap() {
		return columnNameFNSizeMap;
	}

	public void setColumnNameFNSizeMap(Map<String, Integer> columnNameFNSizeMap) {
		this.columnNameFNSizeMap = columnNameFNSizeMap;
	}

	public Map<String, Integer> getColumnNameIndexMap() {
		return columnNameIndexMap;
	}

	public void setColumnNameIndexMap(Map<String, Integer> columnNameIndexMap) {
		this.columnNameIndexMap = columnNameIndexMap;
	}

	/**
	 * Returns the live flag map that all dispatch reads.
	 */
	public Map<String, Boolean> getCombinedColumnFamilyMap() {
		return combinedColumnFamilyMap;
	}

	public void setCombinedColumnFamilyMap(
			Map<String, Boolean> combinedColumnFamilyMap) {
		// Replacing this map changes which reader and writer each family uses.
		this.combinedColumnFamilyMap = combinedColumnFamilyMap;
	}

	public Map<String, String[][]> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(Map<String, String[][]> fieldNames) {
		this.fieldNames = fieldNames;
	}

	public Map<String, byte[]> getFieldName2FamilyMap() {
		return fieldName2FamilyMap;
	}

	public void setFieldName2FamilyMap(Map<String, byte[]> fieldName2FamilyMap) {
		this.fieldName2FamilyMap = fieldName2FamilyMap;
	}

	public Map<String, Integer> getFieldName2FamilyCNIndexMap() {
		return fieldName2FamilyCNIndexMap;
	}

	public void setFieldName2FamilyCNIndexMap(
			Map<String, Integer> fieldName2FamilyCNIndexMap) {
		this.fieldName2FamilyCNIndexMap = fieldName2FamilyCNIndexMap;
	}
	/**
	 * Returns the live family map that getGet walks when no field names are given.
	 */
	public Map<String, byte[]> getFamilyBytesMap() {
		return familyBytesMap;
	}
	public void setFamilyBytesMap(Map<String, byte[]> familyBytesMap) {
		this.familyBytesMap = familyBytesMap;
	}
	public Map<String, byte[]> getColumnNameBytesMap() {
		return columnNameBytesMap;
	}
	public void setColumnNameBytesMap(Map<String, byte[]> columnNameBytesMap) {
		this.columnNameBytesMap = columnNameBytesMap;
	}
}
