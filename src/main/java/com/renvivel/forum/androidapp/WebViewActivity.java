/*
 * Shows a URL from the intent extras in a JavaScript-enabled WebView, optionally tinting the
 * action bar. The URL gets an http scheme when it lacks one, and any link ending in .pdf, initial
 * or followed, is wrapped in an online document viewer page because WebView does not render PDFs
 * itself.
 */
package com.renvivel.forum.androidapp;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends DetailViewBaseActivity {

    private static final String TAG = "___WebViewViewActivity";
    /**
     * Intent extra keys: the page address, and a color resource id where 0 means no tint.
     */
    public static final String PARAMS_NAME_URL = "web_view_params_url";
    public static final String PARAMS_NAME_COLOR = "web_view_params_color";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle extras = getIntent().getExtras();

        String stringUrl = extras.getString(PARAMS_NAME_URL);
        if (!stringUrl.startsWith("http")) {
            stringUrl = "http://" + stringUrl;
        }

        int color = extras.getInt(PARAMS_NAME_COLOR);
        // getInt returns 0 when the extra is absent, so the action bar keeps its theme color.
        if (color != 0) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        }

        mWebView = (WebView) findViewById(R.id.wv_activity_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient());
        try {
            // Parsing only normalises the string; if it fails the unparsed string is still loaded.
            URL url = new URL(stringUrl);
            stringUrl = url.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The case-insensitive check catches ".PDF" as well.
        if (stringUrl.toLowerCase().endsWith(".pdf")) {
            stringUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + stringUrl;
        }
        mWebView.loadUrl(stringUrl);
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself; true only when a viewer page
            // has been loaded instead.
            boolean shouldOverrideUrlLoading = false;

            // The viewer check stops a viewer URL that ends in .pdf from being wrapped a second
            // time.
            if (url.toLowerCase().endsWith(".pdf") && !url.toLowerCase().contains("drive.google.com/viewer")) {
                view.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
                shouldOverrideUrlLoading = true;
            }

            return shouldOverrideUrlLoading;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
