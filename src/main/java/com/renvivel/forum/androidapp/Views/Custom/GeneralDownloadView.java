/*
 * Shows one PDF entry with a title, its size, a download indicator, a progress bar and open and
 * remove buttons, and drives its download through the shared DownloadManager. init must run first:
 * it stores the entry, derives the queue key from the link and uuid, inflates the layout and wires
 * the clicks. update then shows the downloaded or not-downloaded state and, when the key is found
 * in the download queue, shows its progress and registers a DownloadBroadcastReceiver. That
 * receiver feeds progress values and DownloadState changes into animateProgress and updateStatus
 * until the download finishes, update runs again or the view is detached.
 */
package com.renvivel.forum.androidapp.Views.Custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadBroadcastReceiver;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadItem;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadState;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.ProgressHandlerInterface;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.renvivel.forum.androidapp.R;

public class GeneralDownloadView extends LinearLayout {

    private static final String TAG = "___ForumSmartphoneDownloadView";

    private Context mContext;
    private String mDownloadTitle;
    private String mUuid;
    private String mDownloadLink;
    private String mDownloadSize;
    private ForumTextView mDownloadTitleTextView;
    private ForumTextView mDownloadSizeForumTextView;
    private ImageView mIndicator;

    private boolean mDividerBottomEnabled;
    private int mDividerLeft;
    private int mPaddingLeft;
    private Drawable mIndicatorInActive;
    private Drawable mIndicatorActive;
    private Drawable mIndicatorProgressBackground;

    private ForumTextView mProgressText;
    private ProgressBar mProgressView;
    private Button mOpenButton;
    private ImageButton mRemoveButton;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set by init; update throws while it is false, since the child views it touches exist only
     * after init inflates the layout.
     */
    private boolean initCalled = false;
    /**
     * Blocks the indicator click once true; FINISHED sets it, while a remove click and FAILED
     * clear it.
     */
    private boolean mDownloaded;
    private String mIdentifier;
    /**
     * Queue entry found by the last update call, or null; the indicator click enqueues when it is
     * null and cancels when it is not.
     */
    private DownloadItem mDownloadItem;
    /**
     * At most one at a time: update and FINISHED unregister the old one before it is replaced or
     * dropped.
     */
    private DownloadBroadcastReceiver mDownloadBroadcastReceiver;
    private ShowDetailViewInterface mShowDetailViewInterface;

    /**
     * Implemented by the caller to open the downloaded file; the open button calls it without a
     * null check, so it must be set first.
     */
    public interface ShowDetailViewInterface {
        void show(String link, String uuid);
    }

    /**
     * Reads no attributes, so the indicator and progress drawables stay null and the background
     * resource id stays 0.
     */
    public GeneralDownloadView(Context context) {
        super(context);
        mContext = context;
    }

