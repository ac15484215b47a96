package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import android.content.Intent;
import android.util.Log;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManagerOperationCallback;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.ContentNodesInterface;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Manager class for the bookmark actions.
 */
public class BookmarkContentManager {


    //region Static variables
    private static final String TAG = "___BookmarkContentManager";
    private static volatile BookmarkContentManager bookmarkContentManagerInstance = null;
    //endregion


    //region Instance variables
    private HashMap<String, ActionOperationState> mBookmarkOperationsList = new HashMap<>();
    //endregion


    //region - Constructor
    /**
     * Default constructor
     */
    private BookmarkContentManager() { }
    //endregion


    // region - Public method

    /**
     * Shared instance of the class
     * @return returns the current instance or a new one.
     */
    public static BookmarkContentManager sharedInstance() {

        // Every call takes the class lock, so the volatile field is read only under the lock here.
        synchronized (BookmarkContentManager.class) {
            if (bookmarkContentManagerInstance == null) {
                bookmarkContentManagerInstance = new BookmarkContentManager();
            }
            return bookmarkContentManagerInstance;
        }

    }
    //endregion


    // region - Private method

    /**
     * Method to check if operation (which is in progress) with the same uuuid is already available.
     * @param uuid - uuid of the content which is being checked.
     * @return - returns the operation state of bookmark operation
     */
    private ActionOperationState checkInOperationsList(String uuid) {
        // Any key present means an operation is running, since finished states are removed from
        // the map in changeState.
        Set<String> operationsKeySet = mBookmarkOperationsList.keySet();
        for (String s: operationsKeySet) {
            if (s.equals(uuid))
                return ActionOperationState.ACTION_IN_PROGRESS;
        }
        // Null means no running operation, not that the content is unbookmarked; callers then
        // query the database.
        return null;
    }

    /**
     * Method to change the state of the bookmark operation.
     * @param uuid - uuid of the bookmark content.
     * @param newActionOperationState - new state to be assigned to the bookmark content.
     */
    private synchronized void changeState(String uuid, ActionOperationState newActionOperationState) {

        // Done, none and failed drop the uuid from the map; in progress adds it once. Each real
        // transition broadcasts exactly once.
        Set<String> operationsKeySet = mBookmarkOperationsList.keySet();
        for (String s: operationsKeySet) {
            if (s.equals(uuid)) {
                switch (newActionOperationState) {
                    case ACTION_DONE:
                    case ACTION_NONE:
                    case ACTION_FAILED:
                        // Removing while iterating the key set is only valid because the loop
                        // breaks right after.
                        mBookmarkOperationsList.remove(uuid);
                        break;
                    default:
                        break;
                }
                Intent broadCastIntent = new Intent();
                // The enum is stored as a Serializable extra; the receiver reads it back through
                // toString.
                broadCastIntent.putExtra(BookmarkBroadcastReceiver.BOOKMARK_STATE_CHANGE, newActionOperationState);
                broadCastIntent.putExtra(BookmarkBroadcastReceiver.BOOKMARK_IDENTIFIER, uuid);
                broadCastIntent.setAction(BookmarkBroadcastReceiver.BOOKMARK_ACTION);
                Log.i(TAG, "broadcasting for : " + uuid + " : " + newActionOperationState);

                Application.getApplication().sendBroadcast(broadCastIntent);
                // keys are unique; stop iterating since the key set may have been modified
                break;
            }
        }

        // A uuid already in progress is not re-added or re-broadcast, so repeated onStart calls
        // stay silent.
        if (newActionOperationState == ActionOperationState.ACTION_IN_PROGRESS) {
            if (!mBookmarkOperationsList.containsKey(uuid)) {
                mBookmarkOperationsList.put(uuid, ActionOperationState.ACTION_IN_PROGRESS);

                Intent broadCastIntent = new Intent();
                broadCastIntent.putExtra(BookmarkBroadcastReceiver.BOOKMARK_STATE_CHANGE, newActionOperationState);
                broadCastIntent.putExtra(BookmarkBroadcastReceiver.BOOKMARK_IDENTIFIER, uuid);
                broadCastIntent.setAction(BookmarkBroadcastReceiver.BOOKMARK_ACTION);
                Log.i(TAG, "broadcasting for : " + uuid + " : " + newActionOperationState);

                Application.getApplication().sendBroadcast(broadCastIntent);
            }
        }

    }
    // endregion


    // region - Database retrieval methods

    /**
     * Load all the contents with type updated to bookmark.
     * @param contentNodesInterface response after load
     */
    public void loadBookmarksWithCompletion(final ContentNodesInterface contentNodesInterface) {


        // Rows with empty content or content that does not parse are skipped, so the list may be
        // shorter than the table.
        ArrayList<BridgeData> bridgeDataArrayList = LocalContentManager
                .loadAllContentsByOption(LocalContentLoadingOption.BOOKMARK);
        final ArrayList<ContentNode> contentNodes = new ArrayList<>();

        for (BridgeData bridgeData : bridgeDataArrayList) {
            if (bridgeData.content == null || bridgeData.content.length() <= 0)
                continue;
            ContentNode contentNode = ContentNode.contentNodeFromContentString(bridgeData.content);
            if (contentNode != null)
                contentNodes.add(contentNode);
        }

        // Called synchronously on the calling thread with a list that may be empty.
        contentNodesInterface.onComplete(contentNodes);

    }

