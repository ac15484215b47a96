/*
 * Turns a component's "link" property, a nested map describing a file, into a single download list
 * entry with uuid, title, extension, upper-cased type and size in MB. prepareWithCompletion builds
 * that entry and reports ready only if it exists. htmlRepresentation then reads the optional
 * headline and passes the list to the download template.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadLinkLayout extends Layout {
    public String link;
    private ArrayList<LinkedTreeMap> properties;
    private String headline;

    public DownloadLinkLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {
        // A missing headline is passed to the template as an empty string.
        this.headline = (String) mComponent.properties.get("headline");
        return LayoutHtmlGenerationManager.downloadListTemplate(this.properties, mComponent.parentDirectory(), this.headline == null ? "" : this.headline, mContext);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        // One map is created on each call, but it is added to the list only when a link is
        // present.
        LinkedTreeMap<String, String> property = new LinkedTreeMap<>();
        this.properties = new ArrayList<>();
        if (mComponent.properties != null) {
            if (mComponent.properties.containsKey("link")) {
                LinkedTreeMap<String, Object> linkProperty = (LinkedTreeMap) mComponent.properties.get("link");
                // The file's relative link is prefixed with a fixed host.
                this.link = "http://www.forum-media.example" + linkProperty.get("link");
                property.put("uuid", mComponent.uuid);
                // The title prefers the component's linkTitle, then the file's fileName, then an
                // empty string.
                property.put("title", mComponent.properties.containsKey("linkTitle") ?
                        mComponent.properties.get("linkTitle").toString() : linkProperty.containsKey("fileName") ?
                        linkProperty.get("fileName").toString() : "");
                property.put("fileExtension", linkProperty != null && linkProperty.containsKey("fileExtension") ?
                        linkProperty.get("fileExtension").toString() : "");
                // A type such as "pdf" is stored as "PDF".
                property.put("fileType", linkProperty != null && linkProperty.containsKey("fileType") ?
                        linkProperty.get("fileType").toString().toUpperCase() : "");
                // "fileSize" is a text or a JSON number (a double, e.g. 2560.0); its whole part is
                // divided by 1024 and formatted with at most two decimals, e.g. 2560 gives "2.5 MB".
                // A missing size gives "0 MB".
                float fileSize = linkProperty != null && linkProperty.containsKey("fileSize") ?
                        ((int) Double.parseDouble(linkProperty.get("fileSize").toString()) / 1024f) : 0;
                property.put("fileSize", new DecimalFormat("#.##").format(fileSize) + " MB");
                this.properties.add(property);
            }
        }
        // With no link the list stays empty, and preparation reports false.
        if (!this.properties.isEmpty()) {
            layoutPreparationCallback.onComplete(true);
        } else {
            layoutPreparationCallback.onComplete(false);
        }
    }
}
