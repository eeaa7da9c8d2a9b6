package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (Umeng share is not served): a drawable resource.
 */
public class UMImage {
    public final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
