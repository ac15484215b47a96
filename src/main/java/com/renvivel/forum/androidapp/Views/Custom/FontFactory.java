package com.renvivel.forum.androidapp.Views.Custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from assets; each asset path is read once and then served from the cache.
 */
public class FontFactory {

    /**
     * Static, so each typeface stays cached for the life of the process.
     */
    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    public static Typeface getFontFromAsset(Context context, String assetPath) {
        Typeface typeface = sTypefaces.get(assetPath);
        if (typeface == null) {
            // An asset path that cannot be read throws here, before anything is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            sTypefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
