// Stand-in for Firebase Cloud Firestore (not served here): a small in-memory document database.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the stand-in. Every instance shares one pretend server held in static fields:
 * collections of documents (Gson JSON trees, in the order added) and the live snapshot listeners.
 */
public class FirebaseFirestore {
    private static final String TAG = "FirebaseFirestore";

    private static final FirebaseFirestore sInstance = new FirebaseFirestore();

    // collection name -> (document id -> data), both in the order added
    private static final Map<String, LinkedHashMap<String, JsonElement>> sCollections = new LinkedHashMap<>();

    private static final List<SnapshotRegistration> sRegistrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Stand-in only: empties the pretend server (all collections) and drops every listener.
     */
    public static void reset() {
        sCollections.clear();
        for (SnapshotRegistration registration : sRegistrations) {
            registration.mRemoved = true;
        }
        sRegistrations.clear();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    /**
     * The documents of the query's collection that match it, in the order added.
     */
    static List<QueryDocumentSnapshot> find(Query query) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        LinkedHashMap<String, JsonElement> collection = sCollections.get(query.mCollectionPath);
        if (collection != null) {
            for (Map.Entry<String, JsonElement> entry : collection.entrySet()) {
                if (query.matches(entry.getValue())) {
                    documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
                }
            }
        }
        return documents;
    }

    /**
     * Every document of the query as an ADDED change at its position.
     */
    static QuerySnapshot snapshotOf(Query query) {
        List<QueryDocumentSnapshot> documents = find(query);
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, documents.get(i), -1, i));
        }
        return new QuerySnapshot(documents, changes);
    }

    /**
     * Stores a document, then tells the started listeners whose query it matches. Runs on the
     * main thread.
     */
    static void store(String collectionPath, String id, JsonElement data) {
        LinkedHashMap<String, JsonElement> collection = sCollections.get(collectionPath);
        if (collection == null) {
            collection = new LinkedHashMap<>();
            sCollections.put(collectionPath, collection);
        }
        collection.put(id, data);
        Log.d(TAG, "add " + collectionPath + "/" + id);

        // A copy, as a listener may remove itself while being told
        for (SnapshotRegistration registration : new ArrayList<>(sRegistrations)) {
            Query query = registration.mQuery;
            // Listeners whose first snapshot is still pending will see the document in it
            if (registration.mRemoved || !registration.mStarted
                    || !query.mCollectionPath.equals(collectionPath) || !query.matches(data)) {
                continue;
            }
            List<QueryDocumentSnapshot> documents = find(query);
            List<DocumentChange> changes = new ArrayList<>();
            for (int i = 0; i < documents.size(); i++) {
                if (documents.get(i).getId().equals(id)) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, documents.get(i), -1, i));
                }
            }
            registration.mListener.onEvent(new QuerySnapshot(documents, changes), null);
        }
    }

    static SnapshotRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        SnapshotRegistration registration = new SnapshotRegistration(query, listener);
        sRegistrations.add(registration);
        return registration;
    }

    /**
     * One live snapshot listener. mStarted turns true when its first snapshot is delivered.
     */
    static class SnapshotRegistration implements ListenerRegistration {
        final Query mQuery;
        final EventListener<QuerySnapshot> mListener;
        boolean mStarted;
        boolean mRemoved;

        SnapshotRegistration(Query query, EventListener<QuerySnapshot> listener) {
            mQuery = query;
            mListener = listener;
        }

        @Override
        public void remove() {
            mRemoved = true;
            sRegistrations.remove(this);
        }
    }
}
