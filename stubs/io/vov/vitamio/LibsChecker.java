package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's native library check. The stand-in player needs no native libraries,
 * so the check always passes.
 */
public class LibsChecker {

    /** True when the player can be used. */
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
