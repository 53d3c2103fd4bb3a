// Stand-in for Firebase Authentication (not served here): an in-memory email/password account.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * An in-memory account whose uid is random and whose profile lives only in this object. Firebase
 * sends a real verification email and saves profile changes on its server. In this stub,
 * sendEmailVerification only logs a line, and updateProfile only sets these fields in a post to
 * the main thread.
 */
public class FirebaseUser implements UserInfo {
    private static final String TAG = "FirebaseUser";

    private final String mUid;
    private final String mEmail;
    private String mDisplayName;
    private Uri mPhotoUrl;
    boolean mEmailVerified;

    FirebaseUser(String email) {
        mUid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        mEmail = email;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    /**
     * The user as a whole; the sign-in method is in getProviderData().
     */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }

    /**
     * One entry with provider id "password", showing this user's name, email and photo.
     */
    public List<? extends UserInfo> getProviderData() {
        UserInfo passwordInfo = new UserInfo() {
            @Override
            public String getUid() {
                return mEmail;
            }

            @Override
            public String getProviderId() {
                return EmailAuthProvider.PROVIDER_ID;
            }

            @Override
            public String getDisplayName() {
                return mDisplayName;
            }

            @Override
            public Uri getPhotoUrl() {
                return mPhotoUrl;
            }

            @Override
            public String getEmail() {
                return mEmail;
            }
        };
        return Collections.singletonList(passwordInfo);
    }

    /**
     * Pretends to mail the verification link; FirebaseAuth.markEmailVerified plays the click.
     */
    public Task<Void> sendEmailVerification() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "verification mail to " + mEmail);
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Applies the photo and display name that the request sets, later on the main thread.
     */
    public Task<Void> updateProfile(final UserProfileChangeRequest request) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.mPhotoUriSet) {
                    mPhotoUrl = request.mPhotoUri;
                }
                if (request.mDisplayNameSet) {
                    mDisplayName = request.mDisplayName;
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
