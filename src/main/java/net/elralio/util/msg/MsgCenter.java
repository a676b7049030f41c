package net.elralio.util.msg;

import android.os.Handler;
import android.os.Looper;

import net.elralio.util.MultiHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package net.elralio.util.msg
 * @Description: 消息中心, 按消息名分发给监听者
 */
public class MsgCenter {

    /**
     * Listeners by message name. A listener stays added until it is removed.
     */
    private static final MultiHashMap<String, MsgListener> listeners = new MultiHashMap<String, MsgListener>();

    /**
     * Adds a listener for one message name. Adding the same listener twice for a name has no
     * effect.
     */
    public static void addListener(MsgListener listener, String msg) {
        if (listener == null || msg == null)
            return;
        synchronized (listeners) {
            listeners.put(msg, listener);
        }
    }

    /**
     * Removes the listener from every message name it was added for.
     */
    public static void remove(MsgListener listener) {
        synchronized (listeners) {
            listeners.removeValue(listener);
        }
    }

    /**
     * Sends a message without a sender to every listener of that name. Listeners run on the main
     * thread: at once when called there, otherwise posted to it. A name nobody listens to is
     * dropped.
     */
    public static void fireNull(final String msg, final Object... args) {
        final List<MsgListener> targets;
        synchronized (listeners) {
            List<MsgListener> ls = listeners.get(msg);
            if (ls == null || ls.isEmpty())
                return;
            // A copy, so a listener may add listeners while it runs.
            targets = new ArrayList<MsgListener>(ls);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (MsgListener listener : targets)
                    listener.onMsg(null, msg, args);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            new Handler(Looper.getMainLooper()).post(task);
    }
}
