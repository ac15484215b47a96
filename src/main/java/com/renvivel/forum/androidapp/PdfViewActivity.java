/*
 * Shows one PDF described by a PdfParams parcel, with back, optional delete and optional bookmark
 * controls. onCreate reads the params, fixes orientation (landscape on tablets, portrait
 * otherwise) and adds a fragment to R.id.ll_detail_view: MuPDFFragment for a downloaded file or
 * FragmentWebView for a remote one. For bookmarkable content it loads the ContentNode, asks
 * BookmarkContentManager for its state and only then lets the bookmark icon respond to taps
 * through bookmark(). mIsBookmarked and mContentNode are set by those callbacks and read by
 * bookmark().
 */
package com.renvivel.forum.androidapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionStateChangeHandler;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Controllers.FragmentWebView;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.artifex.mupdfdemo.MuPDFFragment;

public class PdfViewActivity extends FragmentActivity {
    private static final String TAG = "___PdfViewActivity";
    private ImageView mBookmarkImageView;
    private ImageView mBackImageView;
    private ImageView removePdfImageView;
    private ProgressBar mBookmarkingProgressView;
    private PdfParams mPdfParams;
    private ContentNode mContentNode;

    /**
     * Mirrors the bookmark state shown by the icon. bookmark() uses it to decide between removing
     * and adding.
     */
    private boolean mIsBookmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_view);
        Bundle extras = getIntent().getExtras();

        // Without PdfParams there is nothing to show, so the activity ends before any view is
        // wired.
        mPdfParams = extras.getParcelable("PDF_PARAMS");
        if (mPdfParams == null) {
            finish();
            return;
        }

        if (Application.getApplication().isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mBackImageView = (ImageView) findViewById(R.id.iv_back_activity_pdf);
        mBookmarkImageView = (ImageView) findViewById(R.id.iv_bookmark_activity_pdf);

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The delete control appears only when the caller asks for it and the file is already
        // downloaded.
        if (extras.containsKey("show_delete_button") && extras.getBoolean("show_delete_button") && mPdfParams.isDownloaded) {
            removePdfImageView = (ImageView) findViewById(R.id.iv_remove_pdf);
            removePdfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    DownloadManager.sharedInstance().getFileManager().removeIdentifier(FileManagerOption.PRESENTATION, mPdfParams.uuid, mPdfParams.remoteUrl);
                }
            });

            removePdfImageView.setVisibility(View.VISIBLE);
        }

        mBackImageView.setImageResource(mPdfParams.backButtonIcon);

        if (mPdfParams.isBookmarkable) {
            mBookmarkingProgressView = (ProgressBar) findViewById(R.id.pb_bookmark);

            final String uuid = mPdfParams.uuid;
            ContentNode.loadContentWithUuid(uuid, new ContentNodeInterface() {
                @Override
                public void onComplete(ContentNode contentNode) {
                    // A node that cannot be loaded ends the activity.
                    if (contentNode == null) {
                        finish();
                    } else {
                        mContentNode = contentNode;

                        BookmarkContentManager.sharedInstance().isBookmarked(contentNode.uuid, new ActionStateChangeHandler() {
                            @Override
                            public void onStateChange(ActionOperationState actionOperationState) {
                                // Only ACTION_DONE counts as bookmarked; any other state shows the
                                // inactive icon.
                                if (actionOperationState == ActionOperationState.ACTION_DONE) {
                                    mIsBookmarked = true;
                                } else {
                                    mIsBookmarked = false;
                                }

                                if (mIsBookmarked) {
                                    mBookmarkImageView.setImageResource(mPdfParams.bookmarkIconActive);
                                } else {
                                    mBookmarkImageView.setImageResource(mPdfParams.bookmarkIconInActive);
                                }

                                // The click listener is attached only after the state check
                                // returns, so taps before then do nothing and bookmark() always
                                // sees a loaded mContentNode.
                                mBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bookmark();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            mBookmarkImageView.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment;
        // For a downloaded file, url is passed to MuPDFFragment as a path to open. Otherwise the
        // web view loads remoteUrl, falling back to url when remoteUrl is null, and the same URL
        // is logged as a download.
        if (mPdfParams.isDownloaded) {
            fragment = new MuPDFFragment(mPdfParams.url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url_param_name", mPdfParams.remoteUrl != null ? mPdfParams.remoteUrl : mPdfParams.url);
            fragment = new FragmentWebView();
            fragment.setArguments(bundle);

            FlurryManager.logPdfDownload(mPdfParams.remoteUrl != null ? mPdfParams.remoteUrl : mPdfParams.url);
        }

        fragmentTransaction.replace(R.id.ll_detail_view, fragment).commit();
    }

    /**
     * Removing a bookmark updates the icon and flag at once, without waiting for a result. Adding
     * one hides the icon behind the progress bar until the manager reports a state.
     */
    private void bookmark() {
        if (mIsBookmarked) {
            BookmarkContentManager.sharedInstance().removeBookmarkByUuid(mContentNode.uuid);

            mBookmarkImageView.setImageResource(mPdfParams.bookmarkIconInActive);
            mIsBookmarked = false;
        } else {
            mBookmarkImageView.setVisibility(View.GONE);
            mBookmarkingProgressView.setVisibility(View.VISIBLE);

            BookmarkContentManager.sharedInstance().addBookmark(mContentNode.uuid, new ActionStateChangeHandler() {
                @Override
                public void onStateChange(ActionOperationState actionOperationState) {
                    // The icon comes back once the add has ended; only ACTION_DONE marks it as
                    // bookmarked, so after a failure it can be tapped again.
                    if (actionOperationState != ActionOperationState.ACTION_IN_PROGRESS) {
                        mBookmarkImageView.setVisibility(View.VISIBLE);
                        mBookmarkingProgressView.setVisibility(View.GONE);
                    }
                    if (actionOperationState != null && actionOperationState == ActionOperationState.ACTION_DONE) {
                        mBookmarkImageView.setImageResource(mPdfParams.bookmarkIconActive);
                        mIsBookmarked = true;
                    }
                }
            });
        }
    }
}
