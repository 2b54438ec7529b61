// Stand-in for the analytics library's EasyTracker, which no registry here serves. An analytics
// service is not rebuilt: a hit that is sent is written to the device log under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    public static final String TAG = "EasyTracker";

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, hit.toString());
    }
}
