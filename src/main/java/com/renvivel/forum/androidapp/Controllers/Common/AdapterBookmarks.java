/*
 * Backs the bookmarks ListView: loadBookmarks asks BookmarkContentManager for the stored
 * bookmarks, turns each ContentNode into a BookmarksHolderItem in mBookmarksHolderItems, and
 * getView draws those items with a category colour and label. That list is the state every method
 * shares. setEditState sets the selectable flag that makes getView add a checkbox, and the
 * checkbox, selectAll and the delete methods change isSelected and then report the new selected
 * count through the fragment's callback. The header callback is told to show whenever the list
 * ends up empty, and on tablets isItemSelected, set by selectItemByUUID, insets one highlighted
 * row.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.NewsFilter;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.BookmarksHolderItem;
import com.renvivel.forum.androidapp.Controllers.FragmentBookmarks;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodesInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Iterator;

public class AdapterBookmarks extends BaseAdapter {

    private static final String TAG = "___AdapterBookmarks";
    private FragmentBookmarks.SelectedBookmarksCountChangedInterface mSelectedBookmarksCountChangedInterface;
    private FragmentBookmarks.HeaderShowHideInterface mHeaderShowHideInterface;
    private FragmentBookmarks.FooterShowHideInterface mFooterShowHideInterface;
    /**
     * Filter entries for the CEO news media type, read once when the class loads and shared by
     * every instance; their keys are compared with lower-cased sub-category names to swap in the
     * entry's value as display text.
     */
    private static ArrayList<NewsFilter.FilterEntry> ceoNewsFilterEntries = NewsFilter.getFiltersFor(FragmentNews.MediaType.CEO_NEWS);
    /**
     * Public and changed in place, so outside code sees and can alter the same list; any change
     * has to be followed by notifyDataSetChanged for the ListView to redraw.
     */
    public ArrayList<BookmarksHolderItem> mBookmarksHolderItems = new ArrayList<>();
    private Context mContext;
    /**
     * Padding applied to every side of each generated checkbox, computed in the constructor by
     * dividing a dimension resource (which getDimension returns in pixels) by the screen density;
     * for example 24 px at density 2.0 gives 12.
     */
    private int mCheckboxPadding;
    private ListView mListView;

    public AdapterBookmarks(Context context, ListView listView, FragmentBookmarks.SelectedBookmarksCountChangedInterface selectedBookmarksCountChangedInterface, FragmentBookmarks.FooterShowHideInterface footerShowHideInterface, FragmentBookmarks.HeaderShowHideInterface headerShowHideInterface) {
        mContext = context;
        mListView = listView;
        mSelectedBookmarksCountChangedInterface = selectedBookmarksCountChangedInterface;
        //I will use this to modify the padding from checkboxes
        mCheckboxPadding = (int) (mContext.getResources().getDimension(R.dimen.padding_right_lv_item_general_cell) / mContext.getResources().getDisplayMetrics().density);
        mFooterShowHideInterface = footerShowHideInterface;
        mHeaderShowHideInterface = headerShowHideInterface;
    }

    //Gets the data

    public void loadBookmarks() {
        // Cleared before the request so a reload does not append duplicates; the list stays empty
        // until the completion below runs.
        mBookmarksHolderItems.clear();
        BookmarkContentManager.sharedInstance().loadBookmarksWithCompletion(new ContentNodesInterface() {
            @Override
            public void onComplete(ArrayList<ContentNode> contentNodes) {
                BookmarksHolderItem bookmarksHolderItem;
                // Builds one holder per node, in the order the manager returns them.
                for (ContentNode bookmarkContentNode : contentNodes) {
                    bookmarksHolderItem = new BookmarksHolderItem();

                    //Presentation Bookmarks
                    if (bookmarkContentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS) {
                        // Presentation bookmarks need a local PDF path: the embedded property
                        // whose mimeType is application/pdf supplies a relative link, which is
                        // prefixed with a fixed host and mapped by the download manager's file
                        // manager to a bookmark file path keyed by the node's uuid.
                        LinkedTreeMap properties = bookmarkContentNode.propertyWithEmbedKey("mimeType", "application/pdf");
                        bookmarksHolderItem.pdfLocation = DownloadManager.sharedInstance().getFileManager().filePathForUrl("https://www.content-portal.example" + properties.get("link").toString(), bookmarkContentNode.uuid, FileManagerOption.BOOKMARK);
                    }

                    bookmarksHolderItem.uuid = bookmarkContentNode.uuid;
                    bookmarksHolderItem.parentDirectory = bookmarkContentNode.parentDirectory();
                    bookmarksHolderItem.date = bookmarkContentNode.getDate(true);

                    bookmarksHolderItem.subCategory = bookmarkContentNode.getSubCategoryName();

                    // Replaces the raw sub-category with the value of the first CEO news filter
                    // whose key equals the lower-cased name; for example a key "x" matches
                    // sub-category "X". With no match the raw name stays. This runs for every
                    // bookmark, not only CEO news ones.
                    for (NewsFilter.FilterEntry filterEntry : ceoNewsFilterEntries) {
                        if (filterEntry.key.equals(bookmarksHolderItem.subCategory.toLowerCase())) {
                            bookmarksHolderItem.subCategory = filterEntry.value;
                            break;
                        }
                    }

                    bookmarksHolderItem.headline = bookmarkContentNode.displayName();
                    mBookmarksHolderItems.add(bookmarksHolderItem);
                }
                // Runs only after all items are added: hides the footer, then refreshes the list
                // so getCount reflects the new data.
                mFooterShowHideInterface.footerShow(false);
                notifyDataSetChanged();

                // An empty result shows the header; otherwise, on tablets only, the first row is
                // clicked automatically.
                if (mBookmarksHolderItems.isEmpty()) {
                    mHeaderShowHideInterface.headerShow(true);
                } else {
                    if (Application.getApplication().isTablet()) {
                        //Selects the first item after a short delay
                        Handler handler = new Handler();
                        // The click is posted 500 ms later rather than made directly, since
                        // getChildAt(0) only returns a row once the ListView has laid out its
                        // children; the id passed is the first visible position.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mListView.performItemClick(mListView.getChildAt(0), 0, mListView.getFirstVisiblePosition());
                            }
                        }, 500);

                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mBookmarksHolderItems.size();
    }

    @Override
    public BookmarksHolderItem getItem(int position) {
        return mBookmarksHolderItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not follow its item once deletions shift the
        // list.
        return i;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup viewGroup) {

        BookmarksHolderItem bookmarksHolderItem = getItem(positon);

        View rowView = convertView;
        // Inflates only when there is no recycled row to reuse; a recycled row keeps its old text,
        // colours, checkbox and padding, so every one of them is set again below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_bookmarks_listview_item, null);
        }

        ForumTextView textViewCategory = (ForumTextView) rowView.findViewById(R.id.tv_category_bookmarks);
        ForumTextView textViewSubCategory = (ForumTextView) rowView.findViewById(R.id.tv_sub_category_bookmarks);
        ForumTextView textViewDate = (ForumTextView) rowView.findViewById(R.id.tv_date_bookmarks);
        ForumTextView textViewHeadline = (ForumTextView) rowView.findViewById(R.id.tv_headline_bookmarks);

        String categoryText = "";
        int color = 0;
        // Each category picks a colour and label; any other category keeps colour 0 (transparent)
        // and an empty label. The PRESENTATIONS case also overwrites the item's stored
        // subCategory, so that change stays in the list.
        switch (bookmarksHolderItem.parentDirectory) {
            case CEO_NEWS:
                color = mContext.getResources().getColor(R.color.color_ceo_news);
                categoryText = mContext.getResources().getString(R.string.news_cell_header_ceo_news);
                break;

            case LOCAL_NEWS:
                color = mContext.getResources().getColor(R.color.color_local_news);
                categoryText = mContext.getResources().getString(R.string.news_cell_header_local_news);
                break;

            case GROUP_NEWS:
                color = mContext.getResources().getColor(R.color.color_group_news);
                categoryText = mContext.getResources().getString(R.string.news_cell_header_group_news);
                break;

            case FORUM_MAGAZINE:
                color = mContext.getResources().getColor(R.color.color_forum_magazine);
                categoryText = mContext.getResources().getString(R.string.news_cell_header_forum_magazine);
                break;

            case PRESENTATIONS:
                color = mContext.getResources().getColor(R.color.color_header);
                categoryText = "Presentations";
                bookmarksHolderItem.subCategory = "Our Company";
                break;
        }

        textViewCategory.setTextColor(color);
        textViewSubCategory.setTextColor(color);
        textViewDate.setTextColor(color);

        textViewCategory.setText(categoryText);
        textViewSubCategory.setText(bookmarksHolderItem.subCategory);
        textViewDate.setText(bookmarksHolderItem.date);
        textViewHeadline.setText(bookmarksHolderItem.headline);
        // The same colour is used for the row background and for the category, sub-category and
        // date text.
        rowView.setBackgroundColor(color);

        LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.ll_checkbox_container);

        //Remember that ListViews are recyclable, so once I added a CheckBox, I will need to remove it
        // if the scroll makes this ListRow appear in a recyclable way.
        ll.removeAllViews();

        // Only items in edit state get a checkbox; its checked state comes from isSelected so a
        // recycled row shows the right value.
        if (bookmarksHolderItem.selectable) {
            //Create dynamically a CheckBox
            CheckBox checkBox = new CheckBox(mContext);

            checkBox.setPadding(mCheckboxPadding, mCheckboxPadding, mCheckboxPadding, mCheckboxPadding);

            ll.addView(checkBox);
            checkBox.setChecked(bookmarksHolderItem.isSelected);
            // The listener captures this row's position; it is replaced along with the checkbox on
            // every getView call.
            checkBox.setOnClickListener(new CheckBoxClickListener(positon));
            checkBox.setButtonDrawable(R.drawable.bookmarks_checkbox_dark);
        }


        // On tablets the highlighted row is inset 10 px left and 3 px top and bottom, and every
        // other row is reset to zero so recycled rows lose the inset. Phones never change padding
        // here.
        if (Application.getApplication().isTablet()) {
            if (bookmarksHolderItem.isItemSelected) {
                rowView.setPadding(10, 3, 0, 3);
            } else {
                rowView.setPadding(0, 0, 0, 0);
            }
        }

        return rowView;

    }

    public void deleteSelection() {

        // Removing through the Iterator lets checked items be dropped during the scan without a
        // ConcurrentModificationException; each one is also removed from storage by uuid.
        Iterator<BookmarksHolderItem> iterator = mBookmarksHolderItems.iterator();

        boolean atLeastOneItemRemoved = false;
        while (iterator.hasNext()) {
            BookmarksHolderItem bookmarksHolderItem = iterator.next();

            if (bookmarksHolderItem.isSelected) {
                atLeastOneItemRemoved = true;

                BookmarkContentManager.sharedInstance().removeBookmarkByUuid(bookmarksHolderItem.uuid);

                iterator.remove();
            }
        }

        // Refreshes only if something was removed, but the header check and count callback always
        // run; since every selected item is gone, the count reported is always 0.
        if (atLeastOneItemRemoved) {

            this.notifyDataSetChanged();
        }

        if (mBookmarksHolderItems.isEmpty()) {
            mHeaderShowHideInterface.headerShow(true);
        }

        mSelectedBookmarksCountChangedInterface.onSelectedBookmarksCountChanged(getSelectedBookmarksCount());
    }

    //Deletes the bookmark at the given position
    public void deleteSelected(int positionToBeDeleted) {
        // getItem uses ArrayList.get, so the position must be in range; unlike deleteSelection,
        // the count callback fires before the header check.
        if (getItem(positionToBeDeleted) != null) {
            BookmarkContentManager.sharedInstance().removeBookmarkByUuid(getItem(positionToBeDeleted).uuid);
            mBookmarksHolderItems.remove(positionToBeDeleted);
            this.notifyDataSetChanged();
            mSelectedBookmarksCountChangedInterface.onSelectedBookmarksCountChanged(getSelectedBookmarksCount());
            if (mBookmarksHolderItems.isEmpty()) {
                mHeaderShowHideInterface.headerShow(true);
            }
        }
    }

    /**
     * Sets isSelected on every item, whether or not it is selectable, then reports the count: the
     * full list size when true, 0 when false.
     */
    public void selectAll(boolean selectAll) {
        for (BookmarksHolderItem bookmarksHolderItem : mBookmarksHolderItems) {
            bookmarksHolderItem.isSelected = selectAll;
        }

        notifyDataSetChanged();
        mSelectedBookmarksCountChangedInterface.onSelectedBookmarksCountChanged(getSelectedBookmarksCount());
    }

    /**
     * Entering or leaving edit mode always clears selections, so the count reported afterwards is
     * 0.
     */
    public void setEditState(boolean isEditState) {

        for (BookmarksHolderItem bookmarksHolderItem : mBookmarksHolderItems) {
            bookmarksHolderItem.selectable = isEditState;
            bookmarksHolderItem.isSelected = false;
        }

        notifyDataSetChanged();
        mSelectedBookmarksCountChangedInterface.onSelectedBookmarksCountChanged(getSelectedBookmarksCount());
    }

    /**
     * Called from the row checkbox; updates the model without notifyDataSetChanged because the
     * checkbox already shows the new state.
     */
    public void onCheckBoxClicked(int position, boolean selected) {

        getItem(position).isSelected = selected;

        mSelectedBookmarksCountChangedInterface.onSelectedBookmarksCountChanged(getSelectedBookmarksCount());
    }

    /**
     * Linear scan counting items with isSelected set; recomputed on each change rather than kept
     * as a running counter.
     */
    private int getSelectedBookmarksCount() {
        int selectedUuids = 0;

        for (BookmarksHolderItem bookmarksHolderItem : mBookmarksHolderItems) {
            if (bookmarksHolderItem.isSelected) {
                selectedUuids++;
            }
        }

        return selectedUuids;
    }

    public ArrayList<String> getUuids() {
        ArrayList<String> uuids = new ArrayList<>();

        for (BookmarksHolderItem bookmarksHolderItem : mBookmarksHolderItems) {
            uuids.add(bookmarksHolderItem.uuid);
        }
        return uuids;
    }

    /**
     * Same as getUuids but skips PRESENTATIONS items, keeping list order.
     */
    public ArrayList<String> getUuidsWithoutPresentations() {
        ArrayList<String> uuids = new ArrayList<>();

        for (BookmarksHolderItem bookmarksHolderItem : mBookmarksHolderItems) {
            if (bookmarksHolderItem.parentDirectory != ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS) {
                uuids.add(bookmarksHolderItem.uuid);
            }
        }
        return uuids;
    }

    /**
     * Marks each item whose uuid matches as highlighted and clears all others. If none matches,
     * nothing is highlighted and the list scrolls to position 0; with duplicate uuids all matches
     * are highlighted and the last is scrolled to.
     */
    public void selectItemByUUID(final String selectedItemUuid) {
        int selectedItemPosition = 0;

        BookmarksHolderItem currentItem;

        for (int i = 0; i < mBookmarksHolderItems.size(); i++) {
            currentItem = mBookmarksHolderItems.get(i);
            if (currentItem.uuid.equals(selectedItemUuid)) {
                selectedItemPosition = i;
                currentItem.isItemSelected = true;
            } else {
                currentItem.isItemSelected = false;
            }
        }
        notifyDataSetChanged();
        // Scrolls so the chosen row sits 1 px below the top of the list.
        mListView.smoothScrollToPositionFromTop(selectedItemPosition, 1);
    }


    /**
     * Holds the row position captured in getView and forwards the checkbox's new checked state to
     * onCheckBoxClicked.
     */
    private class CheckBoxClickListener implements View.OnClickListener {
        int mPosition;

        public CheckBoxClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            onCheckBoxClicked(mPosition, ((CheckBox) view).isChecked());
        }

    }
}
