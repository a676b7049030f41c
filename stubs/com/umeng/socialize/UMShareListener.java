package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's share result listener.
 */
public interface UMShareListener {

    /** The share went out. */
    void onResult(SHARE_MEDIA platform);

    /** The share failed. */
    void onError(SHARE_MEDIA platform, Throwable t);

    /** The user backed out. */
    void onCancel(SHARE_MEDIA platform);
}
