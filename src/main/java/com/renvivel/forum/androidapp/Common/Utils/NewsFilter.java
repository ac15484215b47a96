package com.renvivel.forum.androidapp.Common.Utils;

import android.content.Context;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.R;

import java.util.ArrayList;

/**
 * The filters offered above a news list.
 */
public class NewsFilter {

    /**
     * A category filter: key is the lower-case category folder name, value its label.
     */
    public static class FilterEntry {
        public String key;
        public String value;

        public FilterEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash go by key only, so entries with the same key and different labels
            // count as one. The key must not be null.
            return o instanceof FilterEntry && key.equals(((FilterEntry) o).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /**
     * Returns a new list whose first entry, "All", has the empty key, which every category name
     * contains. Group news gets its categories appended from its structure later; CEO news has
     * fixed ones. Other types have no filters and get null.
     */
    public static ArrayList<FilterEntry> getFiltersFor(FragmentNews.MediaType mediaType) {
        Context context = Application.getAppContext();
        ArrayList<FilterEntry> filterEntries = new ArrayList<>();
        // mediaType must not be null, since a switch on a null enum throws NullPointerException.
        switch (mediaType) {
            case GROUP_NEWS:
                filterEntries.add(new FilterEntry("", context.getString(R.string.category_all)));
                break;
            case CEO_NEWS:
                filterEntries.add(new FilterEntry("", context.getString(R.string.category_all)));
                // Keys are lower-case category folder names, matched against a node's category.
                filterEntries.add(new FilterEntry("ceo-letter", context.getString(R.string.category_ceo_letter)));
                filterEntries.add(new FilterEntry("toms-blog", context.getString(R.string.category_toms_blog)));
                filterEntries.add(new FilterEntry("toms-feed", context.getString(R.string.category_toms_feed)));
                break;
            // Callers must treat null as a list that has no filter bar.
            default:
                return null;
        }
        return filterEntries;
    }
}
