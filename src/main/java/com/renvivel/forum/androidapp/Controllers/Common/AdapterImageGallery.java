/*
 * Shows a ViewPager of images for one ContentNode, with each page described by a string map of
 * image properties. updateData sets the node and the list and notifies the pager; because
 * getItemPosition returns POSITION_NONE, pages already shown are rebuilt. instantiateItem inflates
 * a cell, adds it to the container and asks the node to fetch the image with the CACHE option,
 * setting the bitmap in the callback. Until updateData runs the list is empty, so no page is
 * created and mContentNode is not read.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class AdapterImageGallery extends PagerAdapter {

    private static final String TAG = "___AdapterImageGallery";
    private Context mContext;
    private ContentNode mContentNode;

    public AdapterImageGallery(Context context) {

        mContext = context;

    }

    /**
     * Starts empty so getCount returns 0 before updateData. updateData replaces it with the
     * caller's list object itself, not a copy.
     */
    private ArrayList<LinkedTreeMap<String, String>> mImageProperties = new ArrayList<>();


    public void updateData(ContentNode contentNode, ArrayList<LinkedTreeMap<String, String>> images) {

        mContentNode = contentNode;
        mImageProperties = images;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return mImageProperties.size();

    }

    private String getTitle(int position) {

        // Returns null when the key is absent. A key that is present with a null value would throw
        // on toString.
        return getItem(position).containsKey("title") ? getItem(position).get("title").toString() : null;

    }

    private String getDescription(int position) {

        return getItem(position).containsKey("description") ? getItem(position).get("description").toString() : null;

    }

    public String getHeadline(int position) {

        final String title = getTitle(position);
        final String desc = getDescription(position);

        // A non-empty description takes priority over the title, and the title, which may be null,
        // is the fallback. For example, description "" and title "Bridge" gives "Bridge".
        return (!(desc == null || desc.isEmpty())) ? desc : title;

    }

    /**
     * Every shown page is built again after updateData, so a new image list reaches the pages
     * already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View cellView = LayoutInflater.from(mContext).inflate(R.layout.activity_image_gallery_cell, null);
        container.addView(cellView, 0);

        final ImageView imageView = (ImageView)cellView.findViewById(R.id.iv_image_gallery);

        // The bitmap is set only in onComplete, so the page, already in the container, can show no
        // image until the callback runs. imageView is final so the anonymous callback can capture
        // it.
        mContentNode.fetchFromImageProperty(getItem(position), FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
            @Override
            public void onComplete(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });

        return cellView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to RelativeLayout, so the gallery cell layout's root must be a RelativeLayout, or
        // this throws ClassCastException.
        container.removeView((RelativeLayout)object);
    }

    private LinkedTreeMap getItem(int position) {
        return mImageProperties.get(position);
    }
}
