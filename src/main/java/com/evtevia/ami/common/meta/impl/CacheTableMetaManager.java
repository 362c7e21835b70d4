/*
 * Keeps cache schemas in a name-keyed map that is static, so every instance of this class reads
 * and writes the same entries. Schemas arrive only through registerCacheSchema or
 * addOrUpdateCacheSchema. init loads nothing and close leaves the map untouched, so getMeta and
 * contains just look names up.
 */
package com.evtevia.ami.common.meta.impl;

import com.evtevia.ami.common.bean.MetaType;
import com.evtevia.ami.common.bean.PlatformType;
import com.evtevia.ami.common.bean.RunMode;
import com.evtevia.ami.common.cache.CacheSchema;
import com.evtevia.ami.common.meta.MetaManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheTableMetaManager implements MetaManager<CacheSchema> {
    private static final Logger logger = LoggerFactory.getLogger(CacheTableMetaManager.class);
    private PlatformType platformType = PlatformType.Hadoop;
    private RunMode runMode = RunMode.PRODUCE;
    /**
     * Static, so the map outlives any single manager and is shared by all of them; it is a plain
     * HashMap with no locking.
     */
    private static final Map<String, CacheSchema> cacheTableMap = new HashMap<>();

    public CacheTableMetaManager() {
    }

    public CacheTableMetaManager(PlatformType platformType, RunMode runMode) {
        this.platformType = platformType;
        this.runMode = runMode;
    }

    /**
     * First registration wins: a name already present is left as it is, whereas
     * addOrUpdateCacheSchema would overwrite it. A null name or schema is ignored.
     */
    public void registerCacheSchema(String name, CacheSchema cacheSchema) {
        if (name != null && cacheSchema != null) {
            if (!cacheTableMap.containsKey(name)) {
                addOrUpdateCacheSchema(name, cacheSchema);
            }
        }
    }

    //新增或更新
    public void addOrUpdateCacheSchema(String name, CacheSchema cacheSchema) {
        if (name != null && cacheSchema != null) {
            cacheTableMap.put(name, cacheSchema);
        }
    }

    @Override
    public PlatformType getPlatformType() {
        return this.platformType;
    }

    @Override
    public RunMode getRunMode() {
        return this.runMode;
    }

    @Override
    public MetaType getMetaType() {
        return MetaType.CacheTable;
    }

    @Override
    public String getMetaPath() {
        // No classpath or remote location backs this manager, so the path is null.
        return null;
    }

    @Override
    public void init() throws IOException {

    }

    @Override
    public void close() {

    }

    public Boolean contains(String name) {
        return cacheTableMap.containsKey(name);
    }

    @Override
    public CacheSchema getMeta(String name) {
        return cacheTableMap.get(name);
    }
}
