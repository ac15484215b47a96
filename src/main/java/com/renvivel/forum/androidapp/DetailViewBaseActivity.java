/*
 * Base FragmentActivity for detail screens. onCreate locks the orientation by device class and
 * sets the action bar to show only a custom view. It paints the bar with a gradient or a
 * transparent background and installs a custom bar layout whose clickable area finishes the
 * activity. Subclasses call super.onCreate and then set their own content. setActionBarColor and
 * the back key act on the same bar and activity.
 */
package com.renvivel.forum.androidapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class DetailViewBaseActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        boolean isTablet = Application.getApplication().isTablet();

        if(isTablet){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }else{

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // On phones the action bar overlays the content. requestFeature has to come before any
            // content is set, which holds because subclasses call setContentView after
            // super.onCreate returns.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }

        // Home icon, up arrow and title are all turned off, so only the custom view installed at
        // the end of onCreate appears.
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        // An intent with doNotChangeActionBarColor set to true gets a transparent bar; a missing
        // or false extra gives the two-color gradient running from top right to bottom left.
        if(!getIntent().getBooleanExtra("doNotChangeActionBarColor", false)){
            // Color gradient

            int[] colors = {getResources().getColor(R.color.color_local_news), getResources().getColor(R.color.color_local_news_second)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
            getActionBar().setBackgroundDrawable(gradientDrawable);

        }else{

            // Two identical transparent colors, so the bar still gets a GradientDrawable
            // background, only an invisible one.
            int[] colors = {getResources().getColor(android.R.color.transparent), getResources().getColor(android.R.color.transparent)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
            getActionBar().setBackgroundDrawable(gradientDrawable);

        }

        // Inflated with no parent, then handed to the action bar as its custom view.
        RelativeLayout actionBarView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_view_action_bar, null);

        actionBarView.findViewById(R.id.rl_clickable_area_detail_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the custom bar's clickable area closes the screen, the same way the back
                // key does below.
                finish();

            }
        });

        getActionBar().setCustomView(actionBarView);
    }

    public void setActionBarColor(ColorDrawable colorDrawable){
        getActionBar().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onBackPressed() {
        // The back key always finishes this activity instead of going through the default
        // handling.
        finish();
    }

}
