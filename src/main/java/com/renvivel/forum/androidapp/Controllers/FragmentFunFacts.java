/*
 * Shows a pager of fun facts and keeps an "n/count" label in step with it, both in this fragment's
 * layout and in a text view owned by the host activity. onCreate reads the fact to open on, and
 * the adapter reports back through PositionSelector with a start index and a total. The pager then
 * jumps straight to that index. Each later page selection updates both labels and logs an event
 * through FlurryManager. The activity's label is only found in onActivityCreated, so every update
 * checks it for null.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterFunFacts;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

/**
 * Class, containing logic for Fun Facts screen
 */
public class FragmentFunFacts extends FragmentBase {

	private static String TAG = "___FragmentFunFacts";

	/**
	 * UUID of the fact to open on, read from the "currentItemUuid" argument; it stays null when
	 * the fragment has no arguments and is passed unchanged to the adapter.
	 */
	private String mCurrentItemUuid;
	/**
	 * Label in the host activity's layout, not this fragment's; it is null until onActivityCreated
	 * finds it, which is why both label updates check it first.
	 */
	private TextView funFactsPagerCurrentNumberIdentifierTextView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			mCurrentItemUuid = getArguments().getString("currentItemUuid");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_fun_facts, container, false);
		final ForumTextView selectedNumberTextView = (ForumTextView) rootView.findViewById(R.id.tv_selected_number_fun_facts);

		final FunFactsPager funFactsViewPager = (FunFactsPager) rootView.findViewById(R.id.vp_fun_facts);
		// A missing "doNotScroll" argument reads as false, so the pager is swipeable unless the
		// caller turns it off.
		funFactsViewPager.swipeable = !getArguments().getBoolean("doNotScroll");

		// Set the Adapter
		final AdapterFunFacts adapterFunFacts = new AdapterFunFacts(getActivity(), mCurrentItemUuid, new PositionSelector() {
			@Override
			public void onComplete(final int selected, final int count) {
				// The adapter gives a zero-based index, and the label shows it one-based, e.g.
				// selected 2 with count 5 reads "3/5"; false makes the jump without the slide
				// animation.
				funFactsViewPager.setCurrentItem(selected, false);
				selectedNumberTextView.setText((selected + 1) + "/" + count);

				if (funFactsPagerCurrentNumberIdentifierTextView != null)
					funFactsPagerCurrentNumberIdentifierTextView.setText((selected + 1) + "/" + count);
			}
		});
		funFactsViewPager.setAdapter(adapterFunFacts);
		funFactsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// The count is read from the adapter on each selection, so the label follows
				// whatever size the adapter reports at that moment.
				final int count = adapterFunFacts.getCount();
				selectedNumberTextView.setText((position + 1) + "/" + count);
				if (funFactsPagerCurrentNumberIdentifierTextView != null)
					funFactsPagerCurrentNumberIdentifierTextView.setText((position + 1) + "/" + count);
				FlurryManager.logFunFactSlide();
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up through the activity because this view sits outside the fragment's root; this
		// runs after onCreateView, so a callback that fires earlier skips the activity label.
		funFactsPagerCurrentNumberIdentifierTextView = (TextView) getActivity().findViewById(R.id.ll_action_bar_right_text);
	}

	/**
	 * Callback through which the adapter reports the starting position and the total number of
	 * facts.
	 */
	public interface PositionSelector {
		void onComplete(int selected, int count);
	}
}
