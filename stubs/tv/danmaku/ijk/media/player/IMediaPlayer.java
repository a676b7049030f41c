package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface: the player handle given to the listeners, and the
 * listeners themselves.
 */
public interface IMediaPlayer {

    /** Error code for a source that cannot be played. */
    int MEDIA_ERROR_UNKNOWN = 1;

    interface OnPreparedListener {
        /** The source is ready to play. */
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        /** Playback reached the end of the source. */
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /** The source cannot be played; true when the listener handled it. */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
