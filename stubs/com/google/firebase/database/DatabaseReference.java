// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final String TAG = "DatabaseReference";

    private final List<String> mPath;

    DatabaseReference(List<String> path) {
        mPath = path;
    }

    /**
     * A path below this one; "a/b" goes two levels down.
     */
    public DatabaseReference child(String pathString) {
        List<String> path = new ArrayList<>(mPath);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                path.add(key);
            }
        }
        return new DatabaseReference(path);
    }

    /**
     * Puts the value here (null removes it). The value is copied now and written later on the
     * main thread, then the task completes.
     */
    public Task<Void> setValue(Object value) {
        final Object stored = FirebaseDatabase.normalize(value);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FirebaseDatabase.write(mPath, stored);
                Log.d(TAG, "setValue /" + String.join("/", mPath));
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Reads the value once, later on the main thread, and hands it to onDataChange.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(FirebaseDatabase.read(mPath)));
            }
        });
    }
}
