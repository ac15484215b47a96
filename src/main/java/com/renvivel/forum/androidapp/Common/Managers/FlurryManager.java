/*
 * Sends app usage events to Flurry analytics through static helpers. Each helper puts its
 * arguments into a String-to-String map under fixed parameter keys and calls FlurryAgent.logEvent
 * with a fixed event name. The class keeps no state, so calls need no order, and each call logs
 * exactly one event. Three helpers send bare events with no parameters, and the PDF and call
 * helpers also echo their argument to logcat.
 */
package com.renvivel.forum.androidapp.Common.Managers;

import android.util.Log;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method is static and independent, so adding an event means adding one more method of the
 * same shape: build the map, then call logEvent once.
 */
public class FlurryManager {

    /**
     * Sends the node's display name as "title". The "category" value is not read straight from the
     * node: its parent directory is first mapped through
     * LayoutHtmlGenerationManager.typeStrForCatType.
     */
    public static void logDetailPage(ContentNode contentNode) {
        HashMap<String, String> flurryParamsHashMap = new HashMap<>();
        flurryParamsHashMap.put("title", contentNode.displayName());
        flurryParamsHashMap.put("category", LayoutHtmlGenerationManager.typeStrForCatType(contentNode.parentDirectory()));
        FlurryAgent.logEvent("Article Shown", flurryParamsHashMap);
    }

    /**
     * The "Page View" event is fed from menu item titles, with the title as its only parameter.
     */
    public static void logMenuItemClick(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        FlurryAgent.logEvent("Page View", params );
    }

    /**
     * Besides the analytics event, writes the URL to logcat under the tag "PDF DOWN". The URL is
     * sent under the key "name", not "url".
     */
    public static void logPdfDownload(String url) {
        Log.d("PDF DOWN", url);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", url);
        FlurryAgent.logEvent("Pdf Download", params);
    }

    /**
     * Also echoes the number to logcat under the tag "CALL" before logging the event.
     */
    public static void logCallPrompt(String number) {
        Log.d("CALL", number);
        HashMap<String, String> params = new HashMap<>();
        params.put("number", number);
        FlurryAgent.logEvent("Call", params);
    }

    public static void logEmailComposing(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        FlurryAgent.logEvent("Email", params);
    }

    public static void logAddressClick(String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        FlurryAgent.logEvent("Address Click", params);
    }

    public static void logWebsiteClick(String link) {
        HashMap<String, String> params = new HashMap<>();
        params.put("link", link);
        FlurryAgent.logEvent("Website Click", params);
    }

    public static void logVideoClick(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        FlurryAgent.logEvent("Video Click", params);
    }

    /**
     * Joins names into one "names" parameter. For ["a","b"] the loop builds "a,b," and the
     * substring then drops the final character, giving "a,b".
     */
    public static void logPictureClick(String title, ArrayList<String> names) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        String namesString = "";
        for (String name : names) {
            namesString+=name+",";
        }
        namesString = namesString.substring(0, namesString.length()-1);
        params.put("names", namesString);
        FlurryAgent.logEvent("Picture Click", params);
    }

    /**
     * An empty selection is sent as the literal "none". That branch also keeps substring away from
     * an empty string, where length()-1 would be -1. Otherwise ["x","y","z"] becomes "x,y,z".
     */
    public static void logSelectedLocations(ArrayList<String> selectedLocations) {
        HashMap<String, String> params = new HashMap<>();
        if (selectedLocations.size() == 0) {
            params.put("locations", "none");
        } else {
            String locs = "";
            for (String loc : selectedLocations) {
                locs+=loc+",";
            }
            locs = locs.substring(0,locs.length()-1);
            params.put("locations", locs);
        }
        FlurryAgent.logEvent("Selected Locations", params);
    }

    public static void logAppStoreUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        FlurryAgent.logEvent("AppStore Icon Click", params);
    }

    public static void logHighlightSelection(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        FlurryAgent.logEvent("Highlight Select", params);
    }

    public static void logMAndSForCity(String city) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city", city);
        FlurryAgent.logEvent("Maps And Services", params);
    }

    /**
     * The uuid and the title go out as two separate parameters of one "Favorite Added" event.
     */
    public static void logFavoriteAdd(String uuid, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("uuid", uuid);
        FlurryAgent.logEvent("Favorite Added", params);
    }

    public static void logOfflineDownloadClick(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        FlurryAgent.logEvent("Offline Download Click", params);
    }

    /**
     * This helper and the two after it log bare events with no parameter map.
     */
    public static void logShowGuide() {
        FlurryAgent.logEvent("Show Guide");
    }

    public static void logFunFactSlide() {
        FlurryAgent.logEvent("Fun Fact Slide");
    }

    public static void logErrorOnVersionCheck() {
        FlurryAgent.logEvent("Version Check Error");
    }

}
