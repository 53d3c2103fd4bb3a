// Stand-in for Firebase Cloud Messaging (not served here): records topic subscriptions.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private static final Set<String> sTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /**
     * Stand-in only: empties the pretend server (no subscribed topics).
     */
    public static void reset() {
        sTopics.clear();
    }

    public Task<Void> subscribeToTopic(final String topic) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sTopics.add(topic);
                Log.d(TAG, "subscribed to topic " + topic);
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
