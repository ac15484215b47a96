/*
 * Opens drawer row 15 before each test and drives its rows. tap clicks a row, checks that no
 * activity starts before confirmation and returns the dialog shown. agreeAndGetUrl presses the
 * positive button and returns the data URI of the activity that starts. Packages installed into
 * Robolectric's package manager switch the URIs from web pages to the apps' own schemes.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Social media (drawer position 15): each row asks first, then opens the network's app or page. */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    private MainActivity main;

    @Before
    public void openScreen() {
        main = AppDriver.startMain().get();
        AppDriver.tapDrawerRow(main, 15);
    }

    @Test
    public void rowOpensTheChannelOnlyAfterTheUserAgrees() {
        AlertDialog confirm = tap(R.id.ll_social_media_youtube);
        assertEquals("You are about to leave the app to open YouTube.", shadowOf(confirm).getMessage().toString());
        // The negative button only dismisses. After the idle, no activity has been started.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idleFor(100);
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("https://www.youtube.com/user/renvivelforum", agreeAndGetUrl(tap(R.id.ll_social_media_youtube)));
    }

    @Test
    public void rowsOpenTheAppWhenInstalledElseTheWebPage() {
        assertEquals("https://www.facebook.com/renvivelforum", agreeAndGetUrl(tap(R.id.ll_social_media_facebook)));
        assertEquals("https://twitter.com/renvivelforum", agreeAndGetUrl(tap(R.id.ll_social_media_twitter)));
        assertEquals("https://www.flickr.com/photos/renvivelforum", agreeAndGetUrl(tap(R.id.ll_social_media_flickr)));

        // Installing these three package names makes each row pick its app scheme instead of the
        // web address.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android", "com.yahoo.mobile.client.android.flickr"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        assertEquals("fb://profile/100000000000001", agreeAndGetUrl(tap(R.id.ll_social_media_facebook)));
        assertEquals("twitter://user?user_id=1000000001", agreeAndGetUrl(tap(R.id.ll_social_media_twitter)));
        assertEquals("flickr://photos/renvivelforum", agreeAndGetUrl(tap(R.id.ll_social_media_flickr)));
    }

    private AlertDialog tap(int row) {
        main.findViewById(row).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String agreeAndGetUrl(AlertDialog confirm) {
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 100 ms idle lets the activity start that was posted after the click run before the
        // intent is read.
        AppDriver.idleFor(100);
        return shadowOf(main).getNextStartedActivity().getDataString();
    }
}
