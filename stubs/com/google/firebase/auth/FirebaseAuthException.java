// Stand-in for Firebase Authentication (not served here): a refused sign-in, sign-up or reset.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
