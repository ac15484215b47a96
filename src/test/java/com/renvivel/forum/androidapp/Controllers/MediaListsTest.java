/*
 * Robolectric tests open the Videos and Pictures screens from the drawer by position. They check
 * how each list groups, orders and pages its media cells, and which intents a tap sends.
 * loadedList waits for a loaded list before rows are read through AppDriver.listRow and text. The
 * last two tests require a video played from a cell's button or from an article link to send a
 * video/mp4 view intent with the file's URL.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellTabletHolderItem;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos and Pictures (drawer rows 8 and 9): the stand-in's media lists in FragmentNews. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Position 0 is the list header, so more than one entry means cells have arrived, and no
     * footer means the loading row has been removed.
     */
    private static ListView loadedList(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_media);
        AppDriver.idleUntil(() -> list.getCount() > 1 && list.getFooterViewsCount() == 0);
        return list;
    }

    @Test
    public void videosGroupedByArticleOnPhone() {
        MainActivity main = AppDriver.openDrawerRow(8);
        ListView list = loadedList(main);

        // the assembly-line video, shown by two pages: a header cell with its caption, a row for each page
        View group = AppDriver.listRow(list, 1);
        assertEquals("A tour of the final assembly line", text(group, R.id.tv_headline_media_cell));
        assertEquals(" 3 min", text(group, R.id.tv_caption_media_cell));
        assertEquals("Final assembly line tour", text(AppDriver.listRow(list, 2), R.id.tv_related_article));
        assertEquals("First flight of the new family member", text(AppDriver.listRow(list, 4), R.id.tv_headline_media_cell));
        assertEquals("Inside the wind tunnel", text(AppDriver.listRow(list, 5), R.id.tv_headline_media_cell));

        // Row 3 is a page row of the assembly-line group, and tapping it opens the video itself,
        // with a uuid list that holds only that video.
        AppDriver.listRow(list, 3).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("vid-assembly-line", detail.getStringExtra("currentUuid"));
        assertEquals(List.of("vid-assembly-line"), detail.getStringArrayListExtra("uuids"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void picturesFlatNewestFirstAndPagedOnTablet() {
        MainActivity main = AppDriver.openDrawerRow(9);
        ListView list = loadedList(main);
        // the header and the first 10 pictures but the event's
        assertEquals(1 + 9, list.getCount());

        // scrolling down to the end loads the next page
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            AppDriver.idleFor(50);
        }
        // More than 10 entries means the second page has been appended to the header and the first
        // nine pictures, and no footer means loading has finished.
        AppDriver.idleUntil(() -> list.getCount() > 10 && list.getFooterViewsCount() == 0);

        List<String> headlines = new ArrayList<>();
        // Starts at 1 to skip the header. Each cell must be a tablet media cell, and its date may
        // not be after the previous cell's date, so the order across both pages is newest first.
        for (int i = 1; i < list.getCount(); i++) {
            GeneralCell cell = (GeneralCell) list.getItemAtPosition(i);
            assertTrue(cell instanceof MediaCellTabletHolderItem);
            if (i > 1) {
                assertFalse(cell.getDateToCompare().after(((GeneralCell) list.getItemAtPosition(i - 1)).getDateToCompare()));
            }
            headlines.add(text(AppDriver.listRow(list, i), R.id.tv_headline_media_cell));
        }
        assertTrue(headlines.contains("The air show in pictures"));
        assertTrue(headlines.contains("The best shot of the air show"));
        // The event's picture must be absent on both pages.
        assertFalse(headlines.contains("Open day for families"));
        assertEquals("The night shift", headlines.get(headlines.size() - 1));
    }

    @Test
    public void videoTapPlaysMp4() {
        MainActivity main = AppDriver.openDrawerRow(8);
        ListView list = loadedList(main);

        // Row 4 is the first-flight video, and its gallery button plays the file instead of
        // opening a gallery.
        AppDriver.listRow(list, 4).findViewById(R.id.iv_button_gallery_pictures_cell).performClick();

        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(Uri.parse("https://www.media-host.example/dam/videos/first-flight.mp4"), play.getData());
    }

    @Test
    public void videoLinkInArticlePlaysMp4() {
        // Builds the extras DetailViewActivity reads: the list of uuids to page through and the
        // one to show first.
        Intent article = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class);
        article.putStringArrayListExtra("uuids", new ArrayList<>(List.of("gn-corp-3")));
        article.putExtra("currentUuid", "gn-corp-3");
        DetailViewActivity detail = AppDriver.start(DetailViewActivity.class, article).get();

        // Tapping the video-scheme link in the article must lead to the same mp4 view intent that
        // a list cell sends.
        AppDriver.tapArticleLink(detail, "airbusforum-video://");

        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        assertEquals(Uri.parse("https://www.media-host.example/dam/videos/assembly-line.mp4"), play.getData());
    }
}
