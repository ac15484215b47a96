/*
 * Runs SplashActivity and GuideActivity under Robolectric and checks the start-up flow: the
 * password gate, the first-run guide, the hand-off to MainActivity and the minimum-version dialog.
 * Every test starts with gate, which launches the splash and waits until its password container
 * shows; openGuide then submits the correct password and builds the guide from the intent the
 * splash started for a result. Robolectric records started activities instead of launching them,
 * so the guide's result is handed back to the splash by hand through receiveResult. The After
 * method resets the required version on ContentServer so a raised minimum does not carry into
 * later tests.
 */
package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app: password gate, first-run guide and version check. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Kept so the version test can pause and resume the same splash.
     */
    private ActivityController<SplashActivity> splashController;
    private SplashActivity splash;
    /**
     * The intent the splash started for a result; it is passed back with the guide's result so the
     * splash can match it to its request.
     */
    private Intent guideIntent;

    @After
    public void restoreVersion() {
        // Null puts the server back on its default minimum for the next test.
        ContentServer.setMinRequiredVersionAndroid(null);
    }

    @Test
    public void passwordGateOpensOnlyForThePasswordAndTheKeySkipsItLater() {
        gate();
        EditText field = splash.findViewById(R.id.et_password);
        // A different letter case is rejected, so the check is case sensitive; the splash shows
        // the wrong-password text and a try-again line and starts nothing.
        field.setText("forummobile");
        splash.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals(splash.getString(R.string.splash_wrong_password), text(splash.findViewById(R.id.tv_splash_text)));
        assertTrue(splash.findViewById(R.id.tv_splash_text_try_again).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());

        field.setText("FORUMmobile");
        // IME_ACTION_DONE on the field submits just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // On success the preferences hold the MD5 hash of the accepted password, not the text
        // itself.
        assertEquals(StringUtils.md5("FORUMmobile"), SharedPreferencesUtils.getString(splash, "airbus_key"));

        // With the stored hash present and the guide marked seen, the next start skips both the
        // gate and the guide.
        SharedPreferencesUtils.putInt(splash, "airbus_guide_seen", 1);
        SplashActivity next = AppDriver.start(SplashActivity.class, null).get();
        assertFalse(next.findViewById(R.id.ll_password_container).isShown());
        // Idling lets the new splash finish loading and start MainActivity; the intent carries the
        // magazines JSON read from the server.
        AppDriver.idleFor(2500);
        Intent main = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("magazinesJSONString").contains("\"number\":\"91\""));
        // Only one activity is started, not a second MainActivity.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void gateScreenPlaysTheStartVideoAndShowsHelp() {
        gate();
        View video = splash.findViewById(R.id.vw_splash_screen);
        // Waits until the start video's background has been set before pressing play.
        AppDriver.idleUntil(() -> video.getBackground() != null);
        splash.findViewById(R.id.iv_play_video).performClick();
        Intent play = shadowOf(splash).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        // The play intent points at the served welcome video as MP4.
        assertTrue(play.getDataString().endsWith("/dam/videos/welcome.mp4"));

        // Help and video share one place: opening help hides the video, closing it brings the
        // video back.
        splash.findViewById(R.id.iv_help).performClick();
        assertTrue(splash.findViewById(R.id.rl_help).isShown());
        assertFalse(video.isShown());
        splash.findViewById(R.id.iv_close_help).performClick();
        assertFalse(splash.findViewById(R.id.rl_help).isShown());
        assertTrue(video.isShown());
    }

    @Test
    public void guideStoresTheChosenSitesAndOpensTheApp() {
        GuideActivity guide = openGuide();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The current page's bullet uses bullet_active; after jumping to page 2 the first bullet
        // dims to the 40 variant and the third becomes active.
        assertBullet(guide, R.id.iv1_pager, R.drawable.bullet_active);
        showPage(pager, 2);
        assertBullet(guide, R.id.iv1_pager, R.drawable.bullet_active_40);
        assertBullet(guide, R.id.iv3_pager, R.drawable.bullet_active);

        // Page 7 is the location page; there the bullet row is hidden, and the save button stays
        // hidden until a choice is made.
        showPage(pager, 7);
        assertFalse(guide.findViewById(R.id.ll_bullet).isShown());
        View location = pager.findViewWithTag("location");
        assertFalse(location.findViewById(R.id.tv_btn_save_location).isShown());
        check(location, R.id.chb_location_toulouse);
        check(location, R.id.chb_location_suresnes);
        // Checking none clears the sites already checked, and checking a site clears none, so the
        // final choice is Toulouse and Ottobrunn without Suresnes.
        check(location, R.id.chb_location_none);
        assertFalse(((CheckBox) location.findViewById(R.id.chb_location_toulouse)).isChecked());
        check(location, R.id.chb_location_ottobrunn);
        assertFalse(((CheckBox) location.findViewById(R.id.chb_location_none)).isChecked());
        check(location, R.id.chb_location_toulouse);
        location.findViewById(R.id.tv_btn_save_location).performClick();
        // Each site is stored as 1 when chosen and 0 when not.
        assertEquals(1, SharedPreferencesUtils.getInt(guide, SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE));
        assertEquals(1, SharedPreferencesUtils.getInt(guide, SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN));
        assertEquals(0, SharedPreferencesUtils.getInt(guide, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES));

        // Saving moves the pager on to page 8 after a short wait.
        AppDriver.idleFor(500);
        assertEquals(8, pager.getCurrentItem());
        // Saving on the explore page ends the guide: it marks the guide seen, sets RESULT_OK and
        // finishes.
        pager.findViewWithTag("explore").findViewById(R.id.tv_btn_save_explore).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(1, SharedPreferencesUtils.getInt(guide, "airbus_guide_seen"));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // Handing the guide's result back makes the splash go on to MainActivity after its wait.
        shadowOf(splash).receiveResult(guideIntent, Activity.RESULT_OK, shadowOf(guide).getResultIntent());
        AppDriver.idleFor(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "fr")
    public void guideShowsTheNoticeInFrench() {
        GuideActivity guide = openGuide();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        showPage(pager, 7);
        check(pager.findViewWithTag("location"), R.id.chb_location_none);
        pager.findViewWithTag("location").findViewById(R.id.tv_btn_save_location).performClick();
        AppDriver.idleFor(500);
        assertEquals(8, pager.getCurrentItem());
        View notice = pager.findViewWithTag("notice");
        // The header shows the notice header string in upper case.
        assertEquals(guide.getString(R.string.string_guide_notice_header).toUpperCase(), text(notice.findViewById(R.id.tv_guide_header)));
        notice.findViewById(R.id.tv_btn_save_notice).performClick();
        AppDriver.idleFor(500);
        assertEquals(9, pager.getCurrentItem());
        assertTrue(pager.findViewWithTag("explore").isShown());
    }

    @Test
    public void backInTheGuideEndsTheApp() {
        GuideActivity guide = openGuide();
        // Back in the guide returns a result code that makes the splash finish, ending the app.
        guide.onBackPressed();
        shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void higherMinimumVersionAsksForTheUpdate() {
        // A minimum of 2 is above the app's own version, while the last test shows that 1 is not.
        ContentServer.setMinRequiredVersionAndroid(2);
        gate();
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.update_available_message), shadowOf(dialog).getMessage().toString());
        // The positive button opens the store page for the app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.renvivel.forum.androidapp&hl=en", shadowOf(splash).getNextStartedActivity().getDataString());

        // Pausing and resuming runs the version check again and shows a new dialog; its negative
        // button finishes the splash.
        splashController.pause().resume();
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void minimumVersionNotAboveShowsNoDialog() {
        ContentServer.setMinRequiredVersionAndroid(1);
        gate();
        // A fixed wait gives the version check time to run; no dialog should appear.
        AppDriver.idleFor(2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void gate() {
        splashController = AppDriver.start(SplashActivity.class, null);
        splash = splashController.get();
        // Tests act only once the password container shows, so the gate is ready for input.
        AppDriver.idleUntil(() -> splash.findViewById(R.id.ll_password_container).isShown());
    }

    /** Passes the gate on a first run and starts the guide that the splash asks for. */
    private GuideActivity openGuide() {
        gate();
        ((EditText) splash.findViewById(R.id.et_password)).setText("FORUMmobile");
        splash.findViewById(R.id.tv_btn_submit).performClick();
        // The guide is built by hand from the recorded intent, since Robolectric does not launch
        // it.
        guideIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
    }

    private static void showPage(ViewPager pager, int item) {
        pager.setCurrentItem(item);
        // 300 ms lets the pager settle after the jump before bullets and pages are checked.
        AppDriver.idleFor(300);
    }

    private static void check(View page, int id) {
        ((CheckBox) page.findViewById(id)).setChecked(true);
    }

    private static void assertBullet(Activity guide, int id, int drawable) {
        ImageView bullet = guide.findViewById(id);
        // Compares the resource id the drawable was created from, since drawables are not compared
        // by content.
        assertEquals(drawable, shadowOf(bullet.getDrawable()).getCreatedFromResId());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
