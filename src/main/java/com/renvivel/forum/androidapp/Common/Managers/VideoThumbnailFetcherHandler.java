/*
 * Callback that receives a fetched video thumbnail as an Android Bitmap.
 */
package com.renvivel.forum.androidapp.Common.Managers;

import android.graphics.Bitmap;

public interface VideoThumbnailFetcherHandler {
    public void onComplete(Bitmap bitmap);
}
