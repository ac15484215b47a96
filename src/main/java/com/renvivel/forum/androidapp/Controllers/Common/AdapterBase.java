/*
 * Backs a ListView with an ordered list of cells and adds a loading footer, date header cells, a
 * selected-cell state and the opening of a detail view. A full load runs preLoadData (clear and
 * show the footer), then the subclass fills mGeneralCells and usually calls refreshDates, then
 * finishLoading, which removes the footer and, on the first tablet load, clicks the first content
 * cell. getView binds each cell and attaches click handling. On tablets a click goes through
 * CellOnClickListener, which marks the selection and insets the cell before onClick shows the
 * detail fragment. On phones a click calls onClick directly, which opens the detail view through
 * ActionManager. mPreviousSelected, the cells' isSelected flags and mIsInSelectingAnimationState
 * are shared across these paths.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.DateUtils;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.CanteenCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NoEventCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.RelativeDateCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.FragmentDetailView;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.MagnoliaNode;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AdapterBase extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener
{
    public static final String TAG = "___AFBaseAdapter";
    protected ListView mListView;
    /**
     * inLoadingState is true while the loading footer should be attached; preLoadChunks reads it
     * so that repeated calls add the footer only once.
     */
    protected boolean mIsApplicationTablet, inLoadingState;
    protected Context mContext;
    protected FragmentDetailView fragmentDetailView;
    /**
     * Every adapter position indexes straight into this list, so getItem, getView and the click
     * handlers all read from it.
     */
    protected ArrayList<GeneralCell> mGeneralCells;
    protected ArrayList<StructureNode> mStructureNodes = new ArrayList<>();
    /**
     * Position of the last cell selected through CellOnClickListener; -1 means no selection, and
     * preLoadData resets it to that value.
     */
    private int mPreviousSelected = -1;
    /**
     * While true, getView draws every clickable tablet cell in the selected style.
     */
    protected boolean mIsInSelectingAnimationState = false;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Pixel insets applied to a cell's container when it is shown as selected: a left margin and
     * equal top and bottom margins.
     */
    private int mMarginLeftNewsFeedAnim, mMarginYNewsFeedAnim;
    private LayoutInflater mInflater;
    /**
     * Stays true until the first finishLoading after a preLoadData, and gates the automatic first
     * selection on tablets.
     */
    private boolean firstLoad = true;

    private boolean animateSelected = false;
    /**
     * Callback run from the animator's end event in animateSelected.
     */
    private interface CellAnimationCompletion
    {
        void onComplete();
    }

    protected AdapterBase(Context context, ListView listView, SwipeRefreshLayout swipeRefreshLayout)
    {
        mContext = context;
        mIsApplicationTablet = Application.getApplication().isTablet();
        mGeneralCells = new ArrayList<>();
        mListView = listView;
        // The list's own dividers are turned off below; cells show or hide their own
        // v_divider_bottom view in getView instead.
        mListView.setAdapter(this);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        // The dimension resource is already in pixels for this display.
        mMarginLeftNewsFeedAnim = (int) mContext.getResources().getDimension(R.dimen.margin_left_news_feed_anim);
        mMarginYNewsFeedAnim = (int) mContext.getResources().getDimension(R.dimen.margin_y_news_feed_anim);
        // The inflater comes from the application context, while getLoadingView inflates through
        // mContext.
        mInflater = LayoutInflater.from(Application.getApplication());
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Resets for a full reload. Notifying before the footer is added makes the list empty at once,
     * and the reset of mPreviousSelected keeps stale positions from being unselected later. It
     * should be paired with finishLoading, which removes the footer again.
     */
    public void preLoadData()
    {
        inLoadingState = true;
        firstLoad = true;
        mGeneralCells.clear();
        mStructureNodes.clear();
        mPreviousSelected = -1;
        notifyDataSetChanged();
        mListView.addFooterView(getLoadingView(), null, false);
    }

    /**
     * Returns true only when there is no connection and no cached node was given. In that case it
     * shows an alert and calls finishLoading so the footer goes away, and the caller should skip
     * the request.
     */
    public boolean checkNoInternetAndShowAlert(MagnoliaNode node)
    {
        boolean showingAlert = false;
        if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED && node == null)
        {
            ActionManager.openAlertDialog(null, mContext.getResources().getString(R.string.no_network_connection_toast), null, mContext.getResources().getString(R.string.string_alert_dialog_ok), mContext);
            finishLoading();
            showingAlert = true;
        }
        return showingAlert;
    }

    /**
     * Used when loading further chunks into a list that is already filled: the cells are kept, and
     * the footer is added only if one is not already showing.
     */
    public void preLoadChunks()
    {
        if (!inLoadingState)
            mListView.addFooterView(getLoadingView(), null, false);
        inLoadingState = true;
    }

    /**
     * Removes the footer before inLoadingState is cleared, so a later preLoadChunks adds it back.
     * Any ClassCastException from the removal is logged and reporting goes on.
     */
    protected void finishLoading()
    {
        try
        {
            mListView.removeFooterView(getLoadingView());
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        this.notifyDataSetChanged();
        inLoadingState = false;
        // Auto-selection on the first tablet load: null items, date headers and no-event rows are
        // skipped. If a canteen cell is reached first, the loop stops with no click. Otherwise the
        // first other item gets a view built by getView, and that view's click handler is fired.
        // Example: items [date header, no-event row, article] lead to a click on position 2.
        if (mIsApplicationTablet && firstLoad)
        {
            for (int i = 0; i < mListView.getCount(); i++)
            {
                Object item = mListView.getAdapter().getItem(i);
                if (item == null)
                    continue;
                if (item instanceof RelativeDateCellHolderItem)
                    continue;
                if (item instanceof NoEventCellHolderItem)
                    continue;
                if (item instanceof CanteenCellHolderItem)
                    break;
                View firsItem = mListView.getAdapter().getView(i, null, null);
                firsItem.performClick();
                break;
            }
        }
        // Cleared even when no click happened, so later chunk loads never auto-select.
        firstLoad = false;
    }

    /**
     * Marks only cells whose uuid matches and clears every other flag, then scrolls to the last
     * match, or to position 0 if nothing matched. mPreviousSelected is not changed here.
     */
    public void selectItemByUUID(String uuid)
    {
        int position = 0;
        for (int i = 0; i < mGeneralCells.size(); i++)
        {
            GeneralCell generalCell = mGeneralCells.get(i);
            if (generalCell.getUuid().equals(uuid))
            {
                position = i;
                generalCell.isSelected = true;
            }
            else
            {
                generalCell.isSelected = false;
            }
        }
        notifyDataSetChanged();
        mListView.smoothScrollToPositionFromTop(position, 1);
    }

    @Override
    public final GeneralCell getItem(int i)
    {
        return mGeneralCells.get(i);
    }

    /**
     * Every item reports id 0, so the list has no stable ids.
     */
    @Override
    public final long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GeneralCell cellToDisplay = getItem(position);

        // A recycled view is reused only when its Integer tag, set below after binding, matches
        // this cell's view type; otherwise a new view is inflated for the cell.
        if (convertView == null || ((Integer) convertView.getTag()).intValue() != cellToDisplay.cellViewType)
        {
            convertView = cellToDisplay.getInflateView(mInflater);
        }
        cellToDisplay.selfLoad(convertView);
        convertView.setTag(cellToDisplay.cellViewType);

        // Bottom divider shows when the next cell has the same view type, or always for date
        // header cells. The position check keeps position + 1 in range, so the last cell never
        // compares past the end.
        if (position < getCount() - 1 && getItem(position).cellViewType == getItem(position + 1).cellViewType || getItem(position).cellViewType == CellViewType.RELATIVE_DATE)
        {
            if (convertView.findViewById(R.id.v_divider_bottom) != null)
                convertView.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        }
        else
        {
            if (convertView.findViewById(R.id.v_divider_bottom) != null)
                convertView.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }

        // From position 2 onward, the selection state overrides the divider chosen above: a
        // selected cell hides its bottom divider and clears the flag on the cell above it.
        // Example: if position 3 is selected, item 2 gets borderBottomEnabled false, which takes
        // effect when item 2 is next bound. Positions 0 and 1 keep the earlier choice.
        if (position > 1)
        {
            if (getItem(position).isSelected)
            {
                getItem(position - 1).borderBottomEnabled = false;
                if (convertView.findViewById(R.id.v_divider_bottom) != null)
                    convertView.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
            }
            else
            {
                getItem(position - 1).borderBottomEnabled = true;
                if (convertView.findViewById(R.id.v_divider_bottom) != null)
                    convertView.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);

            }
        }

        if (getItem(position).mIsClickable && convertView != null)
        {
            // Tablet cells get a CellOnClickListener, which updates the selection before opening
            // the detail view; phone cells call onClick straight away with no selection state.
            if (mIsApplicationTablet)
            {
                convertView.setOnClickListener(new CellOnClickListener(convertView, position));

                if (getItem(position).isSelected || mIsInSelectingAnimationState)
                {
                    setSelected(convertView, true);
                } else
                {
                    setSelected(convertView, false);
                }
            } else
            {
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AdapterBase.this.onClick(mContext, null, position);
                    }
                });
            }
        }
        return convertView;
    }

    private View mLoadingView;

    /**
     * Created lazily and then reused, so finishLoading removes the same footer instance that
     * preLoadData or preLoadChunks added.
     */
    public View getLoadingView()
    {
        if (mLoadingView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLoadingView = inflater.inflate(R.layout.base_adapter_loading_view, null);
        }
        return mLoadingView;
    }

    /**
     * Builds the uuid list for the detail pager from all cells except date headers, no-event rows,
     * fun facts and canteen cells.
     */
    public void onClick(Context context, View toView, int position)
    {
        // The uuid list for paging in the detail view keeps content cells in list order and leaves
        // out headers, no-event rows, fun facts and canteen cells.
        ArrayList<String> uuids = new ArrayList<>();
        for (GeneralCell generalCell : mGeneralCells)
        {
            if (generalCell.cellViewType != CellViewType.RELATIVE_DATE && generalCell.cellViewType != CellViewType.NO_EVENTS && generalCell.cellViewType != CellViewType.FUN_FACTS && generalCell.cellViewType != CellViewType.CANTEEN_MENU)
            {
                uuids.add(generalCell.getPossibleUUID());
            }
        }
        if (mIsApplicationTablet)
        {
            // On tablets nothing happens when the cell has no content node. originalUUID is
            // preferred over uuid when it is set.
            ContentNode contentNode = getItem(position).mContentNode;
            if (contentNode != null)
            {
                String uuid = contentNode.originalUUID != null ? contentNode.originalUUID : contentNode.uuid;
                boolean fromEvents = false;
                // Event lists show only the clicked item in the detail view, and fromEvents passes
                // that mode on through setUuids.
                if (this instanceof AdapterEvents)
                {
                    uuids.clear();
                    uuids.add(uuid);
                    fromEvents = true;
                }
                // The first click creates the detail fragment with its arguments and places it in
                // the container, which needs mContext to be a FragmentActivity. Later clicks reuse
                // that fragment and only move it to the new uuid.
                if (fragmentDetailView == null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", uuid);
                    bundle.putStringArrayList("uuids", uuids);
                    bundle.putBoolean("needToRemove", false);

                    fragmentDetailView = new FragmentDetailView();
                    fragmentDetailView.setArguments(bundle);
                    ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.ll_detail_view_container, fragmentDetailView).commit();
                } else
                {
                    fragmentDetailView.setUuids(uuids, fromEvents);
                    fragmentDetailView.moveToUuid(uuid);
                }
            }
        } else // We are in phone
        {
            boolean fromSearch = false;
            String currentUUID = getItem(position).getPossibleUUID();
            // Related article cells open alone, as a search result, with a one-item uuid list.
            if (getItem(position).cellViewType == CellViewType.MEDIA_RELATED)
            {
                fromSearch = true;
                uuids.clear();
                uuids.add(currentUUID);
            }
            ActionManager.openDetailView(currentUUID, uuids, fromSearch, false, context);
        }
    }

    /**
     * Sets the container's margins and then calls the completion. With isDirect the margins are
     * (left, y, 0, y); without it they are (-left, -y, 0, -y). Example: left 20 and y 4 give (20,
     * 4, 0, 4). The view must contain both divider views and ll_cell_container, since none of
     * these lookups is checked for null.
     */
    private void animateSelected (final View view, final boolean isDirect, final CellAnimationCompletion cellAnimationCompletion)
    {
        if (isDirect)
        {
            view.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.v_divider_right).setVisibility(View.GONE);
        } else
        {
            view.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.v_divider_right).setVisibility(View.VISIBLE);
        }

        final View viewToAnimate = view.findViewById(R.id.ll_cell_container);

        // An animator with one int value and zero duration jumps straight to
        // mMarginLeftNewsFeedAnim, so the update listener applies the final margins almost at
        // once.
        ValueAnimator varAnim = ValueAnimator.ofInt(mMarginLeftNewsFeedAnim);
        varAnim.setDuration(0);

        varAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewToAnimate.getLayoutParams();
                lp.setMargins((isDirect ? 1 : -1) * (Integer) animation.getAnimatedValue(), (isDirect ? 1 : -1) * mMarginYNewsFeedAnim, 0, (!isDirect ? -1 : 1) * mMarginYNewsFeedAnim);
                viewToAnimate.setLayoutParams(lp);
            }
        });
        varAnim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                cellAnimationCompletion.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
        varAnim.start();
    }

    /**
     * Does nothing when the view has no ll_cell_container. Selected cells get the inset margins
     * and hide both dividers; unselected cells get zero margins and show them. A view that has the
     * container must also have both divider views.
     */
    protected void setSelected(View view, boolean selected)
    {
        View viewToUpdate = view.findViewById(R.id.ll_cell_container);
        if (viewToUpdate != null)
        {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewToUpdate.getLayoutParams();
            if (selected)
            {
                lp.setMargins(mMarginLeftNewsFeedAnim, mMarginYNewsFeedAnim, 0, mMarginYNewsFeedAnim);
                view.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.v_divider_right).setVisibility(View.GONE);
            } else
            {
                lp.setMargins(0, 0, 0, 0);
                {
                    view.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.v_divider_right).setVisibility(View.VISIBLE);
                }
            }
            viewToUpdate.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds the date header cells. Old headers are removed first, so repeated calls
     * never duplicate them. New headers are then added for each date, and all cells are sorted
     * newest first by getDateToCompare. The caller must notify the adapter afterwards, since
     * nothing here does.
     */
    public void refreshDates (int color)
    {
        // Old headers are removed through the iterator, because removing from the list while
        // looping over it with for-each would throw a ConcurrentModificationException.
        Iterator<GeneralCell> generalCellIterator = mGeneralCells.iterator();
        while (generalCellIterator.hasNext())
        {
            GeneralCell generalCell = generalCellIterator.next();
            if (generalCell.cellViewType == CellViewType.RELATIVE_DATE)
            {
                generalCellIterator.remove();
            }
        }

        // Each entry gives one header, with the map key as its label and the value as its date.
        // The map's iteration order does not matter because of the sort that follows.
        HashMap<String, Date> relativeDates = DateUtils.getRelativeDatesForGeneralCells(mGeneralCells, mContext);
        for (HashMap.Entry<String, Date> pairs : relativeDates.entrySet())
        {
            RelativeDateCellHolderItem relativeDateCellHolderItem = new RelativeDateCellHolderItem(mContext, pairs.getValue(), pairs.getKey());
            relativeDateCellHolderItem.setColor(color);

            if (!mIsApplicationTablet)
            {
                relativeDateCellHolderItem.borderRightEnabled = false;
            } else
            {
                relativeDateCellHolderItem.borderBottomEnabled = true;
            }
            mGeneralCells.add(relativeDateCellHolderItem);
        }

        // Collections.sort is stable, so cells with equal comparison dates keep their current
        // relative order.
        Collections.sort(mGeneralCells, new Comparator<GeneralCell>()
        {
            @Override
            public int compare(GeneralCell lhs, GeneralCell rhs)
            {
                return lhs.getDateToCompare().compareTo(rhs.getDateToCompare()) * -1;
            }
        });
    }

    /**
     * Holds the view and the position from the getView call that bound it, so a click acts on the
     * cell as it was bound at that time.
     */
    protected class CellOnClickListener implements View.OnClickListener
    {
        private View mClickedView;
        private int mPosition;

        public CellOnClickListener(View clickedView, int position)
        {
            mClickedView = clickedView;
            mPosition = position;
        }

        @Override
        public void onClick(View v)
        {
            boolean isSpecial = false;
            // Fun fact and canteen cells are special: they skip the inset margin and may be
            // re-clicked. Presentation cells may also be re-clicked.
            if (getItem(mPosition).cellViewType == CellViewType.FUN_FACTS || getItem(mPosition).cellViewType == CellViewType.CANTEEN_MENU)
            {
                isSpecial = true;
            }
            boolean isPresentation = false;
            if (getItem(mPosition).cellViewType == CellViewType.PRESENTATION)
            {
                isPresentation = true;
            }

            // A second click on the same ordinary cell is ignored, so its detail view is not
            // reopened.
            if (mPreviousSelected == mPosition && !isSpecial && !isPresentation)
                return;

            getItem(mPosition).isSelected = true;
            // Only the previous cell is cleared, and only when it is a different position, so a
            // special cell clicked again stays selected.
            if (mPreviousSelected >= 0 && mPreviousSelected != mPosition)
                getItem(mPreviousSelected).isSelected = false;
            mPreviousSelected = mPosition;

            // With the animated path, all clickable cells draw selected until the completion
            // clears the state, redraws the list and opens the detail view.
            if (animateSelected)
            {
                mIsInSelectingAnimationState = true;
                animateSelected(mClickedView, true, new CellAnimationCompletion()
                {
                    @Override
                    public void onComplete()
                    {
                        mIsInSelectingAnimationState = false;
                        notifyDataSetChanged();
                        AdapterBase.this.onClick(mContext, mClickedView, mPosition);
                    }
                });
            }
            else
            {
                // Non-special cells get the inset margin directly on the clicked view. The notify
                // then redraws the other rows, which drops the old selection's styling.
                if (!isSpecial)
                {

                    View viewToAnimate = mClickedView.findViewById(R.id.ll_cell_container);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewToAnimate.getLayoutParams();
                    boolean isDirect = true;
                    lp.setMargins((isDirect ? 1 : -1) * mMarginLeftNewsFeedAnim, (isDirect ? 1 : -1) * mMarginYNewsFeedAnim, 0, (!isDirect ? -1 : 1) * mMarginYNewsFeedAnim);
                    viewToAnimate.setLayoutParams(lp);

                    mIsInSelectingAnimationState = false;
                    notifyDataSetChanged();
                }
                // The detail view opens whether or not the inset was applied.
                AdapterBase.this.onClick(mContext, mClickedView, mPosition);
            }
        }
    }

    /**
     * Lets callers restore or reset the selected position; -1 means no cell is selected.
     */
    public void setPreviousSelected(int previousSelected)
    {
        this.mPreviousSelected = previousSelected;
    }

    public int getPreviousSelected()
    {
        return this.mPreviousSelected;
    }
}
