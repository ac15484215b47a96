/*
 * Downloads media files into local storage through FileManager and tracks running downloads in an
 * in-memory map keyed by an MD5 hash of file link plus parent directory. recursiveSaveMediaOfNode
 * collects a node's media properties, expands image variations, drops duplicate links and starts
 * one download or thumbnail fetch per entry, counting them with a ProgressIndicator whose
 * completion calls the caller's onSuccess. downloadFileFromPath registers the request handle when
 * it arrives, updates the tracked item and sends broadcasts for start, progress, finish, failure
 * and cancel, removing the item on each of the last three. Broadcasts are sent only while the
 * identifier is in the map.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.VideoThumbnailFetcherHandler;
import com.renvivel.forum.androidapp.Common.Utils.ImageUtil;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * A process-wide singleton reached through sharedInstance; the constructor is private.
 */
public class DownloadManager {

    /**
     * Class constants
     */
    public static final  String               TAG                        = "___DownloadManager";

    /**
     * Class static variables
     */
    private static volatile DownloadManager sharedInstance = null;

    /**
     * Class private variables
     */
    private FileManager                mFileManager;

    /**
     * The minimum rise in whole percent, above the last broadcast value, before another progress
     * broadcast is sent.
     */
    private final int MIN_PROGRESS_TO_HANDLE = 15;

    /**
     * Queue
     */
    private HashMap<String, DownloadItem> mOperationsList;

    /**
     * Download Manager private constructor
     */
    private DownloadManager() {
        // Maps the md5 identifier to its DownloadItem. Entries are added when a request handle
        // arrives and removed on finish, failure, cancel or removeDownloadItem.
        mOperationsList = new HashMap<String, DownloadItem>();
    }

    /**
     * Get file manager instance.
     *
     * @return FileManager Instance
     */
    public FileManager getFileManager() {
        // Created lazily on first use; the same FileManager then serves every later download.
        if (mFileManager == null) {
            mFileManager = new FileManager();
        }
        return mFileManager;
    }

