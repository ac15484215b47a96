/*
 * Tests bookmarks end to end through the UI and BookmarkContentManager under Robolectric. A node
 * is bookmarked from DetailViewActivity or PdfViewActivity and stored among the BOOKMARK local
 * contents, with its media in a folder named by its uuid. It is then listed on the My Bookmarks
 * drawer screen and removed by the button, by long press or in edit mode. Helpers count BOOKMARK
 * rows, read the visible headlines and check boxes, collect the state broadcasts for a uuid and
 * build the media folder path. addBookmarks spaces additions more than a second apart, so each one
 * is newer than the last, as the newest-first assertions need. Tablet tests check the detail pane
 * beside the list.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkBroadcastReceiver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.artifex.mupdfdemo.MuPDFFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarking from the detail view and the PDF viewer, and the My Bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBookmarksTest {

    /** The app's database outlives a test in this JVM: each test starts and ends without bookmarks. */
    @Before
    @After
    public void removeBookmarks() {
        LocalContentManager.removeContents(LocalContentLoadingOption.BOOKMARK);
    }

    @Test
    public void articleBookmarkedInDetailViewIsListedOpenedAndRemoved() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        // Drawer row 5 shows a list whose second row opens gn-inno-1.
        AppDriver.tapDrawerRow(main.get(), 5);
        Intent article = AppDriver.tapListRow(main.get(), R.id.lv_media, 1);
        assertEquals("gn-inno-1", article.getStringExtra("currentUuid"));
        DetailViewActivity detail = AppDriver.start(DetailViewActivity.class, article).get();
        ImageView button = detail.findViewById(R.id.iv_action_view);
        AppDriver.idleUntil(button::isShown);
        detail.findViewById(R.id.av_detail_view).performClick();
        // Waits until one bookmark is stored and the icon is shown again after the operation.
        AppDriver.idleUntil(() -> bookmarkRows() == 1 && button.isShown());

        assertEquals(R.drawable.group_bookmarks_active, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The click must broadcast IN_PROGRESS and then DONE for this uuid, and nothing else.
        assertEquals(Arrays.asList(ActionOperationState.ACTION_IN_PROGRESS, ActionOperationState.ACTION_DONE), broadcastStates("gn-inno-1"));
        File media = mediaDir("gn-inno-1");
        // Exactly one media file was saved for the article.
        assertEquals(1, media.list().length);

        AppDriver.tapDrawerRow(main.get(), 1);
        ListView list = main.get().findViewById(R.id.lv_bookmarks);
        assertEquals(Arrays.asList("New wing passes the load test"), headlines(list));
        // The category text takes the color of the article's group.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_group_news),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_category_bookmarks)).getCurrentTextColor());
        Intent opened = AppDriver.tapListRow(main.get(), R.id.lv_bookmarks, 0);
        // Rows opened from the bookmarks list carry is_bookmark set to true.
        assertTrue(opened.getBooleanExtra("is_bookmark", false));

        // A new detail screen reads the state from the Bookmark table; tapping removes the bookmark.
        DetailViewActivity again = AppDriver.start(DetailViewActivity.class, opened).get();
        ImageView againButton = again.findViewById(R.id.iv_action_view);
        AppDriver.idleUntil(againButton::isShown);
        assertEquals(R.drawable.group_bookmarks_active, shadowOf(againButton.getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.av_detail_view).performClick();
        // The icon changes straight away, before any idling, and removal deletes the row and the
        // whole media folder.
        assertEquals(R.drawable.group_bookmarks_inactive, shadowOf(againButton.getDrawable()).getCreatedFromResId());
        assertEquals(0, bookmarkRows());
        assertFalse(media.exists());

        // Pausing and resuming reloads the list, which now shows the empty description.
        main.pause().resume();
        AppDriver.idleFor(500);
        assertTrue(main.get().findViewById(R.id.bookmarks_empty_description).isShown());
    }

    @Test
    public void imageWithItsRenditionsButNoLinkIsBookmarkedWithThem() {
        AppDriver.server();
        // Adds an offline node whose image has detail, highlight and cover renditions and no link.
        LocalContentManager.addContent("bm-img", "[{\"uuid\":\"bm-img\",\"name\":\"bm-img\",\"path\":\"/employee-app/news/group-news/bm-img\","
                + "\"properties\":{\"image\":{\"mediaType\":\"image\",\"detail\":\"/dam/d.jpeg\",\"highlight\":\"/dam/h.jpeg\",\"cover\":\"/dam/c.jpeg\"}},\"childNodes\":[]}]",
                LocalContentLoadingOption.OFFLINE);
        List<ActionOperationState> states = new ArrayList<>();
        BookmarkContentManager.sharedInstance().addBookmark("bm-img", states::add);
        AppDriver.idleUntil(() -> states.contains(ActionOperationState.ACTION_DONE));
        // The offline copy is dropped after bookmarking, while the three renditions remain in the
        // bookmark's folder.
        LocalContentManager.removeContents(LocalContentLoadingOption.OFFLINE);
        assertEquals(3, mediaDir("bm-img").list().length);
    }

    @Test
    public void contentThatCannotBeLoadedFailsTheBookmark() {
        AppDriver.server();
        List<ActionOperationState> states = new ArrayList<>();
        BookmarkContentManager.sharedInstance().addBookmark("no-such-node", states::add);
        AppDriver.idleUntil(() -> !states.isEmpty());
        // idleUntil stops at the first state, so the list must hold ACTION_FAILED alone, with no
        // IN_PROGRESS before it.
        assertEquals(List.of(ActionOperationState.ACTION_FAILED), states);
    }

    @Test
    public void presentationBookmarkedInPdfViewerOpensItsSavedPdf() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        // Drawer row 13's first row opens pres-results in the PDF viewer.
        AppDriver.tapDrawerRow(main.get(), 13);
        Intent pdf = AppDriver.tapListRow(main.get(), R.id.lv_media, 0);
        PdfViewActivity viewer = AppDriver.start(PdfViewActivity.class, pdf).get();
        ImageView button = viewer.findViewById(R.id.iv_bookmark_activity_pdf);
        // The bookmark button gets its listener only once the viewer is ready.
        AppDriver.idleUntil(button::hasOnClickListeners);
        button.performClick();
        AppDriver.idleUntil(button::isShown);
        assertEquals(R.drawable.blue_bookmarks_active, shadowOf(button.getDrawable()).getCreatedFromResId());

        AppDriver.tapDrawerRow(main.get(), 1);
        ListView list = main.get().findViewById(R.id.lv_bookmarks);
        assertEquals("Presentations", ((TextView) list.getChildAt(0).findViewById(R.id.tv_category_bookmarks)).getText().toString());
        PdfParams saved = AppDriver.tapListRow(main.get(), R.id.lv_bookmarks, 0).getParcelableExtra("PDF_PARAMS");
        File file = new File(saved.url);
        // The saved PDF sits in the bookmark's media folder and is not empty.
        assertEquals(mediaDir("pres-results"), file.getParentFile());
        assertTrue(file.length() > 0);
    }

    @Test
    public void listShowsNewestFirstAndDeletesByLongPressAndInEditMode() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        addBookmarks("gn-corp-2", "ceo-letter-1", "gn-inno-3");
        AppDriver.tapDrawerRow(main.get(), 1);
        ListView list = main.get().findViewById(R.id.lv_bookmarks);
        // The bookmarks were added in the order gn-corp-2, ceo-letter-1, gn-inno-3, so the
        // newest-first list reverses that order.
        assertEquals(Arrays.asList("Drones carry parts across the site", "A strong start to the year", "New paint hangar opens"), headlines(list));
        assertEquals(main.get().getColor(R.color.color_ceo_news),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_category_bookmarks)).getCurrentTextColor());

        // Long-pressing the last, oldest row opens a dialog whose first item deletes that
        // bookmark.
        list.getChildAt(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idleFor(100);
        assertEquals(Arrays.asList("Drones carry parts across the site", "A strong start to the year"), headlines(list));
        assertEquals(2, bookmarkRows());

        // The first child of the options container is the edit toggle. In edit mode its text
        // becomes Cancel, and the title counts the selected rows.
        TextView edit = (TextView) main.get().getActionBarOptionsContainer().getChildAt(0);
        TextView title = main.get().findViewById(R.id.tv_standard_action_bar);
        edit.performClick();
        AppDriver.idleFor(100);
        assertEquals(main.get().getString(R.string.string_cancel), edit.getText().toString());
        // Checking one row shows "1 selected". Select all then raises the count to 2 and checks
        // row 0 as well.
        checkBox(list, 1).performClick();
        assertEquals("1 " + main.get().getString(R.string.string_selected), title.getText().toString());
        main.get().findViewById(R.id.tv_select_all_tab_edit_bookmarks).performClick();
        AppDriver.idleFor(100);
        assertEquals("2 " + main.get().getString(R.string.string_selected), title.getText().toString());
        assertTrue(checkBox(list, 0).isChecked());
        // Deleting the selection empties the table, restores the normal title and shows the empty
        // description.
        main.get().findViewById(R.id.tv_delete_tab_edit_bookmarks).performClick();
        AppDriver.idleFor(100);

        assertEquals(0, bookmarkRows());
        assertEquals(main.get().getString(R.string.string_fragment_title_my_bookmarks), title.getText().toString());
        assertTrue(main.get().findViewById(R.id.bookmarks_empty_description).isShown());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletsTheNewestOpensBesideTheListAndRemovingItReloadsTheList() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        addBookmarks("pres-results", "gn-inno-1");
        AppDriver.tapDrawerRow(main.get(), 1);
        // Waits a fixed second for the list and the tablet detail pane, which shows the newest
        // bookmark, gn-inno-1, in a FragmentDetailView.
        AppDriver.idleFor(1000);
        FragmentManager fragments = main.get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.ll_detail_view_container) instanceof FragmentDetailView);

        View actionView = main.get().getActionBarOptionsContainer().getChildAt(0);
        AppDriver.idleUntil(actionView.findViewById(R.id.iv_action_view)::isShown);
        // Tapping the action removes the shown bookmark, leaving pres-results as the only row.
        actionView.performClick();
        AppDriver.idleFor(500);
        ListView list = main.get().findViewById(R.id.lv_bookmarks);
        assertEquals(1, list.getCount());
        assertEquals(1, bookmarkRows());

        // Selecting the remaining presentation replaces the detail pane with a MuPDFFragment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idleFor(500);
        assertTrue(fragments.findFragmentById(R.id.ll_detail_view_container) instanceof MuPDFFragment);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletsRemovingTheShownArticleKeepsEachLaterRowOnItsOwnArticle() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        addBookmarks("gn-corp-2", "ceo-letter-1", "gn-inno-3");
        AppDriver.tapDrawerRow(main.get(), 1);
        AppDriver.idleFor(1000);
        FragmentDetailView detail = (FragmentDetailView) main.get().getSupportFragmentManager().findFragmentById(R.id.ll_detail_view_container);
        ListView pages = main.get().findViewById(R.id.lv_detail_view);
        // Building page 1 instantiates a second page item before the shown one is removed.
        pages.getAdapter().getView(1, null, pages);
        View actionView = main.get().getActionBarOptionsContainer().getChildAt(0);
        AppDriver.idleUntil(actionView.findViewById(R.id.iv_action_view)::isShown);

        // The newest bookmark, gn-inno-3, is the one removed. The rebuilt pages 0 and 1 must then
        // hold ceo-letter-1 and gn-corp-2.
        actionView.performClick();
        pages.getAdapter().getView(0, null, pages);
        pages.getAdapter().getView(1, null, pages);
        assertEquals(Arrays.asList("ceo-letter-1", "gn-corp-2"), Arrays.asList(detail.mInstantiatedItems.get(0).uuid, detail.mInstantiatedItems.get(1).uuid));
    }

    /** Bookmarks the nodes one after another, a second apart, as the detail view's button does. */
    private static void addBookmarks(String... uuids) {
        for (String uuid : uuids) {
            // Counts rows before each addition, so the wait ends once this uuid's row is stored,
            // whatever its state callback reports.
            int rows = bookmarkRows();
            BookmarkContentManager.sharedInstance().addBookmark(uuid, state -> { });
            AppDriver.idleUntil(() -> bookmarkRows() > rows);
            // Waiting 1100 ms makes each bookmark more than a second newer than the one before it.
            AppDriver.idleFor(1100);
        }
    }

    private static CheckBox checkBox(ListView list, int row) {
        // The check box is the first child of the row's checkbox container.
        return (CheckBox) ((ViewGroup) list.getChildAt(row).findViewById(R.id.ll_checkbox_container)).getChildAt(0);
    }

    private static List<String> headlines(ListView list) {
        List<String> headlines = new ArrayList<>();
        // Only the laid-out children are read, so rows out of view are not counted, and rows
        // without a headline view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.tv_headline_bookmarks);
            if (headline != null) {
                headlines.add(headline.getText().toString());
            }
        }
        return headlines;
    }

    private static int bookmarkRows() {
        // Counts every stored BOOKMARK content row.
        return LocalContentManager.loadAllContentsByOption(LocalContentLoadingOption.BOOKMARK).size();
    }

    private static List<ActionOperationState> broadcastStates(String uuid) {
        List<ActionOperationState> states = new ArrayList<>();
        // Reads every broadcast the application has sent in this test and keeps, in send order,
        // the bookmark actions for this uuid.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BookmarkBroadcastReceiver.BOOKMARK_ACTION.equals(intent.getAction())
                    && uuid.equals(intent.getStringExtra(BookmarkBroadcastReceiver.BOOKMARK_IDENTIFIER))) {
                states.add((ActionOperationState) intent.getSerializableExtra(BookmarkBroadcastReceiver.BOOKMARK_STATE_CHANGE));
            }
        }
        return states;
    }

    private static File mediaDir(String uuid) {
        // The media folder sits under the app's data directory: files, then
        // FileManagerOption.BOOKMARK as a string, then the uuid.
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir,
                "files/" + FileManagerOption.BOOKMARK + "/" + uuid);
    }
}
