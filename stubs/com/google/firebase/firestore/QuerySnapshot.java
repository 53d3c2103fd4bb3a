// Stand-in for Firebase Cloud Firestore (not served here): the result of a query.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/**
 * The matching documents in the order added, and what changed since the listener's last result.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> mDocuments;
    private final List<DocumentChange> mChanges;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        mDocuments = documents;
        mChanges = changes;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return mDocuments.iterator();
    }

    public List<DocumentChange> getDocumentChanges() {
        return mChanges;
    }
}
