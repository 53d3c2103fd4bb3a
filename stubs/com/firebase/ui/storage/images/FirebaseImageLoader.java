// Stand-in for the FirebaseUI storage image loader: lets Glide load a StorageReference stand-in.
package com.firebase.ui.storage.images;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streams the bytes of a stored object to Glide, keyed by the reference.
 */
public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {
    private static final String TAG = "FirebaseImageLoader";

    /**
     * Registered in the app's Glide module.
     */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(reference), new FirebaseStorageFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference mReference;
        private InputStream mInputStream;

        FirebaseStorageFetcher(StorageReference reference) {
            mReference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // Opens the stream at once on the calling thread, unlike FirebaseUI, which starts
                // a stream download task and calls back from its listeners.
                mInputStream = mReference.openStream();
                callback.onDataReady(mInputStream);
            } catch (IOException e) {
                Log.w(TAG, "Could not load " + mReference + ": " + e);
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Close the stream once Glide has read it
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "Could not close " + mReference + ": " + e);
                }
                mInputStream = null;
            }
        }

        /**
         * Does nothing here, unlike FirebaseUI, whose fetcher cancels a download still in
         * progress.
         */
        @Override
        public void cancel() {
        }
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
