/*
 * Exercises the presentations screen through Robolectric: drawer row 13 is opened, the list is
 * awaited, then row controls, downloads and the two PDF viewer activities are driven the way a
 * user would drive them. The small helpers read visible state: row text, the URL a WebView last
 * loaded (from its shadow, so no network is needed), and the text the PDF viewer shows for a local
 * file. Tests share the app's database and files within one JVM. The offline test removes the
 * offline contents in a finally block, and the bookmark test removes the bookmark it created.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.PdfFullScreenViewerActivity;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Presentations (drawer row 13): the list, PDF downloads and the PDF viewers. */
@RunWith(RobolectricTestRunner.class)
public class PresentationsTest {

    /**
     * URL of the presentation with uuid "pres-results". Remote viewers receive it appended to
     * VIEWER, and FileManager derives the download path from it together with that uuid.
     */
    private static final String RESULTS_PDF = "https://www.content-portal.example/dam/presentations/annual-results.pdf";
    /**
     * Prefix placed before a remote PDF URL when it is loaded in a WebView. The asserts expect
     * plain concatenation, VIEWER + RESULTS_PDF, with the URL not encoded.
     */
    private static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Waits for more than one item, since the count includes row 0, and for no footer view to
     * remain; the tests treat the footer's removal as the end of loading.
     */
    private static ListView openPresentations() {
        MainActivity main = AppDriver.openDrawerRow(13);
        ListView list = main.findViewById(R.id.lv_media);
        AppDriver.idleUntil(() -> list.getCount() > 1 && list.getFooterViewsCount() == 0);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The shadow's getLastLoadedUrl gives the argument of the most recent loadUrl, so the test
     * checks the requested URL without fetching anything.
     */
    private static String loadedUrl(View parent, int webViewId) {
        return shadowOf((WebView) parent.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** What the MuPDF stand-in in the container shows: the file it was given. */
    private static String pdfViewerText(ViewGroup container) {
        // Reads the first child of the container's first child as a TextView. The PDF viewer
        // placed there shows the path of the file it opened, so comparing that text with the
        // download path proves the local copy was used.
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void offlineWithOnlyOutdatedPresentationsTheLoadingEnds() {
        // Offline, the list is read from the offline copy and keeps the last two weeks only;
        // every presentation of the stand-in is older.
        MainActivity main = (MainActivity) openPresentations().getContext();
        // Copies the cached presentations content under the "Offline" key, so the offline path has
        // content to read once the network is gone.
        DatabaseLoader.sharedInstance().saveContent("presentations", DatabaseLoader.fetchContentWithUuid("presentations", "Cache"), "Offline");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the connectivity check report no connection, so the
        // next drawer tap takes the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            AppDriver.tapDrawerRow(main, 13);
            ListView list = main.findViewById(R.id.lv_media);
            // Only the footer is awaited here, because the list is expected to end with no items
            // at all.
            AppDriver.idleUntil(() -> list.getFooterViewsCount() == 0);
            // Subtracting the header views leaves only content rows, and that must be zero: every
            // presentation was filtered out by age.
            assertEquals(0, list.getCount() - list.getHeaderViewsCount());
        } finally {
            // The app's database outlives a test in this JVM.
            LocalContentManager.removeContents(LocalContentLoadingOption.OFFLINE);
        }
    }

    @Test
    public void downloadedPresentationOpensFromItsFile() throws Exception {
        ListView list = openPresentations();
        MainActivity main = (MainActivity) list.getContext();
        View row = AppDriver.listRow(list, 1);
        assertEquals("Annual results", text(row, R.id.tv_headline));
        // The expected date is 16 days before now, formatted the way the row formats it. The 1000L
        // makes the product a long: 16*24*3600 is 1,382,400, times 1000 gives 1,382,400,000 ms.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(System.currentTimeMillis() - 16 * 24 * 3600 * 1000L)), text(row, R.id.tv_date));
        assertEquals("3 MB", text(row, R.id.tv_download_size));
        // the thumbnail, from the stand-in
        AppDriver.idleUntil(() -> ((ImageView) AppDriver.listRow(list, 1).findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);

        // Tapping the size button starts the download. The button switches to "Cancel" and the
        // progress bar shows at once, before any data arrives.
        row.findViewById(R.id.btn_pdf_download_size_presentations).performClick();
        assertEquals("Cancel", text(row, R.id.btn_pdf_download_size_presentations));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pb_download_progress).getVisibility());
        // The row is fetched again on each poll because the list may rebind a different view for
        // position 1 as the download progresses.
        AppDriver.idleUntil(() -> text(AppDriver.listRow(list, 1), R.id.btn_pdf_download_size_presentations).equals("Open"));
        // The local path is computed from the URL, the uuid and the presentation option. The file
        // must begin with the "%PDF" header, which shows real PDF bytes were written.
        File pdf = new File(FileManager.filePathForUrl(RESULTS_PDF, "pres-results", FileManagerOption.PRESENTATION));
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));

        // Once downloaded, a tap on the row opens PdfViewActivity on the local file instead of the
        // web viewer.
        AppDriver.listRow(list, 1).performClick();
        PdfViewActivity viewer = AppDriver.start(PdfViewActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertEquals(pdf.getPath(), pdfViewerText(viewer.findViewById(R.id.ll_detail_view)));

        // Removing deletes the file. The remove control is then taken out of the view tree, since
        // findViewById returns null, rather than merely hidden.
        viewer.findViewById(R.id.iv_remove_pdf).performClick();
        assertFalse(pdf.exists());
        assertEquals(null, viewer.findViewById(R.id.iv_remove_pdf));
    }

    @Test
    public void cancelledDownloadShowsDownloadAgain() {
        ListView list = openPresentations();
        View row = AppDriver.listRow(list, 2);
        row.findViewById(R.id.btn_pdf_download_size_presentations).performClick();
        assertEquals("Cancel", text(row, R.id.btn_pdf_download_size_presentations));

        // A second tap on the same button, now labelled "Cancel", stops the download.
        row.findViewById(R.id.btn_pdf_download_size_presentations).performClick();

        // After cancelling, the row returns to its idle state: "Download", no progress bar, and
        // the size text "1.5 MB" still shown.
        assertEquals("Download", text(row, R.id.btn_pdf_download_size_presentations));
        assertEquals(View.GONE, row.findViewById(R.id.pb_download_progress).getVisibility());
        assertEquals("1.5 MB", text(row, R.id.tv_download_size));
    }

    @Test
    public void remotePresentationOpensInWebViewAndCanBeBookmarked() {
        ListView list = openPresentations();
        AppDriver.listRow(list, 1).performClick();
        PdfViewActivity viewer = AppDriver.start(PdfViewActivity.class, shadowOf((MainActivity) list.getContext()).getNextStartedActivity()).get();
        assertEquals(VIEWER + RESULTS_PDF, loadedUrl(viewer.findViewById(R.id.ll_detail_view), R.id.web_view));
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_remove_pdf).getVisibility());