    /**
     * Load the content from bookmark collection for given uuid
     * @param uuid  - uuid of the bookmark to load state for.
     * @param contentNodeInterface - response data after the load.
     */
    public void loadBookmarkByUuid(final String uuid, final ContentNodeInterface contentNodeInterface) {

        // The callback gets null when there is no bookmark row or it does not parse.
        LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.BOOKMARK, new ContentManager.ContentManagerStringInterface() {
            @Override
            public void onComplete(String response) {
                ContentNode contentNode = null;
                if (response != null)
                    contentNode = ContentNode.contentNodeFromContentString(response);

                contentNodeInterface.onComplete(contentNode);
            }
        });

    }
    //endregion


    // region - Bookmark operations methods

    /**
     * Loads the content, downloads its media and saves it as a bookmark.
     * @param uuid - uuid of the bookmark to do the operation on.
     * @param actionStateChangeHandler - state change to be handled by implementing class
     */
    public void addBookmark(final String uuid, final  ActionStateChangeHandler actionStateChangeHandler) {
        // A uuid already in progress is reported back immediately instead of starting a second
        // download.
        ActionOperationState actionOperationState = checkInOperationsList(uuid);

        if (actionOperationState == null) {

            ContentLoaderAdapter.sharedInstance()
                    .loadOfflinePreferredContentByUuid(uuid, Modus.SHOW_FULL_NAVIGATION, new ContentManager.ContentManagerStringInterface() {
                        @Override
                        public void onComplete(final String result) {

                            // Parsing may give null, e.g. when nothing could be loaded; the
                            // bookmark then fails instead of passing a null node on.
                            ContentNode contentNode = ContentNode.contentNodeFromContentString(result);

                            if (contentNode != null) {
                                FlurryManager.logFavoriteAdd(uuid, contentNode.title);
                            } else {
                                changeState(uuid, ActionOperationState.ACTION_FAILED);
                                actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_FAILED);
                                return;
                            }

                            DownloadManager.sharedInstance().recursiveSaveMediaOfNode(
                                    contentNode, DownloadManagerOption.BOOKMARK,
                                    new DownloadManagerOperationCallback() {

                                        @Override
                                        public void onGetRequestHandle(RequestHandle requestHandle) {

                                        }

                                        @Override
                                        public void onProgress(int bytesWritten, int totalSize) {
                                        }

                                        @Override
                                        public void onSuccess(byte[] responseBody) {
                                            // The content row is written before the map entry is
                                            // cleared and the state broadcast, so listeners that
                                            // query find it saved.
                                            LocalContentManager.addContent(uuid, result, LocalContentLoadingOption.BOOKMARK);
                                            changeState(uuid, ActionOperationState.ACTION_DONE);

                                            actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_DONE);
                                        }

                                        @Override
                                        public void onFailure() {
                                            changeState(uuid, ActionOperationState.ACTION_FAILED);
                                            actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_FAILED);

                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onStart() {
                                            // The uuid is entered into the map only when the
                                            // download starts, not when addBookmark is called.
                                            changeState(uuid, ActionOperationState.ACTION_IN_PROGRESS);
                                            actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_IN_PROGRESS);

                                        }
                                    }
                            );

                        }
                    });

        } else {
            actionStateChangeHandler.onStateChange(actionOperationState);
        }
    }

    /**
     * This method will be used to get the current state of the bookmark operation
     * @param uuid - uuid of the bookmark for which the state is to be retrieved
     * @param actionStateChangeHandler - state change to be handled by implementing class
     */
    public void isBookmarked(String uuid, final ActionStateChangeHandler actionStateChangeHandler) {
        // An in-progress state takes precedence over what is stored in the database.
        ActionOperationState actionOperationStateResult = checkInOperationsList(uuid);

        if (actionOperationStateResult != null) {
            actionStateChangeHandler.onStateChange(actionOperationStateResult);
        } else {
            LocalContentManager.loadContentByUuid(uuid, LocalContentLoadingOption.BOOKMARK, new ContentManager.ContentManagerStringInterface() {
                @Override
                public void onComplete(String response) {
                    ActionOperationState actionOperationStateResult;
                    // A stored row means done, a missing row means none.
                    if (response == null) {
                        actionOperationStateResult = ActionOperationState.ACTION_NONE;
                    } else {
                        actionOperationStateResult = ActionOperationState.ACTION_DONE;
                    }
                    actionStateChangeHandler.onStateChange(actionOperationStateResult);
                }
            });
        }

    }

    /**
     * This method will be used to delete the bookmark content (database) and parent directory (where all the media files are stored)
     * @param uuid - uuid of the content to be deleted.
     */
    public void removeBookmarkByUuid(final String uuid) {

        // Media is removed before the database row; no state change is broadcast.
        DownloadManager.sharedInstance().getFileManager()
                .removeParentDirectory(FileManagerOption.BOOKMARK, uuid);

        ArrayList<String> uuidArrayList = new ArrayList<>();
        uuidArrayList.add(uuid);
        LocalContentManager.removeContentsByUuids(uuidArrayList, LocalContentLoadingOption.BOOKMARK);
    }
    //endregion
}
