// Stand-in for Firebase Cloud Firestore (not served here): a collection of the in-memory database.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collections;

public class CollectionReference extends Query {
    CollectionReference(String collectionPath) {
        super(collectionPath, Collections.<String>emptyList(), Collections.<JsonElement>emptyList());
    }

    /**
     * Stores the object (as Gson writes it, taken now) under a new id. The write reaches the
     * pretend server later on the main thread, then the task completes.
     */
    public Task<DocumentReference> add(Object data) {
        final JsonElement tree = new Gson().toJsonTree(data);
        final String id = FirebaseFirestore.newId();
        final TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FirebaseFirestore.store(mCollectionPath, id, tree);
                source.setResult(new DocumentReference(id));
            }
        });
        return source.getTask();
    }
}
