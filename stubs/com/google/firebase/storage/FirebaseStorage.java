// Stand-in for Firebase Cloud Storage (not served here): objects are plain files in a local folder.
package com.google.firebase.storage;

/**
 * Objects live at <folder>/<bucket>/<path>. The folder is the system property
 * "firebase.storage.dir" (stand-in only), by default java.io.tmpdir + "/firebase-storage".
 */
public class FirebaseStorage {
    private static final FirebaseStorage sInstance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    /**
     * Takes gs://bucket/path URLs only; anything else throws IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// storage URL: " + fullUrl);
        }
        String rest = fullUrl.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("No bucket in storage URL: " + fullUrl);
        }
        // Drop empty segments such as a trailing slash
        StringBuilder cleanPath = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                cleanPath.append('/').append(segment);
            }
        }
        return new StorageReference(bucket, cleanPath.length() == 0 ? "/" : cleanPath.toString());
    }
}
