/*
 * Three-constant enum with a lookup that trims and ignores case. For example, " loadingcache"
 * gives LoadingCache, while null or any other text returns null.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum CacheType {
    Cache,
    LoadingCache,
    AsyncLoadingCache;

    public static CacheType getCacheType(String type) {
        if (type != null) {
            switch (type.trim().toUpperCase(Locale.ENGLISH)) {
                case "CACHE":
                    return Cache;
                case "LOADINGCACHE":
                    return LoadingCache;
                case "ASYNCLOADINGCACHE":
                    return AsyncLoadingCache;
            }
        }
        return null;
    }
}
