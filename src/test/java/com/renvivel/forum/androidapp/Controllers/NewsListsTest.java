/*
 * Robolectric tests open Group News, CEO News and Local News from the drawer. They read each list
 * through its wrapped adapter, building each row anew, rather than through the rows attached on
 * screen. shownList waits until the list exists, has no footer loading row and has a non-empty
 * adapter. rows turns the cells into date headers written as "# text" and headline texts, and
 * headlines drops the headers. The Group News tests also page through the list by scrolling,
 * refresh it through the adapter, and recreate the fragment's view before using the filter.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NewsCellHolderItem;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group News with its filter, CEO News and Local News, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    /**
     * The Corporate filter's expected headlines, in the same relative order they hold in
     * GROUP_NEWS.
     */
    private static final List<String> CORPORATE = Arrays.asList("Quarterly results ahead of plan",
            "A tour of the final assembly line", "New paint hangar opens", "Annual report published");
    /**
     * All twenty Group News headlines, newest first. The first page shows the first ten.
     */
    private static final List<String> GROUP_NEWS = Arrays.asList("Quarterly results ahead of plan",
            "New wing passes the load test", "A tour of the final assembly line", "120 apprentices start today",
            "New paint hangar opens", "Digital twins on the shop floor", "Our running team wins the city relay",
            "Annual report published", "Drones carry parts across the site", "Mentoring programme opens",
            "1000 printed parts in service", "Retirees visit the new line", "Wind tunnel upgrade finished",
            "Volunteers plant 2000 trees", "Quieter cabins in testing", "Free language courses",
            "Solar roofs on two hangars", "Chess club wins the league", "Robots drill the fuselage panels",
            "Long service awards");

    /** The screen's list once its loading row is gone. */
    static ListView shownList(MainActivity main) {
        AppDriver.idleUntil(() -> {
            // The list is looked up again on each poll because filtering or re-attaching the
            // fragment may replace it. For the same reason, the return value is fetched anew.
            ListView list = main.findViewById(R.id.lv_media);
            return list != null && list.getFooterViewsCount() == 0 && adapter(list).getCount() > 0;
        });
        return main.findViewById(R.id.lv_media);
    }

    static BaseAdapter adapter(ListView list) {
        // Header and footer views make the ListView wrap the screen's adapter in a
        // HeaderViewListAdapter. Unwrapping it gives positions that count cells only.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The list's rows as they show: date and month headers as "# text", other rows by headline. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View row = row(list, i);
            // A row with a relative-date view is a date or month header. Each matching id found in
            // a row adds its own entry, so a single row can add more than one.
            TextView date = row.findViewById(R.id.tv_relative_date);
            if (date != null) {
                rows.add("# " + date.getText());
            }
            // These three ids cover media cells, event cells and the empty-category row.
            for (int id : new int[]{R.id.tv_headline_media_cell, R.id.tv_headline_events_cell, R.id.tv_headline_no_news}) {
                TextView text = row.findViewById(id);
                if (text != null) {
                    rows.add(text.getText().toString());
                }
            }
        }
        return rows;
    }

    static List<String> headlines(ListView list) {
        List<String> headlines = rows(list);
        // rows returns a new ArrayList, so removing header entries here changes only this copy.
        headlines.removeIf(row -> row.startsWith("# "));
        return headlines;
    }

    static View row(ListView list, int index) {
        // getView is given no convertView, so each call builds a new view that is not the one on
        // screen, and clicks on it reach only listeners set on that view.
        return adapter(list).getView(index, null, list);
    }

    static View rowWithText(ListView list, String text) {
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View row = row(list, i);
            // Unlike a visibility-aware search, texts also collects the texts of hidden views.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Scrolls the list as a finger does, down to its last row or up to its top. */
    private static void scroll(ListView list, boolean down) {
        // The ternary binds more loosely than ||, so scrolling up continues while the first child
        // is cut off at the top or the first visible position is not 0. Scrolling down continues
        // until the last position is visible.
        while (down ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getChildAt(0).getTop() < 0
                || list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(down ? 100 : -100);
            // The idle after each 100 px step lets the list lay out and start any page load that
            // the scroll triggers.
            AppDriver.idleFor(20);
        }
    }

    @Test
    public void groupNewsListsNewestFirstPagesWholeAndRefreshes() {
        MainActivity main = AppDriver.openDrawerRow(5);
        ListView list = shownList(main);

        assertEquals("Group News", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(GROUP_NEWS.subList(0, 10), headlines(list));
        // The list opens with the "Today" header, the newest headline, and then the "Yesterday"
        // header.
        assertEquals(Arrays.asList("# Today", "Quarterly results ahead of plan", "# Yesterday"), rows(list).subList(0, 3));

        List<Integer> shownNews = new ArrayList<>();
        // Counts the news cells each time the adapter reports a change. A single reported count of
        // 20 means the second page arrives in one notification, never as a partial list.
        adapter(list).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                int news = 0;
                for (int i = 0; i < adapter(list).getCount(); i++) {
                    news += adapter(list).getItem(i) instanceof NewsCellHolderItem ? 1 : 0;
                }
                shownNews.add(news);
            }
        });
        scroll(list, true);
        // Scrolling to the bottom starts the next page, and the footer's removal marks that it has
        // arrived.
        AppDriver.idleUntil(() -> list.getFooterViewsCount() == 0);

        assertEquals(GROUP_NEWS, headlines(list));
        assertEquals(Collections.singletonList(20), shownNews);

        // a pull at the top calls the list's refresh listener: the list loads again from its first page
        scroll(list, false);
        ((SwipeRefreshLayout.OnRefreshListener) adapter(list)).onRefresh();
        AppDriver.idleUntil(() -> headlines(list).size() == 10);
        assertEquals(GROUP_NEWS.subList(0, 10), headlines(list));
    }

    @Test
    public void tapsOpenTheArticleTheGalleryOrTheVideo() {
        MainActivity main = AppDriver.openDrawerRow(5);
        ListView list = shownList(main);

        rowWithText(list, "Quarterly results ahead of plan").performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("gn-corp-1", article.getStringExtra("currentUuid"));
        // The article intent carries the uuids of all ten loaded articles, so the detail screen
        // can page through them.
        assertEquals(10, article.getStringArrayListExtra("uuids").size());

        rowWithText(list, "New wing passes the load test").findViewById(R.id.iv_button_gallery_pictures_cell).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("gn-inno-1", gallery.getStringExtra("rootUuid"));

        // The same button id sends a video row to the player instead of to the gallery.
        rowWithText(list, "A tour of the final assembly line").findViewById(R.id.iv_button_gallery_pictures_cell).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertTrue(video.getDataString().endsWith("/dam/videos/assembly-line.mp4"));
    }

    @Test
    public void groupNewsFilterOffersTheCategoryFoldersAndReloadsWithTheChoice() {
        MainActivity main = AppDriver.openDrawerRow(5);
        shownList(main);
        // The fragment's view made anew, as on coming back from the back stack: each filter is listed once.
        AppDriver.idleFor(500);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment news = fragments.findFragmentById(R.id.frame_container);
        // Each transaction is executed at once, so the view is torn down and rebuilt before the
        // next step.
        fragments.beginTransaction().detach(news).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(news).commit();
        fragments.executePendingTransactions();
        shownList(main);
        AppDriver.idleFor(500);
        TextView selected = main.findViewById(R.id.tv_selected_filter);
        LinearLayout filters = main.findViewById(R.id.ll_header_filters);

        ((View) selected.getParent()).performClick();
        // Five entries with "All" first, each listed once even after the view was rebuilt.
        assertEquals(Arrays.asList("All", "Corporate", "Innovation", "People", "Sustainability"), texts(filters));

        filters.getChildAt(1).performClick();
        ListView list = shownList(main);
        assertEquals("Corporate", selected.getText().toString());
        // Choosing a filter closes the filter list, leaving no children, and reloads the list with
        // that category's news.
        assertEquals(0, filters.getChildCount());
        assertEquals(CORPORATE, headlines(list));

        ((View) selected.getParent()).performClick();
        filters.getChildAt(4).performClick();
        // Child 4 is Sustainability, which has no news, so the list shows the single
        // empty-category message.
        assertEquals(Collections.singletonList("There is no news in this category yet."), headlines(shownList(main)));
    }

    @Test
    public void ceoNewsListsAllCategoriesNewestFirstWithTheirLabels() {
        MainActivity main = AppDriver.openDrawerRow(6);
        ListView list = shownList(main);

        assertEquals("CEO News", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(Arrays.asList("At the air show", "A strong start to the year", "A day at the wing plant",
                "Why we listen", "Our priorities for this year"), headlines(list));
        TextView label = rowWithText(list, "At the air show").findViewById(R.id.tv_sub_category_media_cell);
        // Each CEO News row is labelled with its sub-category.
        assertEquals("Tom's Feed", label.getText().toString());
    }

    @Test
    public void localNewsListsEachChosenSitesNews() {
        for (String key : new String[]{SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE,
                SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN, SharedPreferencesUtils.KEY_LOCATIONS_SURESNES}) {
            // Each of the three site keys is set to 1 before the main activity opens, so that all
            // three local news rows are there in the drawer.
            SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), key, 1);
        }
        MainActivity main = AppDriver.openDrawerRow(17);
        ListView list = shownList(main);
        assertEquals("Toulouse", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        // Local news lists hide the filter.
        assertEquals(View.GONE, main.findViewById(R.id.ll_filter).getVisibility());
        assertEquals(Arrays.asList("A tram stop at the main gate", "Car park P4 closed for works",
                "Blood donation on site"), headlines(list));
        TextView site = rowWithText(list, "Blood donation on site").findViewById(R.id.tv_sub_category_media_cell);
        // Each Local News row is labelled with its site.
        assertEquals("Toulouse", site.getText().toString());

        AppDriver.tapDrawerRow(main, 20);
        assertEquals(Arrays.asList("Summer fair on the lawn", "300 new bike places", "Renew your badge"),
                headlines(shownList(main)));

        AppDriver.tapDrawerRow(main, 23);
        assertEquals(Arrays.asList("Lift maintenance today", "Fire drill on Thursday", "The library reopens"),
                headlines(shownList(main)));
        // The header changes with each site that is opened.
        assertEquals("Suresnes", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
    }
}
