/*
 * Enum of named data domains plus a text lookup that trims and upper-cases its input with the
 * English locale before matching each constant name exactly.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum Domain {
    PUB_ARCHIVE,//公共-归档
    PUB_CACHE,//公共-配置
    PUB_COLL,//公共-采集
    PUB_DLFH,//公共-掉电
    PUB_SSD,//公共-快存
    BUS_JLM,//业务-计量
    BUS_MRR,//业务-抄表
    BUS_CCM,//业务-烟草公司
    BUS_COM,//业务-人员
    BUS_LLM,//业务-线损
    BUS_PDM,//业务-用电
    BUS_OPC,//业务-操作数据
    BUS_PUA,//业务-停送
    TOOL_REAL_SYNC,//实时同步数据
    TOOL_BATCH_SYNC,//批同步数据
    UNKNOWN;//未知数据

    /**
     * Matching is case-insensitive and ignores surrounding spaces, so " pub_coll " gives PUB_COLL.
     * Null or any unmatched text returns null rather than UNKNOWN; UNKNOWN comes back only for the
     * text unknown itself.
     */
    public static Domain getDomain(String i) {
        // Stays null unless a case assigns it. Each case breaks, so no later assignment overwrites
        // the match.
        Domain dest = null;
        if (i != null) {
            // The fixed English locale keeps upper-casing independent of the default locale, which
            // could otherwise change letters such as i.
            switch (i.trim().toUpperCase(Locale.ENGLISH)) {
                case "PUB_ARCHIVE":
                    dest = PUB_ARCHIVE;
                    break;
                case "PUB_CACHE":
                    dest = PUB_CACHE;
                    break;
                case "PUB_COLL":
                    dest = PUB_COLL;
                    break;
                case "PUB_DLFH":
                    dest = PUB_DLFH;
                    break;
                case "PUB_SSD":
                    dest = PUB_SSD;
                    break;
                case "BUS_JLM":
                    dest = BUS_JLM;
                    break;
                case "BUS_MRR":
                    dest = BUS_MRR;
                    break;
                case "BUS_CCM":
                    dest = BUS_CCM;
                    break;
                case "BUS_COM":
                    dest = BUS_COM;
                    break;
                case "BUS_LLM":
                    dest = BUS_LLM;
                    break;
                case "BUS_PDM":
                    dest = BUS_PDM;
                    break;
                case "BUS_OPC":
                    dest = BUS_OPC;
                    break;
                case "BUS_PUA":
                    dest = BUS_PUA;
                    break;
                case "TOOL_REAL_SYNC":
                    dest = TOOL_REAL_SYNC;
                    break;
                case "TOOL_BATCH_SYNC":
                    dest = TOOL_BATCH_SYNC;
                    break;
                case "UNKNOWN":
                    dest = UNKNOWN;
                    break;
            }
        }
        return dest;
    }
}
