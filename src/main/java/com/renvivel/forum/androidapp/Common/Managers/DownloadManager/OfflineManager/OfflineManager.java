/*
 * Downloads content for offline use in stages through one shared singleton. A run queues structure
 * jobs for the given uuids plus the forum magazine. Jobs run one at a time from the front of
 * activeJobs, and each stores its fetched content as offline content and adds parsed nodes to
 * successfullyCompletedNodes. When the queue drains, the internal completion handler turns those
 * structure and media nodes into a second queue of content jobs, each of which also saves the
 * node's media, and the caller's callbacks get progress and the final list. Queues, counters and
 * callbacks are instance fields shared across stages, so starting a run resets what the current
 * one uses, and cancelDownloading swaps the pending completion for a cleanup of what was already
 * saved.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager;

import android.content.Context;
import android.util.Log;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentLoaderAdapter;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManagerOperationCallback;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManagerOperationCallback;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.MagnoliaNode;
import com.renvivel.forum.androidapp.Models.MediaRelatedNode;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineManager {

    public final String TAG = "___OfflineManager";
    /**
     * Fourteen days: 2*7*24*60*60*1000 = 1,209,600,000 ms, which still fits in the int arithmetic
     * before it is widened to long; older children and media nodes are not queued in the content
     * stage.
     */
    public static long MAX_AGE = 2*7*24*60*60*1000; //2 weeks in milliseconds

    private static OfflineManager instance;

    /**
     * Pending jobs; the head is the job currently running and is removed only after it completes,
     * so addJob's duplicate check also sees it.
     */
    private ArrayList<Job> activeJobs;
    /**
     * Jobs queued at the start of the current stage, the divisor of the progress percentage;
     * completedJobsCount is reset to 0 before the content stage.
     */
    private int initialJobsCount;
    private int completedJobsCount;

    /**
     * Results of the current stage: StructureNode, ContentNode or media maps (HashMap of
     * MediaRelatedNode lists), handed to whichever completion callback runs when the queue
     * empties.
     */
    private ArrayList<Object> successfullyCompletedNodes;
    /**
     * The callbacks iterateJobs actually calls; they point at the internal stage handler in the
     * structure stage and at the caller's callbacks in the content stage.
     */
    private OfflineManagerProgressInterface mAllProgressCallback;
    private OfflineManagerCompletionInterface mAllCompleteCallback;

    /**
     * The caller's callbacks, kept so they can be restored for the content stage and for the
     * empty-result shortcut.
     */
    private OfflineManagerProgressInterface mProgressCallback;
    private OfflineManagerCompletionInterface mCompleteCallback;

    /**
     * when we remove some nodes mSuccessStatus = 0; it's means that user cancel download button
     */
    private int mSuccessStatus = 1;
    /**
     * Set per run; when true, structure children are queued regardless of their publish date.
     */
    boolean mIsMagazine;

    /**
     * Context of the latest run, used to read the magazine uuid string while filtering structures.
     */
    private Context mContext;
    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static OfflineManager sharedInstance() {
        if (instance == null) {
            instance = new OfflineManager();
        }

        return instance;
    }

    private OfflineManager() {
    }


    /**
     * Starts a run: resets the queue, results and counters, queues one SHOW_FULL_SUBTREE job per
     * uuid plus the magazine structure, and runs the structure stage. A uuid given twice is queued
     * once.
     */
    public void downloadStructures(boolean isMagazine, ArrayList<String> structureUuids, Context context, final OfflineManagerProgressInterface progressCallback, final OfflineManagerCompletionInterface completeCallback) {
        mIsMagazine = isMagazine;
        mAllProgressCallback = progressCallback;
        mAllCompleteCallback = completeCallback;

        // Keeps the caller's callbacks aside, because mAllCompleteCallback and
        // mAllProgressCallback are overwritten below for the structure stage.
        mCompleteCallback = mAllCompleteCallback;
        mProgressCallback = mAllProgressCallback;

        activeJobs = new ArrayList<>();
        successfullyCompletedNodes = new ArrayList<>();
        completedJobsCount = 0;
        initialJobsCount = 0;
        mContext = context;

        for (String uuid : structureUuids) {
            addJob(new Job(uuid, Modus.SHOW_FULL_SUBTREE));
        }

        // magazine structure
        addJob(new Job(context.getString(R.string.uuid_forum_magazine), Modus.SHOW_FULL_SUBTREE));

        // 1st step: download the entire structure from structureUuids
        mAllCompleteCallback = offlineManagerCompletionCallback;
        // The caller sees no progress during the structure stage; its percentages cover only the
        // content stage.
        mAllProgressCallback = null;
        // Clears a cancellation flag left by an earlier run.
        mSuccessStatus = 1;
        // Counted after queueing, so duplicates skipped by addJob are not included.
        initialJobsCount = activeJobs.size();
        iterateJobs();
    }

    /**
     * Runs the content stage over the jobs queued by the structure handler, restoring the caller's
     * callbacks so they get progress and the final result list; the handler has already reset
     * completedJobsCount so the percentage starts at zero.
     */
    private void downloadContentNodes() {
        // 3rd step: download all the nodes
        initialJobsCount = activeJobs.size();

        mAllCompleteCallback = mCompleteCallback;
        mAllProgressCallback = mProgressCallback;

        iterateJobs();
    }

    /**
     * Completion handler of the structure stage. With success 0 it deletes all offline content and
     * files; otherwise it resets the queue and results, turns each downloaded structure and media
     * map into content jobs and starts the content stage.
     */
    private OfflineManagerCompletionInterface offlineManagerCompletionCallback = new OfflineManagerCompletionInterface() {
        @Override
        public void onComplete(ArrayList<Object> structureNodes, int success) {
            if(success == 0){
                removeAllDownloadedFilesAndNodes();
            }else {
                // 2nd step: from the downloaded structure, list all the nodes which have to be downloaded
                activeJobs = new ArrayList<>();
                successfullyCompletedNodes = new ArrayList<>();
                completedJobsCount = 0;
                initialJobsCount = 0;
                if (structureNodes.size() == 0) {

                    // No structures downloaded: reports completion to the caller at once and skips
                    // the content stage (mAllCompleteCallback is still this handler here).
                    mCompleteCallback.onComplete(new ArrayList<>(), mSuccessStatus);
                } else {

                    for (Object node : structureNodes) {
                        if (node instanceof StructureNode) {
                            StructureNode structureNode = ((StructureNode) node);
                            // The magazine structure is stored by the structure stage, but none of
                            // its children are queued here.
                            if (!structureNode.uuid.equals(mContext.getString(R.string.uuid_forum_magazine))) {

                                ArrayList<StructureNode> mostBottomChildren;
                                // The news feed queues its direct children of type stream; other
                                // structures queue their deepest descendants.
                                if (structureNode.uuid.equals(Application.getAppContext().getString(R.string.uuid_news_feed))) {
                                    mostBottomChildren = structureNode.childrenWithType("stream");        // for news feed

                                } else {
                                    mostBottomChildren = structureNode.mostBottomChildren();
                                }
                                for (StructureNode child : mostBottomChildren) {

                                    // Example: with MAX_AGE of 14 days, a child published 10 days
                                    // ago is queued and one published 15 days ago is skipped,
                                    // unless the run is for the magazine.
                                    if (mIsMagazine || (child.getPublishedDate().getTime() + MAX_AGE) > System.currentTimeMillis()) {
                                        // SHOW_FULL_NAVIGATION makes processJobForUuid parse a
                                        // content node and save its media.
                                        addJob(new Job(child.uuid, Modus.SHOW_FULL_NAVIGATION));
                                    }

                                }

                                // These two structures also queue their first-level children as
                                // SHOW_FULL_SUBTREE jobs, which are stored and parsed as
                                // structures but start no media download; since addJob compares
                                // uuids only, a child already queued above keeps its navigation
                                // job.
                                if (structureNode.uuid.equals(Application.getAppContext().getString(R.string.uuid_ceo_news)) || structureNode.uuid.equals(Application.getAppContext().getString(R.string.uuid_group_news))) {

                                    // create job for each first level child of ceo-news and group-news
                                    for (StructureNode childStructureNode : structureNode.children) {
                                        addJob(new Job(childStructureNode.uuid, Modus.SHOW_FULL_SUBTREE));
                                    }
                                }
                            }
                        } else if (node instanceof HashMap) {

                            HashMap<String, ArrayList<MediaRelatedNode>> mediaStructure = (HashMap<String, ArrayList<MediaRelatedNode>>) node;

                            for (Map.Entry<String, ArrayList<MediaRelatedNode>> pairs : mediaStructure.entrySet()) {
                                for (MediaRelatedNode mediaRelatedNode : pairs.getValue()) {
                                    // Media entries are filtered by last-modified date whatever
                                    // the value of mIsMagazine.
                                    if (mediaRelatedNode.getLastModified().getTime() + MAX_AGE > System.currentTimeMillis())
                                        addJob(new Job(mediaRelatedNode.uuid, Modus.SHOW_FULL_NAVIGATION));
                                }
                            }
                        }
                    }

                    // Starts the content stage even if every node was filtered out; iterateJobs
                    // then completes at once with an empty list.
                    downloadContentNodes();
                }
            }
        }
    };


    /**
     * Runs the head job and, when it reports back, counts it, reports progress, removes it and
     * recurses, so jobs run strictly one after another. An empty queue ends the stage by passing
     * the results and mSuccessStatus to the current completion callback, if there is one.
     */
    private void iterateJobs() {
        if (activeJobs.size() == 0) {
            if (mAllCompleteCallback != null) {
                mAllCompleteCallback.onComplete(successfullyCompletedNodes, mSuccessStatus);
            }
        } else {
            // kept here because cancelDownloading may clear activeJobs while the job runs
            final Job job = activeJobs.get(0);
            processJob(job, new LocalContentManagerOperationCallback() {
                 @Override
                 public void onComplete(boolean success) {
                     // A failed job is only logged; it still counts toward progress and does not
                     // change mSuccessStatus.
                     if (!success) {
                         Log.d(TAG, "UNSUCCESS UUID = " + job.uuid);

                     }
                     completedJobsCount++;
                     if (mAllProgressCallback != null) {
                         // Integer percentage: 3 of 8 jobs done gives 300/8 = 37.
                         mAllProgressCallback.onProgress((completedJobsCount * 100) / initialJobsCount);
                     }


                     // When the queue was emptied while this job ran, nothing is removed and the
                     // next iterateJobs ends the stage.
                     if (activeJobs.size() > 0) {
                         activeJobs.remove(0);
                     }

                     iterateJobs();


                 }

             }
            );
        }
    }



    /**
     * Uuids containing a slash are treated as service paths for media lists; all others are
     * treated as content uuids.
     */
    public void processJob(Job job, LocalContentManagerOperationCallback localContentManagerOperationCallback) {
        String uuid = job.uuid;
        Modus modus = job.modus;

        if (uuid.contains("/")) {
            processJobForPath(uuid, modus, localContentManagerOperationCallback);
        } else {
            processJobForUuid(uuid, modus, localContentManagerOperationCallback);
        }
    }

    /**
     * Loads a media list from a custom path and adds the parsed map of media lists to the results,
     * so the structure handler can queue each media node. The identifier is set only for the
     * all-images and all-videos service paths and is null otherwise.
     */
    private void processJobForPath(final String path, final Modus modus, final LocalContentManagerOperationCallback localContentManagerOperationCallback) {
        String identifier = null;
        if(path.contains("/service/json/getAllImages/employee-app/")) {
            identifier = "uuid_all_pictures";
        }else if(path.contains("/service/json/getAllVideos/employee-app/")) {
            identifier = "uuid_all_videos";
        }
        ContentLoaderAdapter.sharedInstance().loadContentFromCustomPath(path, identifier, null, new ContentManager.ContentManagerStringInterface() {

            @Override
            public void onComplete(String content) {
                if (content != null) {
                    // The content is stored before parsing, so it stays stored even when parsing
                    // fails and the job reports false.
                    LocalContentManager.addContent(path, content, LocalContentLoadingOption.OFFLINE);
                    Gson gson = new Gson();
                    try {

                        HashMap<String, ArrayList<MediaRelatedNode>> mediaStructures = gson.fromJson(content, ContentNode.mediaTypeToken);


                        successfullyCompletedNodes.add(mediaStructures);

                        localContentManagerOperationCallback.onComplete(true);

                    } catch (JsonParseException e) {

                        localContentManagerOperationCallback.onComplete(false);
                    }
                } else {
                    localContentManagerOperationCallback.onComplete(false);
                }
            }
        });
    }

    private void processJobForUuid(final String uuid, final Modus modus, final LocalContentManagerOperationCallback localContentManagerOperationCallback) {
        // Loads content for the uuid, preferring local data, and stores it as offline content
        // under the uuid.
        ContentLoaderAdapter.sharedInstance().loadLocalPreferredContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {


            @Override
            public void onComplete(String content) {
                if (content != null) {
                    LocalContentManager.addContent(uuid, content, LocalContentLoadingOption.OFFLINE);
                    // Structure jobs add the parsed StructureNode when there is one, and report
                    // success even when parsing returns null.
                    if (modus != Modus.SHOW_FULL_NAVIGATION) {
                        StructureNode structureNode = StructureNode.structureNodeFromContentString(content);
                        if (structureNode != null) {
                            successfullyCompletedNodes.add(structureNode);
                        }
                        localContentManagerOperationCallback.onComplete(true);

                    } else {
                        final ContentNode contentNode = ContentNode.contentNodeFromContentString(content);
                        // Content that does not parse as a ContentNode stays stored and is
                        // reported as a success with no media download.
                        if (contentNode == null) {
                            localContentManagerOperationCallback.onComplete(true);
                        } else {

                            // 4th step: download all the media needed for displaying the nodes
                            DownloadManager.sharedInstance().recursiveSaveMediaOfNode(contentNode, DownloadManagerOption.OFFLINE, new DownloadManagerOperationCallback() {

                                // Start, progress, cancel and request-handle events are ignored;
                                // the job finishes only through onSuccess or onFailure.
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(byte[] bytes) {
                                    successfullyCompletedNodes.add(contentNode);
                                    localContentManagerOperationCallback.onComplete(true);
                                }

                                @Override
                                public void onProgress(int bytesWritten, int totalSize) {

                                }

                                @Override
                                public void onFailure() {
                                    // On media failure the node is still added to the results, so
                                    // a cancel cleanup removes its partial files, but the job
                                    // reports false.
                                    successfullyCompletedNodes.add(contentNode);
                                    localContentManagerOperationCallback.onComplete(false);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onGetRequestHandle(RequestHandle requestHandle) {

                                }
                            });

                        }
                    }
                } else {

                    // No content: the job fails and nothing is stored.
                    localContentManagerOperationCallback.onComplete(false);
                }
            }

        });
    }

    /**
     * Skips a job whose uuid is already queued, comparing uuids only, so the same uuid with
     * another modus is skipped too.
     */
    private void addJob(Job job) {

        // verify if job is already added
        for (int i = 0; i < activeJobs.size(); i++) {
            if (activeJobs.get(i).uuid.equals(job.uuid)) {
                return;
            }
        }

        activeJobs.add(job);
    }

    /**
     * Unit of work: a uuid or service path plus the Modus that decides how processJobForUuid
     * handles the loaded content.
     */
    class Job {
        public String uuid;
        public Modus modus;

        Job(String uuid, Modus modus) {
            this.uuid = uuid;
            this.modus = modus;
        }

        /**
         * Equality and hash use both uuid and modus, unlike addJob's uuid-only check.
         */
        @Override
        public int hashCode() {
            return this.uuid.hashCode() + this.modus.hashCode();
        }

        @Override
        public boolean equals(Object object) {

            return ((Job) object).uuid.equals(this.uuid) && ((Job) object).modus == this.modus;
        }

    }

    /**
     * Receives the content stage's completion percentage, from 0 to 100.
     */
    public interface OfflineManagerProgressInterface {
        void onProgress(final int percent);
    }

    /**
     * Receives the stage's result list with 1 for a normal end or 0 after cancelDownloading.
     */
    public interface OfflineManagerCompletionInterface {
        void onComplete( ArrayList<Object> successfullyCompletedNodes, int successStatus);
    }


    /**
     * Clears the queue, results, counters, cancellation flag and active callbacks, but leaves the
     * caller's saved callbacks and context as they are. A job still running then finds an empty
     * queue, and the stage ends without any callback.
     */
    public void resetInstance() {
        activeJobs = new ArrayList<>();
        initialJobsCount = 0;
        completedJobsCount = 0;
        successfullyCompletedNodes = new ArrayList<>();
        mAllProgressCallback = null;
        mAllCompleteCallback = null;
        mSuccessStatus = 1;
    }

    /**
     * Replaces the completion callback with a cleanup that deletes the stored offline content and
     * downloaded files of each completed MagnoliaNode entry, sets mSuccessStatus to 0 and empties
     * the queue. The running job still finishes, its completion ends the stage and triggers the
     * cleanup, and the caller's completion callback is not called.
     */
    public void cancelDownloading() {
        mAllCompleteCallback = new OfflineManagerCompletionInterface() {
            @Override
            public void onComplete(ArrayList<Object> successfullyCompletedNodes, int successStatus) {
                for (int i = 0; i < successfullyCompletedNodes.size(); i++) {
                    Object currentNode = successfullyCompletedNodes.get(i);
                    // Entries that are not MagnoliaNode, such as media maps, are skipped.
                    if (currentNode instanceof MagnoliaNode) {
                        //remove downloaded files of the node
                        DownloadManager.sharedInstance().getFileManager().removeParentDirectory(FileManagerOption.OFFLINE, ((MagnoliaNode) currentNode).uuid);
                        //remove node contents from local storage
                        ArrayList<String> uuidArray = new ArrayList<>();
                        uuidArray.add(((MagnoliaNode) currentNode).uuid);
                        LocalContentManager.removeContentsByUuids(uuidArray, LocalContentLoadingOption.OFFLINE);
                    }
                }
            }
        };
        mSuccessStatus = 0;
        activeJobs.clear();

        Log.d(TAG, "Cleared all active jobs, mSuccessStatus set to 0");
    }

    /**
     * Deletes every stored offline content entry and the whole offline file directory, not only
     * those of the current run.
     */
    public void removeAllDownloadedFilesAndNodes() {
        //remove all offline contents from local storage
        LocalContentManager.removeContents(LocalContentLoadingOption.OFFLINE);
        //remove all downloaded offline files
        DownloadManager.sharedInstance().getFileManager().removeDirectory(FileManagerOption.OFFLINE);
    }
}
