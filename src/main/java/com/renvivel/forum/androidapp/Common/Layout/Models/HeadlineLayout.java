/*
 * Renders a component's headline, sub-headline and sub-sub-headline, which are read during
 * preparation. They appear either as up to three stacked headline blocks or, when the caller sets
 * isEventCover, as a single event block with the start day and month and the root node's published
 * date.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeadlineLayout extends Layout {
    public String headline, subHeadline, subSubHeadline;
    public boolean isEventCover = false;
    public HeadlineLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {

        if (isEventCover) {
            return eventHeadlineHtmlRepresentation(mContext);
        }
        String html = "";
        // Each level is added only when its property exists, so the result may be an empty string.
        if (this.headline != null) html += LayoutHtmlGenerationManager.headlineTemplate(mComponent.uuid, this.headline, mContext);
        if (this.subHeadline != null) html += LayoutHtmlGenerationManager.subHeadlineTemplate(mComponent.uuid, this.subHeadline, mContext);
        if (this.subSubHeadline != null) html += LayoutHtmlGenerationManager.subSubHeadlineTemplate(mComponent.uuid, this.subSubHeadline, mContext);

        return html;
    }

    public String eventHeadlineHtmlRepresentation(Context ctx) {
        // Both date formats use the default locale, so the month abbreviations depend on the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM");

        Date startDate = mRootNode.getEventStartAndEndDates().get("startDate");
        String month, day;

        String startDateString = sdf.format(startDate);

        String[] dateComponents = startDateString.split(" ");
        month = dateComponents.length > 1 ? dateComponents[1] : "";

        // A dot marks the abbreviated month unless it is "May" or already ends with one. For
        // example, a start on 3 June formats as "3 Jun", giving day "03" and month "Jun.".
        if (!month.equals("May") && !month.endsWith(".")) month = month + ".";

        day = dateComponents.length > 0 ? dateComponents[0] : "";
        if (day.length() == 1) day = "0" + day;

        sdf = new SimpleDateFormat("dd MMM yyyy");
        String publishedString = sdf.format(mRootNode.getPublishedDate());
        // Missing headline texts are passed to the template as empty strings.
        return LayoutHtmlGenerationManager.eventTemplate(mComponent.uuid, day, month, this.headline != null ? this.headline : "", publishedString, this.subHeadline != null ? this.subHeadline : "", this.subSubHeadline != null ? this.subSubHeadline : "", ctx);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        this.headline = mComponent.getPropertyWithKey("headline");
        this.subHeadline = mComponent.getPropertyWithKey("subHeadline");
        this.subSubHeadline = mComponent.getPropertyWithKey("subSubHeadline");
        layoutPreparationCallback.onComplete(true);
    }
}
