/*
 * Loads contact and service data for three named locations and shows one location at a time in an
 * expandable list. loadInitialData fetches a structure node and then chains three content loads,
 * one inside the previous callback, turning each result into a LocationInfoHolder through
 * parseDataForLocation. loadData must come after that: it copies one location's groups into
 * mHolderGroups, and the ExpandableListAdapter overrides draw from that list. Position 0 is always
 * a hidden header group whose items show without a group row. Row clicks either open a cached PDF
 * through showDetailView or pass the item's sub-title to an ActionManager call.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.MapsAndServicesManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MapsAndServicesHolderGroup;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MapsAndServicesHolderItem;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.renvivel.forum.androidapp.Views.Custom.GeneralDownloadView;

import java.util.ArrayList;

/**
 * Adapter for Maps and services expandable list view
 * Parses data together with MapsAndServicesManager
 * from ContentNode to be shown in layout element
 */
public class AdapterMapsAndServices extends BaseExpandableListAdapter {
    private static final String TAG = "___AdapterMapsAndServices";
    /**
     * Used for inflating layouts, reading resources and starting activities, so it must outlive
     * the adapter's views.
     */
    private Context mContext;
    /**
     * Groups of the location picked by loadData. Elements are typed Object: each may be a
     * MapsAndServicesHolderGroup or a bare MapsAndServicesHolderItem, and getChild,
     * getChildrenCount and getGroupView check which one they hold.
     */
    private ArrayList<Object> mHolderGroups;
    /**
     * Recreated by each loadInitialData call and filled in the order Toulouse, Ottobrunn,
     * Suresnes, skipping locations whose content came back null.
     */
    private ArrayList<LocationInfoHolder> mLocationInfoHolders;
    /**
     * Shared by getChildView, to test whether a download is cached, and by showDetailView, to
     * resolve the cached path.
     */
    private FileManager mFileManager;

    /**
     * mLocationInfoHolders is not created here; it stays null until loadInitialData runs, so
     * loadData must not be called first.
     */
    public AdapterMapsAndServices(Context context) {
        super();
        mContext = context;
        mHolderGroups = new ArrayList<>();
        mFileManager = new FileManager();
    }

    /**
     * Receives null when the structure node could not be loaded, and otherwise the adapter's own
     * mLocationInfoHolders list, not a copy.
     */
    public interface LoadInitialDataInterface {
        void onComplete(ArrayList<LocationInfoHolder> locationInfoHolders);
    }

    /**************************************************************************/
    // region Custom Methods
    /**************************************************************************/

