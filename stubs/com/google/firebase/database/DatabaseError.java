// Stand-in for Firebase Realtime Database (not served here): the error a read can be cancelled with.
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