    public GeneralDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributes(attrs);
    }

    public GeneralDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttributes(attrs);
    }

    /**
     * Missing attributes fall back to null drawables, resource id 0, padding 0 and a bottom
     * divider that is on.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.GeneralDownloadView);
        mIndicatorActive = attributes.getDrawable(R.styleable.GeneralDownloadView_icon_active);
        mIndicatorInActive = attributes.getDrawable(R.styleable.GeneralDownloadView_icon_in_active);
        mIndicatorProgressBackground = attributes.getDrawable(R.styleable.GeneralDownloadView_progress_bar_background);
        mDividerLeft = attributes.getResourceId(R.styleable.GeneralDownloadView_separator_left, 0);
        mPaddingLeft = (int) attributes.getDimension(R.styleable.GeneralDownloadView_padding_left, 0);
        // init overwrites this with its withDivider argument, so the attribute matters only until
        // init runs.
        mDividerBottomEnabled = attributes.getBoolean(R.styleable.GeneralDownloadView_divider_bottom_enabled, true);
        attributes.recycle();
    }


    public void init(final String downloadTitle, final String uuid, final String downloadLink, String downloadSize, boolean withDivider) {

        initCalled = true;

        mDownloadTitle = downloadTitle;
        mUuid = uuid;
        mDownloadLink = downloadLink;
        mDownloadSize = downloadSize;
        mDividerBottomEnabled = withDivider;
        // Key shared with DownloadManager: update looks the item up by it, and the cancel and
        // remove clicks delete the item by it.
        mIdentifier = StringUtils.md5(downloadLink + uuid);

        LayoutInflater.from(mContext).inflate(R.layout.download_view_progress, this, true);

        mIndicator = (ImageView) findViewById(R.id.iv_download_indicator);
        mDownloadSizeForumTextView = (ForumTextView) findViewById(R.id.tv_download_size);
        mDownloadTitleTextView = (ForumTextView) findViewById(R.id.tv_download_title);
        mProgressView = (ProgressBar) findViewById(R.id.pb_download_progress);
        mProgressText = (ForumTextView) findViewById(R.id.tv_download_progress);
        mOpenButton = (Button) findViewById(R.id.open_pdf);
        mRemoveButton = (ImageButton) findViewById(R.id.remove_pdf);

        mDownloadTitleTextView.setText(downloadTitle);
        // For a size of "12" this reads "PDF(12 MB)"; the size string is shown as given.
        mDownloadSizeForumTextView.setText("PDF" + "(" + mDownloadSize + " MB)");

        setBackgroundResource(mDividerLeft);
        mIndicator.setImageDrawable(mIndicatorInActive);
        mProgressView.setProgressDrawable(mIndicatorProgressBackground);

        mIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDownloaded) {
                    if (mDownloadItem == null) {
                        DownloadManager downloadManager = DownloadManager.sharedInstance();
                        // The view changes only when the queue reports back: update(false) then
                        // finds the new item and starts listening to it.
                        downloadManager.addToDownloadsQueue(mDownloadLink, mUuid, FileManagerOption.CACHE, new DownloadManager.AddToDownloadsQueueInterface() {
                            @Override
                            public void onComplete(DownloadItem downloadItem) {
                                update(false);
                            }
                        });
                    } else {
                        // A second tap while the item is queued cancels it; update(false) then
                        // finds no item and shows the not-downloaded state.
                        DownloadManager.sharedInstance().removeDownloadItem(mIdentifier);
                        mDownloaded = false;
                        update(mDownloaded);
                    }
                }
            }
        });

        mOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDetailViewInterface.show(mDownloadLink, mUuid);
            }
        });

        mRemoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the cached file and the queue entry, so the next update shows the entry
                // as not downloaded.
                DownloadManager.sharedInstance().getFileManager().removeIdentifier(FileManagerOption.CACHE, mUuid, mDownloadLink);
                mDownloaded = false;
                DownloadManager.sharedInstance().removeDownloadItem(mIdentifier);
                update(mDownloaded);
            }
        });

        // The bottom divider follows init's withDivider argument, not the layout attribute.
        if (mDividerBottomEnabled) {
            findViewById(R.id.v_bottom_divider).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.v_bottom_divider).setVisibility(GONE);
        }
    }

    public void setShowDetailViewInterface(ShowDetailViewInterface showDetailViewInterface) {
        mShowDetailViewInterface = showDetailViewInterface;
    }

    /**
     * Each call drops the previous receiver, and a call with a queued item registers a new one.
     */
    public void update(boolean downloaded) {
        // Precondition: init must run before update.
        if (!initCalled) {
            throw new RuntimeException("Init not doled");
        }
        mDownloaded = downloaded;
        if (mDownloadBroadcastReceiver != null) {
            mContext.unregisterReceiver(mDownloadBroadcastReceiver);
            mDownloadBroadcastReceiver = null;
        }
        // Checked even when downloaded is true, so mDownloadItem always reflects the queue after
        // each call.
        mDownloadItem = DownloadManager.sharedInstance().checkInDownloadsQueue(mIdentifier);
        if (mDownloaded) {
            setAlreadyDownloaded();
        } else {
            setNotDownloaded();
            // With no queued item the entry stays idle and no receiver is registered.
            if (mDownloadItem != null) {
                setInProgress(mDownloadItem.progress, false);
                mDownloadBroadcastReceiver = new DownloadBroadcastReceiver(new ProgressHandlerInterface() {
                    @Override
                    public void onProgress(int value) {
                        // Events arriving after the receiver is dropped, or carrying another
                        // identifier, are ignored.
                        if (mDownloadBroadcastReceiver != null && mDownloadBroadcastReceiver.mIdentifier != null && mDownloadBroadcastReceiver.mIdentifier.equals(mIdentifier)) {
                            setInProgress(value, true);
                        }
                    }

                    @Override
                    public void onStateChange(DownloadState status) {
                        if (mDownloadBroadcastReceiver != null && mDownloadBroadcastReceiver.mIdentifier != null && mDownloadBroadcastReceiver.mIdentifier.equals(mIdentifier)) {
                            updateStatus(status);
                        }
                    }
                }, mDownloadItem.identifier);
                // Uses mContext.registerReceiver, not the LocalBroadcastManager, so download
                // broadcasts must be sent on the same system-wide action.
                mContext.registerReceiver(mDownloadBroadcastReceiver, new IntentFilter("COM_AIRBUS_GROUP_FORUM_ANDROID_APP_DOWNLOAD_ACTION"));
            }
        }
    }

    /**
     * Animates from the bar's current value to the target over 500 ms and updates the percent text
     * on every frame; for 40 to 100 the text counts up from "40 % " to "100 % ".
     */
    public void animateProgress(final int progress) {
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(mProgressView.getProgress(), progress);
        valueAnimator.start();
        valueAnimator.setDuration(500);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) (animation.getAnimatedValue());
                mProgressView.setProgress(value);
                mProgressText.setText(value + " % ");
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressText.setText(progress + " % ");
                // Only reaching 100 switches to the downloaded look, and that happens after the
                // animation, not when FINISHED arrives.
                if (progress == 100) {
                    setAlreadyDownloaded();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Runs only from the receiver, which update registers only with a queued item, so
     * mDownloadItem is non-null in these branches.
     */
    private void updateStatus(DownloadState status) {
        Log.i(TAG, status.toString());
        switch (status) {
            case STARTED:
                setInProgress(0, false);
                break;
            case NOT_DOWNLOADED:
                setNotDownloaded();
                break;
            case IN_PROGRESS:
                // Re-reads the stored item's progress rather than a value from the broadcast;
                // onProgress carries the broadcast value instead.
                setInProgress(mDownloadItem.progress, true);
                break;
            case FINISHED:
                mDownloaded = true;
                // Stops listening before the final animation, so no later broadcast can reset the
                // finished entry.
                if (mDownloadBroadcastReceiver != null) {
                    mContext.unregisterReceiver(mDownloadBroadcastReceiver);
                    mDownloadBroadcastReceiver = null;
                }
                animateProgress(100);
                break;
            case FAILED:
                mDownloaded = false;
                setNotDownloaded();
                break;
        }
    }

    /**
     * Resets the bar to 0 and hides the whole progress row, the open button and the remove button;
     * the indicator returns to its inactive image.
     */
    private void setNotDownloaded() {
        mProgressText.setText("0 % ");
        mProgressView.setProgress(0);
        ((View)mProgressView.getParent()).setVisibility(GONE);
        mIndicator.setImageDrawable(mIndicatorInActive);
        mOpenButton.setVisibility(GONE);
        mRemoveButton.setVisibility(GONE);
    }

    /**
     * Leaves the progress values as they are, because the progress row is hidden anyway.
     */
    private void setAlreadyDownloaded() {
        ((View)mProgressView.getParent()).setVisibility(GONE);
        mIndicator.setImageDrawable(mIndicatorActive);
        mOpenButton.setVisibility(VISIBLE);
        mRemoveButton.setVisibility(VISIBLE);
    }

    /**
     * Hides the size label while showing the progress row. Without animation, the shown value is
     * the queued item's own progress, so mDownloadItem must be set.
     */
    private void setInProgress(int progress, boolean animate) {
        ((View)mProgressView.getParent()).setVisibility(VISIBLE);
        mDownloadSizeForumTextView.setVisibility(GONE);

        if (animate) {
            animateProgress(progress);
        } else {
            mProgressText.setText(mDownloadItem.progress + " % ");
            mProgressView.setProgress(mDownloadItem.progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters after the parent's detach; a later update registers a new receiver if the
        // item is still queued.
        if (mDownloadBroadcastReceiver != null) {
            mContext.unregisterReceiver(mDownloadBroadcastReceiver);
            mDownloadBroadcastReceiver = null;
        }
    }
}
