/*
 * Base fragment that lets subclasses put a single view into the host activity's action-bar
 * containers, and does so only when hosted by MainActivity. Each setter empties its container
 * first, so passing null just clears it. onCreate clears the options container, and on tablets the
 * medium container too, so a subclass starts from an empty bar before adding its own views.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.MainActivity;

public class FragmentBase extends Fragment {

    /**
     * Broadcast action exposed to subclasses; FragmentBookmarks listens for it to keep its list in
     * step with the detail view.
     */
    public static final String DETAIL_VIEW_SCROLL_ACTION = "com.renvivel.forum.androidapp.DETAIL_VIEW_SCROLL";

    public void setActionBarSettingsContainerView(View view){
        if (getActivity() instanceof MainActivity) {
            LinearLayout ll = ((MainActivity)getActivity()).getActionBarOptionsContainer();
            if (ll != null){
                ll.removeAllViews();
                if (view!= null){
                    ll.addView(view);
                }
            }
        }
    }

    public void setActionBarMediumContainerView(View view){
        if (getActivity() instanceof MainActivity) {
            LinearLayout ll = ((MainActivity)getActivity()).getActionBarMediumContainer();
            if (ll != null){
                ll.removeAllViews();
                if (view != null){
                    ll.addView(view);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof MainActivity) {
            setActionBarSettingsContainerView(null);
            if (Application.getApplication().isTablet()) {
                setActionBarMediumContainerView(null);
            }
        }
    }

}
