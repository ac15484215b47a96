/*
 * Checks that WebViewActivity loads the URL it is given, once opened from a drawer row in
 * MainActivity and once from a hand-made intent. Links ending in .pdf are loaded through an
 * embedded document viewer, built as the VIEWER prefix followed by the full URL, while other links
 * are left to the WebView.
 */
package com.renvivel.forum.androidapp;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity, opened through ActionManager.openWebUrl. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    @Test
    public void investorsLinkOpensTheWebView() {
        // Row 14 of the drawer holds the investors link.
        MainActivity main = AppDriver.openDrawerRow(14);
        main.findViewById(R.id.rl_web_link).performClick();

        WebViewActivity web = AppDriver.start(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).get();
        WebView webView = web.findViewById(R.id.wv_activity_web_view);
        assertEquals("http://www.company.example/int/en/investors-shareholders.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pdfsOpenInTheDocumentViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAMS_NAME_URL, "www.renvivel.example/reports/annual.pdf");
        WebViewActivity web = AppDriver.start(WebViewActivity.class, intent).get();
        WebView webView = web.findViewById(R.id.wv_activity_web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(VIEWER + "http://www.renvivel.example/reports/annual.pdf", shadow.getLastLoadedUrl());

        // A PDF link is taken over and reloaded through the viewer; true means the WebView does
        // not load it itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.renvivel.example/press/kit.pdf"));
        assertEquals(VIEWER + "https://www.renvivel.example/press/kit.pdf", shadow.getLastLoadedUrl());
        // A page that is not a PDF returns false and loads in the WebView as usual.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.renvivel.example/press"));
    }
}
