// Stand-in for Firebase Cloud Firestore (not served here): the snapshot listener callback.
package com.google.firebase.firestore;

import javax.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
