package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;

/**
 * Stand-in for Vitamio's media player. It decodes nothing, but plays the given path through the
 * listeners as the player would: prepareAsync reports an error for an empty or missing local
 * path and otherwise prepares the source (fully buffered; a live stream is reported as not
 * seekable). While playing, the position moves with elapsed time at the playback speed, and
 * completion comes when it reaches the duration. On-demand sources last
 * {@link #DEFAULT_DURATION_MS}; live streams (rtmp, rtsp, mms) have no duration and never
 * complete. Listeners run on the looper of the thread that built the player, else the main one.
 */
public class MediaPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    /** Length given to an on-demand source, since nothing is decoded to learn it. */
    static final long DEFAULT_DURATION_MS = 60 * 1000;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        /** True when the listener handled the error; otherwise completion follows. */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final Handler handler;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private String path;
    private Surface surface;
    /** Bumped on every reset, so that stale posted work is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;
    /** The position when playback last started or stopped moving. */
    private long basePosition;
    private long baseUptime;
    private float speed = 1.0f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onCompletionDue();
        }
    };

    public MediaPlayer(Context context, boolean preferHWDecoder) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public synchronized void setDataSource(String path) {
        this.path = path;
    }

    /** The surface the video would be drawn on. */
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Prepares the source; the outcome comes through the listeners. */
    public void prepareAsync() {
        final int gen;
        synchronized (this) {
            gen = generation;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare(gen);
            }
        });
    }

    private void prepare(int gen) {
        boolean ok;
        boolean live;
        synchronized (this) {
            if (gen != generation || released) {
                return;
            }
            ok = isPlayable(path);
            live = ok && isLive(path);
            if (ok) {
                prepared = true;
                duration = live ? 0 : DEFAULT_DURATION_MS;
                basePosition = 0;
            }
        }
        if (!ok) {
            boolean handled = onErrorListener != null && onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
            return;
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (live) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_NOT_SEEKABLE, 0);
            }
        } else if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
    }

    /** Starts or resumes; after completion it plays again from the start. */
    public void start() {
        synchronized (this) {
            if (!prepared || playing) {
                return;
            }
            if (duration > 0 && basePosition >= duration) {
                basePosition = 0;
            }
            playing = true;
            baseUptime = SystemClock.uptimeMillis();
        }
        scheduleCompletion();
    }

    public void pause() {
        synchronized (this) {
            if (!playing) {
                return;
            }
            basePosition = positionLocked();
            playing = false;
        }
        handler.removeCallbacks(completion);
    }

    /** Stops; the source must be prepared again before playing. */
    public void stop() {
        synchronized (this) {
            basePosition = 0;
            playing = false;
            prepared = false;
        }
        handler.removeCallbacks(completion);
    }

    /** Back to the idle state, without a source. */
    public void reset() {
        synchronized (this) {
            generation++;
            path = null;
            prepared = false;
            playing = false;
            duration = 0;
            basePosition = 0;
        }
        handler.removeCallbacks(completion);
    }

    /** Frees the player; it cannot be used again. */
    public void release() {
        reset();
        synchronized (this) {
            released = true;
            surface = null;
        }
    }

    /** Lets go of the surface; playback state is kept. */
    public synchronized void releaseDisplay() {
        surface = null;
    }

    /** Moves to the given position (ms), kept within the source. */
    public void seekTo(long msec) {
        boolean isPlaying;
        synchronized (this) {
            long target = Math.max(0, msec);
            if (duration > 0) {
                target = Math.min(target, duration);
            }
            basePosition = target;
            baseUptime = SystemClock.uptimeMillis();
            isPlaying = playing;
        }
        if (isPlaying) {
            scheduleCompletion();
        }
    }

    /** Plays faster or slower; the position moves at this rate. */
    public void setPlaybackSpeed(float speed) {
        synchronized (this) {
            if (speed <= 0) {
                return;
            }
            basePosition = positionLocked();
            baseUptime = SystemClock.uptimeMillis();
            this.speed = speed;
        }
        if (isPlaying()) {
            scheduleCompletion();
        }
    }

    public synchronized long getCurrentPosition() {
        return prepared ? positionLocked() : 0;
    }

    /** The length in ms; 0 before preparing and for live streams. */
    public synchronized long getDuration() {
        return prepared ? duration : 0;
    }

    /** Nothing is decoded, so the size stays unknown (0). */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    private void scheduleCompletion() {
        long delay;
        synchronized (this) {
            if (duration <= 0) {
                return;
            }
            delay = (long) Math.ceil((duration - positionLocked()) / speed);
        }
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, delay));
    }

    private void onCompletionDue() {
        synchronized (this) {
            if (!playing) {
                return;
            }
            if (positionLocked() < duration) {
                // Moved by a seek or a speed change in between; wait for the new end.
                scheduleCompletion();
                return;
            }
            basePosition = duration;
            playing = false;
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    private long positionLocked() {
        long position = basePosition;
        if (playing) {
            position += (long) ((SystemClock.uptimeMillis() - baseUptime) * speed);
        }
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return position;
    }

    /** False for an empty path or a local file that is not there. */
    static boolean isPlayable(String path) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        int colon = path.indexOf("://");
        if (colon < 0) {
            return new File(path).exists();
        }
        if (path.startsWith("file://")) {
            return new File(path.substring("file://".length())).exists();
        }
        return true;
    }

    /** Streaming protocols that only carry live video. */
    static boolean isLive(String path) {
        return path.startsWith("rtmp://") || path.startsWith("rtsp://") || path.startsWith("mms://");
    }
}
