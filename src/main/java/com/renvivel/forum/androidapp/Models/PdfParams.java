/*
 * Parcelable holder of the values a PDF screen needs, so they can be written into and rebuilt from
 * a Parcel.
 */
package com.renvivel.forum.androidapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What PdfViewActivity shows: a downloaded file at url opens in the PDF viewer, otherwise
 * remoteUrl (or url) opens in a web view. The icons are drawable ids.
 */
public class PdfParams implements Parcelable {

    public String uuid;
    public String url;
    public String remoteUrl;
    public boolean isBookmarkable;
    public boolean isDownloaded;
    public int bookmarkIconActive;
    public int bookmarkIconInActive;
    public int backButtonIcon;

    public PdfParams() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    private PdfParams(Parcel in) {
        uuid = in.readString();
        url = in.readString();
        remoteUrl = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false, and any non-zero byte reads back
        // as true.
        isBookmarkable = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        bookmarkIconActive = in.readInt();
        bookmarkIconInActive = in.readInt();
        backButtonIcon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here and read back as null.
        dest.writeString(uuid);
        dest.writeString(url);
        dest.writeString(remoteUrl);
        dest.writeByte((byte) (isBookmarkable ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeInt(bookmarkIconActive);
        dest.writeInt(bookmarkIconInActive);
        dest.writeInt(backButtonIcon);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild a PdfParams from a Parcel.
     */
    public static final Creator<PdfParams> CREATOR = new Creator<PdfParams>() {
        @Override
        public PdfParams createFromParcel(Parcel in) {
            return new PdfParams(in);
        }

        @Override
        public PdfParams[] newArray(int size) {
            return new PdfParams[size];
        }
    };
}
