/*
 * Shows one action button for a content node: a spinner while the node's action is in progress,
 * otherwise an options icon whose image depends on the node's category and on whether the action
 * is done. The view starts in the in-progress state. initFor asks ActionManager for the node's
 * real state and, while it stays in progress, listens for bookmark broadcasts that push later
 * states into setState. Clicks go to ActionManager with the current state, or, for a node named
 * "cover" on a tablet, become a local download broadcast. Attaching and detaching the view
 * registers and drops its receivers.
 */
package com.renvivel.forum.androidapp.Views.Custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionStateChangeHandler;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkBroadcastReceiver;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflinePreferences;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.DeletionNotifyCallBack;
import com.renvivel.forum.androidapp.Common.Utils.ViewManager;
import com.renvivel.forum.androidapp.Controllers.FragmentForum;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;

public class ActionView extends RelativeLayout {
    private static final String TAG = "___ActionView";

    private Context mContext;
    private ProgressBar mActionProgressBar;
    private ImageView mActionImageView;
    private DeletionNotifyCallBack mDeletionNotifyCallBack;

    private ContentNode mContentNode;
    /**
     * Last state passed to setState; onClick decides from it and hands it to
     * ActionManager.handleOptionsAction.
     */
    private ActionOperationState mActionOperationState;
    /**
     * Non-null only while a checked state is in progress for a node outside EVENTS and the view
     * has not been detached since; it is registered on mContext, not on the LocalBroadcastManager.
     */
    private BookmarkBroadcastReceiver mBookmarkBroadcastReceiver;

