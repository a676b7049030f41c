package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's native player. There is no native decoder here: loading the libraries
 * and profiling do nothing, and an instance is only the handle that IjkVideoView passes to its
 * listeners.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    /** Loads the native libraries, through the loader when one is given; here there are none. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Starts native profiling; nothing to profile here. */
    public static void native_profileBegin(String libName) {
    }
}
