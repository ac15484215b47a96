package com.renvivel.forum.androidapp.Views.Custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvivel.forum.androidapp.R;

/**
 * TextView drawn with one of the app's asset fonts, given by the customFont attribute (also from a
 * style or theme) or by setCustomFont.
 */
public class ForumTextView extends TextView {

    public ForumTextView(Context context) {
        // With null attrs, customFont can still come from the style or theme.
        this(context, null);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    // Without a customFont value the view keeps the default typeface.
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ForumTextView);
        String customFont = attributes.getString(R.styleable.ForumTextView_customFont);
        if (customFont != null) {
            setCustomFont(context, customFont);
        }
        // Recycled only after reading. A recycled TypedArray must not be read again.
        attributes.recycle();
    }

    public void setCustomFont(Context context, String fontAssetPath) {
        // Views that name the same asset path share one cached Typeface.
        setTypeface(FontFactory.getFontFromAsset(context, fontAssetPath));
    }
}