    /**
     * Initial loading and parsing of data
     * @param loadInitialDataInterface
     */
    public void loadInitialData(final LoadInitialDataInterface loadInitialDataInterface) {
        // Replaced before the loads start, so a second call drops the previous results instead of
        // appending to them.
        mLocationInfoHolders = new ArrayList<>();

        // MapsAndServices Structure
        StructureNode.loadFullSubTreeForUuid(mContext.getString(R.string.uuid_maps_services), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode structureNode) {
                // With no structure the callback gets null rather than an empty list, so callers
                // must handle both.
                if (structureNode == null) {
                    loadInitialDataInterface.onComplete(null);
                } else {
                    String toulouseUuid = null;
                    String ottobrunnUuid = null;
                    String suresnesUuid = null;

                    // Loop trough all locations, and get their content uuids
                    for (StructureNode childStructureNode : structureNode.children) {
                        // Names are lowercased before comparing, so "Toulouse" and "TOULOUSE" both
                        // match. The location's content uuid is taken from its first child.
                        // Children with any other name are ignored, and an unmatched location
                        // keeps a null uuid.
                        if (childStructureNode.name.toLowerCase().equals("toulouse")) {
                            toulouseUuid = childStructureNode.children.get(0).uuid;
                        } else if (childStructureNode.name.toLowerCase().equals("ottobrunn")) {
                            ottobrunnUuid = childStructureNode.children.get(0).uuid;
                        } else if (childStructureNode.name.toLowerCase().equals("suresnes")) {
                            suresnesUuid = childStructureNode.children.get(0).uuid;
                        }
                    }

                    // Copy our uuids for anonymous interface
                    final String finalOttobrunnUuid = ottobrunnUuid;
                    final String finalSuresnesUuid = suresnesUuid;

                    // Get content for location Toulouse
                    ContentNode.loadContentWithUuid(toulouseUuid, Modus.FULL_WITH_CONTENT_CHILDS, new ContentNodeInterface() {
                        @Override
                        public void onComplete(ContentNode contentNode) {
                            // A null result is skipped, but the chain still goes on to the next
                            // location, so one missing location does not stop the others from
                            // loading.
                            if (contentNode != null) {
                                mLocationInfoHolders.add(parseDataForLocation(contentNode, LocationType.LOCATION_TOULOUSE));
                            }

                            // Get content for location Ottobrunn
                            ContentNode.loadContentWithUuid(finalOttobrunnUuid, Modus.FULL_WITH_CONTENT_CHILDS, new ContentNodeInterface() {
                                @Override
                                public void onComplete(ContentNode contentNode) {
                                    // Nested inside the Toulouse callback, so Ottobrunn is only
                                    // requested after Toulouse has answered; this nesting fixes
                                    // the order of the list.
                                    if (contentNode != null) {
                                        mLocationInfoHolders.add(parseDataForLocation(contentNode, LocationType.LOCATION_OTTOBRUNN));
                                    }

                                    // Get content for location Suresnes
                                    ContentNode.loadContentWithUuid(finalSuresnesUuid, Modus.FULL_WITH_CONTENT_CHILDS, new ContentNodeInterface() {
                                        @Override
                                        public void onComplete(ContentNode contentNode) {
                                            // The final callback fires once, after the third load.
                                            // It fires even if one or more locations were skipped,
                                            // so the list may hold zero to three entries.
                                            if (contentNode != null) {
                                                mLocationInfoHolders.add(parseDataForLocation(contentNode, LocationType.LOCATION_SURESNES));
                                            }

                                            // Execute interface and return all location data.
                                            loadInitialDataInterface.onComplete(mLocationInfoHolders);
                                        }
                                    }, false);
                                }
                            }, false);
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * Method for parsing data from ContentNode for specific location
     *
     * @param cnLocaction - ContentNode root for certain location
     * @return LocationInfoHolder data parsed and in holders ready to reader
     */
    private LocationInfoHolder parseDataForLocation(ContentNode cnLocaction, LocationType locationType) {
        // Expects a location node whose general-contact-information/content/0 child holds the
        // address properties. Each address field falls back to an empty string when its key is
        // absent, so a node without zipCode yields zipCode "".
        Log.i(TAG, "parseDataForLocation" + cnLocaction.uuid);

        // Go one level below to get root of contents, one level from bottom (content/0)
        ContentNode cnLocactionInformation = cnLocaction.childWithPath("general-contact-information/content/0");

        // Temporary structure for holding parsed data
        LocationInfoHolder locationInfoHolder = new LocationInfoHolder();

        locationInfoHolder.locationType = locationType;

        // Parsed data for Address section (appear only if exists, data)
        locationInfoHolder.addressCompany = cnLocactionInformation.properties.containsKey("addressCompany") ? cnLocactionInformation.properties.get("addressCompany").toString() : "";
        locationInfoHolder.streetAndNumber = cnLocactionInformation.properties.containsKey("streetAndNumber") ? cnLocactionInformation.properties.get("streetAndNumber").toString() : "";
        locationInfoHolder.zipCode = cnLocactionInformation.properties.containsKey("zipCode") ? cnLocactionInformation.properties.get("zipCode").toString() : "";

        // Array list to store all parsed data
        ArrayList<MapsAndServicesHolderGroup> mapsAndServicesHolderGroupsArr = new ArrayList<>();

        // Header group
        ArrayList<ContentNode> cnChildGroup = cnLocaction.childrenEndsWithPath("general-contact-information/content");
        // The header group collects items from every child whose path ends with
        // general-contact-information/content. The placeholder title "000" is never drawn, because
        // getGroupView renders position 0 as an empty view.
        MapsAndServicesHolderGroup holderGroup = new MapsAndServicesHolderGroup();

        holderGroup.mTitle = "000";
        // Children without properties are skipped. All items from the remaining children go into
        // the one header group, in child order.
        for (ContentNode cnChild : cnChildGroup) {
            if (cnChild.properties != null) {
                holderGroup.mItems.addAll(MapsAndServicesManager.parseExpChildItem(mContext, cnChild));
            }
        }

        // Added even when empty, so position 0 stays this header and no real group is drawn there
        mapsAndServicesHolderGroupsArr.add(holderGroup);

        // Start children parsing.
        if (cnLocaction.childNodes != null) {
            for (ContentNode cnGroup : cnLocaction.childNodes) {
                // General info group is parsed and excluded
                if (!cnGroup.path.toLowerCase().endsWith("general-contact-information/content")) {
                    MapsAndServicesHolderGroup mapsAndServicesHolderGroup = new MapsAndServicesHolderGroup();

                    String tempString = cnGroup.title;
                    // The node name is the fallback when there is no title. Replacing "---" before
                    // "-" matters: "opening-hours---services" becomes "opening-hours & services"
                    // and then "opening hours & services". The reverse order would turn "---" into
                    // three spaces.
                    tempString = tempString == null ? cnGroup.name : tempString;
                    tempString = tempString.replace("---", " & ").replace("-", " ");

                    mapsAndServicesHolderGroup.mTitle = tempString;

                    // The group's items come from its /content/0 children, in the order
                    // childrenWithPath returns them.
                    ArrayList<ContentNode> cnGroupChildren = cnGroup.childrenWithPath("/content/0");
                    for (ContentNode cnChild : cnGroupChildren) {
                        // Skips nodes without properties, and skips the general-information node
                        // so its items are not repeated inside a regular group.
                        if (cnChild.properties != null && !cnLocactionInformation.equals(cnChild)) {
                            mapsAndServicesHolderGroup.mItems.addAll(MapsAndServicesManager.parseExpChildItem(mContext, cnChild));
                        }
                    }

                    // Add only if group is not empty
                    if (!mapsAndServicesHolderGroup.mItems.isEmpty()) {
                        // Only regular groups are filtered this way. Since the header is always at
                        // index 0 and empty groups are dropped, a group's index depends on how
                        // many earlier groups had items.
                        mapsAndServicesHolderGroupsArr.add(mapsAndServicesHolderGroup);
                    }
                }
            }
        }

        // Write parsed data into temporary structure
        locationInfoHolder.mapsAndServicesHolderGroups.addAll(mapsAndServicesHolderGroupsArr);

        // Clear Array List
        mapsAndServicesHolderGroupsArr.clear();

        // Clearing the temporary list just before this does not empty the holder, because addAll
        // copied the group references into the holder's own list.
        return locationInfoHolder;
    }

    /**
     * Method for loading already parsed data.
     * Clears and reload mHolderGroups within mLocationInfo Holders.
     *
     * @param locationType - location of data, Toulouse, Ottobrunn or Suresnes
     */
    public void loadData(LocationType locationType) {
        // Cleared first so groups from the previously shown location never mix with the new one.
        mHolderGroups.clear();

        // Find correct location data
        for (LocationInfoHolder locationInfoHolder : mLocationInfoHolders) {
            // Only the first holder with this location type is used. When none matches, the list
            // stays empty and the view shows no groups.
            if (locationInfoHolder.locationType == locationType) {
                // Get data
                mHolderGroups.addAll(locationInfoHolder.mapsAndServicesHolderGroups);
                break;
            }
        }
        // Reload list view, also when the location is absent and the list stays empty
        notifyDataSetChanged();
    }

    /**
     * Method to trigger show pdf view activity
     *
     * @param url  - url of pdf file
     * @param uuid - uuid of PDF file
     */
    public void showDetailView(String url, String uuid) {
        // The URL and uuid are mapped to the file's location in the cache. The viewer opens that
        // local path, which is why isDownloaded is set to true below.
        String pdfUrl = mFileManager.filePathForUrl(url, uuid, FileManagerOption.CACHE);

        PdfParams pdfParams = new PdfParams();
        pdfParams.uuid = uuid;
        pdfParams.url = pdfUrl;

        pdfParams.backButtonIcon = R.drawable.local_arrow_active;
        // Bookmarking is turned off for these PDFs, though both bookmark icons are still supplied.
        pdfParams.isBookmarkable = false;
        pdfParams.isDownloaded = true;
        pdfParams.bookmarkIconActive = R.drawable.local_bookmarks_active;
        pdfParams.bookmarkIconInActive = R.drawable.local_bookmarks_inactive;

        Intent intent = new Intent(mContext, PdfViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // putExtra with an object needs PdfParams to be Serializable or Parcelable. The viewer
        // gets all of its settings from this one extra.
        intent.putExtra("PDF_PARAMS", pdfParams);
        mContext.startActivity(intent);
    }

    // endregion Custom Methods

    /**************************************************************************/
    // region ExpandableListAdapter
    /**************************************************************************/

    @Override
    public MapsAndServicesHolderItem getChild(int groupPosition, int childPosition) {

        // A bare item stored as a group acts as its own single child, which matches
        // getChildrenCount returning 1 for it. In that case childPosition is ignored.
        if (getGroup(groupPosition) instanceof MapsAndServicesHolderGroup) {
            return ((MapsAndServicesHolderGroup) getGroup(groupPosition)).mItems.get(childPosition);
        } else {
            return (MapsAndServicesHolderItem) getGroup(groupPosition);
        }

    }

    /**
     * Ids are positions, so they change whenever loadData swaps the location, in line with
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Download rows use a separate layout and never reuse convertView. A fresh view is
        // inflated on each bind, which keeps the download widget's state tied to its current item.
        if(getChild(groupPosition, childPosition).mType == MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.DOWNLOAD) {

            View downloadView;

            // Tells the download view whether the file is already in the cache, so it can show the
            // file as ready to open instead of as a download.
            boolean fileExists = mFileManager.fileExistsAtPath(FileManagerOption.CACHE,
                    getChild(groupPosition, childPosition).mUuid,
                    getChild(groupPosition, childPosition).mLink);

            // Download
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            downloadView = inflater.inflate(R.layout.download_view_maps_and_services, null);

            MapsAndServicesHolderItem mapsAndServicesHolderItem = getChild(groupPosition, childPosition);
            GeneralDownloadView mDownloadFooterView = (GeneralDownloadView) downloadView;
                // The last argument is true for every row except the group's last. For example,
                // with 3 children, positions 0 and 1 pass true and position 2 passes false.
                mDownloadFooterView.init(mapsAndServicesHolderItem.mTitle,
                        mapsAndServicesHolderItem.mUuid,
                        mapsAndServicesHolderItem.mLink,
                        mapsAndServicesHolderItem.mSize, ((getChildrenCount(groupPosition) - 1) != childPosition));

            mDownloadFooterView.update(fileExists);
            // Opening the file goes back through showDetailView, so downloaded PDFs are always
            // shown from the cache path.
            mDownloadFooterView.setShowDetailViewInterface(new GeneralDownloadView.ShowDetailViewInterface() {
                @Override
                public void show(String localUrl, String uuid) {
                    showDetailView(localUrl, uuid);
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) downloadView.findViewById(R.id.left_line).getLayoutParams();

            // Header rows at position 0 have no visible group row above them, so their left line
            // gets no indent. Rows in other groups are indented by the dimension resource.
            if (groupPosition == 0) { // first group
                layoutParams.leftMargin = 0;
            } else {                 // other groups
                layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.download_view_progress_layout_margin_left);
            }
            downloadView.findViewById(R.id.left_line).setLayoutParams(layoutParams);

            return downloadView;
        }
        else {
            final ItemHolder itemHolder;
            // A recycled view is reused only if its tag is an ItemHolder. Any other view, such as
            // one without that tag, is replaced by a fresh inflation, so the casts below stay
            // valid.
            if (convertView != null && convertView.getTag() instanceof ItemHolder) {
                itemHolder = (ItemHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_maps_and_services_content_expandable_item, null);

                itemHolder = new ItemHolder();
                itemHolder.typeImage = (ImageView) convertView.findViewById(R.id.iv_item_type_expandable_maps_and_services);
                itemHolder.title = (TextView) convertView.findViewById(R.id.tv_item_header_expandable_maps_and_services);
                itemHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_item_sub_expandable_maps_and_services);
                itemHolder.time = (RelativeLayout) convertView.findViewById(R.id.rl_time_view);
                itemHolder.divider = convertView.findViewById(R.id.v_bottom_divider);

                convertView.setTag(itemHolder);
            }

            // Reset on each bind because a recycled row may have shown a TEXT item. Only the TEXT
            // case turns the time block back on.
            itemHolder.time.setVisibility(View.GONE);
            switch (getChild(groupPosition, childPosition).mType) {
                case DOWNLOAD:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_download_inactive);
                    break;
                case EMAIL:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_mail_inactive);
                    break;
                case MAP:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_maps_inactive);
                    break;
                case PHONE:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_phone_inactive);
                    break;
                case WEBSITE:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_website_inactive);
                    break;
                case FAX:
                    itemHolder.typeImage.setImageResource(R.drawable.communication_local_fax_inactive);
                    break;
                case TEXT:
                    itemHolder.typeImage.setImageDrawable(null);
                    itemHolder.time.setVisibility(View.VISIBLE);

                    TextView textViewElement = (TextView) itemHolder.time.findViewById(R.id.tv_time);

                    // Prepare text for display (exclude all html tags)
                    final String stringFromHtml = getChild(groupPosition, childPosition).mTitle.replaceAll("\\<[^>]*>", "");

                    textViewElement.setText(stringFromHtml);
                    break;
            }

            itemHolder.title.setText(getChild(groupPosition, childPosition).mTitle);
            itemHolder.subTitle.setText(getChild(groupPosition, childPosition).mSubTitle);

            // A new listener is set on each bind, so a recycled row always acts on the item it
            // currently shows.
            convertView.setOnClickListener(new ItemHolderOnClickListener(getChild(groupPosition, childPosition)));

            // Hides the divider under the group's last row only. With 3 children, that is position
            // 2.
            if ((getChildrenCount(groupPosition) - 1) == childPosition) { // bottom divider
                itemHolder.divider.setVisibility(View.GONE);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
            }

            // The vertical left line is shown only for rows inside real groups, matching the zero
            // margin given to download rows in the header group.
            if (groupPosition == 0) { // left line
                convertView.findViewById(R.id.left_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Mirrors getChild: a group contributes its item count, and a bare item counts as exactly
        // one child.
        if (getGroup(groupPosition) instanceof MapsAndServicesHolderGroup) {
            return ((MapsAndServicesHolderGroup) getGroup(groupPosition)).mItems.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position outside mHolderGroups, for example while
        // the list is empty before loadData.
        return mHolderGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mHolderGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Position 0 gets an empty FrameLayout tagged "-1", so the header group has no visible row
        // and its items appear at the top.
        if (groupPosition == 0) { // Invisible view for top group
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setTag("-1");

            convertView = frameLayout;
        } else {
            // A recycled view tagged "-1" is the empty header frame and lacks the group widgets,
            // so it is replaced with an inflated group layout before any findViewById below.
            if (convertView == null || (convertView.getTag() != null && convertView.getTag().toString().equals("-1"))) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_maps_and_services_content_expandable_group, null);
            }

            ForumTextView lblListHeader = (ForumTextView) convertView.findViewById(R.id.tv_group_expandable_maps_and_services);
            ImageView iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
            View footerDivider = convertView.findViewById(R.id.v_footer_divider);

            // An expanded group shows an up arrow, a bold title and its footer divider. A
            // collapsed one shows a down arrow, a regular title and no divider.
            if (isExpanded) {
                iv_indicator.setImageResource(R.drawable.local_arrow_active_up);

                lblListHeader.setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
                footerDivider.setVisibility(View.VISIBLE);
            } else {
                iv_indicator.setImageResource(R.drawable.local_arrow_active_down);

                lblListHeader.setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE));
                footerDivider.setVisibility(View.GONE);
            }

            // The title comes from the group, or from a bare item stored at this position.
            if (getGroup(groupPosition) instanceof MapsAndServicesHolderGroup) {
                lblListHeader.setText(((MapsAndServicesHolderGroup) getGroup(groupPosition)).mTitle);
            } else {
                lblListHeader.setText(((MapsAndServicesHolderItem) getGroup(groupPosition)).mTitle);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, which change whenever loadData swaps the location.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // endregion ExpandableListAdapter

    /**************************************************************************/
    // region Inner Classes
    /**************************************************************************/

    class ItemHolder {
        /**
         * The row's sub-views, looked up once when the row is inflated and stored as the view's
         * tag, so rebinding a recycled row skips findViewById.
         */
        public ImageView typeImage;
        public TextView title;
        public TextView subTitle;
        public RelativeLayout time;
        public View divider;
    }

    /**
     * Holds the item bound at the time of the click setup. Only EMAIL, MAP, PHONE and WEBSITE have
     * cases, so clicking a FAX or TEXT row does nothing.
     */
    private class ItemHolderOnClickListener implements View.OnClickListener {

        private MapsAndServicesHolderItem mItemHolder;

        public ItemHolderOnClickListener(MapsAndServicesHolderItem itemHolder) {
            mItemHolder = itemHolder;
        }

        @Override
        public void onClick(View view) {

            // The sub-title carries the value each action needs: the address for EMAIL, the place
            // for MAP, the number for PHONE and the URL for WEBSITE.
            switch (mItemHolder.mType) {
                case EMAIL:
                    ActionManager.sendEmail(mItemHolder.mSubTitle, null, mContext);
                    break;
                case MAP:
                    ActionManager.openMaps(mItemHolder.mSubTitle, mContext);
                    break;
                case PHONE:
                    ActionManager.callToNumber(mItemHolder.mSubTitle, mContext);
                    break;
                case WEBSITE:
                    ActionManager.openWebUrl(mItemHolder.mSubTitle, mContext, R.color.color_local_news);
                    break;
            }

        }
    }

    /**
     * Parsed data for one location, built once by parseDataForLocation. Element 0 of
     * mapsAndServicesHolderGroups is always the header group, followed only by non-empty groups.
     */
    public class LocationInfoHolder { // Holder for all parsed data
        public ArrayList<MapsAndServicesHolderItem> headerItems = new ArrayList<>(); // Currently not used

        // Content data
        public ArrayList<Object> mapsAndServicesHolderGroups = new ArrayList<>();

        // Address data
        public String addressCompany;
        public String streetAndNumber;
        public String zipCode;

        /**
         * loadData matches on this value by identity to choose which location to show.
         */
        public LocationType locationType;
    }

    // endregion InnerClasses
}
