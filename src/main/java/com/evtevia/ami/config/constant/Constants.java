/*
 * Holds the properties file name env.properties and the keys env, platform and nacos as constants.
 */
package com.evtevia.ami.config.constant;

public class Constants {
    public static final String ENV_CONFIG_FILE = "env.properties";
    public static final String ENV_CONFIG_ENV  = "env";
    public static final String ENV_CONFIG_PLATFORM = "platform";
    public static final String ENV_CONFIG_NACOS = "nacos";
}
