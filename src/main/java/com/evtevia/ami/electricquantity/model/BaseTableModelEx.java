package com.evtevia.ami.electricquantity.model;

import com.evtevia.ami.common.model.CommonModel;

/**
 * 电量模型基类:在 CommonModel 上增加多值字段的逗号拼接
 */
public abstract class BaseTableModelEx<T> extends CommonModel<T> {

    public static final String ARRAY_SPLIT = ",";

    /**
     * 将数组以逗号拼接为一个字段值,空数组为 null
     */
    protected String mkString(String[] array) {
        return array == null ? null : String.join(ARRAY_SPLIT, array);
    }
}
