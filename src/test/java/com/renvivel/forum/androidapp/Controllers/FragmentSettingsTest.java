/*
 * Exercises the Settings screen, opened from drawer row 3 of MainActivity, under Robolectric: site
 * checkboxes and the guide result changing the drawer, the offline news download with its network
 * check, confirmation, progress and cancel, per-issue magazine rows that download, open and
 * delete, and the feedback email intent. The network is set through the ConnectivityManager
 * shadow, and server failure comes from pointing the "forum.server" system property at a "/gone"
 * path under AppDriver.server()'s base URL. Downloaded content is read back from the OFFLINE table
 * through LocalContentManager. Dialogs are reached through the latest-dialog statics of
 * ShadowAlertDialog and ShadowDialog, so each check reads whatever the step just before it opened.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflinePreferences;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.GuideActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen: sites, offline download, magazine rows, guide and feedback. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * The Robolectric application context, used to read and write shared preferences directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's database outlives a test in this JVM: each test starts and ends without offline content. */
    @Before
    @After
    public void removeOfflineContent() {
        OfflineManager.sharedInstance().removeAllDownloadedFilesAndNodes();
    }

    @Test
    public void siteChoicesFromCheckboxesAndGuideChangeTheDrawerAtOnce() {
        MainActivity main = openSettings();
        ListView drawer = main.findViewById(R.id.lv_slide_menu);
        // The drawer's starting row count is the baseline that later counts are measured against.
        int rows = drawer.getCount();
        // The expected drawer title is the my-location title and the site name joined by " - ".
        String ottobrunn = main.getString(R.string.string_fragment_title_my_location) + " - " + main.getString(R.string.string_location_ottobrunn);

        ((CheckBox) main.findViewById(R.id.chb_settings_ottobrunn)).setChecked(true);
        AppDriver.idleFor(200);
        // Checking the box must store 1 under the site's preference key and add three drawer rows
        // straight away.
        assertEquals(1, SharedPreferencesUtils.getInt(context, SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN));
        assertEquals(rows + 3, drawer.getCount());
        // drawerTitles reads only laid-out children, so the list is first scrolled to the last new
        // row.
        drawer.setSelection(rows + 2);
        AppDriver.idleFor(200);
        assertTrue(drawerTitles(drawer).contains(ottobrunn));

        ((CheckBox) main.findViewById(R.id.chb_settings_ottobrunn)).setChecked(false);
        AppDriver.idleFor(200);
        // Unchecking must return the drawer to its starting count and drop the site's title.
        assertEquals(rows, drawer.getCount());
        assertFalse(drawerTitles(drawer).contains(ottobrunn));

        // The guide stores the sites chosen on its last pages and answers OK.
        main.findViewById(R.id.tv_user_guide).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide activity is never run; the test writes the preference the guide would set and
        // hands RESULT_OK back to main, which must then show the Suresnes box checked and three
        // extra drawer rows.
        SharedPreferencesUtils.putInt(context, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES, 1);
        shadowOf(main).receiveResult(guide, Activity.RESULT_OK, new Intent());
        AppDriver.idleFor(200);
        assertTrue(((CheckBox) main.findViewById(R.id.chb_settings_suresnes)).isChecked());
        assertEquals(rows + 3, drawer.getCount());
    }

    @Test
    public void offlineDownloadAsksNeedsWifiAndIsReadWithTheNetworkOff() {
        MainActivity main = openSettings();
        Button button = main.findViewById(R.id.settings_download_news_button);
        // Before any setNetwork call, the confirmed download ends in the offline alert rather than
        // a progress dialog, so startDownload returns null here and nothing is stored.
        startDownload(button);
        assertEquals("You seams to be offline. Check your internet connection.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(offlineUuids().isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi reported, a ProgressDialog appears, and the test waits until it is dismissed.
        ProgressDialog progress = startDownload(button);
        assertTrue(progress.isShowing());
        AppDriver.idleUntil(() -> !progress.isShowing());

        List<String> offline = offlineUuids();
        // The group listing and gn-inno-1 are stored offline but gn-corp-4 is not, and gn-inno-1's
        // offline folder holds exactly one file.
        assertTrue(offline.contains("group-news") && offline.contains("gn-inno-1"));
        assertFalse(offline.contains("gn-corp-4"));
        assertEquals(1, offlineDir("gn-inno-1").list().length);
        assertEquals(main.getString(R.string.settings_offline_download_btn_text_refresh), button.getText().toString());
        // Formats the stored last-download time with the pattern "dd MMM yyyy HH:mm" in the
        // default locale and expects it inside the latest_download_completed text.
        String date = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(SharedPreferencesUtils.getLong(context, SharedPreferencesUtils.KEY_LAST_DOWNLOAD_DATE)));
        assertEquals(main.getString(R.string.latest_download_completed, date),
                ((TextView) main.findViewById(R.id.settings_download_news_description)).getText().toString());

        // Offline, Group News lists what the Offline table holds from the last two weeks.
        setNetwork(-1);
        AppDriver.tapDrawerRow(main, 5);
        // Taps the first Group News row and reads the "uuids" extra of the activity it starts.
        List<String> listed = AppDriver.tapListRow(main, R.id.lv_media, 0).getStringArrayListExtra("uuids");
        assertTrue(listed.contains("gn-inno-1"));
        assertFalse(listed.contains("gn-corp-4"));
    }

    @Test
    public void cancellingTheDownloadRemovesWhatItSaved() {
        MainActivity main = openSettings();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Button button = main.findViewById(R.id.settings_download_news_button);
        ProgressDialog progress = startDownload(button);
        // Waits until at least one row has been saved, so the cancel comes mid-download with
        // something to remove.
        AppDriver.idleUntil(() -> !offlineUuids().isEmpty());

        // Cancelling the progress dialog must raise a confirmation; its positive button confirms,
        // and the 2000 ms idle lets the removal finish.
        progress.cancel();
        AppDriver.idleFor(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to cancel?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(2000);

        assertTrue(offlineUuids().isEmpty());
        assertFalse(progress.isShowing());
        assertEquals(main.getString(R.string.settings_offline_download_btn_text), button.getText().toString());
    }

    @Test
    public void magazineRowDownloadsOpensAndDeletesTheIssue() {
        // Clears the cache so the list of issues is loaded fresh when Settings opens.
        LocalContentManager.removeContents(LocalContentLoadingOption.CACHE);
        MainActivity main = openSettings();
        LinearLayout rows = main.findViewById(R.id.ll_forum_download_layout);
        // Waits for two children in the layout; the issue row checked throughout is at index 1.
        AppDriver.idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("Forum 90", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // With only the list of issues cached and the server failing, the download brings nothing: the row stays on Download.
        System.setProperty("forum.server", AppDriver.server().baseUrl() + "/gone");
        magazineButton(rows).performClick();
        AppDriver.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppDriver.server();
        assertEquals(main.getString(R.string.download_btn_text), magazineButton(rows).getText().toString());

        magazineButton(rows).performClick();
        // The second tap must end with the button showing the Open label.
        AppDriver.idleUntil(() -> magazineButton(rows).getText().toString().equals(main.getString(R.string.open_btn_text)));
        // The issue and its story are stored offline, a snapshot exists for the story's path, and
        // the row's delete button is shown.
        assertTrue(offlineUuids().containsAll(Arrays.asList("fm-90", "fm-90-s1")));
        String article = "/employee-app/forum-magazine/issues/forum-magazine-90/stories/thirty-years-on-the-line";
        assertTrue(OfflinePreferences.hasPathOfflineSnapshot(context, article));
        assertTrue(rows.getChildAt(1).findViewById(R.id.bt_delete).isShown());

        magazineButton(rows).performClick();
        AppDriver.idleFor(500);
        // Tapping Open puts a FragmentForum into frame_container, with the issue's uuid as its
        // argument.
        FragmentForum forum = (FragmentForum) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("fm-90", forum.getArguments().getString("uuid"));

        AppDriver.tapDrawerRow(main, 3);
        // Returning to Settings rebuilds the screen, so the layout is looked up again instead of
        // reusing the old reference.
        LinearLayout again = main.findViewById(R.id.ll_forum_download_layout);
        AppDriver.idleUntil(() -> again.getChildCount() == 2);
        again.getChildAt(1).findViewById(R.id.bt_delete).performClick();
        // No idle comes before these checks, so the delete click must revert the label, remove
        // both offline rows and drop the snapshot synchronously.
        assertEquals(main.getString(R.string.download_btn_text), magazineButton(again).getText().toString());
        assertFalse(offlineUuids().contains("fm-90") || offlineUuids().contains("fm-90-s1"));
        assertFalse(OfflinePreferences.hasPathOfflineSnapshot(context, article));
    }

    @Test
    public void magazineDownloadThatGetsNothingStillEnds() {
        MainActivity main = openSettings();
        LinearLayout rows = main.findViewById(R.id.ll_forum_download_layout);
        AppDriver.idleUntil(() -> rows.getChildCount() == 2);
        // Nothing cached, and the stand-in answers every request with 404.
        LocalContentManager.removeContents(LocalContentLoadingOption.CACHE);
        System.setProperty("forum.server", AppDriver.server().baseUrl() + "/gone");
        magazineButton(rows).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog must close even though the download brings nothing, and no offline
        // row may remain.
        AppDriver.idleUntil(() -> !progress.isShowing());
        AppDriver.server();
        assertTrue(offlineUuids().isEmpty());
    }

    @Test
    public void feedbackOpensAnEmailChooserOrSaysThereIsNoClient() {
        MainActivity main = openSettings();
        main.findViewById(R.id.tv_feedback).performClick();

        // The first click must start a chooser wrapping an ACTION_SEND with type message/rfc822,
        // the feedback address as the first recipient and the feedback subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals(main.getString(R.string.string_settings_feedback_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.string_settings_feedback_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, so the second click must end in the no-client alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals("There are no email clients installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps the download button and confirms the dialog that asks first. */
    private static ProgressDialog startDownload(Button button) {
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        // Returns null when the latest dialog is not a ProgressDialog, as in the offline-alert
        // case.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog ? (ProgressDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static Button magazineButton(LinearLayout rows) {
        // The issue row reuses the main download button's id, so the lookup is scoped to child 1
        // to reach the issue's button.
        return rows.getChildAt(1).findViewById(R.id.settings_download_news_button);
    }

    private MainActivity openSettings() {
        MainActivity main = AppDriver.startMain().get();
        // Row 3 of the drawer opens Settings.
        AppDriver.tapDrawerRow(main, 3);
        return main;
    }

    private static void setNetwork(int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network, so the info is null; otherwise the info is
        // connected and available, with the given type and subtype 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<String> drawerTitles(ListView drawer) {
        List<String> titles = new ArrayList<>();
        // Only children that are laid out are read, not every adapter row.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            titles.add(((TextView) drawer.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static List<String> offlineUuids() {
        List<String> uuids = new ArrayList<>();
        // Lists the uuids of every row in the OFFLINE table, in the order the manager returns
        // them.
        for (BridgeData row : LocalContentManager.loadAllContentsByOption(LocalContentLoadingOption.OFFLINE)) {
            uuids.add(row.uuid);
        }
        return uuids;
    }

    private static File offlineDir(String uuid) {
        // Resolves to dataDir/files/<FileManagerOption.OFFLINE>/<uuid>, the folder whose file
        // count is checked after a download.
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir,
                "files/" + FileManagerOption.OFFLINE + "/" + uuid);
    }
}
