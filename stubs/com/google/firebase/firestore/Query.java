// Stand-in for Firebase Cloud Firestore (not served here): a query over one in-memory collection.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collection plus equality filters (all must hold). Results arrive later on the main thread.
 */
public class Query {
    final String mCollectionPath;
    private final List<String> mFields;
    private final List<JsonElement> mValues;

    Query(String collectionPath, List<String> fields, List<JsonElement> values) {
        mCollectionPath = collectionPath;
        mFields = fields;
        mValues = values;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> fields = new ArrayList<>(mFields);
        List<JsonElement> values = new ArrayList<>(mValues);
        fields.add(field);
        values.add(new Gson().toJsonTree(value));
        return new Query(mCollectionPath, Collections.unmodifiableList(fields), Collections.unmodifiableList(values));
    }

    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        // The answer is read and delivered later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(FirebaseFirestore.snapshotOf(Query.this));
            }
        });
        return source.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final FirebaseFirestore.SnapshotRegistration registration = FirebaseFirestore.listen(this, listener);
        // The first snapshot lists every matching document, later on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.mRemoved) {
                    return;
                }
                registration.mStarted = true;
                registration.mListener.onEvent(FirebaseFirestore.snapshotOf(Query.this), null);
            }
        });
        return registration;
    }

    /**
     * True when every filter field of the stored document equals its value (a missing field
     * counts as null). Numbers compare by value, so 5 equals 5L and 5.0.
     */
    boolean matches(JsonElement document) {
        if (!document.isJsonObject()) {
            return false;
        }
        for (int i = 0; i < mFields.size(); i++) {
            JsonElement stored = document.getAsJsonObject().get(mFields.get(i));
            if (stored == null) {
                stored = JsonNull.INSTANCE;
            }
            if (!stored.equals(mValues.get(i))) {
                return false;
            }
        }
        return true;
    }
}
