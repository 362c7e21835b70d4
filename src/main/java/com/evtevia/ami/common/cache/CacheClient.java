/*
 * Implements CacheConnection by forwarding each lookup to a CacheManager passed in at
 * construction, so the client holds no caches of its own.
 */
package com.evtevia.ami.common.cache;

import com.github.benmanes.caffeine.cache.AsyncLoadingCache;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.evtevia.ami.common.bean.CacheType;

/**
 * Thin delegate to a CacheManager.
 */
public class CacheClient<K, V> implements CacheConnection<K, V> {
    private CacheManager<K, V> cacheManager;

    public CacheClient(CacheManager<K, V> cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public CacheType getCacheType(String cacheName) {
        return cacheManager.getCacheType(cacheName);
    }

    @Override
    public Cache<K, V> getCache(String cacheName) {
        return cacheManager.getCache(cacheName);
    }

    @Override
    public LoadingCache<K, V> getLoadingCache(String cacheName) {
        return cacheManager.getLoadingCache(cacheName);
    }

    @Override
    public AsyncLoadingCache<K, V> getAsyncLoadingCache(String cacheName) {
        return cacheManager.getAsyncLoadingCache(cacheName);
    }

    @Override
    public boolean containsCache(String cacheName) {
        // Only this method checks for a missing manager, returning false once close has run or
        // when none was given.
        if (cacheManager != null) {
            return cacheManager.containsCache(cacheName);
        } else {
            return false;
        }
    }

    @Override
    public void close(){
        // Closing only drops the reference; the manager and its caches stay intact for anyone else
        // holding them.
        cacheManager = null;
    }

}
