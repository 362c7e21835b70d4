/*
 * Loads PostgreSQL connection settings, keyed by management organisation code, from one Properties
 * object into static state. initPostgresqlConfig keeps the properties for later lookups and parses
 * the mgtorgcode list once. It builds a per-code property set with decrypted password, driver and
 * fetch size. It then groups every prefix.key entry into allPostgresqlConfig in the same way.
 * getPostgresqlConfig reads that map and getMgtOrgCodeArr reads the kept properties, so both need
 * initPostgresqlConfig to run first.
 */
package com.evtevia.ami.config.component;

import com.evtevia.ami.common.util.JasyptUtil;
import com.evtevia.ami.config.utils.PropertiesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@EqualsAndHashCode
@Slf4j
public class PostgresqlConfig implements Serializable {

    private static Map<String, Properties> POSTGRES_PROPS = new HashMap<>();

    private static String driver;
    private static String fetchSize;
    private static boolean isInit = false;

    private static Map<String,Properties> allPostgresqlConfig = new HashMap<String,Properties>();
    
    /**
     * Each counter is -1 until its list has been filled and 1 after that, so each list loads only
     * once.
     */
    private static AtomicInteger  limit_cnt = new AtomicInteger(-1);
    private static AtomicInteger  limit_cnt2 = new AtomicInteger(-1);
    private static Object Lock=new Object();
    public static List<String> mgtOrgCodeArr = new ArrayList<String>();
    private static List<String> mgtOrgCodes =  new ArrayList<String>();
    private static Properties prop = null;
    
    /**
     * Double-checked under Lock. The first call splits the comma-separated value stored under the
     * given key into mgtOrgCodes, and every later call returns that same list whatever key it
     * passes.
     */
    public static List<String> getMgtOrgCodeArr(String mgtOrgCode) {
    	 int cnt = limit_cnt2.get();
         if (cnt <  0) {
        	 synchronized (Lock) {
        		 cnt = limit_cnt2.get();
                 if (cnt <  0) {
     				try {
     					String mgtorgcodes = prop.getProperty(mgtOrgCode);
                         String[] codes = mgtorgcodes.split(",");
                         for (String code : codes) {
                        	 mgtOrgCodes.add(code);
                         }
     				 } finally {
     					 // Set in finally so the load counts as done even if the key is missing
     					 // and split throws; the exception still reaches the caller.
     					 limit_cnt2.set(1); 
     				 }
             	}
        	 }
         }
     	return mgtOrgCodes;
     }
    
    public static void initPostgresqlConfig(Properties properties) {
        if (properties != null) {
        	// Replaced on every call, so getMgtOrgCodeArr reads whichever properties came last,
        	// provided it has not loaded yet.
        	prop = properties;
        	int cnt = limit_cnt.get();
            if (cnt <  0) {
            	synchronized (Lock) {
            		cnt = limit_cnt.get();
                    if (cnt <  0) {
        				try {
        					// With mgtorgcode "a,b" the list becomes [a, b]. Later init calls skip
        					// this block and keep that list even if the value changes.
        					String mgtorgcodes = properties.getProperty("mgtorgcode");
                            String[] codes = mgtorgcodes.split(",");
                            for (String code : codes) {
                            	mgtOrgCodeArr.add(code);
                            }
        				 } finally {
        					limit_cnt.set(1); 
        				 }
                	}
            	}
            }
            driver = properties.getProperty("postgresql.driver","org.postgresql.Driver");
            fetchSize = properties.getProperty("postgresql.fetchsize","1000");
            // For each listed code, the keys under that code's prefix get password, driver and
            // fetchSize; codes without both pd and salt are left out of POSTGRES_PROPS.
            for (String mgtOrgCode : mgtOrgCodeArr) {
                Properties properties1 = PropertiesUtil.getPropertiesByPrefix(mgtOrgCode, properties);
                if (properties1 == null || properties1.getProperty("pd") == null || properties1.getProperty("salt") == null) {
                    continue;
                }
                String pd = properties1.getProperty("pd");
                String salt = properties1.getProperty("salt");
                properties1.put("password", JasyptUtil.decrypt(pd, salt));
                properties1.put("driver", driver);
                properties1.put("fetchSize", fetchSize);
                POSTGRES_PROPS.put(mgtOrgCode, properties1);
            }
            
            // 获取所有postgresql配置信息
            for (String property : properties.stringPropertyNames()) {
                // Names with exactly one dot are grouped by prefix, so "a.url" goes into group a
                // and any other name is skipped. The map lives across calls, so repeated calls
                // merge. The local array here hides the static prop field.
                String[] prop = property.split("\\.");
                if (prop.length != 2){
                    continue;
                }
                String prefix = prop[0];
                if (allPostgresqlConfig.containsKey(prefix)){
                    allPostgresqlConfig.get(prefix).put(prop[1], properties.get(property).toString());
                }else{
                    Properties p = new Properties();
                    p.setProperty(prop[1],properties.get(property).toString() );
                    allPostgresqlConfig.put(prop[0], p);
                }
            }
           
            for (Map.Entry<String,Properties> config : allPostgresqlConfig.entrySet()) {
                Properties properties1 = config.getValue();
                if (properties1 == null || properties1.getProperty("pd") == null || properties1.getProperty("salt") == null) {
                    continue;
                }
                String pd = properties1.getProperty("pd");
                String salt = properties1.getProperty("salt");
                properties1.put("password", JasyptUtil.decrypt(pd, salt));
                properties1.put("driver", driver);
                properties1.put("fetchSize", fetchSize); 
                config.setValue(properties1);
            }
            
            isInit = true;
        }
    }
    
    /**
     * Returns null when no group has that prefix.
     */
    public static Properties getPostgresqlConfig(String name) {
        return allPostgresqlConfig.getOrDefault(name, null);
    }


    public static boolean isIsInit() {
        return isInit;
    }
}
