package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for androidx LocalBroadcastManager (not available here): in-process broadcasts delivered on the main looper. */
public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Whenever the application context differs, this builds a fresh manager and drops all
        // registered receivers, while androidx keeps one instance for the process.
        if (instance == null || instance.appContext != appContext) {
            instance = new LocalBroadcastManager(appContext);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.computeIfAbsent(receiver, r -> new ArrayList<>()).add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * There is no sendBroadcastSync here, unlike androidx.
     */
    public synchronized boolean sendBroadcast(Intent intent) {
        boolean delivered = false;
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                if (filter.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    BroadcastReceiver receiver = entry.getKey();
                    mainHandler.post(() -> deliver(receiver, intent));
                    delivered = true;
                    break;
                }
            }
        }
        return delivered;
    }

    private void deliver(BroadcastReceiver receiver, Intent intent) {
        synchronized (this) {
            if (!receivers.containsKey(receiver)) {
                return;
            }
        }
        receiver.onReceive(appContext, intent);
    }
}
