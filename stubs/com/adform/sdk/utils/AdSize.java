// Stand-in for Adform's banner size (ad service not served here).
package com.adform.sdk.utils;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
