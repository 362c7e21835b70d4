package com.evtevia.ami.common.bean;

/**
 * Postgresql users; the constant names are mixed case.
 */
public enum PostgresqlUser {
    SHM_ARC,//归档库
    emas_ass,//资产指标库
    emas_ass_comm//资产通用能力库
    ;
}
