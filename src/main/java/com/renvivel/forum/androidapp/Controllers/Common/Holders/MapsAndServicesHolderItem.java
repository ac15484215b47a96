package com.renvivel.forum.androidapp.Controllers.Common.Holders;

/**
 * One contact or detail row of Maps & Services; mType decides what a tap does with mSubTitle, and
 * DOWNLOAD rows use mLink, mUuid and mSize.
 */
public class MapsAndServicesHolderItem {

    public enum HolderItemAdapterMapsAndServicesTypes {
        /**
         * The type decides what a tap does. Only DOWNLOAD rows read mLink, mUuid and mSize.
         */
        EMAIL, PHONE, WEBSITE, FAX, MAP, TEXT, DOWNLOAD
    }

    public String mTitle;

    public String mSubTitle;

    public String mLink;

    public String mUuid;

    public String mSize;

    public HolderItemAdapterMapsAndServicesTypes mType;
}
