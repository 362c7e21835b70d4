package com.evtevia.ami.common.bean;

import java.io.Serializable;

/**
 * Write operations applied to records.
 */
public enum OperatorType implements Serializable {
    I,//插入
    D,//删除
    U,//更新
    U_PK,//更新 主键
    IU,//新增/或者更新
    IM,//新增/或者合并
    MERGE,//合并
    I_U,//更新所有的列,包括null值的列;
    I_S;

}
