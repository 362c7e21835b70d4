/*
 * Keeps a registry of named Caffeine caches of three kinds: plain, loading and asynchronous
 * loading. cacheTypeMap records which kind each name holds, and the cache itself sits in the
 * matching typed map. The add methods and initCacheFrom write both maps, building caches through
 * CacheBuilder when given Properties. Lookups, clearUp, containsCache and deleteCache check the
 * type first or read the typed map directly, and close invalidates every cache and empties all
 * four maps.
 */
package com.evtevia.ami.common.cache;

import com.github.benmanes.caffeine.cache.AsyncCacheLoader;
import com.github.benmanes.caffeine.cache.AsyncLoadingCache;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.evtevia.ami.common.bean.CacheType;
import com.evtevia.ami.common.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheManager<K, V> {
    private Logger log = LoggerFactory.getLogger(CacheManager.class);

    /**
     * Kind of each registered name; clearUp, containsCache and deleteCache use it to pick which of
     * the three maps below to touch.
     */
    private Map<String, CacheType> cacheTypeMap = new HashMap<>();
    private Map<String, Cache<K, V>> cacheMap = new HashMap<>();
    private Map<String, LoadingCache<K, V>> loadingCacheMap = new HashMap<>();
    private Map<String, AsyncLoadingCache<K, V>> asyncLoadingCacheMap = new HashMap<>();
    /**
     * Property whose comma-separated value lists the caches initCacheFrom creates when no other
     * key is given.
     */
    final String DEFAULT_CACHE_LIST_KEY = "cache.list";

    /**
     * 创建本地缓存池
     */
    public void initCacheFrom(Properties config) {
        initCacheFrom(config, DEFAULT_CACHE_LIST_KEY);
    }

    public void initCacheFrom(Properties config, String cacheListKey) {
        final String CACHE_LIST_SPLIT = ",";
        if (config != null && cacheListKey != null) {
            // The list is split on commas without trimming, so "a, b" yields the names "a" and "
            // b"; a missing key leaves nothing to build.
            String[] cacheList = config.containsKey(cacheListKey) ? config.getProperty(cacheListKey).split(CACHE_LIST_SPLIT) : null;
            if (cacheList != null) {
                for (String cacheName : cacheList) {
                    if (cacheName != null) {
                        // PropertiesUtil supplies the settings for this one cache name; a null
                        // result skips the name without a warning.
                        Properties oneCacheProperties = PropertiesUtil.getPropertiesByFirstKey(cacheName, config);
                        if (oneCacheProperties != null) {
                            // Every cache created this way is a plain Cache; loading variants have
                            // to be added through the add methods.
                            Cache<K, V> cache = CacheBuilder.buildCache(oneCacheProperties);
                            cacheMap.put(cacheName, cache);
                            cacheTypeMap.put(cacheName, CacheType.Cache);
                        }
                    } else {
                        log.warn("cacheName is null!!!!!");
                    }
                }
            }
        }
    }

    public CacheType getCacheType(String cacheName) {
        if (cacheName != null) {
            return cacheTypeMap.get(cacheName);
        } else {
            return null;
        }
    }

    public void clearUp(String cacheName) {
        // Unregistered names, including null, are ignored.
        if (cacheTypeMap.containsKey(cacheName)) {
            CacheType cacheType = cacheTypeMap.get(cacheName);
            // cleanUp only runs Caffeine's pending maintenance, such as expirations; unlike in
            // close, live entries stay.
            switch (cacheType) {
                case Cache:
                    cacheMap.get(cacheName).cleanUp();
                    break;
                case LoadingCache:
                    loadingCacheMap.get(cacheName).cleanUp();
                    break;
                case AsyncLoadingCache:
                    // An asynchronous cache exposes cleanUp only through its synchronous view.
                    asyncLoadingCacheMap.get(cacheName).synchronous().cleanUp();
                    break;
            }
        }
    }

    /**
     * Reads the typed map directly, so a name registered as another kind returns null here.
     */
    public Cache<K, V> getCache(String cacheName) {
        return cacheMap.get(cacheName);
    }

    public LoadingCache<K, V> getLoadingCache(String cacheName) {
        return loadingCacheMap.get(cacheName);
    }

    public AsyncLoadingCache<K, V> getAsyncLoadingCache(String cacheName) {
        return asyncLoadingCacheMap.get(cacheName);
    }

    public boolean containsCache(String cacheName) {
        if (cacheName != null) {
            // True only when the name has a type and the map for that type also holds the name.
            CacheType cacheType = cacheTypeMap.get(cacheName);
            if (cacheType != null) {
                switch (cacheType) {
                    case Cache:
                        return cacheTypeMap.containsKey(cacheName) && cacheMap.containsKey(cacheName);
                    case LoadingCache:
                        return cacheTypeMap.containsKey(cacheName) && loadingCacheMap.containsKey(cacheName);
                    case AsyncLoadingCache:
                        return cacheTypeMap.containsKey(cacheName) && asyncLoadingCacheMap.containsKey(cacheName);
                }
            }
        }
        return false;
    }

    public void addCache(String cacheName, Properties properties) {
        if (cacheName != null && properties != null) {
            // buildCache cannot return null here because properties is non-null, but a malformed
            // specification throws from CaffeineSpec.parse.
            Cache<K, V> cache = CacheBuilder.buildCache(properties);
            cacheMap.put(cacheName, cache);
            cacheTypeMap.put(cacheName, CacheType.Cache);
        }
    }

    public void addCache(String cacheName, Cache<K, V> cache) {
        if (cacheName != null && cache != null) {
            // Registering under an existing name replaces the earlier cache of the same kind.
            cacheTypeMap.put(cacheName, CacheType.Cache);
            cacheMap.put(cacheName, cache);
        }
    }

    public void addLoadingCache(String cacheName, LoadingCache<K, V> cache) {
        if (cacheName != null && cache != null) {
            cacheTypeMap.put(cacheName, CacheType.LoadingCache);
            loadingCacheMap.put(cacheName, cache);
        }
    }

    public void addLoadingCacheWithCacheLoader(String cacheName, Properties config, CacheLoader<? super K, V> loader) {
        if (cacheName != null && config != null && loader != null) {
            LoadingCache<K, V> cache = CacheBuilder.buildLoadingCache(config, loader);
            // Goes through addLoadingCache so the type and the map entry are set together.
            addLoadingCache(cacheName, cache);
        }
    }

    public void addAsyncLoadingCacheWithAsyncCacheLoader(String cacheName, Properties config, AsyncCacheLoader<? super K, V> loader) {
        if (cacheName != null && config != null && loader != null) {
            AsyncLoadingCache<K, V> cache = CacheBuilder.buildAsyncLoadingCacheWithAsyncCacheLoader(config, loader);
            asyncLoadingCacheMap.put(cacheName, cache);
            cacheTypeMap.put(cacheName, CacheType.AsyncLoadingCache);
        }

    }

    /**
     * The two asynchronous add methods differ only in the loader type handed to CacheBuilder.
     */
    public void addAsyncLoadingCacheWithCacheLoader(String cacheName, Properties config, CacheLoader<? super K, V> loader) {
        if (cacheName != null && config != null && loader != null) {
            AsyncLoadingCache<K, V> cache = CacheBuilder.buildAsyncLoadingCacheWithCacheLoader(config, loader);
            asyncLoadingCacheMap.put(cacheName, cache);
            cacheTypeMap.put(cacheName, CacheType.AsyncLoadingCache);
        }
    }

    public void deleteCache(String cacheName) {
        // Removes the cache from its typed map and then removes the type entry. The removed cache
        // is not invalidated, so anyone holding it can keep using it.
        if (cacheName != null && cacheTypeMap.containsKey(cacheName)) {
            CacheType cacheType = cacheTypeMap.get(cacheName);
            switch (cacheType) {
                case Cache:
                    cacheMap.remove(cacheName);
                    break;
                case LoadingCache:
                    loadingCacheMap.remove(cacheName);
                    break;
                case AsyncLoadingCache:
                    asyncLoadingCacheMap.remove(cacheName);
                    break;
            }
            cacheTypeMap.remove(cacheName);
        }
    }

    /**
     * Returns the live internal map, so changes made through it bypass cacheTypeMap.
     */
    public Map<String, Cache<K, V>> getAllCache() {
        return cacheMap;
    }

    public Map<String, LoadingCache<K, V>> getAllLoadingCache() {
        return loadingCacheMap;
    }

    public Map<String, AsyncLoadingCache<K, V>> getAllAsyncLoadingCache() {
        return asyncLoadingCacheMap;
    }

    /**
     * 关闭缓存池
     */
    public void close() {
        // Each cache is invalidated and then cleaned up before the maps are cleared, so entries
        // are discarded rather than just unregistered. The manager stays usable and the add
        // methods can fill it again.
        for (String cacheName : cacheMap.keySet()) {
            cacheMap.get(cacheName).invalidateAll();
            cacheMap.get(cacheName).cleanUp();
        }
        for (String cacheName : loadingCacheMap.keySet()) {
            loadingCacheMap.get(cacheName).invalidateAll();
            loadingCacheMap.get(cacheName).cleanUp();
        }
        for (String cacheName : asyncLoadingCacheMap.keySet()) {
            asyncLoadingCacheMap.get(cacheName).synchronous().invalidateAll();
            asyncLoadingCacheMap.get(cacheName).synchronous().cleanUp();
        }
        cacheMap.clear();
        loadingCacheMap.clear();
        asyncLoadingCacheMap.clear();
        cacheTypeMap.clear();
    }

}
