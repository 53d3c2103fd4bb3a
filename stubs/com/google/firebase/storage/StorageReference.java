// Stand-in for Firebase Cloud Storage (not served here): an object stored as a local file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Equal when bucket and path are equal; toString gives the gs:// URL (Glide keys its cache on it).
 */
public class StorageReference {
    private final String mBucket;
    private final String mPath;

    StorageReference(String bucket, String path) {
        mBucket = bucket;
        mPath = path;
    }

    /**
     * Stand-in only: opens the object's bytes, the file <folder>/<bucket>/<path>; throws
     * FileNotFoundException when there is no such object.
     */
    public InputStream openStream() throws IOException {
        String folder = System.getProperty("firebase.storage.dir",
                System.getProperty("java.io.tmpdir") + "/firebase-storage");
        File file = new File(new File(folder, mBucket), mPath.substring(1));
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist: " + this + " (" + file + ")");
        }
        return new FileInputStream(file);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StorageReference)) {
            return false;
        }
        StorageReference reference = (StorageReference) other;
        return mBucket.equals(reference.mBucket) && mPath.equals(reference.mPath);
    }

    @Override
    public int hashCode() {
        return 31 * mBucket.hashCode() + mPath.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + mBucket + mPath;
    }
}
