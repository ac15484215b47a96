package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import android.graphics.Bitmap;

import com.loopj.android.http.RequestParams;

/**
 * Abstract Content Manager
 * ContentManager class is used as an interface for specific content managers
 */
public abstract class ContentManager  {

    /**
     * A handler for responses from a content manager
     */
    public interface ContentManagerStringInterface {
        /**
         * to be called when the manager has finished loading
         * @param response - string representing the requested data, or null if nothing was found.
         */
        public void onComplete(String response);
    }

    public interface ContentManagerThumbnailLoaderInterface {
        public void onComplete(Bitmap thumbnailBitmap);
    }

    public interface ContentManagerResponseInterface {
        public void onComplete(byte[] responseBytes);
    }

    /**
     * Implementations report a miss by passing null to the callback rather than throwing.
     */
    public abstract void loadContentByUuid(String uuid, Modus modus, final ContentManagerStringInterface contentManagerStringInterface);

    public abstract void loadContentFromCustomPath(String domain, String uuid, RequestParams parameters, final ContentManagerStringInterface contentManagerStringInterface);

}
