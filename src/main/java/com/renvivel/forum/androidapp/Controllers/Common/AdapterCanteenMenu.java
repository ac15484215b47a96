/*
 * Shows one location's canteen menu for one weekday in a ListView. The constructor starts
 * loadData, which loads the location's structure subtree and picks the folder for the current
 * Monday-to-Friday week. From the week's content it builds an optional PDF download footer, then
 * fetches the day folders and turns each into a WeekDayHolder of ItemHolder rows. getCount,
 * getItem and getView read only the holder whose weekDay equals mWeekDay, so update can switch the
 * day without loading again. In every branch where loading ends, the loading footer is hidden
 * through the fragment's interface and the download footer, if one was built, is added.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.FragmentCanteenMenu;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.ContentNodesInterface;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.renvivel.forum.androidapp.Views.Custom.GeneralDownloadView;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AdapterCanteenMenu extends BaseAdapter {

    private static final String TAG = "___AdapterCanteenMenu";

    private Context mContext;

    /**
     * One holder per recognised day folder, filled asynchronously by loadData; it stays empty
     * until the day contents arrive, so getCount returns 0 before then.
     */
    private ArrayList<WeekDayHolder> mWeekDayHolders = new ArrayList<>(5);

    private LocationType mLocation;

    /**
     * Day index 0 (Monday) to 4 (Friday), the same scale that getWeekDay produces; it selects
     * which holder the list shows.
     */
    private int mWeekDay;

    /**
     * Set only when the week's content has a PDF property; it is handed to mFooterAddInterface
     * once the day menus are in.
     */
    private View mFooterDownloadView;

    private FragmentCanteenMenu.FooterShowHideInterface mFooterLoadingShowHideInterface;

    private FragmentCanteenMenu.FooterAddInterface mFooterAddInterface;

    private FileManager mFileManager;

    /**
     * Loading starts immediately, but its results arrive later through callbacks, so the list is
     * empty right after construction.
     */
    public AdapterCanteenMenu(Context context, ListView listView, LocationType location, int weekDay, FragmentCanteenMenu.FooterShowHideInterface footerLoadingShowHideInterface, FragmentCanteenMenu.FooterAddInterface footerAddInterface) {

        this.mLocation = location;

        this.mWeekDay = weekDay;

        this.mContext = context;

        this.mFooterLoadingShowHideInterface = footerLoadingShowHideInterface;

        this.mFooterAddInterface = footerAddInterface;

        this.mFileManager = new FileManager();

        loadData();
    }

    /**
     * notifyDataSetChanged makes the ListView query getCount and getItem again, and these then
     * read the new weekday's holder from the already loaded mWeekDayHolders; loadData is not
     * called here.
     */
    public void update(final LocationType location, final int weekday) {
        if (this.mLocation != location || this.mWeekDay != weekday) {
            this.mLocation = location;

            this.mWeekDay = weekday;

            this.notifyDataSetChanged();
        }
    }

    private void loadData() {

        // Every outcome below ends by refreshing the list and hiding the loading footer, so the
        // fragment's spinner disappears even when nothing is found.
        StructureNode.loadFullSubTreeForUuid(getUuidForLocation(mLocation), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode structureNode) {

                if (structureNode != null) {

                    // Month names come from the ENGLISH locale so the folder title matches names
                    // like "march". Setting DAY_OF_WEEK moves the date within the calendar's
                    // current week, which starts on Monday as in FragmentCanteenMenu.
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);

                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                    String startDateString = "" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[calendar.get(Calendar.MONTH)];

                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

                    String endDateString = "" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[calendar.get(Calendar.MONTH)];

                    // the week's folder is named "<monday>---<friday>"
                    String folderTitle = startDateString + "---" + endDateString;

                    // Folder lookup uses the lower-cased title; for example, Monday 3 March and
                    // Friday 7 March give "3-march---7-march", and a week spanning two months
                    // gives something like "28-april---2-may". Day numbers carry no leading zero.
                    final StructureNode thisWeekStructureNode = structureNode.childrenWithPath(folderTitle.toLowerCase());

                    // The week folder must exist and have children (the day folders); otherwise
                    // the else branch finishes loading with no menu.
                    if (thisWeekStructureNode != null && thisWeekStructureNode.children != null) {
                        thisWeekStructureNode.fetchContent(new ContentNodeInterface() {
                            @Override
                            public void onComplete(ContentNode contentNode) {

                                // Looks up the property whose embedded mimeType is
                                // application/pdf; when there is none, no download footer is built
                                // and only the menus load.
                                LinkedTreeMap pdfProperty = contentNode.propertyWithEmbedKey("mimeType", "application/pdf");

                                if (pdfProperty != null && pdfProperty.get("link") != null && pdfProperty.get("link") instanceof String) {

                                    // The link is a path that is appended to a fixed host to form
                                    // the download URL.
                                    String fileUrl = "http://www.group-portal.example" + pdfProperty.get("link").toString();

                                    // The size is in bytes, shown in KB with at most two decimals.
                                    // Example: 1536 gives "1.5". A numeric size arrives as a
                                    // double such as 1536.0.
                                    String fileSize = new DecimalFormat("#.##").format((int) Double.parseDouble(pdfProperty.get("fileSize").toString()) / 1024.0);

                                    boolean isDownloaded = false;

                                    // The cache is checked by the node's uuid and the URL, so the
                                    // footer starts in its downloaded state if the file is already
                                    // stored.
                                    if (mFileManager.fileExistsAtPath(FileManagerOption.CACHE ,contentNode.uuid, fileUrl)) {
                                        isDownloaded = true;
                                    }

                                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    View inflatedView = inflater.inflate(R.layout.download_view_canteen_menu, null);

                                    GeneralDownloadView mDownloadFooterView = (GeneralDownloadView) inflatedView;

                                    mDownloadFooterView.init((String) pdfProperty.get("title"), contentNode.uuid, fileUrl, fileSize, true);

                                    mDownloadFooterView.update(isDownloaded);

                                    // A tap on the footer opens the PDF through showDetailView
                                    // with the URL and uuid it was given in init.
                                    mDownloadFooterView.setShowDetailViewInterface(new GeneralDownloadView.ShowDetailViewInterface() {
                                        @Override
                                        public void show(String urlToOpen, String uuid) {
                                            showDetailView(urlToOpen, uuid);
                                        }
                                    });

                                    // The footer is only stored here; it is attached after the day
                                    // menus load, so it ends up below the list items.
                                    mFooterDownloadView = inflatedView;

                                }

                                // Each child of the week folder is one day folder; their contents
                                // arrive together in a single callback.
                                StructureNode.fetchContentsFromStructure(thisWeekStructureNode.children, new ContentNodesInterface() {
                                    @Override
                                    public void onComplete(ArrayList<ContentNode> contentNodes) {

                                        // Days are assigned by the day folder's name through
                                        // getWeekDay: 0 (Monday) to 4 (Friday), as
                                        // getWeekDeyHolder and mWeekDay read them. A missing day
                                        // or another order moves no menu to another day.

                                        for (ContentNode contentNode : contentNodes) {

                                            // week day taken from the node's name
                                            int currentWeekDay = getWeekDay(contentNode);

                                            // A folder whose name is not a known day code is
                                            // skipped entirely.
                                            if (currentWeekDay != -1) {

                                                WeekDayHolder holder = new WeekDayHolder();
                                                holder.weekDay = currentWeekDay;

                                                // Only children of template type "menu" become rows;
                                                // each property may be absent, in which case its
                                                // text view shows whatever getPropertyWithKey
                                                // returns.
                                                ArrayList<ContentNode> children = contentNode.childrenWithTemplateType("menu");

                                                for (ContentNode child : children) {

                                                    ItemHolder item = new ItemHolder();
                                                    item.dish = child.getPropertyWithKey("dish");
                                                    item.headline = child.getPropertyWithKey("headline");
                                                    item.price = child.getPropertyWithKey("price");
                                                    item.currency = child.getPropertyWithKey("currency");

                                                    holder.itemHolders.add(item);
                                                }
                                                mWeekDayHolders.add(holder);
                                            }
                                        }

                                        // Refreshes the list for the current mWeekDay, now that
                                        // the holders exist.
                                        AdapterCanteenMenu.this.notifyDataSetChanged();

                                        mFooterLoadingShowHideInterface.footerShow(false);

                                        if (mFooterDownloadView != null) {
                                            mFooterAddInterface.addFooter(mFooterDownloadView);
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        // No folder was found for this week, so the list stays empty and only the
                        // footers are handled.
                        AdapterCanteenMenu.this.notifyDataSetChanged();

                        mFooterLoadingShowHideInterface.footerShow(false);

                        if (mFooterDownloadView != null) {
                            mFooterAddInterface.addFooter(mFooterDownloadView);
                        }
                    }

                } else {
                    // The subtree could not be loaded. The list is refreshed empty, and the
                    // no-internet dialog appears only when the device reports no connection.
                    AdapterCanteenMenu.this.notifyDataSetChanged();

                    mFooterLoadingShowHideInterface.footerShow(false);

                    if (mFooterDownloadView != null) {
                        mFooterAddInterface.addFooter(mFooterDownloadView);
                    }

                    if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                        ActionManager.openNoInternetAlertDialog(null, mContext);
                    }
                }
            }
        });
    }


    /**
     * This is a linear scan that returns the first holder for that day, so if two folders map to
     * the same day, the earlier one wins. It returns null when there is no holder.
     */
    private WeekDayHolder getWeekDeyHolder(final int weekday) {
        WeekDayHolder weekDayHolder = null;

        for (WeekDayHolder holder : mWeekDayHolders) {
            if (holder.weekDay == weekday) {
                weekDayHolder = holder;
                break;
            }
        }
        return weekDayHolder;
    }


    /**
     * The count is 0 when the selected day has no holder, for example before loading finishes or
     * when that day's folder is missing.
     */
    @Override
    public int getCount() {
        WeekDayHolder holder = this.getWeekDeyHolder(this.mWeekDay);

        int count = 0;

        if (holder != null) {
            count = holder.itemHolders.size();
        }
        return count;
    }

    @Override
    public ItemHolder getItem(int position) {
        WeekDayHolder holder = this.getWeekDeyHolder(this.mWeekDay);

        ItemHolder item = null;

        if (holder != null) {
            item = holder.itemHolders.get(position);
        }
        return item;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are recycled, so every text and the price size are set on each call, which overwrites
     * values left by the previous row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_canteen_menu_item, null);
        }
        ((ForumTextView) convertView.findViewById(R.id.tv_headline_canteen_menu_item)).setText(getItem(position).headline);
        ((ForumTextView) convertView.findViewById(R.id.tv_dish_canteen_menu_item)).setText(getItem(position).dish);
        ((ForumTextView) convertView.findViewById(R.id.tv_price_canteen_menu_item)).setText(getItem(position).price);

        // A price string containing "/" is drawn at 14sp and any other price at 24sp. Both
        // branches are needed, because a recycled view keeps its last size.
        if (getItem(position).price != null && getItem(position).price.contains("/")) {
            ((ForumTextView) convertView.findViewById(R.id.tv_price_canteen_menu_item)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            ((ForumTextView) convertView.findViewById(R.id.tv_price_canteen_menu_item)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        ((ForumTextView) convertView.findViewById(R.id.tv_currency_canteen_menu_item)).setText(getItem(position).currency);

        return convertView;
    }


    /**
     * Matches the lower-cased folder name exactly: "m" gives 0, "tue" or "t" gives 1, "w" gives 2,
     * "th" gives 3 and "f" gives 4. Any other name, or a null name, gives -1. Each name is also
     * written to the log.
     */
    private int getWeekDay(final ContentNode contentNode) {

        if (contentNode.name != null) {
            Log.wtf("_______WEEK___", contentNode.name);
            if (contentNode.name.toLowerCase().equals("m")) {
                return 0;
            } else if (contentNode.name.toLowerCase().equals("tue") || contentNode.name.toLowerCase().equals("t")) {
                return 1;
            } else if (contentNode.name.toLowerCase().equals("w")) {
                return 2;
            } else if (contentNode.name.toLowerCase().equals("th")) {
                return 3;
            } else if (contentNode.name.toLowerCase().equals("f")) {
                return 4;
            }
        }
        return -1;
    }


    /**
     * Picks the location's root uuid from string resources; any location not listed falls back to
     * the Toulouse resource.
     */
    private String getUuidForLocation(final LocationType locationType) {
        String uuid = "";
        switch (locationType) {
            case LOCATION_TOULOUSE:
                uuid = mContext.getString(R.string.uuid_canteen_menu_toulouse);
                break;
            case LOCATION_OTTOBRUNN:
                uuid = mContext.getString(R.string.uuid_canteen_menu_ottobrunn);
                break;
            case LOCATION_SURESNES:
                uuid = mContext.getString(R.string.uuid_canteen_menu_suresnes);
                break;
            default:
                uuid = mContext.getString(R.string.uuid_canteen_menu_toulouse);
                break;
        }
        return uuid;
    }

    /**
     * A day's menu: weekDay uses getWeekDay's 0-4 scale, and itemHolders keeps the order of the
     * menu children.
     */
    class WeekDayHolder {
        public int weekDay;
        public ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
    }


    /**
     * The raw property strings of one menu entry, shown as-is by getView.
     */
    class ItemHolder {
        public String dish;
        public String headline;
        public String price;
        public String currency;
    }


    /**
     * Opens the PDF viewer on the cached copy. The params carry the local cache path for the URL
     * and uuid, and isDownloaded becomes true only when that path is non-null.
     */
    public void showDetailView(String link, String uuid) {

        String localPath = FileManager.filePathForUrl(link, uuid, FileManagerOption.CACHE);

        PdfParams params = new PdfParams();

        params.uuid = uuid;

        params.url = localPath;

        params.backButtonIcon = R.drawable.local_arrow_active;

        params.isBookmarkable = false;

        if (localPath != null) {
            params.isDownloaded = true;
        }

        params.bookmarkIconActive = R.drawable.local_bookmarks_active;

        params.bookmarkIconInActive = R.drawable.local_bookmarks_inactive;

        Intent intent = new Intent(mContext, PdfViewActivity.class);

        intent.setAction(Intent.ACTION_VIEW);

        // The viewer reads its settings from this "PDF_PARAMS" extra.
        intent.putExtra("PDF_PARAMS", params);

        mContext.startActivity(intent);
    }
}
