// Stand-in for MuPDF's PDF viewer fragment: the native PDF renderer is not rebuilt. This plain
// fragment shows which PDF file it was given.
package com.artifex.mupdfdemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MuPDFFragment extends Fragment {

    private String mPath;

    public MuPDFFragment() {
    }

    public MuPDFFragment(String path) {
        mPath = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(mPath);
        return textView;
    }
}
