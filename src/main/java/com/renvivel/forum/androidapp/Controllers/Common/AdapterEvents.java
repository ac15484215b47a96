/*
 * Fills the events list from the events structure subtree, using the cell list and loading helpers
 * inherited from AdapterBase. loadData fetches the subtree and, when offline, drops entries past
 * the offline age limit. It then fetches their contents and turns each into an event cell through
 * generateEventCellHolder. After that it adds the year's month header cells and inserts
 * placeholder cells for months without events, and everything is sorted by date. A pull to refresh
 * stops the spinner at once and, unless a load is already running, refreshes the database cache
 * and then calls loadData again.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.DateUtils;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.EventCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NoEventCellHolderItem;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodesInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AdapterEvents extends AdapterBase {

    private static final String TAG = "___AdapterEvents";

    public AdapterEvents(Context context, ListView listView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, listView, swipeRefreshLayout);

        this.loadData();
    }

    @Override
    public void onRefresh() {

        // The spinner is hidden straight away; progress is shown by the base class's loading state
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);

        // inLoadingState blocks a second refresh while a load is running.
        if (!inLoadingState) {

            DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback() {
                @Override
                public void onComplete(ArrayList<BridgeData> dataArray) {

                    AdapterEvents.this.loadData();
                }
            });
        }
    }

    public void loadData() {
        preLoadData();
        StructureNode.loadFullSubTreeForUuid(mContext.getString(R.string.uuid_events), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode returnObject) {
                // Both lists are cleared before the checks, so an early return leaves the list
                // empty.
                mGeneralCells.clear();
                mStructureNodes.clear();

                // Loading stops when the base class reports the no-internet case or the subtree is
                // null.
                if (AdapterEvents.this.checkNoInternetAndShowAlert(returnObject) || returnObject == null) {
                    return;
                }

                ArrayList<StructureNode> structureNodes = returnObject.children;

                if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {

                    // offline: drop entries older than the offline max age
                    Iterator<StructureNode> structureNodeIterator = structureNodes.iterator();

                    // Iterator.remove is used so entries can be dropped from the children list
                    // while it is being walked. The list is filtered in place.
                    while (structureNodeIterator.hasNext()) {

                        StructureNode structureNode = structureNodeIterator.next();

                        Date publishedDate = structureNode.getPublishedDate();

                        // An entry is kept while its published time plus MAX_AGE is still in the
                        // future; MAX_AGE is added in milliseconds.
                        if ((publishedDate.getTime() + OfflineManager.MAX_AGE) < (System.currentTimeMillis())) {
                            structureNodeIterator.remove();
                        }
                    }
                }

                StructureNode.fetchContentsFromStructure(structureNodes, new ContentNodesInterface() {
                    @Override
                    public void onComplete(ArrayList<ContentNode> contentNodes) {

                        for (ContentNode contentNode : contentNodes) {
                            EventCellHolderItem eventHolderItem = generateEventCellHolder(contentNode, false, mContext);

                            // Events rejected by generateEventCellHolder (null) are simply left
                            // out.
                            if (eventHolderItem != null) {
                                mGeneralCells.add(eventHolderItem);
                            }
                        }

                        groupDatesWithAddingMissing();
                        finishLoading();
                    }
                });
            }});
    }

    /**
     * This is shared by the events list (feedState false) and the feed (feedState true). It
     * returns null when the node has no start/end dates, when the relevant date is null, or,
     * outside the feed, when the event is already over. The relevant date is the end date if there
     * is one, otherwise the start date.
     */
    public static EventCellHolderItem generateEventCellHolder(ContentNode contentNode, boolean feedState, Context context) {

        EventCellHolderItem eventHolder = null;

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();

        HashMap<String,Date> startAndEndDates = contentNode.getEventStartAndEndDates();

        if (startAndEndDates != null) {

            Date startDate = startAndEndDates.get("startDate");
            Date endDate = startAndEndDates.get("endDate");

            Date evetDate = startDate;

            if (endDate != null) {
                evetDate = endDate;
            }

            // past events are shown only in the feed
            if (evetDate != null && (feedState || evetDate.compareTo(currentDate) >= 0)) {

                Date dateRaw = startDate;
                String eventMonth = "";
                String eventDay = "";
                String eventDate = "";

                // In the feed, the cell is constructed with the node's own parsed date instead of
                // the event start.
                if (feedState) {
                    dateRaw = contentNode.getParsedDate();
                }
                calendar.setTime(startDate);

                eventMonth = DateUtils.getShortMonth(startDate);
                // The short month name gets a trailing period unless it is "May" or already ends
                // with "."; for example, "Jan" becomes "Jan.".
                if (!eventMonth.equals("May") && !eventMonth.endsWith(".")) {
                    eventMonth += ".";
                }

                // The day of the month is padded to two digits: 7 becomes "07" and 15 stays "15".
                eventDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? calendar.get(Calendar.DAY_OF_MONTH) : "0" + calendar.get(Calendar.DAY_OF_MONTH));
                eventDate = DateUtils.getShortDate(startDate);

                eventHolder = new EventCellHolderItem(context, contentNode.uuid, contentNode.originalUUID, dateRaw);

                eventHolder.eventDate = startDate;

                eventHolder.mContentNode = contentNode;
                eventHolder.eventMonth = eventMonth;
                eventHolder.eventDay = eventDay;
                eventHolder.addedDate = eventDate;
                eventHolder.headline = contentNode.getPropertyWithKey("headline");
                eventHolder.forFeed = feedState;
            }
        }
        return eventHolder;
    }

    @Override
    public int getCount() {
        return mGeneralCells.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Adds the year's month header cells, sorts all cells by date, and sets cell borders. Two
     * headers in a row mean the first month has no events. A placeholder is then dated 1
     * ms after that header so it sorts directly below it.
     */
    private void groupDatesWithAddingMissing() {
        mGeneralCells.addAll(DateUtils.getDatesForYear(mContext));

        ArrayList<GeneralCell> noEventsFaked = new ArrayList<GeneralCell>();

        // The headers and events are sorted together first, so each month header sits directly
        // before that month's events when the scan below runs.
        Collections.sort(mGeneralCells, new Comparator<GeneralCell>() {
            @Override
            public int compare(GeneralCell lhs, GeneralCell rhs) {
                return lhs.getDateToCompare().compareTo(rhs.getDateToCompare());
            }
        });

        GeneralCell previousGenerallCell = null;

        Iterator<GeneralCell> generalCellIterator = mGeneralCells.iterator();

        // check for missing
        while (generalCellIterator.hasNext()) {
            GeneralCell currentGenerallCell = generalCellIterator.next();
            if (previousGenerallCell != null) {
                // Two adjacent cells of the same type mean either an empty month (two headers) or
                // consecutive events.
                if (previousGenerallCell.cellViewType == currentGenerallCell.cellViewType) {
                    // month header cell without events
                    if (previousGenerallCell.cellViewType == CellViewType.RELATIVE_DATE) {
                        NoEventCellHolderItem noEventCellHolderItem = new NoEventCellHolderItem(mContext, "fake", new Date(previousGenerallCell.getDateToCompare().getTime() + 1), mContext.getString(R.string.noevents_formonth));
                        noEventCellHolderItem.borderBottomEnabled = false;
                        noEventsFaked.add(noEventCellHolderItem);
                    } else {
                        // Consecutive events get a bottom border on the first one to separate
                        // them.
                        previousGenerallCell.borderBottomEnabled = true;
                    }
                } else {
                    // The last cell before a change of type has no bottom border.
                    previousGenerallCell.borderBottomEnabled = false;
                }
            }
            previousGenerallCell = currentGenerallCell;
        }

        // The final cell never has a bottom border.
        previousGenerallCell.borderBottomEnabled = false;

        // A header that ends the list also has no events after it, so it gets a placeholder as
        // well.
        if (previousGenerallCell.cellViewType == CellViewType.RELATIVE_DATE) {
            NoEventCellHolderItem noEventCellHolderItem = new NoEventCellHolderItem(mContext, "fake", new Date(previousGenerallCell.getDateToCompare().getTime() + 1), mContext.getString(R.string.noevents_formonth));
            noEventCellHolderItem.borderBottomEnabled = false;
            noEventsFaked.add(noEventCellHolderItem);
        }

        // The placeholders are collected separately and added only after the scan; adding them
        // during iteration would break the iterator. The second sort then puts each placeholder 1
        // ms after its header.
        mGeneralCells.addAll(noEventsFaked);

        Collections.sort(mGeneralCells, new Comparator<GeneralCell>() {
            @Override
            public int compare(GeneralCell lhs, GeneralCell rhs) {
                return lhs.getDateToCompare().compareTo(rhs.getDateToCompare());
            }
        });
    }

    @Override
    protected void setSelected(View convertView, boolean selected) {
        super.setSelected(convertView, selected);

        // On tablets the selected row's headline gets the highlight colour and bold font. Every
        // other case restores the default colour and light font, which a recycled view needs.
        if (selected && mIsApplicationTablet) {
            ((ForumTextView) convertView.findViewById(R.id.tv_headline_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_ceo_news));
            ((ForumTextView) convertView.findViewById(R.id.tv_headline_events_cell)).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
        } else {
            ((ForumTextView) convertView.findViewById(R.id.tv_headline_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_text_headline));
            ((ForumTextView) convertView.findViewById(R.id.tv_headline_events_cell)).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
        }
    }
}
