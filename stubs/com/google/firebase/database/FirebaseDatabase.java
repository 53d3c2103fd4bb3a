// Stand-in for Firebase Realtime Database (not served here): an in-memory tree of values.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entry point of the stand-in. The tree lives in a static field, so every instance sees the same
 * pretend server. Inner nodes are maps in key order; leaves are String, Long, Double or Boolean.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    /**
     * Keys that are whole numbers come first, by value; the other keys follow in text order.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer numberA = asInteger(a);
            Integer numberB = asInteger(b);
            if (numberA != null && numberB != null) {
                return numberA.compareTo(numberB);
            }
            if (numberA != null) {
                return -1;
            }
            if (numberB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static TreeMap<String, Object> sRoot = new TreeMap<>(KEY_ORDER);

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    /**
     * Stand-in only: empties the pretend server.
     */
    public static void reset() {
        sRoot = new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A stored copy of the value: Integer becomes Long, Float becomes Double, maps become sorted
     * maps without null or empty children. Returns null for null or an empty map.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Long
                || value instanceof Double || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName());
    }

    /**
     * A copy of a stored value for a reader: maps become plain HashMaps.
     */
    static Object copyOut(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put((String) entry.getKey(), copyOut(entry.getValue()));
            }
            return copy;
        }
        return value;
    }

    /**
     * A copy of the stored value at the path (later writes don't change it), or null when absent.
     */
    static Object read(List<String> path) {
        Object node = sRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return normalize(node);
    }

    /**
     * Puts a normalized value at the path (null removes it); empty parents disappear.
     */
    @SuppressWarnings("unchecked")
    static void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            sRoot = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<String, Object>(KEY_ORDER);
            return;
        }
        // Walk down, making maps where needed; a leaf on the way is replaced by a map
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = sRoot;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object child = node.get(path.get(i));
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), child);
            }
            node = (TreeMap<String, Object>) child;
        }
        String lastKey = path.get(path.size() - 1);
        if (value == null) {
            node.remove(lastKey);
        } else {
            node.put(lastKey, value);
        }
        // Remove the maps left empty, from the bottom up
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }
}
