// Stand-in for Firebase Authentication (not served here): the email/password sign-in provider.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }
}
