// Stand-in for Firebase Cloud Firestore (not served here): the error a listener can receive.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
