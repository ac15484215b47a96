/*
 * Shows a PDF full screen and offers a close button that finishes the activity. The intent gives
 * either a local path, which MuPDFFragment opens, or a URL, which FragmentWebView loads. The
 * chosen fragment replaces the content of R.id.pdf_full_screen_fragment. A path takes priority
 * when both extras are present, and with neither the activity finishes.
 */
package com.renvivel.forum.androidapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.renvivel.forum.androidapp.Controllers.FragmentWebView;
import com.artifex.mupdfdemo.MuPDFFragment;

public class PdfFullScreenViewerActivity extends FragmentActivity {
    public static final String TAG = "_____PdfFullScreenActivity";
    public static final String PDF_PATH_PARAM_NAME = "pdf_path_param_name";
    public static final String PDF_URL_PARAM_NAME = "pdf_url_param_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_full_screen_viewer);

        ImageButton closeFullScreenImageButton = (ImageButton) this.findViewById(R.id.close_full_screen);
        closeFullScreenImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both stay null when there are no extras or their keys are missing, and that sends the
        // activity to finish below.
        String pdfPath = null;
        String pdfUrl = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(PDF_PATH_PARAM_NAME)) {
                pdfPath = bundle.getString(PDF_PATH_PARAM_NAME);
            }

            if (bundle.containsKey(PDF_URL_PARAM_NAME)) {
                pdfUrl = bundle.getString(PDF_URL_PARAM_NAME);
            }
        }

        // if both null, manage it.
        if (pdfPath == null && pdfUrl == null) {
            finish();
        } else if (pdfPath != null) {
            showPdfFromPath(pdfPath);
        } else {
            showPdfFromUrl(pdfUrl);
        }
    }

    private void showPdfFromPath(String pdfPath) {
        Log.d(TAG, pdfPath);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MuPDFFragment muPDFFragment = new MuPDFFragment(pdfPath);
        fragmentTransaction.replace(R.id.pdf_full_screen_fragment, muPDFFragment).commit();
    }

    private void showPdfFromUrl(String pdfUrl) {
        Log.d(TAG, pdfUrl);
        Bundle bundle = new Bundle();
        // FragmentWebView gets the URL through its arguments bundle under this key.
        bundle.putString("url_param_name", pdfUrl);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentWebView = new FragmentWebView();
        fragmentWebView.setArguments(bundle);
        fragmentTransaction.replace(R.id.pdf_full_screen_fragment, fragmentWebView).commit();
    }
}