    /**
     * Only hides the icon; the next setState call sets its visibility again, so a later state
     * change can show it.
     */
    private BroadcastReceiver hideActionButtonBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActionImageView.setVisibility(INVISIBLE);
        }
    };

    public ActionView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * Starting in progress shows the spinner until initFor reports the real state; that branch of
     * setState does not read mContentNode, which is still null here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.action_view, this, true);

        mActionProgressBar = (ProgressBar) findViewById(R.id.pb_action_view);
        mActionImageView = (ImageView) findViewById(R.id.iv_action_view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionView.this.onClick();
            }
        });

        mContentNode = null;
        setState(ActionOperationState.ACTION_IN_PROGRESS);
        // Registered on every construction, removed in onDetachedFromWindow and registered again
        // in onAttachedToWindow, so a view that is never attached keeps this registration.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                hideActionButtonBroadcast, new IntentFilter(mContext.getPackageName() + ".hideActionButton"));
    }

    /**
     * Does nothing before initFor has set a node, or while the state is ACTION_IN_PROGRESS, which
     * falls to the default branch.
     */
    private void onClick() {
        if (mContentNode != null) {
            switch (mActionOperationState) {
                case ACTION_FAILED:
                case ACTION_DONE:
                case ACTION_NONE:
                    // Matching ignores case, so "Cover" also counts; the same test in setState
                    // decides how the button looks.
                    if (mContentNode.name.toLowerCase().equals("cover") && Application.getApplication().isTablet()) {
                        Intent intent = new Intent(mContext.getPackageName() + ".downloadForum");
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
                        manager.sendBroadcast(intent);
                    } else {
                        // The new state comes back through the handler, so the button changes only
                        // once ActionManager reports it.
                        ActionManager.handleOptionsAction(mContext, mContentNode, mActionOperationState, new ActionStateChangeHandler() {
                            @Override
                            public void onStateChange(ActionOperationState actionOperationState) {
                                setState(actionOperationState);
                                // ACTION_NONE is treated as the node's action having been removed,
                                // so the listener gets the node's uuid to act on.
                                if (mDeletionNotifyCallBack != null && actionOperationState == ActionOperationState.ACTION_NONE) {
                                    Log.i(TAG, mContentNode.uuid);
                                    mDeletionNotifyCallBack.needToNotify(mContentNode.uuid);
                                }
                            }
                        });
                    } 
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the node before the state check, so clicks and setState already use it while the check
     * is pending; a later call replaces the node and reuses the existing bookmark receiver.
     */
    public void initFor(Context context, ContentNode contentNode) {
        mContext = context;
        mContentNode = contentNode;
        ActionManager.checkActionState(mContext, mContentNode.uuid, contentNode.parentDirectory(), new ActionStateChangeHandler() {
            @Override
            public void onStateChange(ActionOperationState checkedActionOperationState) {
                mActionOperationState = checkedActionOperationState;
                setState(checkedActionOperationState);
                // Nodes in the EVENTS category get no bookmark receiver, so their spinner changes
                // only on a later initFor call or click result.
                if (checkedActionOperationState == ActionOperationState.ACTION_IN_PROGRESS && mContentNode.parentDirectory() != ContentNode.MagnoliaNodeCategoryType.EVENTS) {
                    if (mBookmarkBroadcastReceiver == null) {
                        mBookmarkBroadcastReceiver = new BookmarkBroadcastReceiver(mContentNode.uuid, new ActionStateChangeHandler() {
                            @Override
                            public void onStateChange(ActionOperationState broadcastActionOperationState) {
                                setState(broadcastActionOperationState);
                                if (mDeletionNotifyCallBack != null && broadcastActionOperationState == ActionOperationState.ACTION_NONE) {
                                    Log.i(TAG, mContentNode.uuid);
                                    mDeletionNotifyCallBack.needToNotify(mContentNode.uuid);
                                }
                            }
                        });
                        // Registered once per view; later checks only retarget it to the new
                        // node's uuid instead of registering a second one.
                        mContext.registerReceiver(mBookmarkBroadcastReceiver, new IntentFilter("COM_AIRBUS_GROUP_FORUM_ANDROID_APP_BOOKMARK_ACTION"));
                    } else {
                        mBookmarkBroadcastReceiver.setIdentifier(mContentNode.uuid);
                    }
                } else if (mBookmarkBroadcastReceiver != null) {
                    // Any state other than a tracked in-progress one drops the receiver, so only
                    // unfinished actions keep listening.
                    mContext.unregisterReceiver(mBookmarkBroadcastReceiver);
                    mBookmarkBroadcastReceiver = null;
                }
            }
        });
    }

    /**
     * The cover-on-tablet branch ignores the given state: the progress bar stays hidden and the
     * icon depends only on whether an offline snapshot exists for the current forum.
     */
    private void setState(ActionOperationState actionOperationState) {
        mActionOperationState = actionOperationState;
        if (mContentNode != null && mContentNode.name.toLowerCase().equals("cover") && Application.getApplication().isTablet()) {
            mActionProgressBar.setVisibility(GONE);
            if (OfflinePreferences.hasOfflineSnapshotForUUID(mContext, FragmentForum.currentForumUuid)) {
                mActionImageView.setVisibility(INVISIBLE);
            } else {
                mActionImageView.setImageResource(R.drawable.download_magazine);
                mActionImageView.setVisibility(VISIBLE);
            }
        } else {
            // Other states show either the spinner or the icon; ViewManager picks the icon from
            // the node's category and a done flag, true only for ACTION_DONE.
            switch (actionOperationState) {
                case ACTION_FAILED:
                case ACTION_NONE:
                    mActionProgressBar.setVisibility(GONE);
                    mActionImageView.setVisibility(VISIBLE);
                    mActionImageView.setImageResource(ViewManager.getOptionsButtonFor(mContentNode.parentDirectory(), false));
                    break;
                case ACTION_IN_PROGRESS:
                    mActionImageView.setVisibility(GONE);
                    mActionProgressBar.setVisibility(VISIBLE);
                    break;
                case ACTION_DONE:
                    mActionProgressBar.setVisibility(GONE);
                    mActionImageView.setVisibility(VISIBLE);
                    mActionImageView.setImageResource(ViewManager.getOptionsButtonFor(mContentNode.parentDirectory(), true));
                    break;
            }
        }
    }

    public void setNotifyCallBack(DeletionNotifyCallBack deletionNotifyCallBack) {
        mDeletionNotifyCallBack = deletionNotifyCallBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first keeps a single registration when the constructor's is still there.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(hideActionButtonBroadcast);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                hideActionButtonBroadcast, new IntentFilter(mContext.getPackageName() + ".hideActionButton"));
        // A bookmark receiver dropped on detach is set up again by checking the state anew, which
        // also shows an action that ended meanwhile.
        if (mBookmarkBroadcastReceiver == null && mContentNode != null && mActionOperationState == ActionOperationState.ACTION_IN_PROGRESS) {
            initFor(mContext, mContentNode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both receivers are dropped so a detached view holds no registrations; onAttachedToWindow
        // restores them.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(hideActionButtonBroadcast);
        if (mBookmarkBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBookmarkBroadcastReceiver);
            mBookmarkBroadcastReceiver = null;
        }
        super.onDetachedFromWindow();
    }
}