        ImageView bookmark = viewer.findViewById(R.id.iv_bookmark_activity_pdf);
        // The bookmark's click listener is attached asynchronously, so the test waits for it
        // before clicking.
        AppDriver.idleUntil(() -> bookmark.hasOnClickListeners());
        // getCreatedFromResId identifies which drawable resource the icon holds. It changes from
        // the inactive to the active bookmark resource after the click.
        assertEquals(R.drawable.blue_bookmarks_inactive, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        bookmark.performClick();
        AppDriver.idleUntil(() -> bookmark.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.blue_bookmarks_active, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        List<ActionOperationState> state = new ArrayList<>();
        // isBookmarked reports through a callback, so the state is collected into a list and
        // awaited.
        BookmarkContentManager.sharedInstance().isBookmarked("pres-results", state::add);
        AppDriver.idleUntil(() -> !state.isEmpty());
        assertEquals(ActionOperationState.ACTION_DONE, state.get(0));
        // Removes the bookmark so later tests in the same JVM start without it.
        BookmarkContentManager.sharedInstance().removeBookmarkByUuid("pres-results");
    }

    /**
     * The xlarge-land qualifier selects the tablet layout, in which the viewer opens in
     * ll_detail_view_container beside the list instead of in a new activity.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletOpensBesideTheListWithFullScreen() {
        ListView list = openPresentations();
        MainActivity main = (MainActivity) list.getContext();
        AppDriver.listRow(list, 1).performClick();
        // A fixed 500 ms idle lets the detail pane load before its WebView is read.
        AppDriver.idleFor(500);
        assertEquals(VIEWER + RESULTS_PDF, loadedUrl(main.findViewById(R.id.ll_detail_view_container), R.id.web_view));

        ViewGroup actionBarOptions = main.getActionBarOptionsContainer();
        // With a remote presentation shown, the action bar holds two options. The first starts
        // full screen and passes the URL under PDF_URL_PARAM_NAME.
        assertEquals(2, actionBarOptions.getChildCount());
        actionBarOptions.getChildAt(0).performClick();
        Intent fullScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(RESULTS_PDF, fullScreen.getStringExtra(PdfFullScreenViewerActivity.PDF_URL_PARAM_NAME));
        PdfFullScreenViewerActivity viewer = AppDriver.start(PdfFullScreenViewerActivity.class, fullScreen).get();
        assertEquals(VIEWER + RESULTS_PDF, loadedUrl(viewer.findViewById(R.id.pdf_full_screen_fragment), R.id.web_view));
        viewer.findViewById(R.id.close_full_screen).performClick();
        // The close control finishes the full-screen activity.
        assertTrue(viewer.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheDownloadedPresentationWithDeleteControl() {
        ListView list = openPresentations();
        MainActivity main = (MainActivity) list.getContext();
        // Downloads row 1 first, so that reopening the screen finds a local file to show beside
        // the list.
        AppDriver.listRow(list, 1).findViewById(R.id.btn_pdf_download_size_presentations).performClick();
        AppDriver.idleUntil(() -> text(AppDriver.listRow(list, 1), R.id.btn_pdf_download_size_presentations).equals("Open"));
        File pdf = new File(FileManager.filePathForUrl(RESULTS_PDF, "pres-results", FileManagerOption.PRESENTATION));

        // opened again, the list shows the first downloaded presentation beside it
        AppDriver.tapDrawerRow(main, 13);
        ListView reopened = main.findViewById(R.id.lv_media);
        // A third action bar option appears only while a downloaded presentation is shown. Waiting
        // for it means the local viewer is in place.
        AppDriver.idleUntil(() -> main.getActionBarOptionsContainer().getChildCount() == 3);
        assertEquals(pdf.getPath(), pdfViewerText(main.findViewById(R.id.ll_detail_view_container)));

        ViewGroup actionBarOptions = main.getActionBarOptionsContainer();
        // With three options, index 1 is full screen. For a local file it passes the path under
        // PDF_PATH_PARAM_NAME instead of a URL.
        actionBarOptions.getChildAt(1).performClick();
        assertEquals(pdf.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra(PdfFullScreenViewerActivity.PDF_PATH_PARAM_NAME));
        // The remove button is found by its tag rather than by index. After it runs, the file is
        // gone and the options and the row go back to the remote state.
        actionBarOptions.findViewWithTag("remove_presentation_button").performClick();
        assertFalse(pdf.exists());
        assertEquals(2, actionBarOptions.getChildCount());
        assertEquals("Download", text(AppDriver.listRow(reopened, 1), R.id.btn_pdf_download_size_presentations));
    }
}
