// Stand-in for Firebase Cloud Firestore (not served here): one change in a listener's result.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type mType;
    private final QueryDocumentSnapshot mDocument;
    private final int mOldIndex;
    private final int mNewIndex;

    DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        mType = type;
        mDocument = document;
        mOldIndex = oldIndex;
        mNewIndex = newIndex;
    }

    public Type getType() {
        return mType;
    }

    public QueryDocumentSnapshot getDocument() {
        return mDocument;
    }

    /**
     * -1 for an added document.
     */
    public int getOldIndex() {
        return mOldIndex;
    }

    public int getNewIndex() {
        return mNewIndex;
    }
}
