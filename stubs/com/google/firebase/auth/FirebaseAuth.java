// Stand-in for Firebase Authentication (not served here): plain in-memory email/password accounts.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts and the signed-in user live in static fields, so every instance sees the same
 * pretend server. Each request is answered later on the main thread.
 */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    // email -> password, and email -> user
    private static final Map<String, String> sPasswords = new HashMap<>();
    private static final Map<String, FirebaseUser> sUsers = new HashMap<>();

    private static FirebaseUser sCurrentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    /**
     * Stand-in only: empties the pretend server (no accounts) and signs out.
     */
    public static void reset() {
        sPasswords.clear();
        sUsers.clear();
        sCurrentUser = null;
    }

    /**
     * Null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        return sCurrentUser;
    }

    public void signOut() {
        sCurrentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unknown email and wrong password both fail
                FirebaseUser user = sUsers.get(email);
                if (user == null) {
                    source.setException(new FirebaseAuthException("There is no user record for " + email));
                    return;
                }
                if (!sPasswords.get(email).equals(password)) {
                    source.setException(new FirebaseAuthException("The password is invalid"));
                    return;
                }
                sCurrentUser = user;
                Log.d(TAG, "signed in " + email);
                source.setResult(resultOf(user));
            }
        });
        return source.getTask();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sUsers.containsKey(email)) {
                    source.setException(new FirebaseAuthException("The email address is already in use by another account"));
                    return;
                }
                // A new unverified account, signed in at once
                FirebaseUser user = new FirebaseUser(email);
                sPasswords.put(email, password);
                sUsers.put(email, user);
                sCurrentUser = user;
                Log.d(TAG, "created " + email);
                source.setResult(resultOf(user));
            }
        });
        return source.getTask();
    }

    public Task<Void> sendPasswordResetEmail(final String email) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!sUsers.containsKey(email)) {
                    source.setException(new FirebaseAuthException("There is no user record for " + email));
                    return;
                }
                Log.d(TAG, "password reset mail to " + email);
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Stand-in only: plays the user clicking the link of the verification mail.
     */
    public void markEmailVerified(String email) {
        FirebaseUser user = sUsers.get(email);
        if (user == null) {
            throw new IllegalArgumentException("No account for " + email);
        }
        user.mEmailVerified = true;
    }

    private static AuthResult resultOf(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }
}
