// Stand-in for Adform's enums (ad service not served here).
package com.adform.sdk.network.entities;

public class AdformEnum {

    public enum AnimationType {
        FADE,
        SLIDE
    }

    private AdformEnum() {
    }
}
