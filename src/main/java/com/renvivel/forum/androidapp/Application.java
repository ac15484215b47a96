/*
 * Application subclass that, when the process starts, stores itself and its application context in
 * static fields. It also starts crash reporting through Fabric with Crashlytics, and starts Flurry
 * analytics with one event carrying the device's display language. Other code reaches these
 * through static getters. getDatabaseManager builds its DatabaseManager on the first call and
 * reads the stored instance, so it depends on onCreate having already run. isTablet works out its
 * screen-size test once and then returns the cached answer.
 */
package com.renvivel.forum.androidapp;

import android.content.Context;
import android.content.res.Configuration;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseManager;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

public class Application extends android.app.Application {

    private static Application instance;

    private static DatabaseManager mDatabaseManager;

    // Tablet
    private Boolean isTablet;

    private static Context context;

    private final String TAG = "___Application";

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first in onCreate, so getApplication and getDatabaseManager work for any caller that
        // runs after this point.
        Application.instance = this;

        context = getApplicationContext();

        Fabric.with(this, new Crashlytics());

        // Flurry
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        HashMap<String, String> params = new HashMap<String, String>();

        // The event is named Language and has one parameter: the display name of the default
        // locale, for example "English" on an English-language device.
        params.put("language", Locale.getDefault().getDisplayLanguage());
        FlurryAgent.logEvent("Language", params);
    }

    /***********
     * GETTERS *
     ***********/

    public static Application getApplication() {
        return instance;
    }

    public static DatabaseManager getDatabaseManager(){
        // Created on the first request and reused by every later caller; getApplication must
        // already return the instance set in onCreate.
        if (mDatabaseManager == null){
            mDatabaseManager = new DatabaseManager(getApplication().getApplicationContext());
        }

        return mDatabaseManager;
    }

    // Tablet ?

    public boolean isTablet(){

        // A boxed Boolean, so null means not computed yet. The size bits of screenLayout are
        // compared with LARGE, so large and xlarge screens count as tablets while small and normal
        // screens do not.
        if(isTablet == null){
            isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            return isTablet;
        }

        return isTablet;
    }

    public static Context getAppContext() {
        return Application.context;
    }

}
