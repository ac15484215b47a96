/*
 * Shows the first image of the root node's image list, with a bold title and a caption.
 * prepareWithCompletion records the image path and has the root node fetch the image into the
 * cache before reporting ready. htmlRepresentation then resolves the cached file and emits the
 * gallery template, or an empty string when no file path is found.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.ImageUtil;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class GalleryLayout extends Layout {
    public ArrayList<LinkedTreeMap<String, String>> images;
    private String title;
    private String caption;
    private String imageLink;

    public GalleryLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {

        // The stored image path is prefixed with a fixed media host and looked up in the cache
        // under the root node's uuid.
        String path = FileManager.filePathForUrl("https://www.media-host.example" + this.imageLink, getRootNode().uuid, FileManagerOption.CACHE);

        String html = "";
        if (path != null && !path.isEmpty()) {
            // For example, title "Harbor" and caption "at dusk" give "<strong>Harbor</strong> at
            // dusk", and a missing part becomes empty.
            String imageDesc = String.format("<strong>%s</strong> %s", this.title == null ? "" : this.title, this.caption == null ? "" : this.caption);
            html = LayoutHtmlGenerationManager.galleryTemplate(mComponent.uuid, this.mComponent.parentDirectory(), path, imageDesc, mContext);
        }

        return html;
    }

    @Override
    public void prepareWithCompletion(final LayoutPreparationCallback layoutPreparationCallback) {
        this.images = this.getRootNode().images;

        if (mComponent.properties != null) {
            this.title = (String) mComponent.properties.get("title");
            this.caption = (String) mComponent.properties.get("caption");
        }

        // An empty image list leaves nothing to show, so preparation reports false.
        if (this.images.size() == 0) layoutPreparationCallback.onComplete(false);
        else {
            LinkedTreeMap<String, String> image = this.images.get(0);
            if (image != null) {
                this.imageLink = ImageUtil.getImagePath(image, null);
                this.mRootNode.fetchFromImageProperty(image, FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // Ready is reported once the fetch calls back, whatever bitmap it
                        // delivers.
                        layoutPreparationCallback.onComplete(true);
                    }
                });
            } else {
                layoutPreparationCallback.onComplete(true);
            }
        }
    }
}
