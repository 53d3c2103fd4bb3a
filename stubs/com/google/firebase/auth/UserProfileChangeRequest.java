// Stand-in for Firebase Authentication (not served here): a change to a user's name or photo.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Only what the builder sets is changed (setting null clears it).
 */
public class UserProfileChangeRequest {
    final String mDisplayName;
    final boolean mDisplayNameSet;
    final Uri mPhotoUri;
    final boolean mPhotoUriSet;

    private UserProfileChangeRequest(Builder builder) {
        mDisplayName = builder.mDisplayName;
        mDisplayNameSet = builder.mDisplayNameSet;
        mPhotoUri = builder.mPhotoUri;
        mPhotoUriSet = builder.mPhotoUriSet;
    }

    public static class Builder {
        private String mDisplayName;
        private boolean mDisplayNameSet;
        private Uri mPhotoUri;
        private boolean mPhotoUriSet;

        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            mDisplayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            mPhotoUri = photoUri;
            mPhotoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
