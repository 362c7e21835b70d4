/*
 * Gives table models typed JSON conversion, building instances of the runtime subclass from
 * fastjson data and writing models or arrays back to JSON text.
 */
package com.evtevia.ami.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public abstract class CommonModel<T> extends CommonTableObject implements TableModel<T> {

    public T build(JSONObject result) {
        // Targets this object's runtime class, so this must be an instance of T itself.
        return build(result, (Class<T>) getClass());
    }

    public List<T> buildList(JSONArray result) {
        return buildList(result, (Class<T>) getClass());
    }

    public String toJSONString(T[] arrays) {
        return JSONArray.toJSONString(arrays);
    }

    public String toJSONString() {
        return JSONObject.toJSONString(this);
    }
}
