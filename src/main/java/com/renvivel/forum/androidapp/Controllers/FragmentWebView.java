package com.renvivel.forum.androidapp.Controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvivel.forum.androidapp.R;

/**
 * Shows the URL given under "url_param_name" in a WebView. A plain Fragment rather than
 * FragmentBase, so the action bar buttons its host has just set stay in place.
 */
public class FragmentWebView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        // A missing argument bundle or missing url_param_name throws NullPointerException here or
        // on the next line.
        String url = getArguments().getString("url_param_name");
        // A WebView cannot render a PDF itself, so PDFs go through the embedded viewer that
        // WebViewActivity uses too.
        if (url.toLowerCase().endsWith(".pdf")) {
            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
        }

        WebView webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the viewer's own navigation inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        return rootView;
    }
}
