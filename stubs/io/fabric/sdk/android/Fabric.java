// Stand-in for Fabric (not served here): starting kits only writes a log line.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    private static final Fabric sInstance = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Log.i(TAG, "with " + kits.length + " kit(s)");
        return sInstance;
    }
}
