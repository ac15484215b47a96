/*
 * Shows one of several content lists, picked by the media type index in the fragment arguments,
 * with a header row for title, image and news filters. onCreate reads the arguments, and
 * onViewCreated turns the type into a background, a header and an adapter that also handles
 * pull-to-refresh. For group news, further filter entries arrive later from a loaded structure
 * subtree and are appended to the filter list. Tapping the header opens or closes the filter list,
 * and choosing an entry hands it to the news adapter. Receivers for detail-view scroll and
 * download events are registered in onResume and removed in onPause.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NewsFilter;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterBase;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterEvents;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterMedia;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterNews;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterPresentations;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;

/**
 * Fragment for displaying different media type
 */
public class FragmentNews extends FragmentBase {

    private static final String     TAG = "___FragmentNews";

    private SwipeRefreshLayout      mSwipeRefreshLayout;
    private ListView                mListView;
    protected AdapterBase           mBaseAdapter;
    private MediaType               mMediaType;
    private ForumTextView           mSelectedNewsFilterTextView;
    private ImageView               mHeaderFilterIndicator;
    private LinearLayout            mHeadersViewFiltersContainer;
    private ArrayList<NewsFilter.FilterEntry> mFilters;
    private NewsFilter.FilterEntry  mSelectedNewsFilter;
    private boolean                 mHeaderViewIsOpened;

    //Used in local news
    private LocationType            mLocationType;

