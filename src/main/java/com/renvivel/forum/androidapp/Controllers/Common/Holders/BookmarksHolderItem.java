/*
 * Mutable record for one bookmark entry, with no behavior: display text, category, date, parent
 * directory type, identifier, PDF location and three selection flags.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import com.renvivel.forum.androidapp.Models.ContentNode;

public class BookmarksHolderItem {

    public boolean selectable;

    public boolean isSelected;

    public boolean isItemSelected;

    public String headline;

    public String category;

    public String subCategory;

    public String date;

    public ContentNode.MagnoliaNodeCategoryType parentDirectory;

    public String uuid;

    public String pdfLocation;

}
