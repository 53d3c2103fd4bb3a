// Stand-in for the Facebook Login SDK's LoginManager (a sign-in service): the app only signs out
// through it, and this stand-in holds no Facebook session, so logOut has nothing to clear.
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