    /**
     * Redraws the adapter rows when a download broadcast arrives, so each presentation row shows
     * its current download state; it is registered only while a presentations list is resumed.
     */
    private BroadcastReceiver downloadPresentationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the receiver's filter names the same
            // action, so other intents are ignored.
            if (intent.getAction().equals("COM_AIRBUS_GROUP_FORUM_ANDROID_APP_DOWNLOAD_ACTION")) {
                mBaseAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Keeps the list selection in step with the detail view: the broadcast carries the uuid of the
     * item shown there.
     */
    private BroadcastReceiver scrollDetailsViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("uuid");
            int firstVisibleItem = intent.getIntExtra("firstVisibleItem", 0);
            int visibleItemCount = intent.getIntExtra("visibleItemCount", 0);
            int totalItemCount = intent.getIntExtra("totalItemCount", 0);

            // Events lists are left out, and the null check covers a broadcast that arrives while
            // no adapter exists.
            if ((mBaseAdapter != null) && !(mBaseAdapter instanceof AdapterEvents)) {
                mBaseAdapter.selectItemByUUID(uuid);
            }
        }
    };

    public enum MediaType {
        NEWS, BOOKMARKS, MAPS_AND_SERVICES, GROUP_NEWS, CEO_NEWS, LOCAL_NEWS, PICTURES, VIDEOS, EVENTS, PRESENTATIONS, FORUM_MAGAZINE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getInt yields 0 for a missing key, so a missing index selects NEWS.
        int mediaTypeIndex = bundle.getInt("mediaTypeIndex");
        // The index is an enum ordinal, so it must lie within MediaType.values(); for example 3
        // gives GROUP_NEWS, because NEWS, BOOKMARKS and MAPS_AND_SERVICES take 0 to 2.
        mMediaType = MediaType.values()[mediaTypeIndex];

        mFilters = NewsFilter.getFiltersFor(mMediaType);
        // A non-null filter list must hold at least one entry, since get(0) throws on an empty
        // list. The chosen entry is later passed to the news adapter as its starting filter.
        mSelectedNewsFilter = (mFilters == null) ? null : mFilters.get(0);  //Set first filter as locally selected

        // Without this key mLocationType stays null, and getHeaderFor then switches on null for
        // LOCAL_NEWS, which throws. LOCAL_NEWS fragments therefore need a location index.
        if (bundle.containsKey("locationTypeIndex")) {
            int locationTypeIndex = bundle.getInt("locationTypeIndex");
            mLocationType = LocationType.values()[locationTypeIndex];
        }
        // The filter list starts closed; selectedHeaderViewFilterClick flips this flag on each
        // tap.
        mHeaderViewIsOpened = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_media, container, false);
        int backgroundGradient = getBackgroundFor(mMediaType);
        rootView.setBackgroundResource(backgroundGradient);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.lv_swipe_fragment_media);
        // Populate the content of the _fragment depending on which media type
        // is passed as argument
        mListView = (ListView) rootView.findViewById(R.id.lv_media);
        // Inflating against the list view gives the header list-view layout params without
        // attaching it; addHeaderView below does the attaching.
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_header, mListView, false);

        if (mFilters == null) {
            //If no filters available, hide the filter section
            mHeaderView.findViewById(R.id.ll_filter).setVisibility(View.GONE);
        }

        ForumTextView tvHeader = (ForumTextView) mHeaderView.findViewById(R.id.tv_header);
        tvHeader.setText(getHeaderFor(mMediaType));

        ImageView ivHeader = (ImageView) mHeaderView.findViewById(R.id.iv_header);
        ivHeader.setImageDrawable(getResources().getDrawable(getHeaderImageFor(mMediaType)));

        // The header is added as a non-selectable row at list position 0, so adapter items start
        // at position 1. The scroll listener relies on that position to detect the top of the
        // list.
        mListView.addHeaderView(mHeaderView, null, false);

        //Depending on the media type, instantiate correct adapter
        mBaseAdapter    = getAdapterFor(mMediaType);
        // The adapter doubles as the refresh listener, so a pull-down refreshes through the same
        // object that fills the list.
        mSwipeRefreshLayout.setOnRefreshListener(mBaseAdapter);

        //Now that adapter have been created, we can fetch subtree to get filters
        fetchFilterEntries();

        mSelectedNewsFilterTextView = (ForumTextView) mHeaderView.findViewById(R.id.tv_selected_filter);
        View parent = (View) mSelectedNewsFilterTextView.getParent();
        // The listener sits on the label's parent, so a tap anywhere on that row toggles the
        // filter list.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHeaderViewFilterClick();
            }
        });

        mHeadersViewFiltersContainer = (LinearLayout) mHeaderView.findViewById(R.id.ll_header_filters);
        mHeaderFilterIndicator       = (ImageView) mHeaderView.findViewById(R.id.iv_header_filter_indicator);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the header row is the first visible row.
                // For example, at first visible position 2 a downward swipe scrolls the list
                // instead of refreshing it. With no child views, refresh stays disabled.
                boolean enable = false;
                if (mListView != null && mListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    if (firstItemVisible) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
    }

    private void fetchFilterEntries() {
        // Only group news loads extra filter entries; other types keep the list from
        // NewsFilter.getFiltersFor.
        if (mMediaType == MediaType.GROUP_NEWS) {
            // The cast holds because getAdapterFor builds an AdapterNews for GROUP_NEWS.
            String UUID = ((AdapterNews)mBaseAdapter).getUuid();
            StructureNode.loadFullSubTreeForUuid(UUID, Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
                @Override
                public void onComplete(StructureNode structureNode) {
                    // A null node means the load gave nothing, and the filter list is left as it
                    // was.
                    if (structureNode != null) {
                        ArrayList<NewsFilter.FilterEntry> filterEntries = structureNode.fetchFilterEntries();
                        // Entries arrive in a later callback and are appended after the initial
                        // filters. Opening the filter header before then lists only what has been
                        // added so far. A view recreated from the back stack fetches them again,
                        // so entries already listed are replaced, not repeated.
                        mFilters.removeAll(filterEntries);
                        mFilters.addAll(filterEntries);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // if displaying list of Presentations, add Receiver to inform changes
        // in download status of presentations
        mBaseAdapter.notifyDataSetChanged();
        // The same instanceof test guards the unregister call in onPause, so only a registered
        // receiver is ever removed. The adapter's type follows the fixed media type, so both tests
        // agree.
        if (mBaseAdapter instanceof AdapterPresentations) {
            getActivity().registerReceiver(
                    downloadPresentationBroadcastReceiver,
                    new IntentFilter("COM_AIRBUS_GROUP_FORUM_ANDROID_APP_DOWNLOAD_ACTION"));
        }

        // Scroll events come through the app-local broadcast manager, not the global one used for
        // downloads.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                scrollDetailsViewBroadcastReceiver,
                new IntentFilter("com.renvivel.forum.androidapp.DETAIL_VIEW_SCROLL")
        );
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                scrollDetailsViewBroadcastReceiver);

        if (mBaseAdapter instanceof AdapterPresentations) {
            getActivity().unregisterReceiver(
                    downloadPresentationBroadcastReceiver);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host activity must be a MainActivity because of this cast; the action bar options it
        // holds are cleared when the fragment goes away.
        LinearLayout actionBarOptionsContainer = ((MainActivity) getActivity()).getActionBarOptionsContainer();
        actionBarOptionsContainer.removeAllViews();
    }

    /**
     * Return the resource for fragment background depending on its gradient
     * color corresponding to its media type
     */
    private int getBackgroundFor(MediaType mediaType) {
        // Media types not listed below keep the general gradient.
        int background = R.drawable.gradient_general;
        switch (mediaType) {
            case GROUP_NEWS:
                background = R.drawable.gradient_group_news;
                break;
            case CEO_NEWS:
                background = R.drawable.gradient_ceo_news;
                break;
            case LOCAL_NEWS:
                background = R.drawable.gradient_local_news;
                break;
            default:
                break;
        }
        return background;
    }

    /**
     * Return the string header for the fragment depending on its media type
     */
    private String getHeaderFor(MediaType mediaType) {
        // Types without a case here fall through to a null header text.
        switch (mediaType) {
            case GROUP_NEWS:
                return getString(R.string.string_group_news_header);
            case CEO_NEWS:
                return getString(R.string.string_ceo_news_header);
            case EVENTS:
                return getString(R.string.string_events_header);
            case PICTURES:
                return getString(R.string.string_pictures_header);
            case VIDEOS:
                return getString(R.string.string_videos_header);
            case PRESENTATIONS:
                return getString(R.string.string_header_presentations);
            case LOCAL_NEWS:
                // Local news names its location instead of using a media header, which is why
                // mLocationType must be set for that type.
                switch (mLocationType) {
                    case LOCATION_TOULOUSE:
                        return getString(R.string.string_location_toulouse);
                    case LOCATION_OTTOBRUNN:
                        return getString(R.string.string_location_ottobrunn);
                    case LOCATION_SURESNES:
                        return getString(R.string.string_location_suresnes);
                    default:
                        return getString(R.string.string_header_presentations);
                }
            default:
                break;
        }

        return null;
    }

    /**
     * Return the header image for the fragment depending on its media type
     */
    private int getHeaderImageFor(MediaType mediaType) {
        // Types without a case get 0 instead of a drawable resource id.
        int headerImage;
        switch (mediaType) {
            case GROUP_NEWS:
                headerImage = R.drawable.header_overview_group_news_active;
                break;
            case CEO_NEWS:
                headerImage = R.drawable.header_overview_ceo_news_active;
                break;
            case EVENTS:
                headerImage = R.drawable.header_overview_events_active;
                break;
            case PICTURES:
                headerImage = R.drawable.header_overview_pictures_active;
                break;
            case VIDEOS:
                headerImage = R.drawable.header_overview_videos_actiive;
                break;
            case PRESENTATIONS:
                headerImage = R.drawable.header_overview_presentations_active;
                break;
            case LOCAL_NEWS:
                headerImage = R.drawable.header_overview_local_news_active;
                break;
            default:
                headerImage = 0;
                break;
        }

        return headerImage;
    }

    /**
     * Depending on the MediaType type, return corresponding adapter
     */
    private AdapterBase getAdapterFor(MediaType mediaType){
        AdapterBase base;
        switch (mediaType) {
            // Group and CEO news share one adapter class with no location. Both get the starting
            // filter chosen in onCreate.
            case GROUP_NEWS:
            case CEO_NEWS:
                base = new AdapterNews(
                        getActivity(), mMediaType, null, mListView, mSelectedNewsFilter, mSwipeRefreshLayout
                );
                break;
            case EVENTS:
                base = new AdapterEvents(
                    getActivity(), mListView, mSwipeRefreshLayout
                );
                break;
            case PICTURES:
                base = new AdapterMedia(
                        getActivity(), mListView, ContentNode.MagnoliaNodeType.IMAGE, mSwipeRefreshLayout
                );
                break;
            case VIDEOS:
                base = new AdapterMedia(
                        getActivity(), mListView, ContentNode.MagnoliaNodeType.VIDEO, mSwipeRefreshLayout
                );
                break;
            case PRESENTATIONS:
                base = new AdapterPresentations(
                        getActivity(), mListView, mSwipeRefreshLayout);
                break;
            // Local news also passes the location, so that adapter can choose that location's
            // content.
            case LOCAL_NEWS:
                base = new AdapterNews(
                        getActivity(), mMediaType, mLocationType, mListView, mSelectedNewsFilter, mSwipeRefreshLayout
                );
                break;
            // Types without a case get no adapter, and null is returned.
            default:
                base = null;
                break;
        }
        return base;
    }

    /**
     * Each tap either closes the list by removing every filter view or opens it by building one
     * view per entry. Rebuilding on each open shows entries appended by fetchFilterEntries since
     * the last open.
     */
    private void selectedHeaderViewFilterClick() {
        if (mHeaderViewIsOpened) {
            mHeaderFilterIndicator.setBackgroundResource(R.drawable.title_arrow);
            mHeadersViewFiltersContainer.removeAllViews();
            mHeaderViewIsOpened = false;
        } else {
            mHeaderFilterIndicator.setBackgroundResource(R.drawable.title_arrow_up);
            for (NewsFilter.FilterEntry filterEntry : mFilters) {
                // The theme wrapper gives each new text view the filter text style without a
                // layout file.
                ContextWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.textStyleNewsFilter);
                ForumTextView filterTextView = new ForumTextView(contextWrapper);

                // The entry equal to the current selection is shown bold and all others light, so
                // the list marks which filter is active.
                if (mSelectedNewsFilter.equals(filterEntry)) {
                    filterTextView.setCustomFont(getActivity(), getString(R.string.FONT_HELVETICA_NEUE_BOLD));
                } else {
                    filterTextView.setCustomFont(getActivity(), getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
                }

                filterTextView.setText(filterEntry.value);
                filterTextView.setOnClickListener(new FilterViewClickListener(filterEntry));
                mHeadersViewFiltersContainer.addView(filterTextView);
            }
            mHeaderViewIsOpened = true;
        }

    }

    /**
     * Applies one filter entry when its row is tapped; each row in the open list gets its own
     * listener bound to its entry.
     */
    class FilterViewClickListener implements View.OnClickListener {
        private NewsFilter.FilterEntry mGroupNewsFilter;
        public FilterViewClickListener(NewsFilter.FilterEntry groupNewsFilter) {
            mGroupNewsFilter = groupNewsFilter;
        }

        @Override
        public void onClick(View v) {
            // The selection and the header label are updated first, so the rebuilt list bolds the
            // new entry the next time it opens.
            mSelectedNewsFilter = mGroupNewsFilter;
            mSelectedNewsFilterTextView.setText(mGroupNewsFilter.value);
            // The list is open whenever its rows can be tapped, so this toggle closes it.
            selectedHeaderViewFilterClick();
            ((AdapterNews)mBaseAdapter).filter(mGroupNewsFilter);
        }
    }
}
