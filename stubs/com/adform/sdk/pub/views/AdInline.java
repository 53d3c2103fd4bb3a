// Stand-in for the Adform inline banner (ad service not served here): an empty view showing no ad.
package com.adform.sdk.pub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.adform.sdk.network.entities.AdformEnum;
import com.adform.sdk.utils.AdSize;

public class AdInline extends FrameLayout {
    private static final String TAG = "AdInline";

    private int mMasterTagId;

    public AdInline(Context context) {
        super(context);
    }

    public AdInline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdInline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMasterTagId(int masterTagId) {
        mMasterTagId = masterTagId;
    }

    /**
     * The size is ignored in this stub, unlike the Adform SDK, where it sets the requested
     * banner's size; the other setters with empty bodies likewise change nothing here.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setBannerAnimationType(AdformEnum.AnimationType animationType) {
    }

    public void setModalPresentationStyle(AdformEnum.AnimationType animationType) {
    }

    /**
     * No ad is fetched; the view stays empty.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd master tag " + mMasterTagId + ": no ad in the stand-in");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
