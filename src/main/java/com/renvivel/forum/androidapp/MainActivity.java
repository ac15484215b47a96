/*
 * Hosts the app's navigation drawer and swaps the fragment in R.id.frame_container according to
 * the chosen drawer entry. initMenu builds mNavDrawerItems from resource arrays and from the
 * magazine list in magazinesJSON, and syncMenu and addLocalSubMenu add a block of three entries
 * for each enabled location. displayView then maps an entry's static position, or its magazine
 * flag, to a fragment and its arguments. The static selectedMenuPosition links displayView, the
 * drawer toggle's close handling and initMenu's re-highlighting: 0 means the feed, -1 a magazine,
 * and any other value a standard titled screen. Two receivers, registered only between onResume
 * and onPause, rebuild the menu on connectivity changes and open a magazine by uuid.
 */
package com.renvivel.forum.androidapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.FragmentBookmarks;
import com.renvivel.forum.androidapp.Controllers.FragmentCanteenMenu;
import com.renvivel.forum.androidapp.Controllers.FragmentFeed;
import com.renvivel.forum.androidapp.Controllers.FragmentForum;
import com.renvivel.forum.androidapp.Controllers.FragmentFunFacts;
import com.renvivel.forum.androidapp.Controllers.FragmentMapsAndServices;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.Controllers.FragmentSettings;
import com.renvivel.forum.androidapp.Controllers.FragmentSharePrice;
import com.renvivel.forum.androidapp.Controllers.FragmentSocialMedia;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.renvivel.forum.androidapp.Views.NawDrawer.NavDrawerItem;
import com.renvivel.forum.androidapp.Views.NawDrawer.NavDrawerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support FragmentActivity, so content fragments go through getSupportFragmentManager.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "___MainActivity";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Backs the drawer adapter. initMenu and syncMenu rebuild it in place, so the adapter keeps
     * the same list reference and only needs notifyDataSetChanged.
     */
    private ArrayList<NavDrawerItem> mNavDrawerItems = new ArrayList<NavDrawerItem>();
    private NavDrawerListAdapter mNavDrawerListAdapter;
    private TypedArray mNavMenuHeaders;
    private TypedArray mNavMenuIcons;
    private String[] mNavMenuHeaderTitles;
    private boolean mIsTablet;
    private View mActionBarClickableArea;
    /**
     * Local broadcast action sent by the drawer toggle on open and on close. Its int extra "state"
     * carries MENU_STATE_OPENED or MENU_STATE_CLOSED.
     */
    public static final String ACTION_MENU_STATE_CHANGED = "action_menu_state_changed";


    public static final int MENU_STATE_OPENED = 1;
    public static final int MENU_STATE_CLOSED = 0;

    /**
     * Index into mNavDrawerItems of the active entry, not a static menu position. It can point
     * past the end after the list is rebuilt shorter, which is why openForumMagazine checks its
     * bounds.
     */
    private int mSelectedItem = 0;

    /**
     * Running counter for static positions while initMenu walks the resource headers; magazine
     * entries do not advance it.
     */
    private int staticMenuPosition = 0;
    /**
     * Number of magazine entries in the list. addLocalSubMenu subtracts it, so location positions
     * do not depend on how many magazines exist.
     */
    private int magazinesCount = 0;

    /**
     * Each element holds title, uuid, number and path strings, which initMenu's magazine block
     * reads back.
     */
    private JSONArray magazinesJSON = new JSONArray();

    private LinearLayout mActionBarStandardContainer;
    private LinearLayout mActionBarCustomContainer;
    private LinearLayout mActionBarOptionsContainer;
    private LinearLayout mActionBarMediumContainer;

    /**
     * Action bar background for the current screen. displayView chooses it and closeDrawer
     * restores it when the menu shuts.
     */
    private Drawable mCurrentMenuColor;
    private HashMap<LocationType, Boolean> locations;

    /**
     * Static position of the screen on display, or -1 for a magazine. Because it is static it
     * outlives the activity instance, which lets initMenu re-highlight the entry after a rebuild.
     */
    public static int selectedMenuPosition = 0;

    /**
     * Opens the drawer entry whose item id matches the "uuid" extra of a local .openMagazine
     * broadcast, doing the same bookkeeping as a drawer click.
     */
    private BroadcastReceiver openForumMagazine = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < mNavDrawerItems.size(); i++) {
                NavDrawerItem item = mNavDrawerItems.get(i);
                if (intent.getStringExtra("uuid").equals(item.getItemId())) {
                    // A matching header ends the search without opening anything.
                    if (!item.isHeader()) {
                        // The stored index may be stale after initMenu rebuilt a shorter list;
                        // skipping the reset in that case avoids an IndexOutOfBoundsException.
                        if (mSelectedItem < mNavDrawerItems.size()) {
                            mNavDrawerItems.get(mSelectedItem).setActive(false);
                        }
                        item.setActive(true);
                        mSelectedItem = i;

                        mNavDrawerListAdapter.notifyDataSetChanged();
                        displayView(i);
                    }

                    break;
                }
            }
        }
    };

    /**
     * On each connectivity broadcast, reloads the forum magazine subtree and rebuilds the drawer
     * from it.
     */
    private BroadcastReceiver internetStateChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StructureNode.loadFullSubTreeForUuid(getString(R.string.uuid_forum_magazine), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
                @Override
                public void onComplete(StructureNode structureNode) {
                    // Starts from an empty array, so a null node leaves the drawer without
                    // magazine entries rather than with the previous ones.
                    magazinesJSON = new JSONArray();
                    if (structureNode != null) {
                        try {
                            for (int i = 0; i < structureNode.children.size(); i++) {
                                JSONObject magazine = new JSONObject();
                                // The magazine number is the last hyphen-separated part of the
                                // node name: "forum-12" yields "12", and a name without a hyphen
                                // yields the whole name.
                                String[] magazineNameParts = structureNode.children.get(i).name.split("-");
                                magazine.put("title", structureNode.children.get(i).title.toUpperCase());
                                magazine.put("uuid", structureNode.children.get(i).uuid);
                                magazine.put("number", magazineNameParts[magazineNameParts.length - 1]);
                                magazine.put("path", structureNode.children.get(i).path);
                                magazinesJSON.put(i, magazine);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                    }
                    // Runs inside the load callback, so the menu is rebuilt only after
                    // magazinesJSON has been refilled.
                    initMenu();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        mIsTablet = Application.getApplication().isTablet();

        // Orientation is fixed by device class: tablets stay in landscape, phones in portrait.
        if (mIsTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        locations = new HashMap<LocationType, Boolean>();

        setContentView(R.layout.activity_main);

        getActionBar().setDisplayShowCustomEnabled(true);
        // The custom action bar layout holds the standard, custom, options, medium and magazine
        // containers that setTitleBar and the drawer toggle switch between.
        RelativeLayout v = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar, null);

        mActionBarStandardContainer = (LinearLayout) v.findViewById(R.id.ll_standard_action_bar);
        mActionBarCustomContainer = (LinearLayout) v.findViewById(R.id.ll_custom_action_bar);
        mActionBarOptionsContainer = (LinearLayout) v.findViewById(R.id.ll_options_container_action_bar);
        mActionBarMediumContainer = (LinearLayout) v.findViewById(R.id.ll_medium_container_action_bar);

        mActionBarClickableArea = v.findViewById(R.id.v_clickable_area_action_bar);
        // Tapping this area of the action bar opens the left drawer if it is closed and closes it
        // if it is open.
        mActionBarClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                else
                    mDrawerLayout.openDrawer(Gravity.LEFT);

            }
        });

        getActionBar().setCustomView(v);

        Intent intent = getIntent();
        // Magazines passed in by the launching intent seed the first menu build. On a
        // JSONException the field keeps its empty initial array.
        String magazinesJSONString = intent.getStringExtra("magazinesJSONString");
        try {
            magazinesJSON = new JSONArray(magazinesJSONString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.lv_slide_menu);
        mDrawerList.setDivider(null);
        // The adapter gets the application context and the shared list, so later edits to the list
        // appear after notifyDataSetChanged.
        mNavDrawerListAdapter = new NavDrawerListAdapter(getApplicationContext(), mNavDrawerItems);

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        mDrawerList.setAdapter(mNavDrawerListAdapter);

        // The drawer callbacks swap the action bar look: gradient_general while the menu is open
        // or sliding, and the screen's own background and title layout once it closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, android.R.color.transparent,
                R.string.app_name, R.string.app_name) {

            Drawable mMenuColor = getResources().getDrawable(R.drawable.gradient_general);
            // Records whether the open look is in place, so onDrawerSlide applies it only while
            // the drawer still counts as closed.
            private int state = MENU_STATE_CLOSED;

            @Override
            public void onDrawerClosed(View view) {
                Intent intent = new Intent(ACTION_MENU_STATE_CHANGED);
                intent.putExtra("state", MENU_STATE_CLOSED);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

                // closeDrawer is also called from onDrawerSlide when the offset returns to 0, so a
                // drag that ends closed restores the bar as well.
                closeDrawer(view);
            }

            public void closeDrawer(View view) {
                getActionBar().setBackgroundDrawable(mCurrentMenuColor);
                invalidateOptionsMenu();

                if (mIsTablet) {
                    mActionBarMediumContainer.setVisibility(View.VISIBLE);
                }

                state = MENU_STATE_CLOSED;
                Log.d(TAG, "ACTBAR CLOSED");

                // Chooses the title layout from selectedMenuPosition. 0 (feed) shows the custom
                // container; -1 (magazine) hides both containers and shows the magazine bar only
                // on tablets; any other value shows the standard title.
                if (selectedMenuPosition != 0) {

                    if (selectedMenuPosition == -1) {
                        //forum magazine
                        mActionBarStandardContainer.setVisibility(View.GONE);
                        mActionBarCustomContainer.setVisibility(View.GONE);
                        if (mIsTablet) {
                            findViewById(R.id.ll_custom_action_bar_forum_magazine).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_custom_action_bar_forum_magazine).setVisibility(View.GONE);
                        }
                    } else {
                        mActionBarStandardContainer.setVisibility(View.VISIBLE);
                        mActionBarCustomContainer.setVisibility(View.GONE);
                        findViewById(R.id.ll_custom_action_bar_forum_magazine).setVisibility(View.GONE);
                    }
                } else {
                    mActionBarStandardContainer.setVisibility(View.GONE);
                    mActionBarCustomContainer.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_custom_action_bar_forum_magazine).setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Intent intent = new Intent(ACTION_MENU_STATE_CHANGED);
                intent.putExtra("state", MENU_STATE_OPENED);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

                if (!getActionBar().isShowing())
                    getActionBar().show();

                // Hides the standard title while the menu is open.
                setTitleBar(false, null);

                getActionBar().setBackgroundDrawable(mMenuColor);
                invalidateOptionsMenu();

                // Tablets hide the medium container while the menu shows; closeDrawer makes it
                // visible again.
                if (mIsTablet && mActionBarMediumContainer != null)
                    mActionBarMediumContainer.setVisibility(View.GONE);

                state = MENU_STATE_OPENED;
                Log.d(TAG, "ACTBAR OPENED");
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // The first slide from the closed state switches to the menu look before
                // onDrawerOpened fires.
                if (state == MENU_STATE_CLOSED) {
                    setTitleBar(false, null);

                    if (!getActionBar().isShowing())
                        getActionBar().show();

                    getActionBar().setBackgroundDrawable(mMenuColor);
                }
                // An offset of exactly 0 means the drawer is fully shut.
                if (slideOffset == 0) {
                    closeDrawer(view);
                }
            }
        };

        // initMenu must follow the adapter setup, because it calls notifyDataSetChanged on the
        // adapter.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        initMenu();


        // Only a fresh start shows list entry 0, which is the feed when that entry has static
        // position 0. After recreation the fragment manager restores the previous fragment.
        if (savedInstanceState == null) {
            displayView(0);
        } else {
            Log.d(TAG, "load from savedInstanceState");
        }
    }


    /**
     * Handles drawer taps. Headers are ignored; any other entry becomes the only active one and
     * its screen is shown.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NavDrawerItem selectedNavDrawerItem = mNavDrawerItems.get(position);
            if (!selectedNavDrawerItem.isHeader()) {
                for (NavDrawerItem item : mNavDrawerItems) {
                    item.setActive(false);
                }

                selectedNavDrawerItem.setActive(true);

                mSelectedItem = position;

                mNavDrawerListAdapter.notifyDataSetChanged();
                displayView(position);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.wtf(TAG, "onPostCreate");
        // Calling syncState in onPostCreate aligns the toggle indicator with the drawer state
        // after restoration.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_menu", mSelectedItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so they fire only while the
        // activity is in the foreground. The two methods must stay paired, because unregistering a
        // receiver that is not registered throws.
        IntentFilter internetStateChangeIntentFilter = new IntentFilter();
        internetStateChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(internetStateChange, internetStateChangeIntentFilter);
        // The action is the package name followed by ".openMagazine", delivered through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(openForumMagazine, new IntentFilter(getPackageName() + ".openMagazine"));

        SplashActivity.checkForNewVersion(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(internetStateChange);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openForumMagazine);

    }

    @Override
    protected void onDestroy() {
        // Sets the background field to transparent before the activity is torn down.
        mCurrentMenuColor = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        super.onDestroy();
    }

    /**
     * Rebuilds the whole drawer list. Each resource header adds an optional header row and its
     * items, the header at index 2 adds the magazine entries, syncMenu adds the location blocks,
     * and finally the entry for selectedMenuPosition is marked active again.
     */
    private void initMenu() {

        // Both counters restart, so every rebuild produces the same positions.
        magazinesCount = 0;
        staticMenuPosition = 0;

        mNavMenuHeaders = getResources().obtainTypedArray(R.array.nav_drawer_headers);
        mNavMenuHeaderTitles = getResources().getStringArray(R.array.nav_drawer_header_titles);
        mNavMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_header_icons);


        mNavDrawerItems.clear();

        // The loop bound skips the last header entry. Location headers are added by
        // addLocalSubMenu instead, which takes its title from mNavMenuHeaderTitles[4].
        for (int ndHeader = 0, menuHeadersLength = mNavMenuHeaders.length(); ndHeader < menuHeadersLength - 1; ndHeader++) {
            int idHeader = mNavMenuHeaders.getResourceId(ndHeader, 0);
            int idIcons = mNavMenuIcons.getResourceId(ndHeader, 0);

            // A header without a resource id adds nothing, and an empty title adds items without a
            // header row.
            if (idHeader != 0) {
                if (!mNavMenuHeaderTitles[ndHeader].equals(""))
                    mNavDrawerItems.add(new NavDrawerItem(staticMenuPosition++, false, null, null, mNavMenuHeaderTitles[ndHeader], 0, 0, true));

                String[] navMenuItems = getResources().getStringArray(idHeader);
                TypedArray navMenuIcons = getResources().obtainTypedArray(idIcons);

                // The header at index 2 lists magazines from magazinesJSON instead of its string
                // array. Each magazine gets 0 as its first argument and leaves staticMenuPosition
                // unchanged, so static numbering continues across the block.
                if (ndHeader == 2) {
                    try {
                        for (int ndItem = 0; ndItem < magazinesJSON.length(); ndItem++) {
                            String magazineUUID = magazinesJSON.getJSONObject(ndItem).getString("uuid");
                            String magazineTitle = magazinesJSON.getJSONObject(ndItem).getString("title").toUpperCase();
                            String magazineNumber = magazinesJSON.getJSONObject(ndItem).getString("number");
                            String path = magazinesJSON.getJSONObject(ndItem).getString("path");
                            mNavDrawerItems.add(new NavDrawerItem(0, true, magazineUUID, path,
                                    magazineTitle,
                                    R.drawable.menu_forum_magazine_inactive, R.drawable.menu_forum_magazine_active, false, true, magazineNumber));
                            magazinesCount++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Each icon array holds the inactive icons first and the active icons after
                    // them: with 3 items, item 1 uses index 1 and index 4.
                    for (int ndItem = 0; ndItem < navMenuItems.length; ndItem++) {
                        mNavDrawerItems.add(new NavDrawerItem(staticMenuPosition++, false, null, null,
                                navMenuItems[ndItem].toUpperCase(),
                                navMenuIcons.getResourceId(ndItem, -1),
                                navMenuIcons.getResourceId(navMenuItems.length + ndItem, -1), false));
                    }
                }
                // Each TypedArray is recycled once read. The ones kept in fields are recycled
                // after the loop, so they are not valid after initMenu returns.
                navMenuIcons.recycle();
            }
        }

        mNavMenuHeaders.recycle();
        mNavMenuIcons.recycle();
        // syncMenu appends the location blocks after the static entries and reads magazinesCount,
        // so it must run after the magazine loop.
        syncMenu();
        mNavDrawerListAdapter.notifyDataSetChanged();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // A magazine selection (-1) is not marked again. Otherwise the first entry with the stored
        // static position becomes active.
        if (selectedMenuPosition != -1) {
            for (NavDrawerItem navDrawerItem : mNavDrawerItems) {
                if (navDrawerItem.getPosition() == selectedMenuPosition) {
                    navDrawerItem.setActive(true);
                    break;
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Displaying fragment view for selected nav drawer list item
     */
    private void displayView(int position) {

        // fragment stays null for a position without a case, such as a header, and that leads to
        // the error log below.
        Fragment fragment = null;

        // Set to -1 first, so a magazine leaves it at -1; any other entry overwrites it with its
        // static position.
        selectedMenuPosition = -1;
        NavDrawerItem mSelectedMenuItem;

        mSelectedMenuItem = mNavDrawerItems.get(position);

        // The right text area is hidden for every screen and shown again only in the fun facts
        // case.
        findViewById(R.id.ll_action_bar_right_text).setVisibility(View.GONE);

        Bundle args = new Bundle();
        if (mSelectedMenuItem.getIsMagazine()) {

            // On phones a translucent black-to-transparent gradient goes behind the action bar;
            // tablets keep the current background.
            if (!mIsTablet) {
                int[] colors = new int[2];
                colors[0] = Color.parseColor("#66000000");
                colors[1] = getResources().getColor(android.R.color.transparent);

                mCurrentMenuColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }

            fragment = new FragmentForum();
            // FragmentForum receives the magazine uuid, its path and the number returned by
            // getCount.
            args.putString("uuid", mSelectedMenuItem.getItemId());
            args.putString("path", mSelectedMenuItem.path);
            args.putString("number", mSelectedMenuItem.getCount());
            fragment.setArguments(args);

            setTitle("");

            FlurryManager.logMenuItemClick("Magazine - " + mSelectedMenuItem.getTitle());
        } else {
            // Non-magazine screens use a transparent action bar.
            mCurrentMenuColor = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            selectedMenuPosition = mSelectedMenuItem.getPosition();

            // The cases are static positions assigned by initMenu and addLocalSubMenu. A position
            // without a case leaves fragment null.
            switch (selectedMenuPosition) {
                case 0:
                    fragment = new FragmentFeed();
                    FlurryManager.logMenuItemClick("Feed");
                    break;
                case 1:
                    setTitle(getString(R.string.string_fragment_title_my_bookmarks));
                    fragment = new FragmentBookmarks();
                    FlurryManager.logMenuItemClick("My Bookmarks");
                    break;
                case 2:
                    setTitle(getString(R.string.string_fragment_title_maps_and_services));
                    fragment = new FragmentMapsAndServices<>();
                    FlurryManager.logMenuItemClick("Maps & Services");
                    break;
                case 3:
                    setTitle(getString(R.string.string_fragment_title_settings));
                    fragment = new FragmentSettings();
                    FlurryManager.logMenuItemClick("Settings");
                    break;
                case 5:
                    setTitle(getString(R.string.string_fragment_title_group_news));

                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.GROUP_NEWS.ordinal());
                    FlurryManager.logMenuItemClick("Group News");
                    break;
                case 6:
                    setTitle(getString(R.string.string_fragment_title_ceo_news));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.CEO_NEWS.ordinal());
                    FlurryManager.logMenuItemClick("CEO News");
                    break;
                case 7:
                    setTitle(getString(R.string.string_fragment_title_events));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.EVENTS.ordinal());
                    FlurryManager.logMenuItemClick("Events");
                    break;
                case 8:
                    setTitle(getString(R.string.string_fragment_title_videos));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.VIDEOS.ordinal());
                    FlurryManager.logMenuItemClick("Videos");
                    break;
                case 9:
                    setTitle(getString(R.string.string_fragment_title_pictures));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.PICTURES.ordinal());
                    FlurryManager.logMenuItemClick("Pictures");
                    break;
                case 10:
                    setTitle(getString(R.string.string_fragment_title_fun_facts));
                    findViewById(R.id.ll_action_bar_right_text).setVisibility(View.VISIBLE);
                    fragment = new FragmentFunFacts();
                    FlurryManager.logMenuItemClick("Did you know?");
                    break;
                case 13:
                    setTitle(getString(R.string.string_fragment_title_presentations));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.PRESENTATIONS.ordinal());
                    FlurryManager.logMenuItemClick("Presentations");
                    break;
                case 14:
                    setTitle(getString(R.string.string_fragment_title_share_price));
                    fragment = new FragmentSharePrice();
                    FlurryManager.logMenuItemClick("Share Price");
                    break;
                case 15:
                    setTitle(getString(R.string.string_fragment_title_social_media));
                    fragment = new FragmentSocialMedia();
                    FlurryManager.logMenuItemClick("Social Media");
                    break;
                // 17, 20 and 23 are the local news positions of the first, second and third
                // location blocks built by addLocalSubMenu. The location comes from the entry
                // itself, not from the position.
                case 17:
                case 20:
                case 23:

                    setTitle(getString(R.string.string_fragment_title_local_mews));
                    fragment = new FragmentNews();
                    args.putInt("mediaTypeIndex", FragmentNews.MediaType.LOCAL_NEWS.ordinal());
                    args.putInt("locationTypeIndex", mNavDrawerItems.get(position).getLocationType().ordinal());
                    FlurryManager.logMenuItemClick("Local News - " + mNavDrawerItems.get(position).getLocationType().toString());

                    break;
                // 18, 21 and 24 are the matching canteen positions, one after each local news
                // entry.
                case 18:
                case 21:
                case 24:
                    setTitle(getString(R.string.string_fragment_title_canteen_menu));
                    LocationType currentLocation = mNavDrawerItems.get(position).getLocationType();

                    fragment = new FragmentCanteenMenu();
                    args.putInt("locationTypeIndex", currentLocation.ordinal());

                    FlurryManager.logMenuItemClick("Canteen Menu - " + currentLocation.toString());
                    break;
            }
        }
        // The background is applied on every selection, so the bar matches the new screen before
        // the drawer closes.
        getActionBar().setBackgroundDrawable(mCurrentMenuColor);

        if (fragment != null) {
            fragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes the previous fragment in frame_container before adding the new one.
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);

        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }

        // If the drawer was open, its close callback then applies the title layout for the new
        // selectedMenuPosition.
        mDrawerLayout.closeDrawer(mDrawerList);

    }

    /**
     * Sends every setTitle call, including the ones in displayView, to the standard action bar
     * container through setTitleBar.
     */
    @Override
    public void setTitle(CharSequence title) {

        setTitleBar(true, title.toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the toggle's indicator in step with configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds a fresh map on each call. A location counts as enabled when its stored preference int
     * is greater than 0.
     */
    public HashMap<LocationType, Boolean> getLocations() {
        locations = new HashMap<LocationType, Boolean>();

        boolean suresnes = (SharedPreferencesUtils.getInt(this, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES) > 0) ? true : false;
        locations.put(LocationType.LOCATION_SURESNES, suresnes);

        boolean ottobrunn = (SharedPreferencesUtils.getInt(this, SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN) > 0) ? true : false;
        locations.put(LocationType.LOCATION_OTTOBRUNN, ottobrunn);

        boolean toulouse = (SharedPreferencesUtils.getInt(this, SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE) > 0) ? true : false;
        locations.put(LocationType.LOCATION_TOULOUSE, toulouse);

        return locations;
    }

    /**
     * Removes every entry tagged with one of the three location types. It then appends a header, a
     * local news entry and a canteen entry for each enabled location, in LocationType.getValues()
     * order.
     */
    public void syncMenu() {
        HashMap<LocationType, Boolean> currentLocations = getLocations();

        //remove location related items from the list
        for (Iterator<NavDrawerItem> itemIterator = mNavDrawerItems.iterator(); itemIterator.hasNext(); ) {
            NavDrawerItem item = itemIterator.next();
            if (item.getLocationType() != null) {

                if (item.getLocationType() == LocationType.LOCATION_OTTOBRUNN ||
                        item.getLocationType() == LocationType.LOCATION_TOULOUSE ||
                        item.getLocationType() == LocationType.LOCATION_SURESNES)

                    itemIterator.remove();
            }
        }

        for (LocationType location : LocationType.getValues()) {
            if (currentLocations.get(location)) {
                // The header gets a suffix of " - " plus the location name, appended to the
                // location header title.
                String title = " - ";

                switch (location) {
                    case LOCATION_TOULOUSE:
                        title += getResources().getString(R.string.string_location_toulouse);
                        break;
                    case LOCATION_OTTOBRUNN:
                        title += getResources().getString(R.string.string_location_ottobrunn);
                        break;
                    case LOCATION_SURESNES:
                        title += getResources().getString(R.string.string_location_suresnes);
                        break;
                }

                addLocalSubMenu(title, location);
            }
        }
        // The list changed in place, so the adapter must be told to redraw.
        mNavDrawerListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a header, a local news entry and a canteen entry, all tagged with the given
     * location.
     */
    private void addLocalSubMenu(String title, LocationType locationType) {

        String[] navMenuItems = getResources().getStringArray(R.array.nav_drawer_location);

        // Positions come from the list size minus magazinesCount, which equals the next static
        // number. With 16 static entries and 2 magazines, size 18 gives 16, 17 and 18 for the
        // first block, then 19, 20 and 21 for the second, matching displayView's cases.
        NavDrawerItem mainDrawerItem = new NavDrawerItem(mNavDrawerItems.size() - magazinesCount, false, null, null, mNavMenuHeaderTitles[4] + title, 0, 0, true);
        // The local news entry takes navMenuItems[0] and the canteen entry takes navMenuItems[1],
        // both upper-cased.
        NavDrawerItem localNavDrawerItem = new NavDrawerItem(mNavDrawerItems.size() + 1 - magazinesCount, false, null, null, navMenuItems[0].toUpperCase(), R.drawable.menu_local_news_inactive, R.drawable.menu_local_news_active, false);
        NavDrawerItem canteenNavDrawerItem = new NavDrawerItem(mNavDrawerItems.size() + 2 - magazinesCount, false, null, null, navMenuItems[1].toUpperCase(), R.drawable.menu_canteen_menu_inactive, R.drawable.menu_canteen_menu_active, false);

        mainDrawerItem.setLocationType(locationType);
        localNavDrawerItem.setLocationType(locationType);
        canteenNavDrawerItem.setLocationType(locationType);

        mNavDrawerItems.add(mainDrawerItem);
        mNavDrawerItems.add(localNavDrawerItem);
        mNavDrawerItems.add(canteenNavDrawerItem);
    }

    public LinearLayout getActionBarOptionsContainer() {
        return mActionBarOptionsContainer;
    }

    public LinearLayout getActionBarMediumContainer() {
        return mActionBarMediumContainer;
    }

    /**
     * true shows the standard container with the text and hides the custom one; false does the
     * reverse and ignores the text. The magazine bar is always hidden here; only closeDrawer shows
     * it.
     */
    public void setTitleBar(boolean isStandard, String text) {
        mActionBarStandardContainer.setVisibility((isStandard) ? View.VISIBLE : View.GONE);
        mActionBarCustomContainer.setVisibility((isStandard) ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_custom_action_bar_forum_magazine).setVisibility(View.GONE);

        if (isStandard) {
            ForumTextView titleTV = (ForumTextView) mActionBarStandardContainer.findViewById(R.id.tv_standard_action_bar);
            titleTV.setText(text);
        }
    }
}
