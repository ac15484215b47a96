/*
 * Feed cell for a fun-fact entry, showing a fixed headline, its added date and styled content text
 * above a bottom divider. applyAndGetStyle turns raw text into a SpannableString, with a regular
 * typeface over all of it and a bold typeface on each digit. selfLoad displays contentText, not
 * the raw content string, so the styled result has to be stored in contentText to appear.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.FontFactory;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.renvivel.forum.androidapp.Views.Custom.ForumTypeFacedSpan;

import java.util.Date;

public class FunFactsCellHolderItem extends GeneralCell {

    private final static String TAG = "___EventCellHolderItem";
    public String addedDate;
    public SpannableString contentText;

    public String content;

    public FunFactsCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        cellViewType = CellViewType.FUN_FACTS;
        mIsClickable = true;
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline)).setText(mContext.getString(R.string.feed_fun_facts_headline));
        ((ForumTextView) loadInto.findViewById(R.id.tv_date)).setText(addedDate);
        ((ForumTextView) loadInto.findViewById(R.id.tv_content_func_facts)).setText(contentText);

        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_feed_fun_facts_cell, null);
    }


    /**
     * Example: "Over 12 sites" (length 13) gets the regular span over 0 to 13 and bold spans over
     * 5 to 6 and 6 to 7. An empty string gets a zero-length regular span and no bold spans. The
     * context is used only to load the two fonts.
     */
    public static SpannableString applyAndGetStyle(String originalContent, Context context) {
        SpannableString applyStyledContent = new SpannableString(originalContent);

        ForumTypeFacedSpan helveticaStyleSpan = new ForumTypeFacedSpan("", FontFactory.getFontFromAsset(context,context.getResources().getString(R.string.FONT_HELVETICA_NEUE)));
        // EXCLUSIVE_INCLUSIVE means text appended at a span's end takes on that span, while text
        // inserted at its start does not.
        applyStyledContent.setSpan(helveticaStyleSpan, 0, originalContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // digits are shown in bold, each with its own span
        int i = 0, len = originalContent.length();
        char ch;
        while(i < len) {
            ch = originalContent.charAt(i);
            // Character.isDigit also accepts non-ASCII decimal digits, so those become bold as
            // well.
            if (Character.isDigit(ch)) {
                // A new span and font lookup are created for each digit. Each one-character span
                // overlaps the whole-text regular span.
                ForumTypeFacedSpan helveticaStyleSpanBold = new ForumTypeFacedSpan("", FontFactory.getFontFromAsset(context, context.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD)));
                applyStyledContent.setSpan(helveticaStyleSpanBold, i, i+1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }

        return applyStyledContent;
    }
}
