/*
 * Declares name-based access to plain, loading and asynchronous loading caches plus a query for a
 * cache's type. Because it extends AutoCloseable, implementations can be used in
 * try-with-resources.
 */
package com.evtevia.ami.common.cache;

import com.github.benmanes.caffeine.cache.AsyncLoadingCache;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.evtevia.ami.common.bean.CacheType;

public interface CacheConnection<K, V> extends AutoCloseable {

    public CacheType getCacheType(String cacheName);

    public Cache<K, V> getCache(String cacheName);

    public LoadingCache<K, V> getLoadingCache(String cacheName);

    public AsyncLoadingCache<K, V> getAsyncLoadingCache(String cacheName);

    public boolean containsCache(String cacheName);

}
