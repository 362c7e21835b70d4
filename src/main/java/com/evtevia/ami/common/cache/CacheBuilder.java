/*
 * Builds Caffeine caches from a Properties object by turning it into a Caffeine specification
 * string. Every public build method goes through buildCaffeine, which formats the properties with
 * getSpecification, parses them as a CaffeineSpec and returns a fresh Caffeine builder. The
 * calling method then builds a plain, loading or asynchronous cache from that builder. A null
 * Properties yields null at each step.
 */
package com.evtevia.ami.common.cache;

import com.github.benmanes.caffeine.cache.AsyncCacheLoader;
import com.github.benmanes.caffeine.cache.AsyncLoadingCache;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.CaffeineSpec;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.util.Properties;

public class CacheBuilder {
    private static final String SPLIT_OPTIONS = ",";
    private static final String SPLIT_KEY_VALUE = "=";


    /**
     * Joins the properties into a Caffeine specification string ("key=value,key=value").
     */
    private static String getSpecification(Properties config) {
        if (config != null) {
            StringBuilder sb = new StringBuilder();

            // Each key becomes "key=value,"; a key with no value is written bare, the form
            // Caffeine uses for flags such as weakKeys.
            for (String key : config.stringPropertyNames()) {
                if (config.getProperty(key) != null) {
                    sb.append(key).append(SPLIT_KEY_VALUE).append(config.getProperty(key)).append(SPLIT_OPTIONS);
                } else {
                    sb.append(key).append(SPLIT_OPTIONS);
                }
            }
            // Drops the trailing comma, so {maximumSize=100, expireAfterAccess=5m} becomes
            // "maximumSize=100,expireAfterAccess=5m", though the key order may differ.
            return sb.substring(0, sb.length() - 1);

        } else {
            return null;
        }
    }

    public static <K, V> Cache<K, V> buildCache(Properties config) {
        if (config != null) {
            Caffeine<Object, Object> caffeine = buildCaffeine(config);
            if (caffeine != null) {
                // The Caffeine<Object, Object> builder's cache is cast to the caller's key and
                // value types, and no check happens at runtime.
                return (Cache<K, V>) caffeine.build();
            }
        }
        return null;
    }

    public static <K, V> LoadingCache<K, V> buildLoadingCache(Properties config, CacheLoader<? super K, V> loader) {
        if (config != null) {
            Caffeine<Object, Object> caffeine = buildCaffeine(config);
            if (caffeine != null) {
                return caffeine.build(loader);
            }
        }
        return null;
    }

    public static <K, V> AsyncLoadingCache<K, V> buildAsyncLoadingCacheWithCacheLoader(Properties config, CacheLoader<? super K, V> loader) {
        if (config != null) {
            Caffeine<Object, Object> caffeine = buildCaffeine(config);
            if (caffeine != null) {
                return caffeine.buildAsync(loader);
            }
        }
        return null;
    }

    public static <K, V> AsyncLoadingCache<K, V> buildAsyncLoadingCacheWithAsyncCacheLoader(Properties config, AsyncCacheLoader<? super K, V> loader) {
        if (config != null) {
            Caffeine<Object, Object> caffeine = buildCaffeine(config);
            if (caffeine != null) {
                return caffeine.buildAsync(loader);
            }
        }
        return null;
    }

    public static Caffeine<Object, Object> buildCaffeine(Properties config) {
        if (config != null) {
            String options = getSpecification(config);
            // CaffeineSpec.parse throws IllegalArgumentException for unknown keys or malformed
            // values, and that exception reaches the caller of every build method.
            CaffeineSpec caffeineSpec = CaffeineSpec.parse(options);
            return Caffeine.from(caffeineSpec);
        } else {
            return null;
        }
    }

}
