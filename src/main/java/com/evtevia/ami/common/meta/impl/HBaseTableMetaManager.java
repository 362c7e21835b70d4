/*
 * Loads HBase table metadata from properties files and serves it by table name from a static map
 * shared by every instance. getMetaPath picks the source: a Nacos location from EnvUtil when the
 * config mode is NACOS, otherwise a classpath directory built from platform, run mode and meta
 * type. In the classpath case init reads every properties file under that directory at once. In
 * NACOS mode init only records the location, and getMeta fetches a table's file on first request.
 * close clears the shared map for all instances.
 */
package com.evtevia.ami.common.meta.impl;

import com.evtevia.ami.common.bean.ComputerEnvConfig;
import com.evtevia.ami.common.bean.ConfigMode;
import com.evtevia.ami.common.bean.MetaType;
import com.evtevia.ami.common.bean.NacosGroup;
import com.evtevia.ami.common.bean.PlatformType;
import com.evtevia.ami.common.bean.RunMode;
import com.evtevia.ami.common.meta.MetaManager;
import com.evtevia.ami.common.meta.hbase.HBaseTable;
import com.evtevia.ami.common.util.EnvUtil;
import com.evtevia.ami.common.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HBaseTableMetaManager implements MetaManager<HBaseTable> {
    private static final Logger logger = LoggerFactory.getLogger(HBaseTableMetaManager.class);
    private PlatformType platformType = PlatformType.Hadoop;
    private RunMode runMode = RunMode.PRODUCE;
    /**
     * JAR by default; only the ComputerEnvConfig constructor changes it, choosing between eager
     * classpath loading and lazy Nacos loading.
     */
    private ConfigMode configMode = ConfigMode.JAR;
    private Properties nacosProp = null;
    /**
     * Set only by init in NACOS mode; until then getMeta builds its URL from an empty prefix, so
     * init must run first.
     */
    private String nacosPath = "";
    private static final Map<String, HBaseTable> hBaseTableMap = new HashMap<>();

    public HBaseTableMetaManager() {
    }

    public HBaseTableMetaManager(PlatformType platformType, RunMode runMode) {
        this.platformType = platformType;
        this.runMode = runMode;
    }

    public HBaseTableMetaManager(ComputerEnvConfig computerEnvConfig) {
        this.platformType = computerEnvConfig.getPlatformType();
        this.runMode = computerEnvConfig.getRunMode();
        this.configMode = computerEnvConfig.getConfigMode();
        this.nacosProp = computerEnvConfig.getProp();
    }

    @Override
    public String getMetaPath() {
        if (this.configMode.equals(ConfigMode.NACOS)) {
            return EnvUtil.getNacosPath(this.nacosProp, NacosGroup.META_HBASE);
        } else {
            // For example, platform Hadoop and run mode PRODUCE give platform/Hadoop/PRODUCE/meta/
            // followed by the meta type's string form, resolved relative to the classpath root.
            return "platform/" + getPlatformType().name() + "/" + getRunMode().name() + "/meta/" + getMetaType().toString();
        }
    }

    @Override
    public void init() throws IOException {
        String configPath = getMetaPath();
        if (this.configMode == ConfigMode.NACOS) {
            this.nacosPath = configPath;
        } else {
            URL url = this.getClass().getClassLoader().getResource(configPath);
            if (url != null) {
                String protocol = url.getProtocol();
                List<String> resourceNameList = new ArrayList<>();
                // An exploded directory on disk can be listed directly, but a directory inside a
                // jar cannot, so the jar branch scans every entry for the path prefix instead.
                if ("file".equals(protocol)) {
                    File path = new File(url.getPath());
                    File[] configFiles = path.listFiles();
                    if (configFiles != null) {
                        for (File one : configFiles) {
                            //getResource需要相对于classpath的完整路径，所以这里需要加入文件路径
                            resourceNameList.add(configPath + "/" + one.getName());
                        }
                    }
                } else if ("jar".equals(protocol)) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        String name = entry.getName();
                        if (name.startsWith(configPath)) {
                            resourceNameList.add(name);
                        }
                    }
                } else {
                    logger.error("unknown protocol!!! = " + protocol);
                    // Any other protocol leaves the map unchanged and returns without error.
                    return;
                }
                for (String resourceName : resourceNameList) {
                    URL file = this.getClass().getClassLoader().getResource(resourceName);
                    if (file != null) {
                        Properties properties = new Properties();
                        try (InputStream inputStream = file.openStream()) {
                            properties.load(inputStream);
                        }
                        // Each name returned here is used as a prefix to cut that table's own keys
                        // out of the file, and the resulting sub-properties build one HBaseTable.
                        // A null build is skipped, and a later file with the same name overwrites
                        // an earlier one.
                        String[] tableNames = PropertiesUtil.getSetByKeyFirst(properties);
                        for (String tableName : tableNames) {
                            Properties oneProp = PropertiesUtil.getPropertiesByPrefix(tableName, properties);
                            HBaseTable oneHT = HBaseTable.build(oneProp);
                            if (oneHT != null) {
                                hBaseTableMap.put(tableName, oneHT);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        // The map is shared, so this empties it for every instance, not just this one.
        hBaseTableMap.clear();
    }

    @Override
    public MetaType getMetaType() {
        return MetaType.HBaseTable;
    }

    @Override
    public HBaseTable getMeta(String name) {
        // Lazy loading happens only in NACOS mode; in classpath mode a miss simply returns null.
        // Asking for a name loads nacosPath + name + .properties, and every table that file
        // defines is cached, not only the one requested.
        if (!hBaseTableMap.containsKey(name)) {
            if (this.configMode == ConfigMode.NACOS) {
                try {
                    Properties properties = PropertiesUtil.getProperties(new URL(this.nacosPath + name + ".properties"));
                    String[] tableNames = PropertiesUtil.getSetByKeyFirst(properties);
                    for (String tableName : tableNames) {
                        Properties oneProp = PropertiesUtil.getPropertiesByPrefix(tableName, properties);
                        HBaseTable oneHT = HBaseTable.build(oneProp);
                        if (oneHT != null) {
                            hBaseTableMap.put(tableName, oneHT);
                        }
                    }
                } catch (Exception e) {
                    // A fetch or parse failure is only printed, so the caller gets null from the
                    // lookup below, the same as for an unknown name.
                    e.printStackTrace();
                }
            }
        }
        return hBaseTableMap.get(name);
    }

    @Override
    public PlatformType getPlatformType() {
        return this.platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    @Override
    public RunMode getRunMode() {
        return this.runMode;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }
}
