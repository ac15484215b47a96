/*
 * Shows a swipeable image gallery for one child of a content node, with a headline under the
 * images that can be shortened or expanded. onCreate needs both the rootUuid and mediaUuid extras,
 * builds the pager, and calls loadData, which loads the root node and hands the child's images to
 * AdapterImageGallery. The headline TextView keeps its state in two view tags: the full text under
 * R.string.full_text and a trimmed flag under R.string.is_trimmed. Both tags must be set before
 * processText runs, which happens on page changes, on the first load and on each headline tap.
 */
package com.renvivel.forum.androidapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterImageGallery;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class ImageGalleryActivity extends FragmentActivity {
    public static final String TAG = "___ImageGalleryActivity";
    /**
     * Bundle key for the current pager position, written in onSaveInstanceState.
     */
    private final String SELECTED_PAGE = "SELECTED_PAGE";
    private String rootUuid;
    private String mediaUuid;
    ForumTextView currentTextView;
    ForumTextView countTextView;
    LinearLayout pagingLayout;
    /**
     * Created with the activity, so the delayed headline work in processText runs on the main
     * thread.
     */
    Handler handler = new Handler();
    TextView headLineTextView;
    private ViewPager mViewPager;
    private AdapterImageGallery mAdapterImageGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both ids are required; if either is missing they stay null and the activity finishes
            // below without setting a layout.
            if (extras.containsKey("rootUuid") && extras.containsKey("mediaUuid")) {
                rootUuid = extras.getString("rootUuid");
                mediaUuid = extras.getString("mediaUuid");
            }
        }
        if (rootUuid != null && mediaUuid != null) {
            setContentView(R.layout.activity_image_gallery);
            currentTextView = (ForumTextView) findViewById(R.id.tv_current_item_image_gallery);
            countTextView = (ForumTextView) findViewById(R.id.tv_count_item_image_gallery);
            pagingLayout = (LinearLayout) findViewById(R.id.pagingLayout);
            headLineTextView = (TextView) findViewById(R.id.tv_headline_image_gallery);
            headLineTextView.setLinkTextColor(Color.GREEN);
            headLineTextView.setMovementMethod(LinkMovementMethod.getInstance());
            ImageView closeImageView = (ImageView) findViewById(R.id.iv_close_image_gallery);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mViewPager = (ViewPager) findViewById(R.id.vp_image_gallery);
            mAdapterImageGallery = new AdapterImageGallery(this);
            mViewPager.setAdapter(mAdapterImageGallery);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions start at 0, so the counter shows position + 1: the third
                    // page reads "3".
                    currentTextView.setText(String.valueOf(position + 1));
                    // Resets the headline to two lines and clears the trimmed flag, so processText
                    // treats the new page's text as untrimmed and shortens it if it runs past two
                    // lines.
                    headLineTextView.setMaxLines(2);
                    headLineTextView.setText(mAdapterImageGallery.getHeadline(position));
                    headLineTextView.setTag(R.string.full_text, mAdapterImageGallery.getHeadline(position));
                    headLineTextView.setTag(R.string.is_trimmed, false);
                    processText();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Each tap toggles the headline: if it is trimmed, processText shows the full text,
            // and if it is expanded beyond two lines, it trims it again.
            headLineTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processText();
                }
            });

            loadData();
        } else {
            finish();
        }
    }

    /**
     * Waits 50 ms so the TextView can lay out the text just set, then reads its Layout to decide
     * between showing the full text and cutting it to two lines with a "See more" link. The result
     * depends only on the trimmed tag and the line count.
     */
    private void processText() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Layout layout = headLineTextView.getLayout();
                // Not laid out yet: the headline keeps its two lines until the next tap.
                if (layout == null) {
                    return;
                }
                Boolean textTrimmed = (Boolean) headLineTextView.getTag(R.string.is_trimmed);
                // Trimmed text, or text of at most two lines, gets the full string with no line
                // limit; for short text this leaves it as it was.
                if (textTrimmed || layout.getLineCount() <= 2) { // act as a toggle when clicked.
                    String fullString = (String) headLineTextView.getTag(R.string.full_text);
                    headLineTextView.setMaxLines(Integer.MAX_VALUE);
                    headLineTextView.setText(fullString);
                    headLineTextView.setTag(R.string.is_trimmed, false);
                } else if (!textTrimmed && layout.getLineCount() > 2) {
                    int end = layout.getLineEnd(1); // trim to 2nd line.

                    // Trimming needs the second line's end to be past offset 15, so end - 14 is at
                    // least 2 and the substring is not empty.
                    if (layout.getLineCount() > 2 && end > 15) {
                        String fullString = (String) headLineTextView.getTag(R.string.full_text);
                        // Cuts 14 characters before the end of line two to leave room for the
                        // suffix: if line two ends at offset 80, the first 66 characters are kept.
                        String trimmedString = fullString.substring(0, end - 14);
                        // The kept text is HTML-encoded before the markup is added, so its own
                        // characters are not read as tags. The anchor takes the green link colour
                        // set in onCreate.
                        headLineTextView.setText(Html.fromHtml(TextUtils.htmlEncode(trimmedString) + "... <a><u>See more</u></a>"));
                        headLineTextView.setTag(R.string.is_trimmed, true);
                    }
                }
            }
        }, 50);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_PAGE, mViewPager.getCurrentItem());
    }

    private void loadData() {
        // The callback collects the "name" value of each image on the root node for the analytics
        // log. The gallery itself shows the images of the child whose uuid is mediaUuid.
        ContentNode.loadContentWithUuid(rootUuid, new ContentNodeInterface() {
            @Override
            public void onComplete(ContentNode contentNode) {
                ArrayList<String> imageNames = new ArrayList<String>();
                for (LinkedTreeMap imageObject : contentNode.images) {
                    ((ArrayList) imageNames).add(imageObject.get("name"));
                }

                FlurryManager.logPictureClick(contentNode.name, imageNames);

                ContentNode mediaContentNode = contentNode.childrenWithUuid(mediaUuid);
                ArrayList<LinkedTreeMap<String, String>> images = mediaContentNode.images;
                // The "current / count" paging row is shown only when there is more than one
                // image.
                if (images.size() > 1) {
                    pagingLayout.setVisibility(View.VISIBLE);
                    countTextView.setText(String.valueOf(images.size()));
                }

                mAdapterImageGallery.updateData(contentNode, images);

                // Sets the headline for page 0 here because the pager does not call onPageSelected
                // for the page it starts on.
                headLineTextView.setText(mAdapterImageGallery.getHeadline(0));
                headLineTextView.setMaxLines(2);
                headLineTextView.setTag(R.string.full_text, mAdapterImageGallery.getHeadline(0));
                headLineTextView.setTag(R.string.is_trimmed, false);
                processText();
            }
        });
    }
}
