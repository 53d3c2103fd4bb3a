// Stand-in for Crashlytics (not served here): crash reports go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Accepts null, as some callers pass a task's missing exception.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException " + throwable, throwable);
    }
}
