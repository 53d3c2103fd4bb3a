// Stand-in for Google Analytics (not served here): a tracker that writes its hits to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * The screen the following hits belong to.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, mTrackingId + " screen=" + mScreenName + " " + params);
    }
}
