package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for the app's customised ijkplayer video view. It decodes nothing and shows a black
 * frame, but plays the given address through the listeners as the player would: an empty or
 * missing local source reports an error; any other source is prepared, then while playing the
 * position moves with elapsed time, progress is reported every second and completion comes when
 * the position reaches the duration. On-demand sources last {@link #DEFAULT_DURATION_MS}; live
 * streams (rtmp, rtsp) have no duration and never complete. Callbacks run on the main thread.
 */
public class IjkVideoView extends FrameLayout {

    /** Playback events for the page that shows the view. */
    public interface VideoListener {
        /** The view was touched; show or hide the controls. */
        void toggleMediaControlsVisiblity();

        /** The position moved. */
        void onVideoProgressChange();

        /** The first frame of a prepared source is shown. */
        void onVideoStartPlay();

        void onVideoBufferingStart();

        void onVideoBufferingEnd();
    }

    /** Length given to an on-demand source, since nothing is decoded to learn it. */
    static final int DEFAULT_DURATION_MS = 60 * 1000;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final IMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoListener videoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    private Uri uri;
    /** Bumped on every new source and stop, so that stale posted work is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    /** start() came before the source was prepared. */
    private boolean startWhenPrepared;
    private boolean startReported;
    private int duration;
    /** The position when playback last started or stopped moving. */
    private int basePosition;
    private long baseUptime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** An empty video frame is black, unless the layout gives a background. */
    private void init() {
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Marks that the page itself stopped playback; the stand-in has no use for the flag. */
    public void setFlagFromStop(boolean fromStop) {
    }

    /** Opens a source and prepares it; playback begins at startPosition (ms) once started. */
    public void setVideoURI(Uri uri, int startPosition) {
        final int gen;
        synchronized (this) {
            resetLocked();
            this.uri = uri;
            basePosition = Math.max(0, startPosition);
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
        boolean start;
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            ok = isPlayable(uri);
            if (ok) {
                prepared = true;
                duration = isLive(uri) ? 0 : DEFAULT_DURATION_MS;
                if (duration > 0 && basePosition >= duration) {
                    basePosition = 0;
                }
            }
            start = startWhenPrepared;
        }
        if (!ok) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
        if (start) {
            start();
        }
    }

    /** Starts or resumes playback; before the source is prepared, playback starts when it is. */
    public void start() {
        boolean reportStart;
        synchronized (this) {
            if (!prepared) {
                startWhenPrepared = uri != null;
                return;
            }
            if (playing) {
                return;
            }
            if (duration > 0 && basePosition >= duration) {
                basePosition = 0;
            }
            playing = true;
            baseUptime = SystemClock.uptimeMillis();
            reportStart = !startReported;
            startReported = true;
        }
        if (reportStart && videoListener != null) {
            videoListener.onVideoStartPlay();
        }
        scheduleTick();
    }

    /** Resumes after a pause. */
    public void startFromPause() {
        start();
    }

    public void pause() {
        synchronized (this) {
            startWhenPrepared = false;
            if (!playing) {
                return;
            }
            basePosition = positionLocked();
            playing = false;
        }
        handler.removeCallbacks(tick);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Stops and drops the source. Safe to call from any thread. */
    public void stopPlayback() {
        synchronized (this) {
            resetLocked();
            uri = null;
        }
        handler.removeCallbacks(tick);
    }

    /** Releases the player; clearTargetState also forgets a pending start. */
    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    /** Moves to the given position (ms), kept within the source. */
    public void seekTo(int msec) {
        synchronized (this) {
            int target = Math.max(0, msec);
            if (prepared && duration > 0) {
                target = Math.min(target, duration);
            }
            basePosition = target;
            baseUptime = SystemClock.uptimeMillis();
        }
        if (isPlaying()) {
            scheduleTick();
        }
    }

    /** The length in ms; 0 before preparing and for live streams. */
    public synchronized int getDuration() {
        return prepared ? duration : 0;
    }

    /** The position in ms. */
    public synchronized int getCurrentPosition() {
        return prepared ? positionLocked() : 0;
    }

    /** An on-demand source counts as fully buffered once prepared. */
    public synchronized int getBufferPercentage() {
        return prepared && duration > 0 ? 100 : 0;
    }

    /** Nothing is decoded, so the size stays unknown (0). */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && videoListener != null) {
            videoListener.toggleMediaControlsVisiblity();
        }
        return false;
    }

    private void scheduleTick() {
        long delay;
        synchronized (this) {
            delay = PROGRESS_INTERVAL_MS;
            if (duration > 0) {
                delay = Math.max(0, Math.min(delay, duration - positionLocked()));
            }
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    private void onTick() {
        boolean completed;
        synchronized (this) {
            if (!playing) {
                return;
            }
            completed = duration > 0 && positionLocked() >= duration;
            if (completed) {
                basePosition = duration;
                playing = false;
            }
        }
        if (videoListener != null) {
            videoListener.onVideoProgressChange();
        }
        if (completed) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        } else if (isPlaying()) {
            scheduleTick();
        }
    }

    private int positionLocked() {
        long position = basePosition;
        if (playing) {
            position += SystemClock.uptimeMillis() - baseUptime;
        }
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return (int) position;
    }

    private void resetLocked() {
        generation++;
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        startReported = false;
        duration = 0;
        basePosition = 0;
    }

    /** False for an empty address or a local file that is not there. */
    static boolean isPlayable(Uri uri) {
        if (uri == null || uri.toString().trim().length() == 0) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return path != null && new File(path).exists();
        }
        return true;
    }

    /** Streaming protocols that only carry live video. */
    static boolean isLive(Uri uri) {
        String scheme = uri.getScheme();
        return "rtmp".equals(scheme) || "rtsp".equals(scheme);
    }
}
