// Stand-in for Firebase Realtime Database (not served here): a value read from the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    /**
     * The child nodes in key order; empty for a leaf or an absent value.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        }
        return children;
    }

    /**
     * The value at a path below this one ("a/b" works); its value is null when absent.
     */
    public DataSnapshot child(String path) {
        Object value = mValue;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return new DataSnapshot(value);
    }

    /**
     * String, Long, Double, Boolean, a Map of these, or null when absent.
     */
    public Object getValue() {
        return FirebaseDatabase.copyOut(mValue);
    }
}
