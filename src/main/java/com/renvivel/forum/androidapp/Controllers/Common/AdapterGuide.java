/*
 * Builds a fixed list of guide pages in the constructor and serves them to a ViewPager as a
 * PagerAdapter. Each page is a GuideCell holding a layout, header and footer text, a phone image
 * and a tablet image, and a flag for whether it counts toward the page bullets. instantiateItem
 * inflates the cell's layout, fills in whichever image, header and footer it finds, tags the view
 * with the cell's tag and adds it to the container. destroyItem removes that view again. Which
 * pages exist, and in what order, depends on whether the device is a tablet and on the default
 * locale language when the adapter is created.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter class allows the guide to be displayed.
 */
public class AdapterGuide extends PagerAdapter {

    private static final String TAG = "___AdapterGuide";
    private Context mContext;

    /**
     * Pages in display order, which is also ViewPager position order; getCount, needBullets and
     * instantiateItem all index straight into this list.
     */
    public ArrayList<GuideCell> mGuideCells;
    /**
     * Read once when the adapter is created; it decides both the fourth page's text and layout and
     * whether pages get their tablet or phone image.
     */
    private final boolean mIsTablet = Application.getApplication().isTablet();

    public AdapterGuide(Context context) {

        mContext = context;

        mGuideCells = new ArrayList<GuideCell>();


        // The welcome cell and pages 1 to 6 pass true for needPointers, so these seven cells count
        // toward getPagerMaxCount.
        mGuideCells.add(new GuideCell("welcome",
                mContext.getString(R.string.string_guide_welcome_header),
                mContext.getString(R.string.string_guide_welcome_footer),
                R.layout.guide_welcome,
                R.drawable.mobile_1_map_phone,
                R.drawable.tablet_1_map_tablet,
                0,
                true
        ));

        mGuideCells.add(new GuideCell("1",
                null,
                mContext.getString(R.string.string_guide_feed),
                R.layout.guide_content,
                R.drawable.mobile_2_news_feed_phone,
                R.drawable.tablet_2_news_feed_tablet,
                0,
                true
        ));

        mGuideCells.add(new GuideCell("2",
                null,
                mContext.getString(R.string.string_guide_story),
                R.layout.guide_content,
                R.drawable.mobile_3_news_feed_select_phone,
                R.drawable.tablet_3_news_feed_select_tablet,
                0,
                true
        ));

        mGuideCells.add(new GuideCell("3",
                null,
                mContext.getString(R.string.string_guide_swipe_vertically),
                R.layout.guide_content,
                R.drawable.mobile_4_read_article_phone,
                R.drawable.tablet_5_read_article_tablet,
                0,
                true
        ));
        // Only page "4" differs by device: tablets get the vertical-swipe text with guide_content,
        // and phones get the horizontal-swipe text with guide_content_with_articles. Both keep the
        // same two images.
        if(mIsTablet) {
            mGuideCells.add(new GuideCell("4",
                    null,
                    mContext.getString(R.string.string_guide_swipe_vertically_between),
                    R.layout.guide_content,
                    R.drawable.mobile_5_switch_article_a_phone,
                    R.drawable.tablet_4_switch_article_tablet,
                    0,
                    true
            ));
        } else {
            mGuideCells.add(new GuideCell("4",
                    null,
                    mContext.getString(R.string.string_guide_swipe_horizontally_between),
                    R.layout.guide_content_with_articles,
                    R.drawable.mobile_5_switch_article_a_phone,
                    R.drawable.tablet_4_switch_article_tablet,
                    0,
                    true
            ));
        }

        mGuideCells.add(new GuideCell("5",
                null,
                mContext.getString(R.string.string_guide_bookmark),
                R.layout.guide_content,
                R.drawable.mobile_6_bookmark_phone,
                R.drawable.tablet_6_bookmark_tablet,
                0,
                true
        ));


        mGuideCells.add(new GuideCell("6",
                null,
                mContext.getString(R.string.string_guide_magazine),
                R.layout.guide_content,
                R.drawable.mobile_7_magazine_phone,
                R.drawable.tablet_7_magazine_tablet,
                0,
                true
        ));


        // This cell and the ones after it pass false for needPointers, so they add no bullet, and
        // their tablet image is 0, so the tablet branch of instantiateItem sets no image for them.
        // The header is upper-cased with the default locale.
        mGuideCells.add(new GuideCell("location",
                mContext.getString(R.string.string_guide_location_header).toUpperCase(),
                mContext.getString(R.string.string_guide_location_footer_unselected),
                R.layout.guide_location,
                R.layout.guide_location,
                0,
                0,
                false
        ));

        // The notice page is inserted before explore only when the default language code is de, es
        // or fr, so getCount is 10 in those languages and 9 otherwise.
        final String lang = Locale.getDefault().getLanguage().toLowerCase();
        if(lang.equals("de") || lang.equals("es") || lang.equals("fr")) {
            mGuideCells.add(new GuideCell("notice",
                    mContext.getString(R.string.string_guide_notice_header).toUpperCase(),
                    mContext.getString(R.string.string_guide_notice),
                    R.layout.guide_notice,
                    R.layout.guide_notice,
                    0,
                    0,
                    false
            ));
        }

        mGuideCells.add(new GuideCell("explore",
                mContext.getString(R.string.string_guide_explore_header).toUpperCase(),
                mContext.getString(R.string.string_guide_explore),
                R.layout.guide_explore,
            R.layout.guide_explore,
            0,
            0,
            false

        ));

    }

