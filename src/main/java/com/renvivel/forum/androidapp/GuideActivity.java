/*
 * Onboarding guide shown in a ViewPager backed by AdapterGuide. Selecting a page either updates a
 * row of bullet indicators or, on pages without bullets, hides them, blocks swiping and wires that
 * page's button. These pages are a location page whose checkboxes are kept consistent and saved to
 * shared preferences, an optional notice page, and a last page that marks the guide as seen and
 * returns RESULT_OK. Page numbers given to setPageSelected are 1-based, while ViewPager positions
 * are 0-based.
 */
package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterGuide;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    private AdapterGuide mAdapterGuide;

    private ViewPager mViewPager;

    private static final String TAG = "___GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Application.getApplication().isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The orientation is locked above before this layout is set, matching the detail screens.
        setContentView(R.layout.guide_screen);

        // Flurry
        FlurryManager.logShowGuide();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The pager is set up here, after the layout set in onCreate is in place.
        super.onPostCreate(savedInstanceState);

        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mAdapterGuide = new AdapterGuide(this);

        mViewPager.setAdapter(mAdapterGuide);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // position + 1 turns the 0-based position into the 1-based page number, while
                // needBullets still takes the 0-based position.
                setPageSelected(position + 1, mAdapterGuide.getPagerMaxCount(), mAdapterGuide.needBullets(position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The state for page 1 is set by hand, always with bullets, since no swipe has happened
        // yet.
        setPageSelected(1, mAdapterGuide.getPagerMaxCount(), true);
    }

    /**
     * Shows either the bullets or the page's own controls for a 1-based page out of max pages.
     * Bullets are looked up by the names iv1_pager to ivN_pager, so the layout needs one such
     * ImageView for each page up to max.
     */
    private void setPageSelected(int page, int max, boolean needBullets){

        if(needBullets){

            if(findViewById(R.id.ll_bullet).getVisibility() == View.GONE){
                findViewById(R.id.ll_bullet).setVisibility(View.VISIBLE);
            }

            for(int i = 1; i <= max; i ++){
                // For example, page 3 of 5 gives iv3_pager the bullet_active image and iv1, iv2,
                // iv4 and iv5 the bullet_active_40 image.
                int id = getResources().getIdentifier("iv" + i + "_pager", "id", getPackageName());

                if(i == page){
                    ((ImageView)findViewById(id)).setImageResource(R.drawable.bullet_active);
                }else{
                    ((ImageView)findViewById(id)).setImageResource(R.drawable.bullet_active_40);
                }
            }

        }else{

            findViewById(R.id.ll_bullet).setVisibility(View.GONE);

            // A touch listener that consumes every event stops manual swiping, so bulletless pages
            // advance only through their buttons. The listener is never removed, so swiping stays
            // blocked on the pages that follow.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Page 8 is the location page. The boxes are loaded from preferences before the
            // listeners are attached, so loading them does not trigger locationSelected.
            if(page == 8){

                syncLocations(true);

                // CheckBox listeners

                ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_none)).setOnCheckedChangeListener(new CheckBoxListener(LocationType.LOCATION_NONE));
                ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_toulouse)).setOnCheckedChangeListener(new CheckBoxListener(LocationType.LOCATION_TOULOUSE));
                ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_ottobrunn)).setOnCheckedChangeListener(new CheckBoxListener(LocationType.LOCATION_OTTOBRUNN));
                ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_suresnes)).setOnCheckedChangeListener(new CheckBoxListener(LocationType.LOCATION_SURESNES));

                // The save button is looked up inside the pager child tagged location.
                mViewPager.findViewWithTag("location").findViewById(R.id.tv_btn_save_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saves the checkbox states to preferences before the guide moves on.
                        syncLocations(false);

                        // Since page is 1-based, setCurrentItem(page) moves to the next page,
                        // whose 1-based number is page + 1.
                        mViewPager.setCurrentItem(page);
                        // needBullets receives page, which is the 0-based position of the page
                        // just moved to.
                        setPageSelected(page + 1, mAdapterGuide.getPagerMaxCount(), mAdapterGuide.needBullets(page));

                        // Flurry
                        ArrayList<String> selectedLocations = new ArrayList<String>();

                        // Analytics get a lowercase name for each checked site; with only the none
                        // box checked, the list is empty.
                        if(((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_toulouse)).isChecked()){
                            selectedLocations.add("toulousse");
                        }
                        if(((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_ottobrunn)).isChecked()){
                            selectedLocations.add("ottobrunn");
                        }
                        if(((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_suresnes)).isChecked()){
                            selectedLocations.add("suresnes");
                        }

                        FlurryManager.logSelectedLocations(selectedLocations);
                    }
                });
            }

            // The notice page is wired only when the adapter has 10 cells, so page 9 is treated as
            // that page only in a ten-page guide.
            if(page == 9 && mAdapterGuide.mGuideCells.size() == 10){

                mViewPager.findViewWithTag("notice").findViewById(R.id.tv_btn_save_notice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mViewPager.setCurrentItem(page);
                        setPageSelected(page + 1, mAdapterGuide.getPagerMaxCount(), mAdapterGuide.needBullets(page));

                    }
                });
            }

            // The last page has the same number as the cell count, for example 10 of 10, and gets
            // the finishing button.
            if(page == mAdapterGuide.mGuideCells.size()){

                mViewPager.findViewWithTag("explore").findViewById(R.id.tv_btn_save_explore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stores 1 under the guide-seen preference key, then returns RESULT_OK to
                        // the caller and closes the guide.
                        SharedPreferencesUtils.putInt(GuideActivity.this, "airbus_guide_seen", 1);
                        Intent returnIntent = new Intent();
                        GuideActivity.this.setResult(RESULT_OK, returnIntent);
                        GuideActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Binds one LocationType to a checkbox, so a single listener class serves all four boxes.
     */
    private class CheckBoxListener implements CompoundButton.OnCheckedChangeListener{

        LocationType mLocationType;

        public CheckBoxListener(LocationType locationType){
            mLocationType = locationType;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            locationSelected(mLocationType, isChecked);

        }
    }

    /**
     * Keeps none and the real sites exclusive: checking none clears the three sites, and checking
     * a site clears none, while unchecking changes nothing else. Each setChecked that actually
     * changes a box re-enters this method through its listener with isChecked false, so no further
     * boxes change.
     */
    private void locationSelected(LocationType locationType, boolean isChecked){

        if(locationType == LocationType.LOCATION_NONE && isChecked){

            ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_toulouse)).setChecked(false);
            ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_ottobrunn)).setChecked(false);
            ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_suresnes)).setChecked(false);

        }else if(isChecked){

            ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_none)).setChecked(false);

        }

        atLeastChecked();
    }

    /**
     * Shows the save button and the selected footer only while at least one of the four boxes is
     * checked; otherwise it hides the button and shows the unselected footer.
     */
    private void atLeastChecked(){

        boolean atLeastChecked = false;

        if(((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_none)).isChecked()
                || ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_toulouse)).isChecked()
                || ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_ottobrunn)).isChecked()
                || ((CheckBox)GuideActivity.this.findViewById(R.id.chb_location_suresnes)).isChecked()){

            atLeastChecked = true;
        }

        if(atLeastChecked){

            ((ForumTextView)mViewPager.findViewWithTag("location").findViewById(R.id.tv_guide_footer)).setText(getResources().getString(R.string.string_guide_location_footer_selected));
            findViewById(R.id.tv_btn_save_location).setVisibility(View.VISIBLE);
        }else{
            ((ForumTextView)mViewPager.findViewWithTag("location").findViewById(R.id.tv_guide_footer)).setText(getResources().getString(R.string.string_guide_location_footer_unselected));
            findViewById(R.id.tv_btn_save_location).setVisibility(View.GONE);
        }
    }

    /**
     * With true, the three site boxes are loaded from preferences; with false, each box is written
     * as 1 if checked or 0 if not. The none box is neither loaded nor saved.
     */
    private void syncLocations(boolean fromSharedPrefs){

        if(fromSharedPrefs){

            // Suresnes

            boolean suresnes = true;

            // Any stored value above 0 counts as checked; for example, 1 ticks the box and 0
            // leaves it clear.
            if(SharedPreferencesUtils.getInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES) > 0){
                suresnes = true;
            }else{
                suresnes = false;
            }

            // Ottobrunn

            boolean ottobrunn = true;

            if(SharedPreferencesUtils.getInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN) > 0){
                ottobrunn = true;
            }else{
                ottobrunn = false;
            }

            // Toulouse

            boolean toulouse = true;

            if(SharedPreferencesUtils.getInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE) > 0){
                toulouse = true;
            }else{
                toulouse = false;
            }

            ((CheckBox) GuideActivity.this.findViewById(R.id.chb_location_toulouse)).setChecked(toulouse);
            ((CheckBox) GuideActivity.this.findViewById(R.id.chb_location_ottobrunn)).setChecked(ottobrunn);
            ((CheckBox) GuideActivity.this.findViewById(R.id.chb_location_suresnes)).setChecked(suresnes);

        }else{

            // Toulouse

            SharedPreferencesUtils.putInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE, ((CheckBox) mViewPager.findViewWithTag("location").findViewById(R.id.chb_location_toulouse)).isChecked() ? 1 : 0);

            // Ottobrunn

            SharedPreferencesUtils.putInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN, ((CheckBox) mViewPager.findViewWithTag("location").findViewById(R.id.chb_location_ottobrunn)).isChecked() ? 1 : 0);

            // Suresnes

            SharedPreferencesUtils.putInt(GuideActivity.this, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES, ((CheckBox) mViewPager.findViewWithTag("location").findViewById(R.id.chb_location_suresnes)).isChecked() ? 1 : 0);
        }

        // The footer and save button are refreshed after both loading and saving, so they match
        // the boxes.
        atLeastChecked();
    }
}
