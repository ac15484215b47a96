/*
 * Settings screen where the user chooses which of three locations to follow, opens the guide,
 * sends feedback and manages offline content. Location choices go to shared preferences and a
 * location map read from the host MainActivity, which is then told to resync its menu. Offline
 * content comes in two kinds: a full download of a fixed list of structure identifiers, and
 * per-magazine downloads listed from an asynchronously loaded subtree. Both kinds share one lazily
 * built progress dialog; cancelling that dialog opens a stop confirmation that calls
 * stopDownloading, and currentDownloadUUID tells stopDownloading which kind of download to undo.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflinePreferences;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.GuideActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentSettings extends FragmentBase {
    private static final String TAG = "___FragmentSettings";

    /**
     * Parallel to checkBoxes: index 0, 1 and 2 hold Toulouse, Ottobrunn and Suresnes, matching the
     * first three LocationType.getValues() entries and the keys in locationChanged.
     */
    private ForumTextView[] textViews;
    private CheckBox[] checkBoxes;
    /**
     * Location to selected flag, read from MainActivity in onCreate and updated on every checkbox
     * change.
     */
    private HashMap<LocationType, Boolean> locations;
    /**
     * Created on demand by getProgressDialog and set to null after dismissal, so the next download
     * builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    private AlertDialog startDownloadAlertDialog;
    private AlertDialog noNetworkAlertDialog;
    private AlertDialog stopDownloadAlertDialog;
    private TextView downloadNewsDescription;
    private Button downloadAllButton;
    LinearLayout forumDownloadLayout;
    List<StructureNode> magazines;
    /**
     * Empty while a full download runs or none has started; holds the magazine uuid during a
     * magazine download, so stopDownloading knows which subtree to delete.
     */
    String currentDownloadUUID = "";

    /**
     * Lets only one magazine download run at a time; reset when that download completes or when
     * there is no network.
     */
    private Boolean startedDownloadMagazine = false;

    private final int GUIDE_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity; the map must be ready before
        // onCreateView reads it.
        locations = ((MainActivity) getActivity()).getLocations();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        checkBoxes = new CheckBox[3];
        checkBoxes[0] = (CheckBox) rootView.findViewById(R.id.chb_settings_toulouse);
        checkBoxes[1] = (CheckBox) rootView.findViewById(R.id.chb_settings_ottobrunn);
        checkBoxes[2] = (CheckBox) rootView.findViewById(R.id.chb_settings_suresnes);

        textViews = new ForumTextView[3];
        textViews[0] = (ForumTextView) rootView.findViewById(R.id.tv_settings_toulouse);
        textViews[1] = (ForumTextView) rootView.findViewById(R.id.tv_settings_ottobrunn);
        textViews[2] = (ForumTextView) rootView.findViewById(R.id.tv_settings_suresnes);

        // Index i links checkbox, text view and LocationType.getValues()[i]. The map must hold an
        // entry for each of these, or unboxing the Boolean throws. Because the listener is
        // attached before setChecked, a box whose layout default differs from the stored value
        // fires locationChanged here.
        for (int i = 0; i < 3; i++) {
            checkBoxes[i].setOnCheckedChangeListener(new LocationCheckboxListener(i));
            setSelectedState(i,locations.get(LocationType.getValues()[i]));
            checkBoxes[i].setChecked(locations.get(LocationType.getValues()[i]));
        }

        rootView.findViewById(R.id.tv_user_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                launchGuide();
            }
        });

        rootView.findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });

        forumDownloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_forum_download_layout);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dialogs are built once per activity creation and reused by the button and
        // progress-dialog handlers below.
        AlertDialog.Builder startDownloadAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        startDownloadAlertDialogBuilder.setTitle("Information");
        startDownloadAlertDialogBuilder.setMessage("You are going to download the entire content that is available for the last two weeks. Make sure that wireless internet is available.");
        startDownloadAlertDialogBuilder.setPositiveButton(R.string.start_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Wi-Fi starts the full download; mobile data also gets the offline dialog.
                if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_WIFI) {
                    startDownload();
                } else {
                    noNetworkAlertDialog.show();
                }
            }
        });
        startDownloadAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
        startDownloadAlertDialog = startDownloadAlertDialogBuilder.create();

        AlertDialog.Builder noNetworkAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        noNetworkAlertDialogBuilder.setTitle("Info");
        noNetworkAlertDialogBuilder.setMessage("You seams to be offline. Check your internet connection.");
        noNetworkAlertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        noNetworkAlertDialog = noNetworkAlertDialogBuilder.create();

        AlertDialog.Builder stopDownloadAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        stopDownloadAlertDialogBuilder.setTitle("Information");
        stopDownloadAlertDialogBuilder.setMessage("Are you sure you want to cancel?");
        stopDownloadAlertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopDownloading();
            }
        });
        stopDownloadAlertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing No re-shows the progress dialog that the cancel gesture closed; the
                // download itself is not touched.
                getProgressDialog().show();
            }
        });
        stopDownloadAlertDialog = stopDownloadAlertDialogBuilder.create();

        // Looked up through the activity, so the fragment's view must already be attached; the
        // magazine rows added later reuse this id but search only inside their own row.
        downloadAllButton = (Button) getActivity().findViewById(R.id.settings_download_news_button);
        downloadNewsDescription = (TextView) getActivity().findViewById(R.id.settings_download_news_description);

        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadAlertDialog.show();
            }
        });

        downloadAllButton.setText(R.string.download_btn_text);

        // Any stored offline content switches the button to its refresh label and shows the last
        // download time saved by startDownload.
        ArrayList<BridgeData> bridgeDataArrayList = LocalContentManager.loadAllContentsByOption(LocalContentLoadingOption.OFFLINE, 2);

        if (bridgeDataArrayList.size() > 0) {
            downloadAllButton.setText(R.string.settings_offline_download_btn_text_refresh);

            long lastDownloadDate = SharedPreferencesUtils.getLong(getActivity(), SharedPreferencesUtils.KEY_LAST_DOWNLOAD_DATE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            downloadNewsDescription.setText(getResources().getString(R.string.latest_download_completed, simpleDateFormat.format(new Date(lastDownloadDate))));
        }

        // Runs asynchronously; a null result leaves the magazine list empty and magazines null.
        StructureNode.loadFullSubTreeForUuid(getString(R.string.uuid_forum_magazine), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode structureNode) {
                if (null != structureNode) {
                    magazines = structureNode.children;
                    reloadMagazines();
                }
            }
        });
    }

    /**
     * Rebuilds one row per magazine, choosing Open plus Delete when OfflinePreferences records a
     * snapshot for its uuid, else Download. Callers must have set magazines first.
     */
    public void reloadMagazines() {
        // Clearing before the isAdded check means a detached fragment ends up with an empty list
        // rather than stale rows.
        forumDownloadLayout.removeAllViews();

        if(isAdded()) {
            for (int i = 0; i < magazines.size(); i++) {
                final StructureNode aNode = magazines.get(i);
                // Inflated with no parent, so the row's root layout parameters are not applied
                // until addView.
                View magazineView = LayoutInflater.from(getActivity()).inflate(R.layout.forum_download_item, null, false);
                Button downloadButton = (Button) magazineView.findViewById(R.id.settings_download_news_button);

                ImageButton deleteButton = (ImageButton) magazineView.findViewById(R.id.bt_delete);
                TextView tvName = (TextView) magazineView.findViewById(R.id.tv_name);
                tvName.setText(aNode.title);

                if (OfflinePreferences.hasOfflineSnapshotForUUID(getActivity(), magazines.get(i).uuid)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMagazine(aNode.uuid, aNode.path);
                        }
                    });

                    downloadButton.setText(R.string.open_btn_text);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action is the package name plus ".openMagazine", sent through
                            // LocalBroadcastManager, so only receivers registered with that
                            // manager in this process get the uuid.
                            Intent intent = new Intent(getActivity().getPackageName() + ".openMagazine");

                            intent.putExtra("uuid", aNode.uuid);

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                    downloadButton.setText(R.string.download_btn_text);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second tap while a download runs is ignored because the flag is
                            // still true.
                            if (!startedDownloadMagazine) {
                                startedDownloadMagazine = true;
                                downloadMagazine(aNode.uuid, aNode.path);
                            }
                        }
                    });
                }

                forumDownloadLayout.addView(magazineView);
            }
        }
    }

    /**
     * Starts an offline download of a single magazine subtree. Progress updates the shared dialog;
     * completion records the snapshot and redraws the rows.
     */
    public void downloadMagazine(final String uuid, final String path) {
        if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
            ActionManager.openAlertDialog(null, getActivity().getResources().getString(R.string.no_network_connection_toast), null, getActivity().getResources().getString(R.string.string_alert_dialog_ok), getActivity());
            // Cleared here because no completion callback will run to do it.
            startedDownloadMagazine = false;
        } else {
            currentDownloadUUID = uuid;
            // Kept for the completion, which may come after this fragment has left its activity.
            final Activity activity = getActivity();

            getProgressDialog().setProgress(0);
            getProgressDialog().show();

            // Keeps the screen awake during the download so it is not interrupted. The flag is
            // cleared again in onComplete and on cancel.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            List<String> uuids = new ArrayList<>();
            uuids.add(uuid);

            FlurryManager.logOfflineDownloadClick("Magazine - " + uuid);

            // The list is created as an ArrayList, so the raw cast always succeeds.
            OfflineManager.sharedInstance().downloadStructures(true, (ArrayList) uuids, getActivity(), new OfflineManager.OfflineManagerProgressInterface() {
                @Override
                public void onProgress(int progress) {
                    getProgressDialog().setProgress(progress);
                }
            }, new OfflineManager.OfflineManagerCompletionInterface() {
                @Override
                public void onComplete(ArrayList<Object> structureNodes, int status) {
                    // hide() keeps the dialog object, so the next download reuses it after
                    // setProgress(0).
                    getProgressDialog().hide();

                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Marks the magazine as available offline, which reloadMagazines() then reads
                    // to switch the row to Open and Delete; only a run that was not cancelled and
                    // delivered nodes counts.
                    if (status != 0 && !structureNodes.isEmpty()) {
                        OfflinePreferences.offlineFeedDownloadCompletedForUUID(activity, uuid, path);
                    }

                    reloadMagazines();

                    startedDownloadMagazine = false;
                }
            });
        }
    }

    /**
     * Deletes the magazine's offline subtree from the database and its preference marker;
     * reloadMagazines then shows the row as Download again.
     */
    public void deleteMagazine(final String uuid, final String path) {
        DatabaseLoader.sharedInstance().utilizeUUIDSubtree(uuid, "Offline");
        OfflinePreferences.offlineFeedDownloadRemovedForUUID(getActivity(), uuid, path);

        reloadMagazines();
    }

    /**
     * Full download of a fixed set of twelve structure identifiers read from string resources. On
     * completion, status 0 throws away everything downloaded; any other status stores the current
     * time as the last download date and updates the labels.
     */
    private void startDownload() {
        FlurryManager.logOfflineDownloadClick("News & Artikel");
        // Empty uuid marks this as the full download, so a cancel resets the global labels instead
        // of deleting a magazine subtree.
        currentDownloadUUID = "";
        // Kept for the completion, which may come after this fragment has left its activity.
        final Activity activity = getActivity();

        getProgressDialog().setProgress(0);
        getProgressDialog().show();

        ArrayList<String> structuresUuids = new ArrayList<>();
        structuresUuids.add(getString(R.string.uuid_news_feed));
        structuresUuids.add(getString(R.string.uuid_group_news));
        structuresUuids.add(getString(R.string.uuid_ceo_news));
        structuresUuids.add(getString(R.string.uuid_events));
        structuresUuids.add(getString(R.string.uuid_fun_facts));
        structuresUuids.add(getString(R.string.uuid_presentations));
        structuresUuids.add(getString(R.string.uuid_local_news_toulouse));
        structuresUuids.add(getString(R.string.uuid_local_news_ottobrunn));
        structuresUuids.add(getString(R.string.uuid_local_news_suresnes));
        structuresUuids.add(getString(R.string.uuid_news_feed_highlights));
        structuresUuids.add(getString(R.string.videos_url));
        structuresUuids.add(getString(R.string.images_url));

        OfflineManager.sharedInstance().downloadStructures(false, structuresUuids, getActivity(), new OfflineManager.OfflineManagerProgressInterface() {
            @Override
            public void onProgress(int progress) {
                Log.i(TAG, "progress  = " + progress);
                getProgressDialog().setProgress(progress);
            }
        }, new OfflineManager.OfflineManagerCompletionInterface() {
            @Override
            public void onComplete(ArrayList<Object> structureNodes, int status) {
                Log.d(TAG, "structureNodes COUNT = " + structureNodes.size());
                if (status == 0){
                    // Status 0 leaves the labels unchanged and deletes all downloaded files and
                    // nodes.
                    OfflineManager.sharedInstance().removeAllDownloadedFilesAndNodes();
                } else {
                    downloadAllButton.setText(R.string.settings_offline_download_btn_text_refresh);

                    SharedPreferencesUtils.putLong(activity, SharedPreferencesUtils.KEY_LAST_DOWNLOAD_DATE, System.currentTimeMillis());

                    // The time is read back from preferences and formatted as two-digit day, short
                    // month name, four-digit year and 24-hour time.
                    long lastDownloadDate = SharedPreferencesUtils.getLong(activity, SharedPreferencesUtils.KEY_LAST_DOWNLOAD_DATE);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                    downloadNewsDescription.setText(activity.getResources().getString(R.string.latest_download_completed, simpleDateFormat.format(new Date(lastDownloadDate))));
                }

                getProgressDialog().setProgress(0);
                getProgressDialog().dismiss();
                // Nulled so the next download creates a new dialog rather than reusing a dismissed
                // one.
                mProgressDialog = null;

                OfflineManager.sharedInstance().resetInstance();
            }
        });
    }

    /**
     * Runs when the user confirms the stop dialog: closes the progress dialog, cancels the manager
     * and undoes what the kind of download in progress changed.
     */
    private void stopDownloading() {
        Log.i(TAG, "cancel");
        getProgressDialog().dismiss();
        mProgressDialog = null;

        OfflineManager.sharedInstance().cancelDownloading();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!currentDownloadUUID.isEmpty()) {
            // A magazine download is undone by dropping its partially stored subtree and redrawing
            // the rows.
            DatabaseLoader.sharedInstance().utilizeUUIDSubtree(currentDownloadUUID, "Offline");

            reloadMagazines();
        } else {
            // For the full download, the button and description go back to their initial texts.
            downloadAllButton.setText(R.string.settings_offline_download_btn_text);
            downloadNewsDescription.setText(getResources().getString(R.string.settings_offline_download_news_description));
        }
    }

    /**
     * Index 0, 1 or 2 selects the preference key; the choice is stored as 1 or 0 and mirrored into
     * the location map before the font and host menu are updated.
     */
    private void locationChanged(int location, boolean state) {
        String key = "";

        switch (location) {
            case 0:
                key = SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE;
                break;
            case 1:
                key = SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN;
                break;
            case 2:
                key = SharedPreferencesUtils.KEY_LOCATIONS_SURESNES;
                break;
        }
        if (state) {
            SharedPreferencesUtils.putInt(getActivity(), key, 1);
            locations.put(LocationType.getValues()[location], true);
        } else {
            SharedPreferencesUtils.putInt(getActivity(), key, 0);
            locations.put(LocationType.getValues()[location], false);
        }

        setSelectedState(location, state);

        ((MainActivity) getActivity()).syncMenu();
    }

    /**
     * Selected locations get the bold font, others the regular one.
     */
    private void setSelectedState(int locationId, boolean state) {
        if (state) {
            textViews[locationId].setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
        } else {
            textViews[locationId].setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE));
        }
    }

    /**
     * The result is handled in onActivityResult under GUIDE_REQUEST_CODE.
     */
    private void launchGuide() {
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        startActivityForResult(intent, GUIDE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the guide returns RESULT_OK, each location's font and checkbox are reloaded from
        // MainActivity; setChecked may fire the listener, which writes preferences again.
        if (requestCode == GUIDE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < 3; i++) {
                // The map is refilled on each of the three passes, before that pass reads its
                // entry.
                locations.clear();
                locations.putAll(((MainActivity) getActivity()).getLocations());
                setSelectedState(i, locations.get(LocationType.getValues()[i]));
                checkBoxes[i].setChecked(locations.get(LocationType.getValues()[i]));

                ((MainActivity) getActivity()).syncMenu();
            }
        }
    }

    public void feedback() {
        // Hands the feedback address and subject, both from string resources, to ActionManager to
        // compose an email.
        ActionManager.sendEmail(getResources().getString(R.string.string_settings_feedback_email),
                getResources().getString(R.string.string_settings_feedback_email_subject), getActivity());
    }

    /**
     * Lazily builds a horizontal progress dialog bound to the current activity. Cancelling it does
     * not stop the download; it only opens the stop confirmation.
     */
    private ProgressDialog getProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.i(TAG, "progress dialog dissmised, stop dialog show");
                    stopDownloadAlertDialog.show();
                }
            });
        }

        return mProgressDialog;
    }

    /**
     * Each instance remembers the location index its checkbox was created for and passes it with
     * the new state to locationChanged.
     */
    class LocationCheckboxListener implements CompoundButton.OnCheckedChangeListener {

        private int location;

        public LocationCheckboxListener(int location) {
            this.location = location;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            locationChanged(location, isChecked);
        }
    }

}
