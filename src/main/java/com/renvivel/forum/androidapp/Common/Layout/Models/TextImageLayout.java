/*
 * Renders a component that combines an optional image with a paragraph of text. Preparation copies
 * the text, title, date and image metadata out of the component's properties. When an image is
 * present, it asks the root node to fetch the image into the cache before reporting success.
 * htmlRepresentation then emits the cached image, if its file exists, ahead of the paragraph. When
 * subtitle, image link, caption and description are all set, it returns only a paragraph instead.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.ImageUtil;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextImageLayout extends Layout {

    private static final String TAG = "___TextImageLayout";

    public String mText;
    public String mTitle;
    public Date date;

    // image
    public LinkedTreeMap image;
    public String imageCaption;
    public String imageCopyright;
    public String imageDescription;
    /**
     * Relative path from ImageUtil; it is appended to the media host to form the download URL.
     */
    public String imageLink;

    public String subtitle;


    public TextImageLayout(Context context) {
        super(context);
    }


    @Override
    public String htmlRepresentation() {
        String mainImageHtmlRepresentation = "";
        String mainTextHtmlRepresentation = "";

        // The image is emitted only when its file, keyed by the full media-host URL and the root
        // node's uuid, already sits in the cache; otherwise only the text is rendered.
        if ((imageLink != null && !imageLink.isEmpty()) && DownloadManager.sharedInstance().getFileManager().fileExistsAtPath(FileManagerOption.CACHE, mRootNode.uuid, "https://www.media-host.example" + imageLink)) {
            String localUrl = FileManager.filePathForUrl("https://www.media-host.example" + imageLink, mRootNode.uuid, FileManagerOption.CACHE);
            if (localUrl != null) {
                // The caption is bolded before the description; null fields format as the text
                // "null".
                String imageDesc = String.format("<strong>%s</strong> %s", imageCaption, imageDescription);
                mainImageHtmlRepresentation = LayoutHtmlGenerationManager.imageTemplate(mComponent.uuid, localUrl, imageDesc, mContext);
            }

        }

        if (mText != null && mText.length() > 0) {
            mainTextHtmlRepresentation = LayoutHtmlGenerationManager.paragraphTemplate(mComponent.uuid, mComponent.parentDirectory(), mTitle, mText, mContext);
        }

        // When all four of these values are non-empty, the image and the earlier paragraph are
        // discarded. A single paragraph keyed by the root node's uuid is built instead, with mText
        // in the title slot and subtitle in the text slot.
        if (subtitle != null && subtitle.length() > 0 &&
                imageLink != null && imageLink.length() > 0 &&
                imageCaption != null && imageCaption.length() > 0 &&
                imageDescription != null && imageDescription.length() > 0) {

            mainTextHtmlRepresentation = LayoutHtmlGenerationManager.paragraphTemplate(mRootNode.uuid, mComponent.parentDirectory(), mText, subtitle, mContext);
            mainImageHtmlRepresentation = "";
        }

        return mainImageHtmlRepresentation + mainTextHtmlRepresentation;
    }


    @Override
    public void prepareWithCompletion(final LayoutPreparationCallback layoutPreparationCallback) {
        // The node's parsed date is the default and is overridden below when a "date" property
        // exists.
        date = mComponent.getParsedDate();
        if (mComponent.properties != null) {
            image = mComponent.properties.containsKey("image") ? ((LinkedTreeMap) mComponent.properties.get("image")) : null;

            if (image != null) {
                imageCaption = image.containsKey("imageCaption") ? image.get("imageCaption").toString() : "";
                imageCopyright = image.containsKey("imageCopyright") ? image.get("imageCopyright").toString() : "";
                imageDescription = image.containsKey("imageDescription") ? image.get("imageDescription").toString() : "";
                imageLink = ImageUtil.getImagePath(image, null);
            }

            mText = mComponent.properties.containsKey("text") ? mComponent.properties.get("text").toString() : "";
            mTitle = mComponent.properties.containsKey("title") ? mComponent.properties.get("title").toString() : "";
            if (mComponent.properties.containsKey("date")) {
                String dateString = mComponent.properties.get("date").toString();
                // Expects a year-month-day timestamp with 'T', milliseconds and a zone offset; a
                // string that fails to parse falls back to the current time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
                try {
                    date = dateFormat.parse(dateString);
                } catch (ParseException e) {
                    date = new Date();
                }
            }

            if (image != null) {
                // Success is reported only from the fetch callback, whatever bitmap it delivers,
                // so rendering waits until the fetch attempt ends.
                mRootNode.fetchFromImageProperty(image, FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                    @Override
                    public void onComplete(Bitmap image) {
                        layoutPreparationCallback.onComplete(true);
                    }
                });
            } else {
                layoutPreparationCallback.onComplete(true);
            }
        } else {
            // Without properties nothing can be rendered, so preparation fails.
            layoutPreparationCallback.onComplete(false);
        }
    }
}
