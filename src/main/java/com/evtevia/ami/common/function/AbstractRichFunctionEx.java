/*
 * Base for Flink rich functions that, whenever a runtime context is set, reads the job's global
 * parameters and initialises JVM-wide helpers: StoreManager, NamespaceUtil, LogHelper and two
 * system properties. The sibling Ex wrappers, which extend other Flink base classes, reuse the
 * same static loadConfig. Because the results are static state or system properties, every
 * function instance in a JVM repeats the same initialisation.
 */
package com.evtevia.ami.common.function;

import com.evtevia.ami.common.bean.ComputerEnvConfig;
import com.evtevia.ami.common.log.LogHelper;
import com.evtevia.ami.common.util.NamespaceUtil;
import com.evtevia.ami.common.util.StoreManager;

import java.util.Properties;

import org.apache.flink.api.common.functions.AbstractRichFunction;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRichFunctionEx extends AbstractRichFunction {
    private static final Logger logger = LoggerFactory.getLogger(AbstractRichFunctionEx.class);

    @Override
    public void setRuntimeContext(RuntimeContext context) {
        super.setRuntimeContext(context);
        loadConfig(context);
    }

    static void loadConfig(RuntimeContext context) {
        // Requires the job to register a Configuration as its global parameters; any other
        // parameter type fails this cast.
        Configuration configuration = (Configuration) context.getExecutionConfig().getGlobalJobParameters();
        Properties prop = new Properties();
        // Properties.setProperty rejects a null value, so a nacos key absent from the job
        // parameters is left unset.
        setIfPresent(prop, "nacos_server", configuration.getString("nacos_server", null));
        setIfPresent(prop, "nacos_namespace", configuration.getString("nacos_namespace", null));
        setIfPresent(prop, "nacos_username", configuration.getString("nacos_username", null));
        setIfPresent(prop, "nacos_pd", configuration.getString("nacos_pd", null));
        ComputerEnvConfig computerEnvConfig = new ComputerEnvConfig(configuration.getString("platformType", null),
                configuration.getString("runMode", null),
                configuration.getString("configMode", null), prop);

        //工具类初始化
        StoreManager.init(computerEnvConfig);
        NamespaceUtil.init(computerEnvConfig);
        // Runs after the config object is built because the run mode that EnvFilter later compares
        // against comes from it; businessName defaults to an empty string.
        LogHelper.iniLog(configuration.getString("businessName", ""), computerEnvConfig.getRunMode().name());
        // Both flags default to the string false and, as system properties, are visible to any
        // code in the same JVM.
        System.setProperty("debugOn", configuration.getString("debugOn", "false"));
        System.setProperty("waterOn", configuration.getString("waterOn", "false"));
    }

    private static void setIfPresent(Properties prop, String key, String value) {
        if (value != null) {
            prop.setProperty(key, value);
        }
    }
}
