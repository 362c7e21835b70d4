/*
 * Three-constant enum with a case-insensitive lookup that does not trim. Null, unknown or
 * space-padded text returns PLATFORM, so the lookup never yields null.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum NacosGroup {
    PLATFORM,//省公司公有平台组
    META_HBASE,//公有元数据表组
    CUSTOM;//私有配置组

    public static NacosGroup getNacosGroup(String group) {
        if (group != null) {
            switch (group.toUpperCase(Locale.ENGLISH)) {
                case "PLATFORM":
                    return PLATFORM;
                case "META_HBASE":
                    return META_HBASE;
                case "CUSTOM":
                    return CUSTOM;
            }
        }
        return PLATFORM;
    }
}
