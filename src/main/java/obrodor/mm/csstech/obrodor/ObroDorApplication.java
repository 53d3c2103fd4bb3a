package obrodor.mm.csstech.obrodor;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The manifest's Application. It starts the Firebase and Facebook SDKs and holds the one Google
 * Analytics tracker that the screens share.
 */
public class ObroDorApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Firebase (messaging, analytics): placeholder ids, this build has no Firebase project
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("placeholder")
                    .setApiKey("placeholder")
                    .build());
        }

        // Facebook login: the app id comes from the manifest
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * Made for GOOGLE_ANALYTIC_TRACKING_ID on first use, then the same tracker every time.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(AppConstants.GOOGLE_ANALYTIC_TRACKING_ID);
        }
        return mTracker;
    }
}
