// Stand-in for Firebase Authentication (not served here): what a sign-in provider knows of a user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();

    String getEmail();
}
