/*
 * Turns a SQL template into a statement with positional parameters. First, when a replacement map
 * is given, every ${name} is replaced as plain text with its map value. Then each #{name}, in
 * order, becomes '?' and its name is appended to paramValueKeys, so the key list lines up with the
 * placeholders. The result keeps the original text, the converted SQL and the key list.
 */
package com.evtevia.ami.common.util;

import com.evtevia.ami.common.exception.ComputerException;
import com.evtevia.ami.common.exception.ErrorEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * #{paramValue} 将会生成? 可以有效防止SQL注入
 * $ {paramString} 将会直接替换其中的内容
 *
 */
public class DynamicSQLHelper {

    private String sourceSql;
    private String convertSql = null;
    private List<String> paramValueKeys = new ArrayList<>();

    public static DynamicSQLHelper build(String sourceSql) throws ComputerException {
        return build(sourceSql, null);
    }

    public static DynamicSQLHelper build(String sourceSql, Map<String, Object> replaceParams) throws ComputerException {
        String paramValuePrefix = "#{";
        String paramValuePostfix = "}";
        String paramStringPrefix = "${";
        String paramStringPostfix = "}";
        String replaceParamValuePrefix = "#\\{";
        String replaceParamValuePostfix = "}";
        String replaceParamStringPrefix = "\\$\\{";
        String replaceParamStringPostfix = "}";
        // Null or empty SQL returns null instead of a helper.
        if (sourceSql != null && sourceSql.length() > 0) {
            String tmpSourceSql = sourceSql;
            List<String> tmpParamValueKeys = new ArrayList<>();
            int psPreIndex;
            int psPostIndex;
            String paramName;
            String replaceString;
            Object paramValue;
            // With a null or empty map, ${...} markers are left in the SQL untouched.
            if (replaceParams != null && replaceParams.size() > 0) {
                while ((psPreIndex = tmpSourceSql.indexOf(paramStringPrefix)) > -1) {
                    psPostIndex = tmpSourceSql.indexOf(paramStringPostfix, psPreIndex);
                    // An unclosed marker, or an empty name such as ${}, raises ComputerException
                    // with the positions found.
                    if (psPostIndex < 0 || psPostIndex - psPreIndex == paramStringPrefix.length()) {
                        throw new ComputerException(ErrorEnum.I_00007, "convert sql params string error:error sql --> position[" + psPreIndex + "," + psPostIndex + "]");
                    }
                    paramName = tmpSourceSql.substring(psPreIndex + paramStringPrefix.length(), psPostIndex);
                    paramValue = replaceParams.get(paramName);
                    replaceString = replaceParamStringPrefix + paramName + replaceParamStringPostfix;
                    // A name absent from the map is an error, but a key mapped to null is replaced
                    // by a single space.
                    if (!replaceParams.containsKey(paramName)) {
                        throw new ComputerException(ErrorEnum.I_00007, "convert sql params value error:position[" + psPreIndex + "," + psPostIndex + "]!!!");
                    } else if (paramValue != null) {
                        // replaceAll swaps every occurrence of this name at once; quoteReplacement
                        // keeps '$' and backslashes in the value literal.
                        tmpSourceSql = tmpSourceSql.replaceAll(replaceString, Matcher.quoteReplacement(paramValue.toString()));
                    } else {
                        tmpSourceSql = tmpSourceSql.replaceAll(replaceString, " ");
                    }
                }
            }
            if (tmpSourceSql.length() > 0) {
                // Each pass finds the leftmost remaining #{, so placeholders are handled left to
                // right.
                while ((psPreIndex = tmpSourceSql.indexOf(paramValuePrefix)) > -1) {
                    psPostIndex = tmpSourceSql.indexOf(paramValuePostfix, psPreIndex);
                    if (psPostIndex < 0 || psPostIndex - psPreIndex == paramValuePrefix.length()) {
                        throw new ComputerException(ErrorEnum.I_00007, "convert sql params value error:position[" + psPreIndex + "," + psPostIndex + "]!!!");
                    }
                    paramName = tmpSourceSql.substring(psPreIndex + paramValuePrefix.length(), psPostIndex);
                    replaceString = replaceParamValuePrefix + paramName + replaceParamValuePostfix;
                    tmpParamValueKeys.add(paramName);
                    // replaceFirst turns only the leftmost marker into '?', so a repeated name is
                    // recorded once per use: 'a=#{x} and b=#{x}' becomes 'a=? and b=?' with keys
                    // [x, x].
                    tmpSourceSql = tmpSourceSql.replaceFirst(replaceString, "?");
                }
            }
            DynamicSQLHelper sqlHelper = new DynamicSQLHelper();
            sqlHelper.sourceSql = sourceSql;
            sqlHelper.convertSql = tmpSourceSql;
            sqlHelper.paramValueKeys = tmpParamValueKeys;
            return sqlHelper;
        }
        return null;
    }

    public String getSourceSql() {
        return sourceSql;
    }

    public String getConvertSql() {
        return convertSql;
    }

    public List<String> getParamValueKeys() {
        return paramValueKeys;
    }
}
