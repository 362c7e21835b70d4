/*
 * Stores a base URL and two relative paths read by initMetaConfig, and joins them on request.
 * getHbasePath and getRedisPath both append their path to the URL after a slash, so they depend on
 * initMetaConfig having run.
 */
package com.evtevia.ami.config.component;

import java.io.Serializable;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@EqualsAndHashCode
@Slf4j
public class MetaConfig implements Serializable {
    private static String url;
    private static String HBASE_PATH;
    private static String REDIS_PATH;
    private static boolean isInit = false;

    public static void initMetaConfig(Properties properties) {
        if (properties != null) {
            url = properties.getProperty("meta_url");
            HBASE_PATH = properties.getProperty("hbase_path");
            REDIS_PATH = properties.getProperty("redis_path");
            isInit = true;
        }
    }

    public static String getUrl() {
        return url;
    }

    public static String getHbasePath() {
        return url + "/" + HBASE_PATH;
    }

    public static String getRedisPath() {
        return url + "/" + REDIS_PATH;
    }

    public static boolean isIsInit() {
        return isInit;
    }
}
