package com.renvivel.forum.androidapp.Views.Custom;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws and measures its text with the given typeface instead of the family's.
 */
public class ForumTypeFacedSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public ForumTypeFacedSpan(String family, Typeface typeface) {
        // The family name only goes to the superclass; drawing and measuring use mTypeface.
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring with the same typeface as drawing keeps widths and line wrapping in step with
        // the drawn text.
        textPaint.setTypeface(mTypeface);
    }
}
