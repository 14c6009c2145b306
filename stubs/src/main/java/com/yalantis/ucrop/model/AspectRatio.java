/*
 * Stand-in for com.yalantis.ucrop.model.AspectRatio of the uCrop library (com.yalantis:ucrop), which is not
 * served here in a usable form (only the pre-AndroidX 2.2.0 build). Written from the app's callers: only the
 * constructor they call, plus the getters this stand-in's UCrop.Options reads.
 */
package com.yalantis.ucrop.model;

public class AspectRatio {

    private final float mAspectRatioX;
    private final float mAspectRatioY;

    /** aspectRatioTitle labels the ratio in uCrop's ratio picker; this stand-in has no picker. */
    public AspectRatio(String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }
}
