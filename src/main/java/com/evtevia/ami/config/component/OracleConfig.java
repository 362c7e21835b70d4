/*
 * Loads Oracle connection settings from one Properties object into static state, in two passes.
 * The first pass looks up each OracleUser by name prefix and adds the decrypted password, driver
 * and fetch size. It then files the result both in ORACLE_PROPS and in the matching public field.
 * The second pass groups every key of the form prefix.key into allOracleConfig and enriches each
 * group that has pd and salt in the same way; getOracleConfig reads from that map.
 * initOracleConfig must run before any field or lookup is used.
 */
package com.evtevia.ami.config.component;

import com.evtevia.ami.common.bean.OracleUser;
import com.evtevia.ami.common.util.JasyptUtil;
import com.evtevia.ami.config.utils.PropertiesUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@EqualsAndHashCode
@Slf4j
public class OracleConfig implements Serializable {

    /**
     * Filled by the first pass; each entry also backs one of the public Properties fields below.
     */
    private static Map<OracleUser, Properties> ORACLE_PROPS = new HashMap<>();

    private static String driver;
    private static String fetchSize;

    //基本库的参数
    public static Properties OCEANARCH;
    public static Properties OCEANCOLL;
    public static Properties OCEANSTAT;
    public static Properties SGMIS;
    public static Properties SEA;
    public static Properties SEATEST;
    public static Properties SEASEARCH;
    public static Properties BDAM;
    public static Properties OMID;
    public static Properties OMIDBD;
    public static Properties MID;
    public static Properties EOMSEARCH;

    public static Properties SGAMI_STAT;
    public static Properties SGAMI_ARCH;
    public static Properties SGAMI_DBA;
    public static Properties SGAMI_COLL;
    public static Properties SGAMI_SUPPORT;
    public static Properties SGAMI_PEDESTAL;
    public static Properties SGAMI_V;

    private static boolean isInit = false;

    /**
     * Keyed by the text before the dot of each two-part property name. The map lives across init
     * calls, so a second call merges into the existing groups.
     */
    private static Map<String,Properties> allOracleConfig = new HashMap<String,Properties>();

    public static void initOracleConfig(Properties properties) {
        if (properties != null) {

            // Defaults apply when these keys are missing; the same driver and fetch size are
            // copied into every set that gets a password.
            driver = properties.getProperty("oracle.driver","oracle.jdbc.driver.OracleDriver");
            fetchSize = properties.getProperty("oracle.fetchsize","1000");

            for (OracleUser user : OracleUser.values()) {
                Properties properties1 = PropertiesUtil.getPropertiesByPrefix(user.name(), properties);
                // A user without both pd and salt is skipped, so its public field keeps its
                // earlier value, which is null on first load.
                if (properties1 == null || properties1.getProperty("pd") == null || properties1.getProperty("salt") == null) {
                    continue;
                }
                String pd = properties1.getProperty("pd");
                String salt = properties1.getProperty("salt");
                properties1.put("password", JasyptUtil.decrypt(pd, salt));
                properties1.put("driver", driver);
                properties1.put("fetchSize", fetchSize);
                ORACLE_PROPS.put(user, properties1);
                // Assigns the same Properties object that was stored in the map, so a change made
                // through one is seen through the other.
                switch (user) {
                    case OCEANARCH:
                        OCEANARCH = ORACLE_PROPS.get(user);
                        break;
                    case OCEANCOLL:
                        OCEANCOLL = ORACLE_PROPS.get(user);
                        break;
                    case OCEANSTAT:
                        OCEANSTAT = ORACLE_PROPS.get(user);
                        break;
                    case SGMIS:
                        SGMIS = ORACLE_PROPS.get(user);
                        break;
                    case SEA:
                        SEA = ORACLE_PROPS.get(user);
                        break;
                    case SEATEST:
                        SEATEST = ORACLE_PROPS.get(user);
                        break;
                    case SEASEARCH:
                        SEASEARCH = ORACLE_PROPS.get(user);
                        break;
                    case BDAM:
                        BDAM = ORACLE_PROPS.get(user);
                        break;
                    case OMID:
                        OMID = ORACLE_PROPS.get(user);
                        break;
                    case OMIDBD:
                        OMIDBD = ORACLE_PROPS.get(user);
                        break;
                    case MID:
                        MID = ORACLE_PROPS.get(user);
                        break;
                    case EOMSEARCH:
                        EOMSEARCH = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_STAT:
                        SGAMI_STAT = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_ARCH:
                        SGAMI_ARCH = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_DBA:
                        SGAMI_DBA = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_COLL:
                        SGAMI_COLL = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_SUPPORT:
                        SGAMI_SUPPORT = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_PEDESTAL:
                        SGAMI_PEDESTAL = ORACLE_PROPS.get(user);
                        break;
                    case SGAMI_V:
                        SGAMI_V = ORACLE_PROPS.get(user);
                        break;
                    default:
                        break;
                }
            }
            
            // 获取所有oracle配置信息
            for (String property : properties.stringPropertyNames()) {
                // Only names with exactly one dot are grouped. "SEA.url" goes to group SEA as key
                // url, "oracle.driver" forms a group named oracle, and "a.b.c" is skipped.
                String[] prop = property.split("\\.");
                if (prop.length != 2){
                    continue;
                }
                String prefix = prop[0];
                if (allOracleConfig.containsKey(prefix)){
                    allOracleConfig.get(prefix).put(prop[1], properties.get(property).toString());
                }else{
                    Properties p = new Properties();
                    p.setProperty(prop[1],properties.get(property).toString() );
                    allOracleConfig.put(prop[0], p);
                }
            }
            
            // Groups lacking pd or salt stay in the map but get no password, driver or fetchSize
            // entries.
            for (Map.Entry<String,Properties> config : allOracleConfig.entrySet()) {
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
            
            // Set only after both passes finish; a decrypt or parse that throws earlier leaves it
            // false.
            isInit = true;
        }
    }
    
    /**
     * Returns null for an unknown prefix. The name must match the prefix exactly as written in the
     * properties, case included.
     */
    public static Properties getOracleConfig(String name) {
        return allOracleConfig.getOrDefault(name, null);
    }


    public static boolean isIsInit() {
        return isInit;
    }
}
