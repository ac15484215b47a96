/*
 * Robolectric tests drive the fun facts pager two ways: from its drawer row in the main activity,
 * and from a fun-fact cell of the news feed, which starts the detail activity. Each test waits
 * until the counter text is filled, reads the page in view through pageText, and moves pages with
 * the touch gesture built by swipeLeft. The first test also checks the typeface of single
 * characters with font and typefaceAt. Those checks compare by identity, so they pass only when
 * FontFactory returns the same Typeface instance for the same asset name.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.FunFactsDetailViewActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.FontFactory;
import com.renvivel.forum.androidapp.Views.Custom.ForumTypeFacedSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The fun facts pager, from its drawer row and from a fun-fact cell of the feed. */
@RunWith(RobolectricTestRunner.class)
public class FunFactsTest {

    @Test
    public void factsPageWithBoldNumbersAndCounterFollowsSwipe() {
        MainActivity main = AppDriver.openDrawerRow("DID YOU KNOW?");
        TextView counter = (TextView) main.findViewById(R.id.tv_selected_number_fun_facts);
        // The action bar's custom view holds a second counter, separate from the one in the page
        // layout, and the test expects both to show the same value.
        TextView actionBarCounter = (TextView) main.getActionBar().getCustomView().findViewById(R.id.ll_action_bar_right_text);
        // The counter stays empty until the facts are loaded and bound, so asserting sooner would
        // read an empty string.
        AppDriver.idleUntil(() -> counter.getText().length() > 0);
        assertEquals("1/4", counter.getText().toString());
        assertEquals("1/4", actionBarCounter.getText().toString());
        assertEquals(View.VISIBLE, actionBarCounter.getVisibility());

        Spanned fact = (Spanned) pageText((ViewPager) main.findViewById(R.id.vp_fun_facts));
        assertEquals("The wings of our largest aircraft span 80 metres, more than the length of a football pitch.", fact.toString());
        // indexOf gives the index of the "8", so digit and digit + 1 cover "8" and "0" and digit +
        // 2 is the following space. The number is drawn bold and the plain text light.
        int digit = fact.toString().indexOf("80");
        assertSame(font(main, R.string.FONT_HELVETICA_NEUE_BOLD), typefaceAt(fact, digit));
        assertSame(font(main, R.string.FONT_HELVETICA_NEUE_BOLD), typefaceAt(fact, digit + 1));
        assertSame(font(main, R.string.FONT_HELVETICA_NEUE_LIGHT), typefaceAt(fact, digit + 2));

        // One swipe left moves to the second of four facts, and both counters must follow to
        // "2/4".
        swipeLeft(main.findViewById(R.id.vp_fun_facts));
        assertEquals("2/4", counter.getText().toString());
        assertEquals("2/4", actionBarCounter.getText().toString());
    }

    @Test
    public void feedFactOpensThatFactWithoutSwiping() {
        MainActivity main = AppDriver.openDrawerRow("NEWS FEED");
        ListView feed = (ListView) main.findViewById(R.id.lv_media);
        // Each poll scrolls 100 px further, so the loop keeps going until the wanted fun-fact cell
        // has been loaded into the adapter.
        AppDriver.idleUntil(() -> {
            // Scrolling down loads older cells.
            feed.scrollListBy(100);
            return factRow(feed, "One long-range aircraft") != null;
        });
        // factRow builds a new row from the adapter that is not attached to the list, so
        // performClick reaches only a click listener set on the row view itself.
        factRow(feed, "One long-range aircraft").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FunFactsDetailViewActivity.class.getName(), intent.getComponent().getClassName());

        // Starts the detail activity with the captured intent, as the system would on the tap.
        Activity detail = AppDriver.start(FunFactsDetailViewActivity.class, intent).get();
        TextView counter = (TextView) detail.findViewById(R.id.tv_selected_number_fun_facts);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_fun_facts);
        AppDriver.idleUntil(() -> counter.getText().length() > 0);
        // "2/4" shows that the detail pager opens on the tapped fact, the second of four, rather
        // than on the first.
        assertEquals("2/4", counter.getText().toString());
        assertEquals("One long-range aircraft holds about 500 km of electrical cables.", pageText(pager).toString());

        swipeLeft(pager);
        assertEquals("2/4", counter.getText().toString());
        // Zero-based, index 1 is the second fact: after the gesture the pager is still on the
        // tapped fact and the counter has not changed.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Inflates every adapter position afresh with no convertView and returns the first row whose
     * fun-fact text starts with the given text. Rows of other kinds have no such view, so
     * findViewById returns null and they are skipped. It returns null when nothing matches, which
     * idleUntil reads as not ready yet.
     */
    private static View factRow(ListView feed, String text) {
        for (int position = 0; position < feed.getCount(); position++) {
            View row = feed.getAdapter().getView(position, null, feed);
            TextView fact = (TextView) row.findViewById(R.id.tv_content_func_facts);
            if (fact != null && fact.getText().toString().startsWith(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The pager keeps its neighbouring pages as children too, so the page in view is the child
     * whose left edge equals the pager's scroll offset. For example, with a 480 px pager showing
     * the second page, scrollX is 480 and that page's left is 480.
     */
    private static CharSequence pageText(ViewPager pager) {
        for (int child = 0; child < pager.getChildCount(); child++) {
            View page = pager.getChildAt(child);
            if (pager.getAdapter().isViewFromObject(page, page) && page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_text_fun_facts_cell)).getText();
            }
        }
        // Reached when no child lines up with the scroll offset, for example while the pager is
        // still settling.
        throw new AssertionError("no page shown");
    }

    /** A finger dragging from the right edge to the left one. */
    private static void swipeLeft(View pager) {
        // All events share the same down time and are spaced 20 ms apart. For a 600 px pager the
        // finger goes down at x 590, moves through 490, 390, 290, 190 and 90, and lifts at 10
        // after 120 ms. The one-second idle then lets the page snap into place.
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        int width = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * step, MotionEvent.ACTION_MOVE, width - 10 - step * width / 6f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 10, y, 0));
        AppDriver.idleFor(1000);
    }

    private static Typeface font(Activity activity, int name) {
        // The font is looked up by the asset name stored in the string resource, the same way the
        // app resolves it.
        return FontFactory.getFontFromAsset(activity, activity.getString(name));
    }

    /** The typeface the text is drawn with at index: the innermost ForumTypeFacedSpan there. */
    private static Typeface typefaceAt(Spanned text, int index) {
        // Applies the chosen span to a blank TextPaint and reads back the typeface it sets. An
        // index with no span gives an empty array, and the indexing then throws.
        ForumTypeFacedSpan[] spans = text.getSpans(index, index + 1, ForumTypeFacedSpan.class);
        TextPaint paint = new TextPaint();
        spans[spans.length - 1].updateDrawState(paint);
        return paint.getTypeface();
    }
}
