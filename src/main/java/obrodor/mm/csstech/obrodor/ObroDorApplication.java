package obrodor.mm.csstech.obrodor;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The manifest's Application. It holds the one Google Analytics tracker that the screens share.
 */
public class ObroDorApplication extends Application {

    private Tracker mTracker;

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
