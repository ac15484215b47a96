/*
 * Holds int codes for the kinds of cell view, numbered from 0 to 13 with no gaps or repeats, so
 * each code is distinct and the highest one is PRESENTATION.
 */
package com.renvivel.forum.androidapp.Common.Utils;

/**
 * This class enumerate various type related to different cell view inside application
 */
public class CellViewType {

    public static final int NEWS_WITH_MEDIA = 0;
    public static final int FORUM_MAGAZINE = 1;
    public static final int HIGHLIGHTS = 2;
    public static final int FUN_FACTS = 3;
    /**
     * UNDEFINED sits at 4 inside the range, not at its end, so codes above it are still defined
     * kinds.
     */
    public static final int UNDEFINED = 4;
    public static final int RELATIVE_DATE = 5;
    public static final int EVENTS = 6;
    public static final int CANTEEN_MENU = 7;
    public static final int NO_EVENTS = 8;
    public static final int MEDIA = 9;
    public static final int MEDIA_WITH_CAPTION = 10;
    public static final int IMPRINT = 11;
    public static final int MEDIA_RELATED = 12;
    public static final int PRESENTATION = 13;

}
