package com.renvivel.forum.androidapp.Models;

import android.graphics.Bitmap;

/**
 * Receives a loaded image or thumbnail. The bitmap is null when nothing could be loaded.
 */
public interface ContentNodeThumbnailLoadInterface {
    /**
     * Check bitmap for null before drawing or recycling it.
     */
    void onComplete(Bitmap bitmap);
}