    /**
     * Getting the shared instance, or creating and instantiating it if necessary.
     * Specifically we have a mutual exclusion housed in a synchornized block.
     *
     * @return the SharedInstance
     */
    public static DownloadManager sharedInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads that both saw
        // null from building two managers.
        if (sharedInstance == null) {
            synchronized (DownloadManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DownloadManager();
                }
            }
        }
        return sharedInstance;
    }

    public void removeDownloadItem(String identifier) {
        // Scans the map instead of removing by key; because keys are unique, at most one entry
        // matches, and an unknown identifier changes nothing.
        Iterator it = mOperationsList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            if (pairs.getKey().equals(identifier)) {
                DownloadItem downloadItem = ((DownloadItem)pairs.getValue());

                if (downloadItem != null) {
                    if (downloadItem.requestHandle != null) {
                        // Any pending request is cancelled before its entry leaves the map.
                        downloadItem.requestHandle.cancel(true);
                    }
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // iterating.
                it.remove();
            }
        }
    }

    private void addDownloadItem(String identifier, RequestHandle requestHandle) {
        // A null handle adds nothing, so that download is never tracked and gets no broadcasts. An
        // existing entry with the same identifier would be replaced, which is why callers check
        // checkInDownloadsQueue first.
        if (requestHandle != null) {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.identifier   = identifier;
            // Stays NEW until onStart in downloadFileFromPath sets IN_PROGRESS.
            downloadItem.status       = DownloadItemStatus.NEW;
            downloadItem.progress     = 0;
            downloadItem.requestHandle = requestHandle;
            mOperationsList.put(identifier, downloadItem);
        }
    }

    /**
     * Expands each file that has detail, highlight and cover image paths into four entries, one
     * each for detail, highlight, cover and the original link (three when it has no link). Files
     * missing any of the three are passed through unchanged. For example, 2 complete files and 1
     * incomplete file give 9 entries.
     */
    public ArrayList<LinkedTreeMap> preprocessVariations(ArrayList<LinkedTreeMap> files) {
        ArrayList<LinkedTreeMap> resultFiles = new ArrayList<LinkedTreeMap>();

        for (int i = 0; i < files.size(); i++) {
            String detail    = ImageUtil.getImagePath(files.get(i), "detail");
            String highlight = ImageUtil.getImagePath(files.get(i), "highlight");
            String cover     = ImageUtil.getImagePath(files.get(i), "cover");
            // The link may be null here; the fourth entry is then left out.
            String link      = (String)(files.get(i).get("link"));

            // All three variation paths must be non-empty; for example, a file with detail and
            // cover paths but an empty highlight is kept as it is.
            if (detail != null && !detail.isEmpty() && highlight != null && !highlight.isEmpty() && cover != null && !cover.isEmpty()) {
                LinkedTreeMap detailMap    = new LinkedTreeMap();
                detailMap.put("link", detail);
                // Each new entry gets a mediaType key so the download loop in
                // recursiveSaveMediaOfNode treats it as a file to fetch.
                detailMap.put("mediaType", true);

                LinkedTreeMap highlightMap = new LinkedTreeMap();
                highlightMap.put("link", highlight);
                highlightMap.put("mediaType", true);

                LinkedTreeMap coverMap     = new LinkedTreeMap();
                coverMap.put("link", cover);
                coverMap.put("mediaType", true);

                LinkedTreeMap linkMap      = new LinkedTreeMap();
                linkMap.put("link", link);
                linkMap.put("mediaType", true);

                resultFiles.add(detailMap);
                resultFiles.add(highlightMap);
                resultFiles.add(coverMap);
                if (link != null) {
                    resultFiles.add(linkMap);
                }
            } else {
                // Passed through unchanged, so it keeps its own keys, such as link or
                // thumbnailUrl.
                resultFiles.add(files.get(i));
            }
        }
        return resultFiles;
    }
    /**
     * Downloads the media files referenced by the properties of the given node.
     * @param contentNode The ContentNode to download
     * @param downloadManagerOption Save option to save files
     * @param downloadManagerOperationCallback DownloadManagerOperationCallback instance
     */
    public void recursiveSaveMediaOfNode(ContentNode contentNode, DownloadManagerOption downloadManagerOption, final DownloadManagerOperationCallback downloadManagerOperationCallback) {
        FileManagerOption fileManagerOption;

        // Each option stores into its own storage. Any other option, including null, goes to
        // PRESENTATION.
        if (downloadManagerOption == DownloadManagerOption.BOOKMARK) {
            fileManagerOption = FileManagerOption.BOOKMARK;
        } else if (downloadManagerOption == DownloadManagerOption.OFFLINE) {
            fileManagerOption = FileManagerOption.OFFLINE;
        } else if (downloadManagerOption == DownloadManagerOption.CACHE) {
            fileManagerOption = FileManagerOption.CACHE;
        } else {
            fileManagerOption = FileManagerOption.PRESENTATION;
        }

        HashMap<String, String> properties = new HashMap<>();
        properties.put("mediaType", "*");

        ArrayList<LinkedTreeMap> mediaProperties = contentNode.propertiesWithEmbedKeyValues(properties);

        if (mediaProperties.size() == 0) { /// Node does not have media properties -> ignore it
            // An empty node reports success at once without calling onStart, so callers must not
            // need onStart before onSuccess.
            downloadManagerOperationCallback.onSuccess(null);
        } else {
            ArrayList<LinkedTreeMap> preprocessedMediaProperties = preprocessVariations(mediaProperties);
            Iterator<LinkedTreeMap> preprocessedMediaPropertiesIterator = preprocessedMediaProperties.iterator();

            /// Loop through all media properties, ignoring duplicate links

            ArrayList<LinkedTreeMap> noDuplicationPreprocessedMediaProperties = new ArrayList<>();

            // A quadratic scan that keeps the first entry for each link text; for example, links
            // a, b, a give a, b. Every entry must have a non-null link, since toString is called
            // on it.
            while (preprocessedMediaPropertiesIterator.hasNext()) {
                LinkedTreeMap propertyItem = preprocessedMediaPropertiesIterator.next();
                String propertyItemLink = propertyItem.get("link").toString();

                boolean hasDuplicates = false;

                Iterator<LinkedTreeMap> noDuplicationPreprocessedMediaPropertiesIterator = noDuplicationPreprocessedMediaProperties.iterator();
                while (noDuplicationPreprocessedMediaPropertiesIterator.hasNext()) {
                    LinkedTreeMap noDuplicationPreprocessedMediaPropertyItem = noDuplicationPreprocessedMediaPropertiesIterator.next();
                    if (propertyItemLink.equals(noDuplicationPreprocessedMediaPropertyItem.get("link").toString())) {
                        hasDuplicates = true;
                        break;
                    }
                }

                if (!hasDuplicates) {
                    noDuplicationPreprocessedMediaProperties.add(propertyItem);
                }
            }

            // The ProgressIndicator total below is taken from this deduplicated list.
            preprocessedMediaProperties = noDuplicationPreprocessedMediaProperties;

            /// ProgressIndication helper
            final ProgressIndicator progressIndicator = new ProgressIndicator(0, preprocessedMediaProperties.size(), new ProgressIndicator.ProgressCompleteListener() {
                @Override
                public void onComplete() {
                    // Runs when the ProgressIndicator reports completion; the null argument
                    // matches the empty-node case.
                    downloadManagerOperationCallback.onSuccess(null);
                }
            });

            // onStart comes after the indicator is built and before any fetch begins.
            downloadManagerOperationCallback.onStart();

            Iterator<LinkedTreeMap> mediaPropertiesIterator = preprocessedMediaProperties.iterator();

            while (mediaPropertiesIterator.hasNext()) {
                LinkedTreeMap propertyItem = mediaPropertiesIterator.next();

                // An entry with thumbnailUrl is handled as a video thumbnail even if it also has
                // mediaType, because this check comes first.
                if (propertyItem.containsKey("thumbnailUrl")) { /// Video thumbnail processing
                    String imagePath = propertyItem.get("thumbnailUrl").toString().trim();
                    // The thumbnail is stored under the node's uuid with the same storage option
                    // as the files.
                    ContentNode.videoThumbnailForPath(imagePath, fileManagerOption, contentNode.uuid, new VideoThumbnailFetcherHandler() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // Here the progress is counted before it is reported, so the reported
                            // value includes this thumbnail.
                            progressIndicator.updateProgress();
                            downloadManagerOperationCallback.onProgress(progressIndicator.getProgress(), progressIndicator.getMediaCount());
                        }
                    }); /// Download and render video thumbnail
                } else if (propertyItem.containsKey("mediaType")) { /// Other formats processing
                    String propertyLink = propertyItem.get("link").toString();

                    if (propertyLink != null) {
                        // The stored link is relative, so the host is prefixed. The node uuid
                        // serves as the parent directory and is part of the download identifier.
                        downloadFileFromPath("https://www.content-portal.example" + propertyLink, contentNode.uuid, fileManagerOption, new RequestManagerInterface() {
                            @Override
                            public void onGetRequestHandle(RequestHandle requestHandle) {
                                // Passed on so the caller can cancel this single request.
                                downloadManagerOperationCallback.onGetRequestHandle(requestHandle);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int bytesWritten, int totalSize) {
                            }

                            @Override
                            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
                                // Reported before updateProgress, so the value passed here is the
                                // count from before this file.
                                downloadManagerOperationCallback.onProgress(progressIndicator.getProgress(), progressIndicator.getMediaCount());
                                progressIndicator.updateProgress();
                            }

                            @Override
                            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                                // A failed file is still counted, so one failure does not stop the
                                // overall completion.
                                progressIndicator.updateProgress();
                            }

                            @Override
                            public void onCancel() {
                                // Cancellation goes straight to the caller and does not advance
                                // the indicator.
                                downloadManagerOperationCallback.onCancel();
                            }
                        });
                    } else {
                        progressIndicator.updateProgress();
                    }
                }
            }
        }
    }

    public void downloadFileFromPath(final String fileLink, String parentDir, FileManagerOption fileManagerOption, final RequestManagerInterface requestManagerInterface) {
        // The identifier is the MD5 of link and parent directory joined together, so the same file
        // saved under two nodes gets two separate identifiers.
        final String downloadIdentifier = StringUtils.md5(fileLink + parentDir);

        // A null or empty link fails at once with status 0 and null headers, body and throwable,
        // without touching the map or sending broadcasts.
        if (fileLink != null && !fileLink.equals("")) {
            getFileManager().fileDataFromPath(fileLink, parentDir, StringUtils.EnvBasicAuthUsername, StringUtils.EnvBasicAuthPassword, fileManagerOption, new RequestManagerInterface() {
                @Override
                public void onGetRequestHandle(RequestHandle requestHandle) {
                    // Registers the download the first time a handle arrives for this identifier;
                    // a second download of the same link and directory keeps the first item.
                    if (checkInDownloadsQueue(downloadIdentifier) == null) {
                        addDownloadItem(downloadIdentifier, requestHandle);
                    }
                    // The caller hears about the handle after registration, so
                    // checkInDownloadsQueue already finds the item inside the caller's
                    // onGetRequestHandle.
                    requestManagerInterface.onGetRequestHandle(requestHandle);
                }

                @Override
                public void onStart() {
                    requestManagerInterface.onStart();

                    // Resets the tracked item to IN_PROGRESS at 0%, so the progress threshold
                    // counts from zero.
                    Iterator it = mOperationsList.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        if (pairs.getKey().equals(downloadIdentifier)) {
                            DownloadItem downloadItem = ((DownloadItem)pairs.getValue());
                            downloadItem.status       = DownloadItemStatus.IN_PROGRESS;
                            downloadItem.progress     = 0;
                        }
                    }
                    // STARTED is broadcast only for tracked downloads; the enum goes in as a
                    // Serializable extra, and the receiver rebuilds it from its string form.
                    if (checkInDownloadsQueue(downloadIdentifier) != null) {
                        Intent intent = new Intent();
                        intent.putExtra(DownloadConstants.DOWNLOAD_STATE_CHANGE, DownloadState.STARTED);
                        intent.putExtra(DownloadConstants.DOWNLOAD_IDENTIFIER, downloadIdentifier);
                        intent.setAction(DownloadConstants.DOWNLOAD_ACTION);
                        Application.getApplication().sendBroadcast(intent);
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    requestManagerInterface.onProgress(bytesWritten, totalSize);
                    Iterator it = mOperationsList.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        if (pairs.getKey().equals(downloadIdentifier)) {
                            DownloadItem downloadItem = ((DownloadItem)pairs.getValue());
                            // Integer percent. With progress at 0, a broadcast fires only above
                            // 15%, for example 16% and up. The next one then needs more than 31%.
                            // Long arithmetic, so files above about 21 MB do not overflow.
                            if (bytesWritten*100L/totalSize > downloadItem.progress + MIN_PROGRESS_TO_HANDLE) { /// Handle progress only if increment is by specified percentage
                                // Stores the new percent, which sets the next threshold; for
                                // example, 500 of 2000 bytes gives 25, so the next broadcast needs
                                // more than 40.
                                downloadItem.progress = (int) (bytesWritten*100L/totalSize);
                                if (checkInDownloadsQueue(downloadIdentifier) != null) {
                                    Intent intent = new Intent();
                                    // The progress extra is an int; the receiver parses its string
                                    // form back.
                                    intent.putExtra(DownloadConstants.DOWNLOAD_PROGRESS, downloadItem.progress);
                                    intent.putExtra(DownloadConstants.DOWNLOAD_IDENTIFIER, downloadIdentifier);
                                    intent.setAction(DownloadConstants.DOWNLOAD_ACTION);
                                    Application.getApplication().sendBroadcast(intent);
                                }
                            }
                            // Stops after the single matching key, unlike the loop in onStart,
                            // which scans to the end.
                            break;
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
                    // The caller's onSuccess runs before the FINISHED broadcast and before
                    // removal, so the tracked item is still visible to it.
                    requestManagerInterface.onSuccess(statusCode, headers, bytes);

                    if (checkInDownloadsQueue(downloadIdentifier) != null) {
                        Intent intent = new Intent();
                        intent.putExtra(DownloadConstants.DOWNLOAD_STATE_CHANGE, DownloadState.FINISHED);
                        intent.putExtra(DownloadConstants.DOWNLOAD_IDENTIFIER, downloadIdentifier);
                        intent.setAction(DownloadConstants.DOWNLOAD_ACTION);
                        Application.getApplication().sendBroadcast(intent);
                    }

                    // The entry leaves the map and its handle is cancelled, so no further
                    // broadcasts go out for this identifier and a new download of the same file
                    // can register again.
                    removeDownloadItem(downloadIdentifier);
                }

                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                    requestManagerInterface.onFailure(statusCode, headers, bytes, throwable);

                    if (checkInDownloadsQueue(downloadIdentifier) != null) {
                        Intent intent = new Intent();
                        intent.putExtra(DownloadConstants.DOWNLOAD_STATE_CHANGE, DownloadState.FAILED);
                        intent.putExtra(DownloadConstants.DOWNLOAD_IDENTIFIER, downloadIdentifier);
                        intent.setAction(DownloadConstants.DOWNLOAD_ACTION);
                        Application.getApplication().sendBroadcast(intent);
                    }

                    // Same order as success: the caller first, then the FAILED broadcast, then
                    // removal.
                    removeDownloadItem(downloadIdentifier);
                }

                @Override
                public void onCancel() {
                    requestManagerInterface.onCancel();

                    if (checkInDownloadsQueue(downloadIdentifier) != null) {
                        Intent intent = new Intent();
                        intent.putExtra(DownloadConstants.DOWNLOAD_STATE_CHANGE, DownloadState.CANCELED);
                        intent.putExtra(DownloadConstants.DOWNLOAD_IDENTIFIER, downloadIdentifier);
                        intent.setAction(DownloadConstants.DOWNLOAD_ACTION);
                        Application.getApplication().sendBroadcast(intent);
                    }

                    // Same order again: the caller, then the CANCELED broadcast, then removal.
                    removeDownloadItem(downloadIdentifier);
                }
            });
        } else {
            requestManagerInterface.onFailure(0, null, null, null);
        }
    }

    /**
     * A linear lookup that returns the tracked item for the identifier, or null when it is not in
     * the map.
     */
    public DownloadItem checkInDownloadsQueue(String identifier) {
        DownloadItem result = null;

        Iterator it = mOperationsList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            if (pairs.getKey().equals(identifier)) {
                result = ((DownloadItem)pairs.getValue());

                return result;
            }
        }

        return result;
    }

    /**
     * Receives the tracked item once the download's request handle is known.
     */
    public interface AddToDownloadsQueueInterface {
        void onComplete(DownloadItem downloadItem);
    }

    /**
     * Starts a download and returns its tracked item through the interface as soon as the request
     * handle arrives, not when the download ends; the other outcomes are only logged.
     */
    public void addToDownloadsQueue(final String fileLink, String parentDir, FileManagerOption fileManagerOption, final AddToDownloadsQueueInterface addToDownloadsQueueInterface) {
        // The same formula as in downloadFileFromPath, so both refer to the same map entry.
        final String downloadIdentifier = StringUtils.md5(fileLink + parentDir);

        downloadFileFromPath(fileLink, parentDir, fileManagerOption, new RequestManagerInterface() {

            @Override
            public void onStart() {
                Log.d(TAG, "START");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onGetRequestHandle(RequestHandle requestHandle) {
                Log.d(TAG, "REQ HANDLER");
                // downloadFileFromPath has already registered the item before calling here, so
                // this check finds it and the add is skipped; with a null handle neither adds, and
                // onComplete receives null.
                if (checkInDownloadsQueue(downloadIdentifier) == null) {
                    addDownloadItem(downloadIdentifier, requestHandle);
                }
                addToDownloadsQueueInterface.onComplete(checkInDownloadsQueue(downloadIdentifier));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.d(TAG, "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(TAG, "FAIL");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "CANCEL");
            }
        });
    }
}
