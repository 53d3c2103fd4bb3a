// Stand-in for Firebase Cloud Firestore (not served here): handle of a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /**
     * Stops the listener; nothing more is delivered to it.
     */
    void remove();
}
