/*
 * Loads a content node by its uuid, turns it into layouts, renders them as one HTML page in a
 * WebView, and handles taps on the page's custom links. The constructor only stores references;
 * setView binds the loading view and WebView and starts reloadData. reloadData fetches the node,
 * builds the layouts and HTML, and loads them into the page. syncState runs on a background
 * thread, waits on mMonitor until reloadData has stored the node, then updates the surrounding UI
 * on the main thread. CustomWebViewClient sends link taps to ActionManager actions, file
 * downloads, or another reloadData of this view.
 */
package com.renvivel.forum.androidapp.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Layout.LayoutGenerator;
import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Common.Layout.Models.CoverLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.DownloadLinkLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.HeadlineLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.Layout;
import com.renvivel.forum.androidapp.Common.Layout.Models.TextImageLayout;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.OnDetailContentStatusListener;
import com.renvivel.forum.androidapp.Common.Utils.ViewManager;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ActionView;
import com.loopj.android.http.RequestHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.Header;

public class DetailView {

    private static final String TAG = "___DetailView";

    /**
     * Uuid of the node shown; the link handler overwrites it before reloading, and reloadData
     * resets it to the loaded node's uuid.
     */
    public String uuid;
    /**
     * Set in reloadData's callback; syncState, the link handler and downloadPdf read it, and
     * downloads are stored under its uuid.
     */
    public ContentNode mRootContentNode;

    /**
     * The layout list as generated, stored before the magazine cover is inserted, so file-link
     * lookups search the list without the cover.
     */
    private ArrayList<Layout> mLayouts;

    private View mDetailView;

    // Views
    private View mLoadingView;
    private WebView mWebView;
    private ImageView mBackButtonImageView;
    private ActionView mActionView;

    private Context mContext;
    /**
     * Becomes true once layouts for a node are stored; syncState's waiting thread loops until it
     * is set.
     */
    private boolean mLoadingFinished = false;
    /**
     * Passed to ViewManager.getBackButtonFor to choose the back-button image.
     */
    private boolean mIsCloseButton;
    /**
     * Passed to ContentNode.loadContentWithUuid with each load.
     */
    private boolean mIsBookmark= false;

    /**
     * Lock and wait/notify object that pairs reloadData's layout callback with syncState's waiting
     * thread.
     */
    private Object mMonitor = new Object();

    private OnDetailContentStatusListener mOnDetailContentStatusListener;


    /**
     * Only stores arguments; nothing loads until setView is called, because reloadData needs the
     * views that setView looks up.
     */
    public DetailView (String uuid, ActionView actionView, ImageView backButton, Context context, boolean isCloseButton, boolean isBookmark, OnDetailContentStatusListener listener) {
        this.uuid = uuid;
        this.mContext = context;
        this.mLoadingFinished = false;
        this.mActionView = actionView;
        this.mBackButtonImageView = backButton;
        this.mIsCloseButton = isCloseButton;
        this.mOnDetailContentStatusListener = listener;
        this.mIsBookmark = isBookmark;
    }


