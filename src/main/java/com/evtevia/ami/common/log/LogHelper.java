/*
 * Keeps per-JVM log context in system properties: iniLog writes the business name, run mode and
 * two ids cut from the log.file path; getInfo reads them back for JsonLayout, and sameRunMode
 * serves EnvFilter.
 */
package com.evtevia.ami.common.log;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogHelper {
    public static final String BUSINESS_NAME = "businessName";
    public static final String RUN_MODE = "runMode";

    private static final String LOG_FILE = "log.file";
    public static final String APP_ID = "appId";
    public static final String NODE_INFO = "nodeInfo";

    public static final String IP = "ip";

    public static void iniLog(String businessName, String runMode) {
        System.setProperty(BUSINESS_NAME, businessName);
        System.setProperty(RUN_MODE, runMode);
        String logFile = System.getProperty(LOG_FILE);
        // For log.file /logs/application_17_0001/container_17_01_000002/tm.log, the lookarounds
        // yield appId 17_0001 and nodeInfo 17_01_000002, each stopping at the next slash.
        System.setProperty(APP_ID, extract(logFile, "(?<=/application_).+?(?=/)"));
        System.setProperty(NODE_INFO, extract(logFile, "(?<=/container_).+?(?=/)"));
    }

    public static JSONObject getInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(BUSINESS_NAME, System.getProperty(BUSINESS_NAME));
        jsonObject.put(RUN_MODE, System.getProperty(RUN_MODE));
        jsonObject.put(APP_ID, System.getProperty(APP_ID));
        jsonObject.put(NODE_INFO, System.getProperty(NODE_INFO));
        try {
            // The host address is looked up on every call; on failure the ip key is left out.
            jsonObject.put(IP, InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static boolean sameRunMode(String runMode) {
        // False when iniLog has not run, since the property is then null.
        return runMode.equals(System.getProperty(RUN_MODE));
    }

    private static String extract(String target, String regex) {
        // A missing log.file property or no match leaves the id as an empty string.
        if (target == null) return "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }
}
