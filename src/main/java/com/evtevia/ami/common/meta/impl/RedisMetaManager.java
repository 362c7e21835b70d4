/*
 * Loads Redis key layouts from properties files on the classpath into a static map shared by every
 * instance, and serves them by name. The directory comes from getMetaPath, built from platform
 * type, run mode and meta type. init must run before getMeta finds anything, because lookups never
 * load on demand. Changing platform or run mode through the setters only affects a later init, and
 * close clears the map for all instances.
 */
package com.evtevia.ami.common.meta.impl;

import com.evtevia.ami.common.bean.ComputerEnvConfig;
import com.evtevia.ami.common.bean.MetaType;
import com.evtevia.ami.common.bean.PlatformType;
import com.evtevia.ami.common.bean.RunMode;
import com.evtevia.ami.common.meta.MetaManager;
import com.evtevia.ami.common.meta.redis.RedisRow;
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

public class RedisMetaManager implements MetaManager<RedisRow> {
    private static final Logger logger = LoggerFactory.getLogger(RedisMetaManager.class);
    private PlatformType platformType = PlatformType.Hadoop;
    private RunMode runMode = RunMode.PRODUCE;
    private static final Map<String, RedisRow> redisRowMap = new HashMap<String, RedisRow>();

    public RedisMetaManager() {
    }

    public RedisMetaManager(PlatformType platformType, RunMode runMode) {
        this.platformType = platformType;
        this.runMode = runMode;
    }

    /**
     * Only platform type and run mode are taken from the config; there is no Nacos mode here, so
     * the classpath is always the source.
     */
    public RedisMetaManager(ComputerEnvConfig computerEnvConfig) {
        this.platformType = computerEnvConfig.getPlatformType();
        this.runMode = computerEnvConfig.getRunMode();
    }

    @Override
    public String getMetaPath() {
        return "platform/" + getPlatformType().name() + "/" + getRunMode().name() + "/meta/" + getMetaType().toString();
    }

    @Override
    public void init() throws IOException {
        String configPath = getMetaPath();
        // Null means the directory is not on the classpath, and init then loads nothing.
        URL url = this.getClass().getClassLoader().getResource(configPath);
        if (url != null) {
            String protocol = url.getProtocol();
            List<String> resourceNameList = new ArrayList<String>();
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
                // A jar directory cannot be listed, so every entry whose name starts with the
                // config path is collected instead. Entry names are full paths from the jar root,
                // which is what getResource expects.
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
                return;
            }
            for (String resourceName : resourceNameList) {
                URL file = this.getClass().getClassLoader().getResource(resourceName);
                if (file != null) {
                    // The stream is closed in finally so a failed load does not leak it; the
                    // IOException still propagates and stops init, leaving the files read so far
                    // in the map.
                    InputStream inputStream = file.openStream();
                    Properties properties = new Properties();
                    try {
                        properties.load(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // Each key group yields one name, and its prefixed sub-properties build a
                    // RedisRow stored under that name. When the same name appears in several
                    // files, the last one read wins.
                    String[] tableNames = PropertiesUtil.getSetByKeyFirst(properties);
                    for (String tableName : tableNames) {
                        Properties oneProp = PropertiesUtil.getPropertiesByPrefix(tableName, properties);
                        RedisRow oneRR = RedisRow.build(oneProp);
                        if (oneRR != null) {
                            redisRowMap.put(tableName, oneRR);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        redisRowMap.clear();
    }

    @Override
    public MetaType getMetaType() {
        return MetaType.RedisTable;
    }

    @Override
    public RedisRow getMeta(String name) {
        // Plain lookup; an unknown name or a manager whose init has not run returns null.
        return redisRowMap.get(name);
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
