/*
 * Reads Redis cluster settings from keys prefixed with "C." into public static fields. Timeout and
 * retry count fall back to 60000 and 6 when their values are empty. The password is decrypted from
 * pd and salt only when both are present.
 */
package com.evtevia.ami.config.component;

import com.evtevia.ami.common.util.JasyptUtil;
import com.evtevia.ami.common.util.StringUtils;

import java.io.Serializable;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class RedisConfig implements Serializable {

    public static String host_port;
    public static int timeout;
    public static int maxAttempts;
    public static String password;

    private static boolean isInit = false;

    public static void initRedisConfig(Properties properties) {
        if (properties != null) {
            host_port = properties.getProperty("C.host");
            String timeoutConfig = properties.getProperty("C.timeout");
            // A non-numeric value makes parseInt throw, which leaves the later fields unset and
            // isInit false.
            timeout = StringUtils.isEmptyString(timeoutConfig) ? 60000 : Integer.parseInt(timeoutConfig);
            String max_attempts = properties.getProperty("C.max_attempts");
            maxAttempts = StringUtils.isEmptyString(max_attempts) ? 6 : Integer.parseInt(max_attempts);
            // Without both keys the password keeps whatever it held before, which is null on first
            // load.
            if (properties.getProperty("C.pd") != null && properties.getProperty("C.salt") != null) {
                password = JasyptUtil.decrypt(properties.getProperty("C.pd"), properties.getProperty("C.salt"));
            }
            isInit = true;
        }
    }
}
