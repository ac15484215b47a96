/*
 * Runs the launch screen: it picks phone or tablet artwork, starts loading the magazine list at
 * once, and either goes straight on (a stored password hash matches) or shows a password form with
 * an optional intro video. On success the flow goes through the guide activity when the guide has
 * not been seen, otherwise to launchApp. launchApp and the magazine callback meet through
 * needLaunchApp and magazinesInLoadingProcess, so MainActivity starts only after both the user is
 * through and the list is built, whichever happens last. Users without a stored key also get a
 * minimum-version check on each resume.
 */
package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerType;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String TAG = "___SplashActivity";
    /**
     * Serialized JSON array of magazines, filled by loadForumMagazines and handed to MainActivity
     * as an intent extra.
     */
    private String magazinesJSONString;
    private Handler handler = new Handler();
    /**
     * True from the start of the magazine request until its callback; while true, launchApp only
     * records the wish to launch.
     */
    private boolean magazinesInLoadingProcess = false;
    /**
     * Request code matched in onActivityResult to recognise the guide's result.
     */
    private final int GUIDE_REQUEST_CODE = 481516;
    /**
     * Set by launchApp; the magazine callback checks it so a launch asked for during loading still
     * happens when loading ends.
     */
    private Boolean needLaunchApp = false;
    /**
     * Decided in onCreate and read in onResume, so only users who had no stored key at creation
     * get the version check.
     */
    private Boolean needToCheckVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        boolean mIsTablet = Application.getApplication().isTablet();
        if (mIsTablet)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ((ImageView) findViewById(R.id.iv_airbus_group)).setImageResource(R.drawable.airbus_group_tablet);
            ((ImageView) findViewById(R.id.iv_logo_launch_screen)).setImageResource(R.drawable.logo_launch_screen_tablet);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((ImageView) findViewById(R.id.iv_airbus_group)).setImageResource(R.drawable.airbus_group_phone);
            ((ImageView) findViewById(R.id.iv_logo_launch_screen)).setImageResource(R.drawable.logo_launch_screen_phone);
        }

        findViewById(R.id.iv_help).setVisibility(View.GONE);

        String password = SharedPreferencesUtils.getString(this, "airbus_key");
        int guideSeen = SharedPreferencesUtils.getInt(this, "airbus_guide_seen");

        loadForumMagazines();

        // The stored value is compared with the hash of the accepted password, so a user who
        // passed the form before skips it.
        if (password.equals(StringUtils.md5("FORUMmobile"))) {
            needToCheckVersion = false;
            findViewById(R.id.iv_logo_launch_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_password_container).setVisibility(View.GONE);
            // A missing or zero flag means the guide has not been seen yet.
            if (guideSeen <= 0) {
                launchGuide();
            } else {
                findViewById(R.id.iv_help).setVisibility(View.GONE);
                findViewById(R.id.iv_logo_launch_screen).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_password_container).setVisibility(View.GONE);
                launchApp();
            }
        } else {
            // Both views are set this way first; the content callback below then swaps the logo
            // for the password form.
            needToCheckVersion = true;

            findViewById(R.id.iv_logo_launch_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_password_container).setVisibility(View.GONE);

            final VideoView videoView  = (VideoView) findViewById(R.id.vw_splash_screen);


            // The help overlay hides the video while open and its close button brings it back.
            findViewById(R.id.iv_help).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_help).setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    findViewById(R.id.iv_close_help).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.rl_help).setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            // Loads the intro video node; when it is missing, the video and play button are
            // hidden. In both cases the help icon and password form are shown afterwards.
            ContentNode.loadContentWithUuid(getString(R.string.uuid_start_video), new ContentNodeInterface() {
                @Override
                public void onComplete(final ContentNode contentNode) {
                    if (contentNode != null) {
                        contentNode.fetchThumbnailWithOption(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                            @Override
                            public void onComplete(final Bitmap bitmap) {
                                // The thumbnail is applied on the UI thread because it changes
                                // views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitmapDrawable splashVideoBitmapDrawable = new BitmapDrawable(getApplicationContext().getResources(), bitmap);
                                        videoView.setBackgroundDrawable(splashVideoBitmapDrawable);

                                        //set action on play image
                                        findViewById(R.id.iv_play_video).setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActionManager.showVideo(contentNode, contentNode.uuid, SplashActivity.this);

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        videoView.setVisibility(View.GONE);
                        findViewById(R.id.iv_play_video).setVisibility(View.GONE);
                    }

                    findViewById(R.id.iv_help).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_logo_launch_screen).setVisibility(View.GONE);
                    findViewById(R.id.ll_password_container).setVisibility(View.VISIBLE);
                }
            });

            Button submitButton = (Button) findViewById(R.id.tv_btn_submit);
            final EditText passwordEditText = (EditText) findViewById(R.id.et_password);

            passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's Done action submits; returning false leaves the default
                    // editor handling in place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        handlePasswordSubmit(passwordEditText, guideSeen);
                    }
                    return false;
                }
            });


            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePasswordSubmit(passwordEditText, guideSeen);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the store or the update dialog, so a user
        // who stays outdated is asked again.
        if (needToCheckVersion) {
            checkForNewVersion(this);
        }
    }

    /**
     * Fetches the minimum Android version from a content endpoint and, if it exceeds this build's
     * version_number, shows an update dialog whose one button opens the store listing and whose
     * other button finishes the given activity.
     */
    public static void checkForNewVersion(final Activity activity) {
        String url = "https://www.forum-host.example/service/json/getContentByPath/employee-app?u=forumuser&p=PASSWORD_PLACEHOLDER";
        RequestManagerInterface requestManagerInterface = new RequestManagerInterface() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // Decodes the body with the platform default charset.
                String responseString = new String(response);
                int minRequiredVersionAndroid = 0;
                int currentVersionNumber = activity.getResources().getInteger(R.integer.version_number);

                // Expects a JSON array whose first object holds
                // properties.minRequiredVersionAndroid; any parse error leaves the minimum at 0,
                // so no dialog appears.
                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject object = jsonArray.getJSONObject(0);

                    JSONObject propertiesObject = object.getJSONObject("properties");
                    minRequiredVersionAndroid = propertiesObject.getInt("minRequiredVersionAndroid");
                    Log.d(TAG, "onSuccess " + minRequiredVersionAndroid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: minimum 12 and current 10 shows the dialog; equal versions pass.
                if (minRequiredVersionAndroid > currentVersionNumber) {

                    ActionManager.openUpdateAlertDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.renvivel.forum.androidapp&hl=en"));
                            activity.startActivity(intent);
                        }
                    },new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure ");
                // On failure the user is not blocked; the error is only logged and reported.
                FlurryManager.logErrorOnVersionCheck();
            }

            @Override
            public void onProgress(int loadedBytes, int totalBytes) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onGetRequestHandle(RequestHandle handle) {

            }
        };
        // GET request with basic-auth credentials from StringUtils and no parameters.
        RequestManager.sharedInstance().requestToPath(url, StringUtils.EnvBasicAuthUsername, StringUtils.EnvBasicAuthPassword, null, RequestManagerType.GET, requestManagerInterface);
    }

    /**
     * Checks the typed text against the accepted password; on a match it stores the hash that
     * onCreate looks for, then goes through the guide or straight to launchApp. On a mismatch the
     * form stays and an error plus a try-again label are shown.
     */
    private void handlePasswordSubmit(EditText passwordEditText, int guideSeen) {
        if (passwordEditText.getText().toString().equals("FORUMmobile")) {

            findViewById(R.id.iv_logo_launch_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_password_container).setVisibility(View.GONE);

            SharedPreferencesUtils.putString(SplashActivity.this, "airbus_key",
                    StringUtils.md5("FORUMmobile"));

            if (guideSeen <= 0) {
                launchGuide();
            } else {
                findViewById(R.id.iv_help).setVisibility(View.GONE);
                launchApp();
            }

        } else {
            ((ForumTextView)
                    findViewById(R.id.tv_splash_text))
                    .setText(getString(R.string.splash_wrong_password));

            findViewById(R.id.tv_splash_text_try_again).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one JSON entry per child of the magazine structure node; a null node or a JSON error
     * still yields an array (possibly partial or empty) so the launch is never held up.
     */
    private void loadForumMagazines() {
        magazinesInLoadingProcess = true;
        String fullTreeUUID = getString(R.string.uuid_forum_magazine);
        StructureNode.loadFullSubTreeForUuid(fullTreeUUID, Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode structureNode) {
                JSONArray magazinesJSON = new JSONArray();
                if (structureNode != null) {
                    try {
                        for (int i = 0; i < structureNode.children.size(); i++) {
                            JSONObject magazine = new JSONObject();
                            // The magazine number is the part after the last hyphen, e.g. a name
                            // "forum-magazine-87" gives "87"; a name without a hyphen gives the
                            // whole name.
                            String[] magazineNameParts = structureNode.children.get(i).name.split("-");

                            magazine.put("title", structureNode.children.get(i).title.toUpperCase());
                            magazine.put("uuid", structureNode.children.get(i).uuid);
                            magazine.put("number",magazineNameParts[magazineNameParts.length - 1]);
                            magazine.put("path", structureNode.children.get(i).path);
                            magazinesJSON.put(i, magazine);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                magazinesJSONString = magazinesJSON.toString();
                // Clearing the flag before the check lets launchApp proceed instead of returning
                // again.
                magazinesInLoadingProcess = false;
                if (needLaunchApp) {
                    launchApp();
                }
            }
        });
    }

    /**
     * The result comes back in onActivityResult.
     */
    private void launchGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivityForResult(intent, GUIDE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GUIDE_REQUEST_CODE) {
            // OK continues the launch; cancelling the guide closes the app, and other result codes
            // do nothing.
            if (resultCode == Activity.RESULT_OK) {
                launchApp();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Records the launch request first; if the magazines are still loading it returns, and the
     * magazine callback calls it again on completion.
     */
    private void launchApp() {
        needLaunchApp = true;
        if (magazinesInLoadingProcess) {
            return;
        }

        findViewById(R.id.iv_help).setVisibility(View.GONE);

        // Keeps the splash visible for two seconds, then starts MainActivity with the magazine
        // JSON and finishes so Back does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("magazinesJSONString", magazinesJSONString);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
}
