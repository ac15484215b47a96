/*
 * Serves the same two content requests as the network-backed manager, but from local storage,
 * loading by UUID with the OFFLINE option.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import com.loopj.android.http.RequestParams;

public class OfflineContentManager extends ContentManager {
    @Override
    public void loadContentByUuid(String uuid, Modus modus, final ContentManagerStringInterface contentManagerStringInterface) {
        // modus is not used; the stored response from LocalContentManager is passed to the caller
        // unchanged.
        LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.OFFLINE, new ContentManagerStringInterface() {
            @Override
            public void onComplete(String response) {
                contentManagerStringInterface.onComplete(response);
            }
        });
    }

    @Override
    public void loadContentFromCustomPath(String path, String uuid, RequestParams requestParams, final ContentManagerStringInterface contentManagerStringInterface) {
        // path and requestParams are ignored and only uuid picks the stored content, so a
        // custom-path lookup finds something only when content was saved under that uuid.
        LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.OFFLINE, new ContentManagerStringInterface() {
            @Override
            public void onComplete(String response) {
                contentManagerStringInterface.onComplete(response);
            }
        });
    }
}
