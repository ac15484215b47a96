/*
 * Renders a video component as a cached thumbnail with a caption. Preparation requires a
 * "thumbnailUrl" property and asks ContentNode to fetch that thumbnail into the cache under the
 * root node's uuid. The fetch callback then resolves the local thumbnail path and builds the
 * description. htmlRepresentation passes that path and description to the video template, so it
 * relies on localUrl and desc having been set by a successful preparation.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.VideoThumbnailFetcherHandler;
import com.renvivel.forum.androidapp.Models.ContentNode;

public class VideoLayout extends Layout {
    private String title;
    private String caption;
    private String desc;
    private String thumbnailUrl;
    private String videoLink;
    /**
     * Cache path of the thumbnail, not of the video; null until preparation resolves it.
     */
    private String localUrl;
    private static final String TAG = "___VideoLayout";

    public VideoLayout(Context context){
        super(context);
    }

    @Override
    public void prepareWithCompletion(final LayoutPreparationCallback layoutPreparationCallback) {
        // Without a thumbnail there is nothing to show, so preparation fails.
        if (mComponent.properties != null && mComponent.properties.containsKey("thumbnailUrl")) {
            title = mComponent.properties.containsKey("title") ? mComponent.properties.get("title").toString() : "";
            caption = mComponent.properties.containsKey("caption") ? mComponent.properties.get("caption").toString() : "";
            thumbnailUrl = mComponent.properties.get("thumbnailUrl").toString();
            // A missing video URL leaves videoLink null, and preparation then fails below.
            videoLink = mComponent.properties.containsKey("androidVersionVideoUrl") ? mComponent.properties.get("androidVersionVideoUrl").toString() : null;

            // Scoped to the root node's uuid so the cache entry matches the lookup in the
            // callback.
            ContentNode.videoThumbnailForPath(thumbnailUrl, FileManagerOption.CACHE, mRootNode.uuid,
                new VideoThumbnailFetcherHandler() {
                    @Override
                    public void onComplete(Bitmap image) {
                            if (videoLink != null) {
                                // The path is looked up after the fetch callback fires; a null
                                // result means the thumbnail is not in the cache, and preparation
                                // fails.
                                localUrl = DownloadManager.sharedInstance().getFileManager().filePathForUrl(thumbnailUrl, mRootNode.uuid, FileManagerOption.CACHE);
                                desc = "";
                                if (localUrl != null) {
                                    // The title is bolded and the caption appended directly, with
                                    // no separator; the video link is checked but not put into the
                                    // description.
                                    desc = "<strong>" + title + "</strong>" + caption;
                                    layoutPreparationCallback.onComplete(true);
                                } else {
                                    layoutPreparationCallback.onComplete(false);
                                }
                            } else {
                                layoutPreparationCallback.onComplete(false);
                            }
                    }
                }
            );
        } else {
            layoutPreparationCallback.onComplete(false);
        }
    }

    @Override
    public String htmlRepresentation() {
        return LayoutHtmlGenerationManager.videoTemplate(mComponent.uuid, mComponent.parentDirectory(), localUrl, desc, mContext);
    }
}
