// Stand-in for Firebase Cloud Firestore (not served here): the reference to a stored document.
package com.google.firebase.firestore;

public class DocumentReference {
    private final String mId;

    DocumentReference(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
