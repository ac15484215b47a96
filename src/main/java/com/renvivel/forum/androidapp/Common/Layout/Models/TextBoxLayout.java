/*
 * Renders a magazine text box from the first of the component's deepest children. Its "subtitle"
 * and "text" properties are read at render time rather than during preparation, which always
 * succeeds.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class TextBoxLayout extends Layout {
    public TextBoxLayout(Context context){
        super(context);
    }

    @Override
    public String htmlRepresentation() {
        ArrayList<ContentNode> childes = mComponent.mostBottomChildren();
        String subTitle = "";
        String text = "";
        // With no children, both values stay empty and the template still runs.
        if (childes.size() > 0){
            if (childes.get(0).properties.containsKey("subtitle")){
                subTitle = (String)childes.get(0).properties.get("subtitle");
            }
            if (childes.get(0).properties.containsKey("text")){
                text = (String)childes.get(0).properties.get("text");
            }
        }
        // The box is keyed by the root node's uuid, not the component's; missing keys leave empty
        // strings.
        return LayoutHtmlGenerationManager.magazineTextBoxTemplate(this.getRootNode().uuid, subTitle, text, mContext);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        layoutPreparationCallback.onComplete(true);
    }
}
