package com.evtevia.ami.common.bean;

/**
 * Data warehouse layers.
 */
public enum ComputerLevel {
    ODS,//操作数据存储
    DWD,//明细数据
    DWS,//汇总数据
    DIM,//维度数据
    ADS,//应用数据
}
