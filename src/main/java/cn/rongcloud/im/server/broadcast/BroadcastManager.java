/*
 * Keeps one process-wide registry of receivers per action and calls them directly, without going
 * through the system broadcast machinery. addAction fills receiverMap. Each sendBroadcast overload
 * builds the Intent and hands it to send. send copies the action's receiver list under the map's
 * lock, then posts a single Runnable to the main looper that calls onReceive on each receiver in
 * registration order. destroy drops whole actions; there is no way to remove a single receiver.
 */
package cn.rongcloud.im.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.utils.json.JsonMananger;

/**
 * In-app broadcasts keyed by action: receivers added with addAction get, on the main thread, an
 * Intent with that action. A String value travels as the extra "String", any other value as JSON
 * in the extra "result".
 */
public class BroadcastManager {

    /**
     * Created on the first getInstance call; a context passed on any later call is ignored.
     */
    private static BroadcastManager instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Every read and write of this HashMap is synchronized on the map itself, because addAction,
     * destroy and send can be called from any thread.
     */
    private final Map<String, List<BroadcastReceiver>> receiverMap = new HashMap<>();

    private BroadcastManager(Context context) {
        // The application context is held for the singleton's whole lifetime; the passed context
        // is kept only when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        if (action == null || receiver == null) {
            return;
        }
        synchronized (receiverMap) {
            List<BroadcastReceiver> list = receiverMap.get(action);
            if (list == null) {
                list = new ArrayList<>();
                receiverMap.put(action, list);
            }
            // Registering the same receiver twice for one action keeps a single entry, so it is
            // called once per broadcast.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public void sendBroadcast(String action) {
        send(new Intent(action));
    }

    /**
     * A String argument always binds to this overload at compile time, so strings are never
     * JSON-encoded.
     */
    public void sendBroadcast(String action, String s) {
        Intent intent = new Intent(action);
        intent.putExtra("String", s);
        send(intent);
    }

    public void sendBroadcast(String action, Object obj) {
        Intent intent = new Intent(action);
        // If conversion fails, the stack trace is printed and the Intent is still sent, with no
        // "result" extra.
        try {
            intent.putExtra("result", JsonMananger.beanToJson(obj));
        } catch (HttpException e) {
            e.printStackTrace();
        }
        send(intent);
    }

    /**
     * Drops every receiver of the action.
     */
    public void destroy(String... actions) {
        synchronized (receiverMap) {
            for (String action : actions) {
                receiverMap.remove(action);
            }
        }
    }

    private void send(final Intent intent) {
        final List<BroadcastReceiver> receivers;
        synchronized (receiverMap) {
            List<BroadcastReceiver> list = receiverMap.get(intent.getAction());
            // With no receivers at send time nothing is posted, so a receiver added later never
            // sees this broadcast.
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets delivery run outside the lock and fixes the recipients at send time:
            // receivers added or destroyed before the Runnable runs do not change this delivery.
            receivers = new ArrayList<>(list);
        }
        // onReceive always runs on a later main-loop turn, even when sent from the main thread, so
        // sendBroadcast returns before any receiver runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : receivers) {
                    receiver.onReceive(mContext, intent);
                }
            }
        });
    }
}
