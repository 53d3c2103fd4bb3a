package obrodor.mm.csstech.obrodor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Glide's annotation processor makes GlideApp from this module.
 */
@GlideModule
public class ObroDorGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets GlideApp load a Firebase StorageReference (vote images).
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
