/*
 * Exercises ImageGalleryActivity opened from the pictures list, from an article link, or directly
 * by an intent carrying rootUuid and mediaUuid. gallery() starts it and waits until the headline
 * is filled. The paging layout shows the 1-based current page and the total, and is hidden for a
 * single picture. Page changes go through the ViewPager, and each is followed by a short idle so
 * the counter and headline catch up.
 */
package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image gallery (ImageGalleryActivity with AdapterImageGallery). */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * After the headline appears, 200 ms more lets posted layout work, such as trimming the
     * headline, finish before the test reads it.
     */
    private static ImageGalleryActivity gallery(String rootUuid, String mediaUuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        intent.putExtra("rootUuid", rootUuid);
        intent.putExtra("mediaUuid", mediaUuid);
        ImageGalleryActivity gallery = AppDriver.start(ImageGalleryActivity.class, intent).get();
        AppDriver.idleUntil(() -> !text(gallery, R.id.tv_headline_image_gallery).isEmpty());
        AppDriver.idleFor(200);
        return gallery;
    }

    @Test
    public void pictureTapOpensItsGalleryWithPagesAndCounter() {
        MainActivity main = AppDriver.openDrawerRow(9);
        ListView list = main.findViewById(R.id.lv_media);
        AppDriver.idleUntil(() -> list.getCount() > 1 && list.getFooterViewsCount() == 0);
        // The scan starts at position 1, skipping position 0, and moves forward until the item's
        // uuid is "pic-air-show".
        int airShow = 1;
        while (!((GeneralCell) list.getItemAtPosition(airShow)).getUuid().equals("pic-air-show")) {
            airShow++;
        }
        AppDriver.listRow(list, airShow).findViewById(R.id.iv_button_gallery_pictures_cell).performClick();

        ImageGalleryActivity gallery = AppDriver.start(ImageGalleryActivity.class, shadowOf(main).getNextStartedActivity()).get();
        AppDriver.idleUntil(() -> gallery.findViewById(R.id.pagingLayout).getVisibility() == View.VISIBLE);
        assertEquals("1", text(gallery, R.id.tv_current_item_image_gallery));
        assertEquals("4", text(gallery, R.id.tv_count_item_image_gallery));
        assertEquals("The flying display", text(gallery, R.id.tv_headline_image_gallery));

        ViewPager pager = gallery.findViewById(R.id.vp_image_gallery);
        // Page index 2 is the third picture, so the 1-based counter shows "3".
        pager.setCurrentItem(2);
        AppDriver.idleFor(200);
        assertEquals("3", text(gallery, R.id.tv_current_item_image_gallery));
        assertEquals("Visitors at our stand", text(gallery, R.id.tv_headline_image_gallery));
        // Passes only when every page view the pager currently holds has an image drawable, i.e.
        // the neighbouring pages have loaded too.
        AppDriver.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.iv_image_gallery)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        gallery.findViewById(R.id.iv_close_image_gallery).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longHeadlineTrimmedToTwoLinesWithSeeMore() {
        ImageGalleryActivity gallery = gallery("pic-air-show", "pic-air-show");
        ((ViewPager) gallery.findViewById(R.id.vp_image_gallery)).setCurrentItem(1);
        AppDriver.idleFor(200);
        TextView headline = gallery.findViewById(R.id.tv_headline_image_gallery);
        String trimmed = headline.getText().toString();
        String full = "Aircraft on the static park: the new long-range twin, the tanker and the helicopters, open to"
                + " visitors all week long, with the crews on hand to answer questions about the aircraft and their missions";
        // "... See more" is 12 characters. The trimmed text must end with it, and what precedes it
        // must be a prefix of the full headline.
        assertTrue(trimmed, trimmed.endsWith("... See more") && full.startsWith(trimmed.substring(0, trimmed.length() - 12)));
        assertEquals(2, headline.getLineCount());

        // Each tap on the headline toggles between the full text and the two-line trimmed form.
        headline.performClick();
        AppDriver.idleFor(200);
        assertEquals(full, headline.getText().toString());
        headline.performClick();
        AppDriver.idleFor(200);
        assertEquals(trimmed, headline.getText().toString());
    }

    @Test
    public void headlineLoadedBeforeTheScreenIsLaidOutKeepsItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        intent.putExtra("rootUuid", "pic-air-show");
        intent.putExtra("mediaUuid", "pic-air-show");
        // The server is touched before the activity is created, because AppDriver.start is not
        // used here.
        AppDriver.server();
        // Only create() runs, with no start or resume, so the headline arrives before the screen
        // is laid out and must still be shown.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).create().get();
        AppDriver.idleUntil(() -> !text(gallery, R.id.tv_headline_image_gallery).isEmpty());
        AppDriver.idleFor(200);
        assertEquals("The flying display", text(gallery, R.id.tv_headline_image_gallery));
    }

    @Test
    public void singlePictureShowsNoCounter() {
        ImageGalleryActivity gallery = gallery("pic-air-show-best", "pic-air-show-best");
        // One picture gives an adapter count of 1, and the counter layout is GONE.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.vp_image_gallery)).getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.pagingLayout).getVisibility());
        assertEquals("Flying display", text(gallery, R.id.tv_headline_image_gallery));
    }

    @Test
    public void galleryLinkInArticleShowsThatGalleryAlone() {
        Intent article = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class);
        article.putStringArrayListExtra("uuids", new ArrayList<>(List.of("gn-corp-4")));
        article.putExtra("currentUuid", "gn-corp-4");
        DetailViewActivity detail = AppDriver.start(DetailViewActivity.class, article).get();
        // An article link with the gallery scheme opens a gallery limited to the id in the link,
        // here 3 pictures.
        AppDriver.tapArticleLink(detail, "airbusforum-image-gallery://gn-corp-4-c2");

        Intent galleryIntent = shadowOf(detail).getNextStartedActivity();
        ImageGalleryActivity gallery = AppDriver.start(ImageGalleryActivity.class, galleryIntent).get();
        AppDriver.idleUntil(() -> gallery.findViewById(R.id.pagingLayout).getVisibility() == View.VISIBLE);
        assertEquals("3", text(gallery, R.id.tv_count_item_image_gallery));
        assertEquals("A delivery flight", text(gallery, R.id.tv_headline_image_gallery));
    }

    @Test
    public void galleryWithoutItsIdsCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        intent.putExtra("rootUuid", "pic-air-show");
        // Without mediaUuid, the activity finishes straight away.
        assertTrue(AppDriver.start(ImageGalleryActivity.class, intent).get().isFinishing());
    }
}
