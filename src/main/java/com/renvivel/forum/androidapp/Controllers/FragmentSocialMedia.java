package com.renvivel.forum.androidapp.Controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.AlertDialogResponseInterface;
import com.renvivel.forum.androidapp.R;
import com.google.android.youtube.player.YouTubeIntents;

/**
 * Fragment Social media
 * This fragment allows access to the social networks of the company.
 */
public class FragmentSocialMedia extends FragmentBase {

    private static String TAG = "___FragmentSocialMedia";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the fragment is created.
     * gets the instances of all the elements of the view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return the view of the element
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        final View rootView = inflater.inflate(R.layout.fragment_social_media, container, false);

        rootView.findViewById(R.id.ll_social_media_facebook).setOnClickListener(new SocialMediaLinkListener(SocialMediaType.FACEBOOK));
        rootView.findViewById(R.id.ll_social_media_twitter).setOnClickListener(new SocialMediaLinkListener(SocialMediaType.TWITTER));
        rootView.findViewById(R.id.ll_social_media_youtube).setOnClickListener(new SocialMediaLinkListener(SocialMediaType.YOUTUBE));
        rootView.findViewById(R.id.ll_social_media_flickr).setOnClickListener(new SocialMediaLinkListener(SocialMediaType.FLICKR));

        return rootView;
    }

    /**
     * Show an alert dialog asking the user to show us Social network.
     *
     * @param type the SocialMedia that you want to show to the user
     */
    private void socialMediaClicked(final SocialMediaType type) {

        String typeString = null;

        // The switch covers every constant; a new SocialMediaType without a case here leaves
        // typeString null in the dialog message.
        switch (type) {
            case FACEBOOK:
                typeString = getActivity().getString(R.string.string_social_media_facebook);
                break;
            case TWITTER:
                typeString = getActivity().getString(R.string.string_social_media_twitter);
                break;
            case YOUTUBE:
                typeString = getActivity().getString(R.string.string_social_media_youtube);
                break;
            case FLICKR:
                typeString = getActivity().getString(R.string.string_social_media_flickr);
                break;
        }

        // Nothing opens until the user accepts the dialog; cancelling does nothing.
        ActionManager.openAlertDialog(new AlertDialogResponseInterface() {
            @Override
            public void onAccepted() {
                loadSocialMedia(type);
            }

            @Override
            public void onCanceled() {

            }
        }, getActivity().getString(R.string.string_social_media_alert_message, typeString), getActivity().getString(R.string.string_alert_dialog_dont_allow), getActivity().getString(R.string.string_alert_dialog_ok),getActivity());
    }

    /**
     * Method for starting the action
     *
     * @param type Allows you to access each social network of the list
     */
    private void loadSocialMedia(SocialMediaType type) {

        Intent socialMediaIntent = null;
        switch (type) {
            case FACEBOOK:
                socialMediaIntent = FragmentSocialMedia.getFacebookIntent(getActivity());
                break;
            case TWITTER:
                socialMediaIntent = FragmentSocialMedia.getTwitterIntent(getActivity());
                break;
            case YOUTUBE:
                socialMediaIntent = FragmentSocialMedia.getYoutubeIntent(getActivity());
                break;
            case FLICKR:
                socialMediaIntent = FragmentSocialMedia.getFlickrIntent(getActivity());
                break;
        }
        // The intent is null only for a type not handled above, and startActivity would then fail.
        startActivity(socialMediaIntent);
    }


    /**
     * Allows to verify that the app is installed to get into the link
     *
     * @param context
     * @return
     */
    public static Intent getFacebookIntent(Context context) {


        Intent intent;

        try {
            //Check if facebook app is installed
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

            // The app deep link uses the numeric user id, while the web fallback uses the user
            // name; both string resources must name the same account.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + context.getString(R.string.string_social_media_facebook_user_id)));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + context.getString(R.string.string_social_media_facebook_user_name)));
        }

        return intent;

    }

    /**
     * Allows to verify that the app is installed to get into the link
     *
     * @param context
     * @return
     */
    public static Intent getTwitterIntent(Context context) {

        Intent intent;

        try {
            //Check if twitter app is installed
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            //Get user profile in app
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + context.getString(R.string.string_social_media_twitter_user_id)));
        } catch (Exception e) {
            //If twitter app is not installed, use the browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + context.getString(R.string.string_social_media_twitter_user_name)));
        }

        return intent;
    }

    public static Intent getYoutubeIntent(Context context) {

        // The YouTube API library builds the intent, opening the user's channel in the YouTube app
        // or, failing that, elsewhere.
        return YouTubeIntents.createUserIntent(context, context.getString(R.string.string_social_media_youtube_user_name));
    }

    public static Intent getFlickrIntent(Context context) {

        Intent intent;

        try{
            //Check if flickr app is installed
            String flickrPackageName = "com.yahoo.mobile.client.android.flickr";
            // A missing flickr app throws here, so the catch below also handles the ordinary
            // not-installed case.
            context.getPackageManager().getPackageInfo(flickrPackageName, 0);
            //Get user profile in app
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("flickr://photos/" + context.getString(R.string.string_social_media_flickr_user_name)));
        } catch(Exception e) {
            e.printStackTrace();
            //If flickr app is not installed, use the browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flickr.com/photos/" + context.getString(R.string.string_social_media_flickr_user_name)));
        }
        return intent;
    }

    /**
     * Listener for the social network
     */
    private class SocialMediaLinkListener implements View.OnClickListener {

        private SocialMediaType mSocialMediaType;

        private SocialMediaLinkListener(SocialMediaType type) {

            this.mSocialMediaType = type;
        }

        @Override
        public void onClick(View view) {

            FragmentSocialMedia.this.socialMediaClicked(this.mSocialMediaType);
        }
    }

    /**
     * Types of social network.
     */
    public enum SocialMediaType {

        FACEBOOK,
        FLICKR,
        YOUTUBE,
        TWITTER
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");

        super.onResume();

    }

}
