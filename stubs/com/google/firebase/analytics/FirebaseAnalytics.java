// Stand-in for Firebase Analytics: events are written to Logcat instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This is ignored here, so events are still logged after disabling, unlike Firebase, which
     * stops collecting.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String LEVEL = "level";
    }
}
