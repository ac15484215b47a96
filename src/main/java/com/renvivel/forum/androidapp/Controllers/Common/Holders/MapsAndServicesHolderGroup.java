package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import java.util.ArrayList;

/**
 * One expandable group of Maps & Services rows under a title.
 */
public class MapsAndServicesHolderGroup {

    public String mTitle;

    /**
     * Starts empty and is never null unless reassigned.
     */
    public ArrayList<MapsAndServicesHolderItem> mItems = new ArrayList<>();
}
