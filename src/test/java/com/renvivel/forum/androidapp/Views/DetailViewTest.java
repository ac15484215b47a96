/*
 * Drives DetailViewActivity under Robolectric and inspects the HTML that each pager page loads
 * into its WebView. The page helper scans the pager's children for a WebView whose last loaded
 * data carries the article's data-uuid marker, so tests wait on it with idleUntil until that
 * article has been generated. One test opens an article from MainActivity's feed and swipes, one
 * stores a hand-built article offline to see which components survive, and one feeds link URLs to
 * the page's WebViewClient and checks what each scheme starts. Robolectric records started
 * activities instead of launching them, so each check reads the next started intent.
 */
package com.renvivel.forum.androidapp.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article detail view: its HTML from the layout templates, swiping, back and the links in it. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

    /**
     * Set by open; page and the tests read from it.
     */
    private DetailViewActivity detail;

    /** The page of the pager showing the article, or null while it is not generated. */
    private View page(String uuid) {
        ViewPager pager = detail.findViewById(R.id.vp_detail_view);
        // Only the pages the pager has created are its children, so an article further away may
        // not be found yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView webView = pager.getChildAt(i).findViewById(R.id.wv_detail_view);
            // A WebView that has not loaded data yet has no record and is skipped.
            if (shadowOf(webView).getLastLoadDataWithBaseURL() != null
                    && html(webView).contains("class=\"article\" data-uuid=\"" + uuid + "\"")) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static String html(WebView webView) {
        // Only the last call counts, so a later load in the same WebView replaces the HTML seen
        // here.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start and resume.
        detail = Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
    }

    @Test
    public void articleFromTheFeedShowsItsHeadlineTextAndImageAndSwipes() {
        // Choosing Toulouse makes its local articles part of the feed, which lets the swipe below
        // reach loc-tls-1.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE, 1);
        MainActivity main = AppDriver.startMain().get();
        ListView feed = main.findViewById(R.id.lv_media);
        // A footer means the feed is still loading; more than five items make sure the target
        // article is listed.
        AppDriver.idleUntil(() -> feed.getFooterViewsCount() == 0 && feed.getCount() > 5);
        // Header rows are skipped; the matching row's view is built and clicked, which starts the
        // detail view.
        for (int i = feed.getHeaderViewsCount(); i < feed.getCount(); i++) {
            if (((GeneralCell) feed.getItemAtPosition(i)).getUuid().equals("gn-inno-1")) {
                feed.getAdapter().getView(i, null, feed).performClick();
            }
        }
        // The recorded intent is used here to build the detail activity by hand.
        open(shadowOf(main).getNextStartedActivity());

        AppDriver.idleUntil(() -> page("gn-inno-1") != null);
        View article = page("gn-inno-1");
        WebView webView = article.findViewById(R.id.wv_detail_view);
        String html = html(webView);
        assertTrue(html.contains(">New wing passes the load test</h1>"));
        assertTrue(html.contains("<p>The composite wing bent by 2.4 metres at the tip and came back undamaged.</p>"));
        // The lazy match takes the first img inside the image div; its src is a local file path
        // that must hold downloaded bytes.
        Matcher image = Pattern.compile("<div class=\"image\">.*?<img src=\"([^\"]+)\"").matcher(html);
        assertTrue("image in the article", image.find());
        assertTrue(new File(image.group(1)).length() > 0);
        // The loading overlay stays until the WebView reports the page finished, which the test
        // triggers itself.
        assertEquals(View.VISIBLE, article.findViewById(R.id.rl_loading_detail_view).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/LayoutTemplates/");
        assertEquals(View.GONE, article.findViewById(R.id.rl_loading_detail_view).getVisibility());

        // Swiping back to the newer feed article brings the one before it into the pager.
        ViewPager pager = detail.findViewById(R.id.vp_detail_view);
        // One step back is the newer feed item; the pager then generates its neighbour gn-corp-1
        // as well.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        AppDriver.idleUntil(() -> page("gn-corp-1") != null);
        assertTrue(html(page("loc-tls-1").findViewById(R.id.wv_detail_view)).contains(">A tram stop at the main gate</h1>"));

        // The back control finishes the activity with RESULT_OK.
        detail.findViewById(R.id.rl_back).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** An article component of the given template and properties (JSON members). */
    private static String component(String uuid, String template, String properties) {
        // Every component sits under the article's path with its uuid as name and no children.
        return "{\"uuid\":\"" + uuid + "\",\"name\":\"" + uuid + "\",\"path\":\"/employee-app/news/group-news/lt/" + uuid
                + "\",\"templateName\":\"renvivel-employee:components/" + template + "\",\"properties\":{" + properties + "},\"childNodes\":[]}";
    }

    @Test
    public void componentsThatCannotBePreparedAreLeftOutAndTheRestShown() {
        AppDriver.server();
        // A headline, a PDF link and a contact, then a plaintext without text, a video without
        // thumbnail and a video with a thumbnail but no link.
        LocalContentManager.addContent("lt", "[{\"uuid\":\"lt\",\"name\":\"lt\",\"path\":\"/employee-app/news/group-news/lt\","
                + "\"templateName\":\"renvivel-employee:pages/article\",\"properties\":{},\"childNodes\":["
                + component("lt-0", "headlines", "\"headline\":\"Layouts\"") + ","
                + component("lt-1", "downloadLink", "\"linkTitle\":\"Report\",\"link\":{\"link\":\"/dam/r.pdf\",\"fileType\":\"pdf\",\"fileSize\":2560}") + ","
                + component("lt-2", "contact", "\"firstName\":\"Ann\",\"addressCompany\":\"Renvivel SAS\",\"streetAndNumber\":\"1 Rond-Point\",\"zipCode\":\"31700 Blagnac\"") + ","
                + component("lt-3", "plaintext", "\"title\":\"no text\"") + ","
                + component("lt-4", "video", "\"title\":\"no thumbnail\"") + ","
                + component("lt-5", "video", "\"title\":\"no link\",\"thumbnailUrl\":\"https://www.media-host.example/dam/videos/none.jpeg\"") + "]}]",
                LocalContentLoadingOption.OFFLINE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class);
        // A single uuid leaves no neighbours to swipe to.
        intent.putStringArrayListExtra("uuids", new ArrayList<>(Arrays.asList("lt")));
        intent.putExtra("currentUuid", "lt");
        open(intent);
        AppDriver.idleUntil(() -> page("lt") != null);
        // The offline copies are cleared once read, so they do not reach later tests in this JVM.
        LocalContentManager.removeContents(LocalContentLoadingOption.OFFLINE);

        String html = html(page("lt").findViewById(R.id.wv_detail_view));
        // fileSize 2560 is shown as 2.5 MB, that is 2560 / 1024, so the size is read in kilobytes.
        assertTrue(html.contains(">Layouts</h1>") && html.contains("<span class=\"caption\">PDF, 2.5 MB</span>"));
        // Company, street and zip code, joined with comma and space, form the maps link; the first
        // name is not part of it.
        assertTrue(html.contains("href=\"airbusforum-contact-maps://Renvivel SAS, 1 Rond-Point, 31700 Blagnac\""));
        // Components missing what they need are left out altogether rather than rendered empty.
        assertFalse(html.contains("lt-3") || html.contains("lt-4") || html.contains("lt-5"));
    }

    @Test
    public void linksInAnArticleDoWhatTheirSchemeSays() {
        AppDriver.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class);
        intent.putStringArrayListExtra("uuids", new ArrayList<>(Arrays.asList("gn-corp-4")));
        intent.putExtra("currentUuid", "gn-corp-4");
        open(intent);
        AppDriver.idleUntil(() -> page("gn-corp-4") != null);
        WebView webView = page("gn-corp-4").findViewById(R.id.wv_detail_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String html = html(webView);

        String web = "airbusforum-link://https://www.renvivel.example/investors";
        // shouldOverrideUrlLoading returns true for the app's own schemes, so the WebView does not
        // load them itself.
        assertTrue(html.contains("href=\"" + web + "\"") && client.shouldOverrideUrlLoading(webView, web));
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The scheme prefix is stripped and the rest passed on as the URL.
        assertEquals("https://www.renvivel.example/investors", started.getStringExtra("web_view_params_url"));

        String gallery = "airbusforum-image-gallery://gn-corp-4-c2";
        assertTrue(html.contains("href=\"" + gallery + "\"") && client.shouldOverrideUrlLoading(webView, gallery));
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
        // The gallery link carries the media uuid after the scheme.
        assertEquals("gn-corp-4-c2", started.getStringExtra("mediaUuid"));

        String mail = "airbusforum-contact-email://press@renvivel.example";
        assertTrue(html.contains("href=\"" + mail + "\"") && client.shouldOverrideUrlLoading(webView, mail));
        // Mail is started through a wrapping intent whose EXTRA_INTENT holds the mail intent with
        // the address.
        Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"press@renvivel.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        client.shouldOverrideUrlLoading(webView, "airbusforum-contact-phone://0561000010");
        // A phone link first asks for confirmation; only the positive button places the call with
        // ACTION_CALL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:0561000010", started.getDataString());

        client.shouldOverrideUrlLoading(webView, "airbusforum-contact-maps://Toulouse");
        // A maps link becomes a geo query at 0,0 with the link text as the query.
        assertEquals("geo:0,0?q=Toulouse", shadowOf(detail).getNextStartedActivity().getDataString());

        // A document downloads first, its progress shown on its own bar in the page; once there it opens.
        AppDriver.idleFor(1100); // past the page's own check for stored files
        String document = "airbusforum-document-download://gn-corp-4-c3";
        assertTrue(html.contains("href=\"" + document + "\"") && client.shouldOverrideUrlLoading(webView, document));
        // Download progress is pushed into the page as JavaScript; 100 marks the file complete.
        AppDriver.idleUntil(() -> "javascript:updateProgressForFileWithUUID('gn-corp-4-c3', 100)".equals(shadowOf(webView).getLastLoadedUrl()));
        // A second tap on the stored document opens it in PdfViewActivity with the local file path
        // in PdfParams.
        client.shouldOverrideUrlLoading(webView, document);
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(((PdfParams) started.getParcelableExtra("PDF_PARAMS")).url).length() > 0);

        // A link in the CMS's own link syntax opens the detail view for the uuid inside it.
        String cmsLink = "${link:{uuid:{gn-inno-1},repository:{website},handle:{/news}}}";
        client.shouldOverrideUrlLoading(webView, cmsLink);
        assertEquals("gn-inno-1", shadowOf(detail).getNextStartedActivity().getStringExtra("currentUuid"));

        // Another article's uuid loads it in the same view; its video plays outside.
        client.shouldOverrideUrlLoading(webView, "airbusforum-link://gn-corp-3");
        // The same WebView now holds the other article's HTML.
        AppDriver.idleUntil(() -> html(webView).contains("class=\"article\" data-uuid=\"gn-corp-3\""));
        String video = "airbusforum-video://gn-corp-3-c1";
        assertTrue(html(webView).contains("href=\"" + video + "\"") && client.shouldOverrideUrlLoading(webView, video));
        // A video link starts a viewer intent of type video/mp4.
        assertEquals("video/mp4", shadowOf(detail).getNextStartedActivity().getType());
    }
}
