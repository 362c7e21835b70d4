/*
 * Builds HBase row keys from a textual rule and a map of column values. A rule such as
 * "MD5_2:METER_ID+METER_ID+DATA_DATE" names a salt algorithm and the columns fed to it, and after
 * the next plus it lists the columns concatenated behind the salt. parseRowKeyRule turns the rule
 * into a tuple of algorithm, salt columns, content columns and partition count, and getRowKeyRule
 * caches that tuple per table in keyRuleMap. generateRowKey then computes the salt prefix and
 * appends each content column through formatValue.
 */
package com.evtevia.ami.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import scala.Tuple2;
import scala.Tuple4;

public class HBaseUtil {
    /**
     * Cache keyed by table name, holding the raw rule and its parsed form; a ConcurrentHashMap,
     * so concurrent callers can share it safely.
     */
    public static Map<String,Tuple2<String,Tuple4<String,List<String>,List<String>,Integer>>> keyRuleMap = new ConcurrentHashMap<>();

    /**
     * 按表名缓存解析后的rowkey规则，规则变化时重新解析
     */
    public static Tuple4<String,List<String>,List<String>,Integer> getRowKeyRule( String tableName,String rule,Integer partition){
        Tuple2<String, Tuple4<String, List<String>, List<String>, Integer>> pair = null;
        Tuple4<String, List<String>, List<String>, Integer> ruleTuple4 = null;
        // Only a change in the rule text triggers reparsing. The same rule with a different
        // partition returns the cached tuple, whose fourth element keeps the partition from the
        // earlier parse.
        if( (pair = keyRuleMap.get(tableName)) != null){
            if(!StringUtils.equals(rule,pair._1())){
                ruleTuple4 = parseRowKeyRule(rule,partition);
                keyRuleMap.put(tableName,new Tuple2<>(rule,ruleTuple4));
            }else {
                ruleTuple4 = pair._2();
            }
        }else{
            ruleTuple4 = parseRowKeyRule(rule,partition);
            keyRuleMap.put(tableName,new Tuple2<>(rule,ruleTuple4));
        }
        return ruleTuple4;
    }

    public static String generateRowKey(String tableName,String rule,Integer partition,Map<String,Object> paramMap){
        Tuple4<String, List<String>, List<String>, Integer> ruleTuple4 = getRowKeyRule(tableName,rule,partition);
        List<String> saltColumns = ruleTuple4._2();
        StringBuilder saltContent = new StringBuilder();
        for (String columnName:saltColumns){
            List<String> dateColumnArray = Arrays.asList("DATA_DATE","PRE_DATE","STAT_DATE","DT");
            List<String> timeColumnArray = Arrays.asList("DATA_TIME");
            // A salt column missing from paramMap gives null, which is treated as an empty
            // string.
            String columnValue = paramMap.get(columnName)==null?null:paramMap.get(columnName).toString();
            // Date columns lose their dashes, and DATA_TIME also loses its colons. Unlike
            // formatValue, these values are not truncated, so the salt input is the full stripped
            // value.
            if(dateColumnArray.contains(columnName.toUpperCase())){
                columnValue = columnValue==null?"":columnValue.replaceAll("-", "");
            }else if(timeColumnArray.contains(columnName.toUpperCase())){
                columnValue = columnValue==null?"":columnValue.replaceAll("-", "").replaceAll(":", "");
            }
            saltContent.append(StringUtils.defaultString(columnValue));
        }
        String algo = ruleTuple4._1();
        StringBuilder rkValue = new StringBuilder();
        // An unrecognised or null algorithm, as from a rule that did not parse, adds no prefix.
        // HASH_4 uses this call's partition argument, not the one stored in the cached tuple.
        if("MD5_2".equals(algo)){
            rkValue.append(MD5Util.md5_2(saltContent.toString()));
        }else if("MD5_1".equals(algo)){
            rkValue.append(MD5Util.md5_1(saltContent.toString()));
        }else if("HASH_4".equals(algo)){
            rkValue.append(HashUtil.hashRk(saltContent.toString(),partition));
        }
        // For the sample rule the key is md5_2 of the METER_ID value, then the METER_ID value,
        // then DATA_DATE as yyyyMMdd.
        for (String columnName:ruleTuple4._3()){
            rkValue.append(formatValue(paramMap,columnName));
        }
        return rkValue.toString();
    }