    /**
     * redirect is true only when an in-page link started the reload; the first load from setView
     * passes false and leaves syncState to the caller.
     */
    private void reloadData(final boolean redirect) {
        // show loading view until content is generated
        mLoadingView.setVisibility(View.VISIBLE);

        // Loads the node for the current uuid field with its content children; mIsBookmark is
        // passed through to the loader.
        ContentNode.loadContentWithUuid(uuid, Modus.FULL_WITH_CONTENT_CHILDS, new ContentNodeInterface() {
            @Override
            public void onComplete(final ContentNode contentNode) {

                // stop if contentNode is null
                if (contentNode == null){
                    // With no node the loading view stays visible and only the listener, when
                    // present, is told.
                    if(mOnDetailContentStatusListener != null)
                        mOnDetailContentStatusListener.onNoContent();
                    return;
                }

                // Logged once the node has arrived, before any layout is generated.
                FlurryManager.logDetailPage(contentNode);

                // save contentNode reference
                mRootContentNode = contentNode;

                // generate Layouts
                LayoutGenerator.generateLayoutForContentNode(contentNode, new LayoutGenerator.LayoutGenerationCallBack(){
                    @Override
                    public void onComplete(ArrayList<Layout> layouts) {
                        // save created layouts
                        mLayouts = layouts;

                        // inform that layout have been finished loading
                        if (mRootContentNode != null) {
                            // Takes the uuid from the loaded node, and the flag is set before
                            // notifyAll so syncState's wait loop exits when woken.
                            uuid = mRootContentNode.uuid;
                            mLoadingFinished = true;

                            synchronized (mMonitor) {
                                mMonitor.notifyAll();
                            }
                        }

                        // mark the headline of event detailViews as event cover
                        if (mRootContentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.EVENTS){
                            // Event pages whose first layout is a headline mark it as an event
                            // cover; this is set before htmlRepresentation is called below, so it
                            // affects this render.
                            if (layouts.size() > 0 && layouts.get(0) instanceof HeadlineLayout){
                                HeadlineLayout headLineLayout = (HeadlineLayout) layouts.get(0);
                                headLineLayout.isEventCover = true;
                            }
                        }

                        // create magazine cover for magazine article
                        if (mRootContentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.FORUM_MAGAZINE && layouts.size() > 1 && !contentNode.name.toLowerCase().equals("editorial")){

                            // Works on a copy so mLayouts keeps the original order. Example:
                            // [Headline, TextImage, A, B] loses index 1 to give [Headline, A, B],
                            // then the cover goes in front: [Cover, Headline, A, B]. The cover
                            // holds the removed text image and the headline, and the headline also
                            // stays in the list.
                            ArrayList<Layout> articleLayouts = new ArrayList<Layout>();
                            articleLayouts.addAll(layouts);

                            if (articleLayouts.get(0) instanceof HeadlineLayout && articleLayouts.get(1) instanceof TextImageLayout){
                                HeadlineLayout headlineLayout = (HeadlineLayout) articleLayouts.get(0);
                                TextImageLayout textImageLayout = (TextImageLayout) articleLayouts.get(1);

                                CoverLayout coverLayout = new CoverLayout(mContext);
                                coverLayout.headlineLayout = headlineLayout;
                                coverLayout.textImageLayout = textImageLayout;
                                coverLayout.headline = null;

                                articleLayouts.remove(1);
                                articleLayouts.add(0, coverLayout);
                            }

                            layouts = articleLayouts;
                        }


                        String cover = "";
                        String content = "";

                        Layout coverLayout = null;

                        // CoverLayout HTML goes to cover and every other layout is appended to
                        // content in list order; if more than one CoverLayout appears, the last
                        // one wins.
                        for (Layout layout : layouts) {
                            if (layout instanceof CoverLayout) {
                                coverLayout = layout;
                                cover = coverLayout.htmlRepresentation();

                                // extract cover height
                                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                                Display display = wm.getDefaultDisplay();

                                Point size = new Point();
                                display.getSize(size);
                                int height = size.y;

                                // Screen height minus 56 dp in pixels, converted back to dp.
                                // Example: a 1920 px screen at density 3 gives 1920 - 168 = 1752,
                                // and 1752 / 3 = 584, so "##height##" becomes "584px".
                                int maxSize = (int) (((int) (height - (56 * mContext.getResources().getDisplayMetrics().density)))/ mContext.getResources().getDisplayMetrics().density);
                                String maxSizeString = maxSize + "px";
                                cover = cover.replace("##height##", maxSizeString);
                            }
                            else{
                                content += layout.htmlRepresentation();
                            }
                        }

                        // insert redirect warning if needed
                        if(contentNode.redirected){
                            // The disclaimer goes in front of the content before templating, so it
                            // ends up inside the article template.
                            String redirectMessageHtml = "<div class=\"language-disclaimer\">"+mContext.getString(R.string.article_redirected_to_english)+"</div>";
                            content = redirectMessageHtml + content;
                        }

                        // finish content generation
                        if(contentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.FORUM_MAGAZINE) {
                            // Magazine articles use a different article template; the cover is
                            // then put in front of the templated content rather than inside it.
                            content = LayoutHtmlGenerationManager.magazineArticleTemplate(contentNode.uuid, content, mContext);
                        }
                        else{
                            content = LayoutHtmlGenerationManager.articleTemplate(contentNode.uuid, content, mContext);
                        }

                        // concatenate cover and content
                        content = cover + content;


                        // First format argument of index.html; it stays empty on phones and names
                        // the tablet stylesheet on tablets.
                        String scrollPath = "";
                        if (Application.getApplication().isTablet()){
                            scrollPath = "file:///android_asset/LayoutTemplates/css/tablet.css";
                        }


                        String mainContent = LayoutHtmlGenerationManager.templateStringForFile("index.html", mContext);
                        // The index.html template takes two arguments: the stylesheet path, then
                        // the cover plus content HTML.
                        String dataToLoad = String.format(mainContent, scrollPath, content);
                        String mimeType = "text/html";
                        String encoding = "utf-8";

                        mWebView.setBackgroundColor(Color.TRANSPARENT);
                        // The asset folder as base URL lets relative references in the templates
                        // resolve to bundled files.
                        mWebView.loadDataWithBaseURL("file:///android_asset/LayoutTemplates/", dataToLoad, mimeType, encoding, null);

                        // if files are already downloaded, we need to update the progress
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                for (Layout layout : mLayouts) {
                                    if (layout instanceof DownloadLinkLayout ) {
                                            String filePath = ((DownloadLinkLayout) layout).link;
                                            // The page finds progress bars by the component's
                                            // uuid, while the file lookup uses the root node's
                                            // uuid.
                                            String uuid = layout.getComponent().uuid;
                                            boolean fileExists = DownloadManager.sharedInstance().getFileManager().fileExistsAtPath(FileManagerOption.OFFLINE, mRootContentNode.uuid, filePath);
                                            if(fileExists){
                                                mWebView.loadUrl("javascript:updateProgressForFileWithUUID('" + uuid + "', 100)");
                                            }
                                    }
                                }
                            }
                        }, 1*1000);

                        // sync states after navigating to a linked article
                        if (redirect){
                            // Only reloads from in-page links resync the back button, action view
                            // and background here.
                            syncState();
                        }
                    }}, mContext);

            }
        }, mIsBookmark);
    }

    /**
     * Must be called before anything else, because reloadData shows mLoadingView and loads into
     * mWebView; JavaScript is turned on first so the page scripts and the progress updates work.
     */
    public void setView(View view){
        mDetailView = view;

        // get views
        mLoadingView = mDetailView.findViewById(R.id.rl_loading_detail_view);
        mWebView = (WebView) mDetailView.findViewById(R.id.wv_detail_view);

        // initialize webView
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient());



        // generate Views for uuid
        reloadData(false);
    }

    public View getView(){
        // Returns the view passed to setView, or null before that call.
        return mDetailView;
    }

    /**
     * mContext must be an Activity, since the UI block casts it to one to call runOnUiThread and
     * findViewById.
     */
    public void syncState(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mMonitor){
                    // The loop re-checks the flag after each wakeup, and an interrupt is swallowed
                    // so the thread keeps waiting until loading is done.
                    while (!mLoadingFinished) {
                        try {
                            mMonitor.wait();
                        } catch (InterruptedException e) {
                        }
                    }

                    // start block - main Thread
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On phones only, the container gets a white background, and an event
                            // page whose first layout is a headline gets the gradient instead.
                            if (!Application.getApplication().isTablet()){
                                // set white background
                                ((Activity) mContext).findViewById(R.id.detail_view_activity_container).setBackgroundResource(R.color.color_white);

                                // for event set bg with radial gradient
                                if (mRootContentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.EVENTS) {
                                    if (mLayouts.size() > 0 && mLayouts.get(0) instanceof HeadlineLayout){
                                        ((Activity) mContext).findViewById(R.id.detail_view_activity_container).setBackgroundResource(R.drawable.gradient_general);
                                    }
                                }
                            }

                            if (mBackButtonImageView != null){
                                mBackButtonImageView.setImageResource(ViewManager.getBackButtonFor(mRootContentNode.parentDirectory(), mIsCloseButton));
                            }
                            // Rebuilds the action view for the node that was just loaded, which
                            // differs from the first node after a followed link.
                            mActionView.initFor(mContext, mRootContentNode);
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * Hides the loading view once a page finishes loading and takes over link taps inside the
     * article.
     */
    private class CustomWebViewClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            try {
                // Decodes first so prefix checks and the extracted values use plain text; UTF-8 is
                // a charset every Java platform has, so the catch branch is not expected to run.
                urlString = URLDecoder.decode(urlString,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Branches are tested in this order, so custom prefixes win over the plain http check
            // near the end. Returning true means the tap was handled here; false lets the WebView
            // load the URL itself.
            String navigationActionUrl = urlString;

            /*****************************************************************************************
             *  airbusforum-link://
             *      -> internal link
             *      -> external link
             ******************************************************************************************/
            if (navigationActionUrl.startsWith("airbusforum-link://")) {

                if (navigationActionUrl.contains("http://") || navigationActionUrl.contains("https://")) {
                    navigationActionUrl = navigationActionUrl.replace("airbusforum-link://", "");

                    String url = navigationActionUrl;
                    ActionManager.openWebUrl(url, mContext, R.color.color_header);

                } else {
                    navigationActionUrl = navigationActionUrl.replace("airbusforum-link://", "");
                    // reloadData reads the uuid field, so it has to be overwritten before the
                    // call; the linked article replaces the current one in this same view.
                    uuid = navigationActionUrl;

                    // load the linked article in this view
                    reloadData(true);
                }
            }

            /*****************************************************************************************
             *            airbusforum-video://
             *             logic for videos
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-video://")) {
                navigationActionUrl = navigationActionUrl.replace("airbusforum-video://", "");
                String videoUrl = navigationActionUrl;
                ActionManager.showVideo(DetailView.this.mRootContentNode, videoUrl, mContext);
            }

            /*****************************************************************************************
             *            airbusforum-cover-scroll://
             *             logic for scrolling to editorial
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-cover-scroll://")) {
                // The action string is the package name plus ".scrollToEditorial", so receivers
                // must register for exactly that action.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ".scrollToEditorial"));
            }


            /*****************************************************************************************
             *            airbusforum-image-gallery://
             *             logic for gallery
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-image-gallery://")) {
                navigationActionUrl = navigationActionUrl.replace("airbusforum-image-gallery://", "");
                // The part after the prefix is passed on to the gallery together with the current
                // root node.
                ActionManager.showGallery(DetailView.this.mRootContentNode, navigationActionUrl, mContext);
            }

            /*****************************************************************************************
             *            airbusforum-contact-email://
             *             logic for email
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-contact-email://")) {
                navigationActionUrl = navigationActionUrl.replace("airbusforum-contact-email://", "");

                String toString = navigationActionUrl;
                ActionManager.sendEmail(toString, null, mContext);
            }
            else if (navigationActionUrl.startsWith("mailto:")) {
                navigationActionUrl = navigationActionUrl.replace("mailto:", "");

                String toString = navigationActionUrl;
                ActionManager.sendEmail(toString, null, mContext);
            }

            /*****************************************************************************************
             *            airbusforum-contact-phone://
             *             logic for phoneNumber
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-contact-phone://")) {
                navigationActionUrl = navigationActionUrl.replace("airbusforum-contact-phone://", "");

                String number = navigationActionUrl;
                ActionManager.callToNumber(number, mContext);
            }

            /*****************************************************************************************
             *            airbusforum-contact-maps://
             *             logic for maps
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-contact-maps://")) {
                navigationActionUrl = navigationActionUrl.replace("airbusforum-contact-maps://", "");

                String address =  navigationActionUrl;
                ActionManager.openMaps(address, mContext);
            }


            /*****************************************************************************************
             *            airbusforum-document-download
             *             logic for downloading files
             ******************************************************************************************/
            else if (navigationActionUrl.startsWith("airbusforum-document-download")) {
                // The prefix test omits "://", but the replace removes it with "://", so a URL
                // without it keeps the whole string and matches no layout.
                final String uuid = navigationActionUrl.replace("airbusforum-document-download://", "");

                // Only the first DownloadLinkLayout with a matching uuid is acted on; with no
                // match nothing happens, yet the tap still counts as handled.
                for(Layout layout: mLayouts){
                    if (layout instanceof DownloadLinkLayout && layout.uuid.equals(uuid)){
                        DownloadLinkLayout downloadLinkComponent = (DownloadLinkLayout) layout;
                        String path = downloadLinkComponent.link;

                        // check if file exists already locally
                        boolean fileExists = DownloadManager.sharedInstance().getFileManager().fileExistsAtPath(FileManagerOption.OFFLINE, mRootContentNode.uuid, path);

                        // A missing file is downloaded, and progress is reported back into the
                        // page under the file's uuid. An existing file opens in the PDF viewer.
                        if(!fileExists){
                            downloadPdf(path, uuid);
                        }
                        else{
                            // open viewerActivity
                            String url = DownloadManager.sharedInstance().getFileManager().filePathForUrl(path, DetailView.this.mRootContentNode.uuid, FileManagerOption.OFFLINE);

                            PdfParams pdfParams = new PdfParams();
                            pdfParams.uuid  = uuid;
                            pdfParams.url = url;
                            pdfParams.isBookmarkable = false;
                            pdfParams.isDownloaded = true;

                            // The viewer's back-arrow image follows the article's category, and
                            // any other category gets the blue arrow.
                            switch (mRootContentNode.parentDirectory()){
                                case CEO_NEWS:
                                    pdfParams.backButtonIcon = R.drawable.ceo_arrow_active;
                                    break;
                                case GROUP_NEWS:
                                    pdfParams.backButtonIcon = R.drawable.group_arrow_active;
                                    break;
                                case LOCAL_NEWS:
                                    pdfParams.backButtonIcon = R.drawable.local_arrow_active;
                                    break;
                                default:
                                    pdfParams.backButtonIcon = R.drawable.blue_arrow_active;
                                    break;
                            }

                            // The viewer receives everything through the single "PDF_PARAMS"
                            // extra.
                            Intent openPdfIntent = new Intent(mContext, PdfViewActivity.class);
                            openPdfIntent.setAction(Intent.ACTION_VIEW);
                            openPdfIntent.putExtra("PDF_PARAMS", pdfParams);
                            mContext.startActivity(openPdfIntent);
                        }

                        break;
                    }
                }
            }

            // logic for unresolved CMS links
            else if (navigationActionUrl.contains("${link:")) {

                if (navigationActionUrl.contains("{dam}")) {
                    String startString = "path:{";
                    String endString = "},nodeData";
                    // Example: "...path:{/docs/a.pdf},nodeData..." yields "/docs/a.pdf", which is
                    // appended to the site's dam base URL.
                    int startIndex = navigationActionUrl.indexOf(startString) + startString.length();
                    int endIndex = navigationActionUrl.indexOf(endString);
                    String path = navigationActionUrl.substring(startIndex, endIndex);
                    String url = "http://www.corporate-site.example/dam" + path;
                    ActionManager.openWebUrl(url, mContext, R.color.color_header);
                }
                else if (navigationActionUrl.contains("repository:{website}")){
                    String startString = "link:{uuid:{";
                    String endString = "},";
                    int startIndex = navigationActionUrl.indexOf(startString) + startString.length();
                    // indexOf finds the first "}," in the whole string, so the uuid ends at the
                    // first "}," after the start only if none comes before it. Unlike the custom
                    // link prefix, this opens a new detail view and does not reload this one.
                    int endIndex = navigationActionUrl.indexOf(endString);
                    String extractedUuid = navigationActionUrl.substring(startIndex, endIndex);
                    ActionManager.openDetailView(extractedUuid, new ArrayList<>(), false, false, mContext);
                }
            }

            else if (navigationActionUrl.startsWith("http://") || navigationActionUrl.startsWith("https://")) {
                String url = navigationActionUrl;
                ActionManager.openWebUrl(url, mContext, R.color.color_header);
            }

            else{
                // Anything not matched above is left to the WebView to load normally.
                return false;
            }
            return true;
        }
    }

    /**
     * The file is stored under the article's uuid, where the link handler looks for it; uuid is
     * the file's own, which the page's progress bars carry.
     */
    private void downloadPdf(final String path, final String uuid){
        // The file is saved offline under the root node's uuid, the same place the link handler
        // and the delayed progress check look for it.
        DownloadManager.sharedInstance().downloadFileFromPath(path, mRootContentNode.uuid, FileManagerOption.OFFLINE, new RequestManagerInterface() {
            @Override
            public void onProgress(final int bytesWritten, int totalSize) {
                // Multiplies in long before dividing so integer math yields a percentage. Example:
                // 512 of 2048 bytes gives 51200 / 2048 = 25. A totalSize of 0 throws
                // ArithmeticException.
                int step = (int) (bytesWritten * 100L / totalSize);
                // Progress goes to the page's updateProgressForFileWithUUID function, keyed by the
                // file's uuid.
                mWebView.loadUrl("javascript:updateProgressForFileWithUUID('" + uuid + "', " + step + ")");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // update file status
                mWebView.loadUrl("javascript:updateProgressForFileWithUUID('" + uuid + "', 100)");
                // The page shows 100 and the download is logged only on success; failure and
                // cancel leave the bar at its last value.
                FlurryManager.logPdfDownload(path);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStart() {
                // set loading state on start
                mWebView.loadUrl("javascript:updateProgressForFileWithUUID('" + uuid + "', 0)");
            }

            @Override
            public void onGetRequestHandle(RequestHandle requestHandle) {

            }
        });
    }
}
