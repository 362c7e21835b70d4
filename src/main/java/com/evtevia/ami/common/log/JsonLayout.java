/*
 * Log4j layout that renders each event as one JSON object: logger name, epoch time, ISO8601 date,
 * level, thread and message, plus the fields from LogHelper.getInfo and, when a throwable is
 * attached, an exception object. Messages that are themselves JSON text are embedded as nested
 * JSON rather than quoted strings.
 */
package com.evtevia.ami.common.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.ami.common.exception.ComputerException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.ISO8601DateFormat;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class JsonLayout extends Layout {
    public static final String NAME = "name";
    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String LEVEL = "level";
    public static final String THREAD = "thread";
    public static final String MESSAGE = "message";
    public static final String EXCEPTION = "exception";
    public static final String EXCEPTION_CLASS = "class";
    public static final String EXCEPTION_STACK = "stack";
    public static final String EXCEPTION_CODE = "code";
    public static final String EXCEPTION_MESSAGE = "message";

    public static final String JSON_TYPE = "application/json";

    /**
     * ISO8601DateFormat is a SimpleDateFormat subclass that is not thread-safe, so the calls to
     * format that share this one instance lock it.
     */
    private static final DateFormat dateFormat = new ISO8601DateFormat();

    public String getContentType() {
        return JSON_TYPE;
    }

    public String format(LoggingEvent event) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(NAME, event.getLoggerName());
        jsonObject.put(TIME, event.getTimeStamp());
        String date;
        synchronized (dateFormat) {
            date = dateFormat.format(new Date(event.getTimeStamp()));
        }
        jsonObject.put(DATE, date);
        jsonObject.put(LEVEL, event.getLevel().toString());
        jsonObject.put(THREAD, event.getThreadName());
        jsonObject.put(MESSAGE, string2Json(event.getRenderedMessage()));
        // The LogHelper keys (businessName, runMode, appId, nodeInfo, ip) do not collide with the
        // event fields above, so putAll adds rather than replaces.
        jsonObject.putAll(LogHelper.getInfo());
        //处理异常
        ThrowableInformation ti = event.getThrowableInformation();
        if (ti != null) {
            JSONObject exception = new JSONObject();
            Throwable thrown = ti.getThrowable();
            // Stays empty when the throwable information holds no Throwable object.
            String eClass = "";
            if (thrown != null) {
                eClass = thrown.getClass().getName();
                // Only a ComputerException adds the code and message fields; the code is the
                // name() of its error code.
                if (thrown instanceof ComputerException) {
                    ComputerException e = (ComputerException) thrown;
                    exception.put(EXCEPTION_CODE, e.getErrorCode().name());
                    exception.put(EXCEPTION_MESSAGE, string2Json(e.getErrorMsg()));
                }
            }
            exception.put(EXCEPTION_CLASS, eClass);
            // Each line of log4j's string rendering of the stack trace becomes one array element.
            exception.put(EXCEPTION_STACK, new JSONArray(new ArrayList(Arrays.asList(ti.getThrowableStrRep()))));
            jsonObject.put(EXCEPTION, exception);
        }
        return jsonObject.toJSONString();
    }

    /**
     * Returning false tells log4j this layout writes the throwable itself, so appenders do not
     * print the stack trace again.
     */
    public boolean ignoresThrowable() {
        return false;
    }

    public void activateOptions() {
    }

    /**
     * Tries a JSON object, then a JSON array, and falls back to the raw string when both parses
     * throw: {"id":7} becomes a nested object, [1,2] an array, and plain text stays a string.
     */
    private static Object string2Json(String s) {
        try {
            return JSON.parseObject(s);
        } catch (Exception ex) {
            try {
                return JSON.parseArray(s);
            } catch (Exception exc) {
                return s;
            }
        }
    }
}
