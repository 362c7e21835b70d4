/*
 * Log4j filter that stays neutral without passRunMode, and otherwise accepts every event when the
 * runMode system property equals passRunMode and denies every event when it does not.
 */
package com.evtevia.ami.common.log;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class EnvFilter extends Filter {
    private String passRunMode;

    public void setPassRunMode(String passRunMode) {
        this.passRunMode = passRunMode;
    }

    @Override
    public int decide(LoggingEvent event) {
        return passRunMode == null ? Filter.NEUTRAL: LogHelper.sameRunMode(passRunMode) ? Filter.ACCEPT : Filter.DENY;
    }
}
