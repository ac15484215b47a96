/*
 * Detail screen for fun facts. It hosts a FragmentFunFacts in the base detail layout and passes on
 * the optional currentItemUuid and doNotScroll values from the launching intent.
 */
package com.renvivel.forum.androidapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.renvivel.forum.androidapp.Controllers.FragmentFunFacts;

@SuppressLint("NewApi")
public class FunFactsDetailViewActivity extends DetailViewBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested for every device here, including tablets, where the base class does not
        // request it; it comes before setContentView as the platform requires.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_detail_view);

        Bundle extras = getIntent().getExtras();

		String currentItemUuid 	= null;

		if (extras != null) {
	        currentItemUuid = extras.getString("currentItemUuid");
			
		}

        FragmentFunFacts fragmentFunFacts = new FragmentFunFacts();

        Bundle bundle = new Bundle();

        // null when the intent has no extras; the fragment receives the key either way.
        bundle.putString("currentItemUuid", currentItemUuid);

        // False when there are no extras or the doNotScroll key is absent.
        bundle.putBoolean("doNotScroll", extras != null && extras.getBoolean("doNotScroll"));

        fragmentFunFacts.setArguments(bundle);
        
		final FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.beginTransaction().replace(R.id.ll_detail_view, fragmentFunFacts).commit();
    }
}
