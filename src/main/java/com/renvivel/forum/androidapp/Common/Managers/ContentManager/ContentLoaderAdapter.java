/*
 * Chains the offline table, the cache table and the remote MagnoliaContentManager so that content
 * comes from the first source that gives a non-null string. The single shared instance holds one
 * manager of each kind, and every load method nests callbacks: each step runs only inside the
 * previous step's onComplete, and only when that step gave null or the mode asks to skip it. The
 * three entry points differ only in which sources they ask and in what order. The caller's
 * callback receives the first non-null result, or the final step's result, which may be null.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.loopj.android.http.RequestParams;

public class ContentLoaderAdapter {

    private static final String TAG = "___ContentLoaderAdapter";
    private MagnoliaContentManager mMagnoliaContentManager;
    private CacheContentManager mCacheContentManager;
    private OfflineContentManager mOfflineContentManager;
    /**
     * Created lazily by sharedInstance on first use and kept for the rest of the process.
     */
    private static ContentLoaderAdapter mSharedInstance = null;


    private ContentLoaderAdapter() {

        mCacheContentManager = new CacheContentManager();
        mMagnoliaContentManager = new MagnoliaContentManager();
        mOfflineContentManager = new OfflineContentManager();

    }

    public static ContentLoaderAdapter sharedInstance() {
        if (mSharedInstance == null)
            mSharedInstance = new ContentLoaderAdapter();
        return mSharedInstance;
    }

    /**
     * Maps LOCAL to the cache manager, REMOTE to the remote manager and OFFLINE to the offline
     * manager.
     */
    private ContentManager loaderForOption(ContentLoaderOption contentLoaderOption) {
        ContentManager contentManager = null;

        switch (contentLoaderOption) {
            case LOCAL:
                contentManager = mCacheContentManager;
                break;
            case REMOTE:
                contentManager = mMagnoliaContentManager;
                break;
            case OFFLINE:
                contentManager = mOfflineContentManager;
                break;
        }

        return contentManager;
    }

    public void loadOfflinePreferredContentByUuid(final String uuid, final Modus modus,
                                                  final ContentManager.ContentManagerStringInterface contentManagingInterface) {

        // Rejects a null or empty uuid before any source is asked, so no callback is ever made for
        // it.
        if (uuid == null || uuid.isEmpty())
            throw new RuntimeException("UUID is null");


        // With no connection and a full-subtree or full-with-children mode, only the offline table
        // is asked, and its result, null included, goes straight to the caller.
        if ((NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) &&
                (modus == Modus.SHOW_FULL_SUBTREE || modus == Modus.FULL_WITH_CONTENT_CHILDS)) {

            mOfflineContentManager.loadContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {
                @Override
                public void onComplete(final String response) {
                    contentManagingInterface.onComplete(response);
                }
            });

        } else {
            mOfflineContentManager.loadContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {
                @Override
                public void onComplete(String response) {

                    // Example: with SHOW_FULL_SUBTREE an offline hit is still passed over and the
                    // chain moves on to the cache and then to remote; with any other mode an
                    // offline hit is returned directly.
                    if (response == null || modus == Modus.SHOW_FULL_SUBTREE) {

                        // The cache is first asked only for rows within CACHE_TIME_SECONDS, so an
                        // old cached copy does not hide a remote load.
                        mCacheContentManager.loadContentByUuid(uuid, modus, CacheContentManager.CACHE_TIME_SECONDS, new ContentManager.ContentManagerStringInterface() {
                            @Override
                            public void onComplete(String response) {

                                if (response != null) {
                                    contentManagingInterface.onComplete(response);
                                } else {

                                    mMagnoliaContentManager.loadContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {

                                        @Override
                                        public void onComplete(String response) {

                                            if (response != null) {
                                                contentManagingInterface.onComplete(response);
                                            } else {
                                                // When remote also gives null, the cache is asked
                                                // again through the overload without an age limit,
                                                // which ends in Long.MAX_VALUE in
                                                // LocalContentManager. An old cached copy is then
                                                // returned instead of nothing, and that result,
                                                // possibly null, goes to the caller.
                                                mCacheContentManager.loadContentByUuid(uuid, modus, contentManagingInterface);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        contentManagingInterface.onComplete(response);
                    }

                }
            });

        }

    }

    /**
     * Order is: the age-limited cache, then remote, then the cache with no age limit; the offline
     * table is never asked on this path.
     */
    public void loadLocalPreferredContentByUuid(final String uuid, final Modus modus, final ContentManager.ContentManagerStringInterface contentManagingInterface) {

        if (uuid == null || uuid.isEmpty())
            throw new RuntimeException("UUID is null");

        mCacheContentManager.loadContentByUuid(uuid, modus, CacheContentManager.CACHE_TIME_SECONDS, new ContentManager.ContentManagerStringInterface() {
            @Override
            public void onComplete(String response) {

                if (response != null) {
                    contentManagingInterface.onComplete(response);
                } else {
                    mMagnoliaContentManager.loadContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {

                        @Override
                        public void onComplete(String response) {

                            if (response != null) {
                                contentManagingInterface.onComplete(response);
                            } else {
                                // Last resort, like the final step of
                                // loadOfflinePreferredContentByUuid: whatever the unlimited cache
                                // gives, null included, is passed on.
                                mCacheContentManager.loadContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {
                                    @Override
                                    public void onComplete(String response) {

                                        contentManagingInterface.onComplete(response);

                                    }
                                });

                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Asks the offline table, then the cache, then remote, each keyed by path rather than by uuid;
     * the first non-null result wins.
     */
    public void loadContentFromCustomPath(final String path, final String uuid, final RequestParams parameters,
                                          final ContentManager.ContentManagerStringInterface contentManagingInterface) {



        // The offline lookup gets the path as its key and no Modus.
        mOfflineContentManager.loadContentByUuid(path, null, new ContentManager.ContentManagerStringInterface() {
            @Override
            public void onComplete(String response) {
                if(response != null) {
                    contentManagingInterface.onComplete(response);
                } else{


            mCacheContentManager.loadContentFromCustomPath(path, uuid, parameters, new ContentManager.ContentManagerStringInterface() {
                @Override
                public void onComplete(String result) {

                    if (result != null) {
                        contentManagingInterface.onComplete(result);
                    } else {
                        // The caller's callback is handed straight to the remote manager, so its
                        // result, null included, ends the chain.
                        mMagnoliaContentManager.loadContentFromCustomPath(path, uuid, parameters, contentManagingInterface);
                    }

                }
            });

                }
            }
        });




    }
}
