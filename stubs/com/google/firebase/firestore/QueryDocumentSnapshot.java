// Stand-in for Firebase Cloud Firestore (not served here): one stored document as read.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class QueryDocumentSnapshot {
    private final String mId;
    private final JsonElement mData;

    QueryDocumentSnapshot(String id, JsonElement data) {
        mId = id;
        mData = data;
    }

    /**
     * A new object read from the stored JSON tree with Gson.
     */
    public <T> T toObject(Class<T> valueType) {
        return new Gson().fromJson(mData, valueType);
    }

    public String getId() {
        return mId;
    }
}
