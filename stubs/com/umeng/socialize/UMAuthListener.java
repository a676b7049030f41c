package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's third-party sign-in listener. The action says which call
 * answers: 0 authorise, 1 delete the authorisation, 2 fetch the profile.
 */
public interface UMAuthListener {

    /** The call finished; data holds what the platform returned. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    /** The call failed. */
    void onError(SHARE_MEDIA platform, int action, Throwable t);

    /** The user backed out. */
    void onCancel(SHARE_MEDIA platform, int action);
}
