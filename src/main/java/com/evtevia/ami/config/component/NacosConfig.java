/*
 * Builds the start of a Nacos config-service query URL from a parameter map and keeps it in the
 * public static nacos_path. The URL ends with "dataId=", so callers append a data id to fetch one
 * configuration.
 */
package com.evtevia.ami.config.component;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class NacosConfig implements Serializable {

    public static String nacos_path;
    private static boolean isInit = false;

    public static void initNacosConfig(Map<String, String> paramMap) {
        try {
            // Missing keys become empty strings, so the URL is still built; a null map throws
            // here. The group is fixed to PLATFORM.
            String nacos_server = paramMap.getOrDefault("nacos_server", "");
            String nacos_username = paramMap.getOrDefault("nacos_username", "");
            String nacos_pd = paramMap.getOrDefault("nacos_pd", "");
            String nacos_namespace = paramMap.getOrDefault("nacos_namespace", "");
            String nacos_group = "PLATFORM";
            nacos_path = "http://" + nacos_server + "/nacos/v1/cs/configs?" + "username=" + nacos_username + "&password=" + nacos_pd
                    + "&tenant=" + nacos_namespace + "&group=" + nacos_group + "&dataId=";
        } catch (Exception e) {
            throw e;
        }
    }
}
