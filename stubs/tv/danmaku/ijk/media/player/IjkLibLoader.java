package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's hook for loading its native libraries.
 */
public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
