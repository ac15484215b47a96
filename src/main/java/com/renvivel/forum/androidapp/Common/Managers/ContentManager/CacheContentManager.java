/*
 * Serves content from the local cache table by handing each load to LocalContentManager with the
 * CACHE option; the Modus argument plays no part in any lookup here.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import com.loopj.android.http.RequestParams;

public class CacheContentManager extends ContentManager{

    /**
     * Age limit that ContentLoaderAdapter passes as cacheTime when it wants only recent cache
     * rows; the overloads without cacheTime go through LocalContentManager with Long.MAX_VALUE
     * instead.
     */
    public static final long CACHE_TIME_SECONDS = 600;

    public void loadContentByUuid(String uuid, Modus modus, long cacheTime, ContentManagerStringInterface contentManagerStringInterface) {

        LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.CACHE, cacheTime, contentManagerStringInterface);

    }

    @Override
    public void loadContentByUuid(String uuid, Modus modus, ContentManagerStringInterface contentManagerStringInterface) {
        LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.CACHE, contentManagerStringInterface);
    }

    @Override
    public void loadContentFromCustomPath(String domain, String uuid, RequestParams parameters, ContentManagerStringInterface contentManagerStringInterface) {
        // The cache row is looked up with the domain string itself as the key; uuid and parameters
        // are not part of the lookup.
        LocalContentManager.loadContentByUuid(domain, LocalContentLoadingOption.CACHE, contentManagerStringInterface);
    }
}