    public static Tuple4<String, List<String>, List<String>, Integer> parseRowKeyRule(String rule, Integer partition) {
        // A quoted plus (the three characters "+") becomes PLUS_MARK so that it survives the split
        // on + below. formatValue later turns it back into a literal +.
        String hBaseRule = rule.replaceAll("\"\\+\"","PLUS_MARK");
        // The first pattern accepts a parenthesised salt list such as HASH_4:(A+B)+, and the
        // second accepts a single column such as MD5_2:METER_ID+. A rule matches at most one of
        // them, because the second needs a letter, digit or underscore right after the colon.
        Pattern pattern = Pattern.compile("^(MD5|HASH)_\\d{1,2}:\\([A-Za-z0-9_\\+]+\\)\\+");
        Pattern pattern1 = Pattern.compile("^(MD5|HASH)_\\d{1,2}:[A-Za-z0-9_]+\\+");
        Matcher matcher = pattern.matcher(hBaseRule);
        Matcher matcher1 = pattern1.matcher(hBaseRule);
        String result = null;
        if(matcher.find()){
            result = matcher.group();
        }
        if(matcher1.find()){
            result = matcher1.group();
        }
        // The trailing + is cut from the matched prefix, and the content starts one character past
        // it. For MD5_2:METER_ID+METER_ID+DATA_DATE, the prefix is MD5_2:METER_ID (14 characters)
        // and the content is METER_ID+DATA_DATE from index 15. The result is (MD5_2, [METER_ID],
        // [METER_ID, DATA_DATE], partition).
        result = StringUtils.isNotBlank(result)?result.substring(0,result.length()-1):null;
        List<String> columnContent = StringUtils.isNotBlank(result)?Arrays.asList(hBaseRule.substring(result.length() + 1).split("\\+")):Arrays.asList();

        if(StringUtils.isNotBlank(result)){
            String[] array = result.replaceAll("\\(","").replaceAll("\\)","").split(":");
            String saltAlgo = array[0];
            List<String> saltColumns = Arrays.asList(array[1].split("\\+"));
            return new Tuple4<>(saltAlgo,saltColumns,columnContent,partition);
        }
        // A rule that fits neither pattern yields a null algorithm and empty lists, so
        // generateRowKey returns an empty string.
        return new Tuple4<>(null,new ArrayList<String>(),new ArrayList<String>(),partition);
    }

    public static String formatValue(Map<String,Object> paramMap,String columnName){
        String result = null;
        // The test uses contains, so any column text holding CONSTANT: contributes, as a literal,
        // the segment between its first and second colon.
        if(columnName.contains("CONSTANT:")){
            result = columnName.split(":")[1];
        }else if(columnName.equals("PLUS_MARK")){
            result = "+";
        }else{
            result = paramMap.get(columnName)==null?"":paramMap.get(columnName).toString();
            if(StringUtils.isNotBlank(result)){
                // Dashes are stripped and fixed-length prefixes kept: PRE_DATE, DATA_DATE and DT
                // become yyyyMMdd, and STAT_DATE becomes yyyyMM. A value shorter than the cut
                // throws StringIndexOutOfBoundsException, while blank values and other columns
                // pass through unchanged.
                switch (columnName.toUpperCase()){
                    case "EXEC_CYCLE":
                        result = result.replaceAll("-","");
                        break;
                    case "PRE_DATE":
                        result = result.replaceAll("-","").substring(0,8);
                        break;
                    case "STAT_DATE":
                        result = result.replaceAll("-","").substring(0,6);
                        break;
                    case "DATA_DATE":
                        result = result.replaceAll("-","").substring(0,8);
                        break;
                    case "DT":
                        result = result.replaceAll("-","").substring(0,8);
                        break;
                    case "DATA_TIME":
                        // For a value shaped yyyy-MM-dd HH:mm:ss, the stripped text is yyyyMMdd
                        // HHmmss, and characters 9 to 14 give HHmmss.
                        result = result.replaceAll("-","").replaceAll(":","").substring(9,15);
                        break;
                    default: break;
                }
            }
        }
        return result;
    }

    public static void main(String[] args) {
        String rule = "MD5_2:METER_ID+METER_ID+DATA_DATE";
    }
}