    @Override
    public int getCount() {
        return mGuideCells.size();
    }

    /**
     * Looks the cell up by position; a position outside 0 to getCount()-1 throws from
     * ArrayList.get.
     */
    public boolean needBullets (int pos) {
        return getItem(pos).mNeedPointers;
    }

    /**
     * Counts the cells whose needPointers flag is set. With the list built above this is always 7,
     * which is less than getCount.
     */
    public int getPagerMaxCount() {
        int result = 0;

        for (GuideCell gc : mGuideCells) {
            if(gc.mNeedPointers) {
                result ++;
            }
        }

        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object for each page is the page view itself, because instantiateItem returns
        // cellView.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params on the XML root are not resolved against the
        // container.
        View cellView = mInflater.inflate(getItem(position).mResource, null);

        ImageView guideImageView = (ImageView)cellView.findViewById(R.id.iv_guide_image);

        // The image view is optional, so layouts without iv_guide_image get no image. Tablets set
        // the image as the source and phones as the background, and an id of 0 means no image for
        // that device.
        if(guideImageView != null) {

            if(mIsTablet) {
                if(getItem(position).mTabletImage != 0)
                    guideImageView.setImageResource(getItem(position).mTabletImage);
            } else {
                if(getItem(position).mSmartphoneImage != 0)
                    guideImageView.setBackgroundResource(getItem(position).mSmartphoneImage);
            }
        }

        // A null title leaves the layout's own header text in place. A non-null title needs the
        // layout to contain a ForumTextView with id tv_guide_header; otherwise the call fails, and
        // the same holds for the footer below.
        if(getItem(position).mTitle != null) {
            ((ForumTextView) cellView.findViewById(R.id.tv_guide_header)).setText(getItem(position).mTitle);
        }

        if(getItem(position).mFooter != null) {
            ((ForumTextView) cellView.findViewById(R.id.tv_guide_footer)).setText(getItem(position).mFooter);
        }

        // Stores the cell's tag, such as "welcome" or "location", on the view so the page can be
        // identified from its view.
        cellView.setTag(getItem(position).mTag);


        container.addView(cellView, 0);


        return cellView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to RelativeLayout, so every guide layout's root must be a RelativeLayout, or this
        // throws ClassCastException.
        container.removeView((RelativeLayout)object);
    }

    private GuideCell getItem(int position) {
        return mGuideCells.get(position);
    }

    /**
     * Holds one page's settings exactly as passed in the constructor. The fields are
     * package-visible and read directly by the adapter.
     */
    class GuideCell {

        String mTag;
        String mTitle;
        String mFooter;
        int mResource;
        int mSmartphoneImage;
        int mTabletImage;
        int mAction;
        boolean mNeedPointers;

        public GuideCell(String tag,
                         String title,
                         String footer,
                         int resource,
                         int smartphoneImage,
                         int tabletImage,
                         int Action,
                         boolean needPointers) {
            mTag = tag;
            mTitle = title;
            mFooter = footer;
            mResource = resource;
            mSmartphoneImage = smartphoneImage;
            mTabletImage = tabletImage;
            mAction = Action;
            mNeedPointers = needPointers;
        }
    }
}
