/*
 * Serializable bundle of platform type, run mode, config mode and a Properties bag. It is built
 * either from a parsed argument map with defaults or from explicit values. The map constructor
 * parses lenient text and always fills the four nacos_ keys. The typed and string constructors
 * that omit prop leave it null.
 */
package com.evtevia.ami.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ComputerEnvConfig implements Serializable {
    private PlatformType platformType;
    private RunMode runMode;
    private ConfigMode configMode;
    private Properties prop;

    public ComputerEnvConfig() {
    }

    /**
     * A null map is treated as empty, so every field takes its default: hadoop, produce and jar,
     * and each nacos_ property becomes an empty string.
     */
    public ComputerEnvConfig(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // The default applies only when the key is absent. A present but unrecognized value, such
        // as an empty string, makes getPlatformType return Aliyun instead of Hadoop.
        this.platformType = PlatformType.getPlatformType(
                paramsMap.getOrDefault("platformType", "hadoop")
        );

        this.runMode = RunMode.getRunMode(
                paramsMap.getOrDefault("runMode", "produce")
        );

        this.configMode = ConfigMode.getConfigMode(
                paramsMap.getOrDefault("configMode", "jar")
        );
        this.prop = new Properties();
        this.prop.setProperty("nacos_server", paramsMap.getOrDefault("nacos_server", ""));
        this.prop.setProperty("nacos_namespace", paramsMap.getOrDefault("nacos_namespace", ""));
        this.prop.setProperty("nacos_username", paramsMap.getOrDefault("nacos_username", ""));
        this.prop.setProperty("nacos_pd", paramsMap.getOrDefault("nacos_pd", ""));
    }

    public ComputerEnvConfig(PlatformType platformType, RunMode runMode, ConfigMode configMode) {
        this.platformType = platformType;
        this.runMode = runMode;
        this.configMode = configMode;
    }

    public ComputerEnvConfig(PlatformType platformType, RunMode runMode, ConfigMode configMode, Properties prop) {
        this.platformType = platformType;
        this.runMode = runMode;
        this.configMode = configMode;
        this.prop = prop;
    }

    /**
     * valueOf needs the exact constant name, so "Hadoop" works while "hadoop" throws
     * IllegalArgumentException.
     */
    public ComputerEnvConfig(String platformType, String runMode, String configMode) {
        this.platformType = PlatformType.valueOf(platformType);
        this.runMode = RunMode.valueOf(runMode);
        this.configMode = ConfigMode.valueOf(configMode);
    }

    public ComputerEnvConfig(String platformType, String runMode, String configMode, Properties prop) {
        this.platformType = PlatformType.valueOf(platformType);
        this.runMode = RunMode.valueOf(runMode);
        this.configMode = ConfigMode.valueOf(configMode);
        this.prop = prop;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }

    public ConfigMode getConfigMode() {
        return configMode;
    }

    public void setConfigMode(ConfigMode configMode) {
        this.configMode = configMode;
    }

    /**
     * Returns the held Properties object itself, so a caller's edits change this config.
     */
    public Properties getProp() {
        return prop;
    }

    public void setProp(Properties prop) {
        this.prop = prop;
    }
}
