/*
 * Converts maps to beans and beans to JSONObjects through fastjson, so JSONField names such as
 * ORG_NO serve as the keys on both sides.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class BeanHelper {
    public static  <T> T map2bean(Map source, Class<T> t){
        return JSON.parseObject(JSON.toJSONString(source), t);
    }

    public static JSONObject bean2jsonObject(Object obj){
           return  (JSONObject) JSONObject.toJSON(obj);
    }

}
