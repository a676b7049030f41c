package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image attachment. Nothing is shared here, so the image's
 * URL is not kept.
 */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
