package com.renvivel.forum.androidapp.Common.Utils;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Picks an image rendition from an image property map.
 */
public class ImageUtil {

    /**
     * Returns the relative path stored under the variant key ("detail", "highlight", "cover") when
     * the map has one, else the map's "link". Null when neither is there.
     */
    public static String getImagePath(LinkedTreeMap imageProperty, String variant) {
        // A null variant, or one the map lacks, falls back to "link". The map itself must not be
        // null.
        if (variant != null && imageProperty.containsKey(variant)) {
            // The value is cast to String, so a non-text entry throws ClassCastException.
            return (String) imageProperty.get(variant);
        }
        return (String) imageProperty.get("link");
    }
}
