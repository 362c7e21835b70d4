/*
 * Keeps the current environment and platform as static state and turns them into configuration
 * file paths. The static block loads both from env.properties when the class is first used and
 * turns Nacos on. updateEnvByParamMap and the updateEnv overloads can replace these values later.
 * getConfigPath, getConfigName and getRunMode all read this shared state, so their results follow
 * whichever update ran last.
 */
package com.evtevia.ami.config.component;

import com.evtevia.ami.common.bean.Component;
import com.evtevia.ami.common.bean.Env;
import com.evtevia.ami.common.bean.PlatformType;
import com.evtevia.ami.common.bean.RunMode;
import com.evtevia.ami.config.utils.SettingsReader;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@EqualsAndHashCode
public class EnvConfig implements Serializable {

    private static Env ENV;
    private static PlatformType PLATFORM;

    public static boolean useNacos;


    //静态代码块
    static {
        Properties properties = SettingsReader.read("env.properties");
        ENV = Env.getEnv(properties.getProperty("env"));
        PLATFORM = PlatformType.getPlatformType(properties.getProperty("platform"));
        useNacos = true;
    }

    /**
     * A null map changes nothing, and each key that is absent or mapped to null keeps its field as
     * it is.
     */
    public static void updateEnvByParamMap(Map<String, String> paramMap) {
        if (paramMap != null) {
            String env = paramMap.getOrDefault("env", null);
            // A missing "platform" key keeps the current platform.
            String platform = paramMap.getOrDefault("platform", null);
            String nacos = paramMap.getOrDefault("nacos", null);
            ENV = env == null ? ENV : Env.getEnv(env);
            PLATFORM = platform == null ? PLATFORM : PlatformType.getPlatformType(platform);
            // Only the exact lowercase "true" turns Nacos on; any other given value turns it off.
            useNacos = nacos == null ? useNacos : nacos.equals("true");
        }
    }

    public static void updateEnv(Env env) {
        ENV = env;
    }

    public static void updateEnv(Env env, PlatformType platform) {
        ENV = env;
        PLATFORM = platform;
    }

    public static String getConfigPath() {
        // The platform name is lowercased but the environment name is not, so an Env of DEV gives
        // "platform/<platform>/DEV/".
        return "platform/" + PLATFORM.name().toLowerCase() + "/" + ENV.name() + "/";
    }

    public static String getConfigName(Component component) {
        switch (component) {
            // Elasticsearch is the one component whose file name differs from its constant name;
            // all others become ami-<lowercased name>.properties under the config path.
            case Elasticsearch:
                return getConfigPath() + "ami-es.properties";
            default:
                return getConfigPath() + "ami-" + component.name().toLowerCase() + ".properties";
        }
    }

    public static String getConfigName(String filename) {
        return getConfigPath() + filename;
    }

    public static Env getENV() {
        return ENV;
    }

    public static RunMode getRunMode() {
        switch (ENV) {
            case DEV:
                return RunMode.DEV;
            case TEST:
                return RunMode.TEST;
            case PRODUCE:
                return RunMode.PRODUCE;
            // Any Env other than DEV and TEST falls back to PRODUCE.
            default:
                return RunMode.PRODUCE;
        }
    }

    public static PlatformType getPlatformType() {
        return PLATFORM;
    }
}
