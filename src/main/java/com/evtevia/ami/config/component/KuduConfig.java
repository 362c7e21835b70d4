/*
 * Holds the Kudu master address from a Properties object in static state. initKuduConfig marks the
 * class initialised whenever it gets non-null properties, even if the master key is absent, in
 * which case getMaster returns null.
 */
package com.evtevia.ami.config.component;

import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class KuduConfig {
    private static String master;

    private static boolean init = false;

    public static void initKuduConfig(Properties properties) {
        if (properties != null) {
            master = properties.getProperty("master");
            init = true;
        }
    }

    public static String getMaster() {
        return master;
    }

    public static boolean isInit() {
        return init;
    }
}
