/*
 * Static access to DatabaseLoader, with the table picked by LocalContentLoadingOption.toString.
 * Single-row loads by uuid run in an AsyncTask and report through the callback from onPostExecute,
 * which runs on the main thread. The bulk load, save and delete methods run synchronously on the
 * calling thread. AsyncLoaderOptions bundles one request's arguments, and AFAsyncLoader carries
 * them to the background step and hands the string or null back to the callback.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import android.os.AsyncTask;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;

import java.util.ArrayList;

public class LocalContentManager {

    //region Static variables
    private static final String TAG = "___LocalContentManager";
//endregion

    /**
     * Loads the content string for the uuid from the local database without a cache time limit.
     *
     * @param uuid                          - String with uuid
     * @param localContentLoadingOption     - Option defining the table to load from
     * @param contentManagerStringInterface - Callback
     */
    public static void loadContentByUuid(String uuid, LocalContentLoadingOption localContentLoadingOption,
                                         final ContentManager.ContentManagerStringInterface contentManagerStringInterface) {

        // Passes Long.MAX_VALUE as the age limit, so this overload is the one to use when any
        // stored row should count, as bookmark lookups do.
        loadContentByUuid(uuid, localContentLoadingOption, Long.MAX_VALUE, contentManagerStringInterface);
    }

    /**
     * A new AFAsyncLoader is built on each call because an AsyncTask instance can execute only
     * once; the callback fires later, never before this method returns.
     */
    public static void loadContentByUuid(String uuid, LocalContentLoadingOption localContentLoadingOption, long cacheTime,
                                         final ContentManager.ContentManagerStringInterface contentManagerStringInterface) {

        final AsyncLoaderOptions asyncLoaderOptions = new AsyncLoaderOptions(uuid, localContentLoadingOption, cacheTime);
        AFAsyncLoader asyncLoader = new AFAsyncLoader(contentManagerStringInterface);

        asyncLoader.execute(asyncLoaderOptions);

    }

    public static ArrayList<BridgeData> loadAllContentsByOption(LocalContentLoadingOption localContentLoadingOption, int limit) {
        // Fetches up to limit rows starting at offset 0, with "timestamp" as the ordering column
        // argument, on the calling thread.
        return DatabaseLoader.sharedInstance().fetchContentFromTable(localContentLoadingOption.toString(), limit, 0, "timestamp");
    }

    public static ArrayList<BridgeData> loadAllContentsByOption(LocalContentLoadingOption localContentLoadingOption) {
        // Integer.MAX_VALUE as the limit makes this return every row the table holds.
        return loadAllContentsByOption(localContentLoadingOption, Integer.MAX_VALUE);

    }

    public static int addContent(String uuid, String content, LocalContentLoadingOption localContentLoadingOption) {
        // Returns DatabaseLoader's int result unchanged; BookmarkContentManager.addBookmark
        // ignores it.
        return DatabaseLoader.sharedInstance().saveContent(uuid, content, localContentLoadingOption.toString());
    }

    public static void removeContentsByUuids(ArrayList<String> uuidArrayList, LocalContentLoadingOption localContentLoadingOption) {
        DatabaseLoader.sharedInstance().deleteContentsWithUuids(uuidArrayList, localContentLoadingOption.toString());
    }

    public static void removeContents(LocalContentLoadingOption localContentLoadingOption) {
        // Passes only the table name, with no uuid filter, unlike removeContentsByUuids.
        DatabaseLoader.sharedInstance().deleteContents(localContentLoadingOption.toString());
    }

    /**
     * Holds one load's arguments so they can pass through AsyncTask's single varargs parameter.
     */
    static class AsyncLoaderOptions {
        String uuid;
        LocalContentLoadingOption localContentLoadingOption;
        long cacheTime;

        public AsyncLoaderOptions(String uuid, LocalContentLoadingOption localContentLoadingOption, long cacheTime) {
            super();
            this.uuid = uuid;
            this.localContentLoadingOption = localContentLoadingOption;
            this.cacheTime = cacheTime;
        }
    }

    static class AFAsyncLoader extends AsyncTask<AsyncLoaderOptions, Void, String> {

        ContentManager.ContentManagerStringInterface mContentManagerStringInterface;

        public AFAsyncLoader(ContentManager.ContentManagerStringInterface contentManagerStringInterface) {
            mContentManagerStringInterface = contentManagerStringInterface;
        }

        @Override
        protected String doInBackground(AsyncLoaderOptions... asyncLoaderOptions) {
            // Only the first element is read; loadContentByUuid always executes with exactly one
            // options object.
            AsyncLoaderOptions param = asyncLoaderOptions[0];
            // The database read runs on the background thread; it gives the content string, or
            // null, which is passed on unchanged.
            return DatabaseLoader.fetchContentWithUuid(param.uuid, param.localContentLoadingOption.toString(), param.cacheTime);
        }

        @Override
        protected void onPostExecute(String contentString) {
            super.onPostExecute(contentString);
            // Runs on the main thread, so callbacks may touch UI state directly.
            mContentManagerStringInterface.onComplete(contentString);

        }
    }

}
