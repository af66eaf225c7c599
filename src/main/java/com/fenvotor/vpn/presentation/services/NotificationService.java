/*
 * Background service that posts a reminder notification when no VPN tunnel is up and six hours
 * have passed since the last reminder. Each start command becomes a Task on a two-thread pool. A
 * Task given CMD_START registers a stop listener, broadcasts a start status, then loops, sleeping
 * until the next reminder is due. The last reminder time and a started flag live in preferences,
 * so the interval survives service restarts. A CMD_STOP broadcast, which onDestroy also sends,
 * ends the loop; the task then broadcasts a finish status and stops the service for its start id.
 */
package com.fenvotor.vpn.presentation.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.rallezo.tool.core.Preferences;
import com.fenvotor.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import presentation.Launcher;

public class NotificationService extends Service {
    /**
     * KEY_COMMAND carries a CMD_ value in start intents and broadcasts, and KEY_STATUS,
     * KEY_ERROR_CODE and KEY_ADDITIONAL_DATA describe task progress in outgoing BROADCAST_ACTION
     * intents. INCOMING_BROADCAST_ACTION is the action that running tasks listen on for CMD_STOP.
     */
    public static final String KEY_COMMAND = "com.fenvotor.vpn.services.command"
            , KEY_STATUS = "com.fenvotor.vpn.services.status", KEY_ERROR_CODE = "com.fenvotor.vpn.services.error_code"
            , KEY_ADDITIONAL_DATA = "com.fenvotor.vpn.services.additional.data", INCOMING_BROADCAST_ACTION = "com.fenvotor.vpn.services.incoming_broadcast_action"
            , BROADCAST_ACTION = "com.fenvotor.vpn.services.broadcast_action";

    public static final String TAG = "com.fenvotor.vpn.services";

    /**
     * run acts only on CMD_START and the listener only on CMD_STOP; other values are ignored.
     */
    public static final int CMD_UNKNOWN = 0x0, CMD_START = 0x1, CMD_STOP = 0x2;
    public static final int ERROR_SUCCESS = 0, ERROR_FAIL = 1, ERROR_COMMAND_NOT_IMPLEMENTED = 2
            , ERROR_WRONG_PARAMETER = 3, ERROR_MORE_DATA = 4, ERROR_NO_DATA = 5;
    /**
     * Values for KEY_STATUS: start is sent before the loop begins and finish after it ends.
     */
    public static final int BROADCAST_TASK_UNKNOWN = -1, BROADCAST_TASK_START = 6, BROADCAST_TASK_FINISH = 28;
    public static final int NO_ADDITIONAL_DATA = -1;

    /**
     * At most two tasks run at once; further start commands wait in the executor's queue until a
     * running task returns.
     */
    private static final int THREAD_POOL_CAPACITY = 2;

    class Task implements Runnable {
        private static final int TIMER_NO_SET = -1;

        private int startId = -1, cmd = CMD_UNKNOWN;

        private Intent args = null;

        private BroadcastListener broadcastListener = null;
        private String CHANNEL_ID = "com.unblocker.notofication";
        private boolean isRunning = false;
        //--------------------------------------------------------------------------------------------//

        public Task(int startId, Intent args) {
            this.startId = startId;
            this.args = args;
        }
        //--------------------------------------------------------------------------------------------//

        private void showNotification(Context context, String title, String content, boolean sound,
                                        long currentTime, VpnStatus.ConnectionStatus level) {
            Intent notificationIntent = new Intent(context, Launcher.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0, so
            // tapping the notification opens Launcher with a fresh intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = null;
            // Channels exist only from Android 8. Creating an existing id again does not reset the
            // user's settings for it, so the silent sound set here applies only the first time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.notifcation_title), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getString(R.string.notifcation_title));
                channel.setShowBadge(false);
                channel.setSound(null, null);
                notifyManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_notify_not_protected)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setChannelId(CHANNEL_ID)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(true);

            // start passes 0 and an empty string, so reminders get the default timestamp and no
            // ticker text.
            if (currentTime != 0)
                b.setWhen(currentTime);

            if (content != null && !content.isEmpty())
                b.setTicker(content);

            // The fixed id 1 makes each reminder replace the previous notification instead of
            // adding another.
            notifyManager.notify(1, b.build());
        }

        private boolean isVPNRunning() {
            List<String> intfNames = new ArrayList<String>();
            try {
                // An exception ends the scan and is ignored, leaving only the names gathered
                // before it.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface ntwInterface : interfaces) {

                    if (ntwInterface.isUp()) {
                        intfNames.add(ntwInterface.getName());
                    }
                }
            } catch (Exception e) {
                ;
            }
            // A VPN counts as running only when an up interface is named tun0 or ppp0.
            return (intfNames.contains("tun0") || intfNames.contains("ppp0"));
        }

        private void sendStartStatus() {
            Intent outgoingBroadcastIntent = new Intent(BROADCAST_ACTION);

            outgoingBroadcastIntent.putExtra(KEY_STATUS, BROADCAST_TASK_START).putExtra(KEY_COMMAND, cmd);

            sendBroadcast(outgoingBroadcastIntent);

        }
        //--------------------------------------------------------------------------------------------//

        private Intent prepareFinishMessage(int errorCode) {
            Intent outgoingBroadcastIntent = new Intent(BROADCAST_ACTION);

            outgoingBroadcastIntent.putExtra(KEY_STATUS, BROADCAST_TASK_FINISH)
                    .putExtra(KEY_COMMAND, cmd)
                    .putExtra(KEY_ERROR_CODE, errorCode)
                    .putExtra(KEY_ADDITIONAL_DATA, NO_ADDITIONAL_DATA);

            return outgoingBroadcastIntent;
        }
        //--------------------------------------------------------------------------------------------//

        private Intent prepareFinishMessage(int errorCode, int additionalData) {
            Intent outgoingBroadcastIntent = new Intent(BROADCAST_ACTION);

            outgoingBroadcastIntent.putExtra(KEY_STATUS, BROADCAST_TASK_FINISH)
                    .putExtra(KEY_COMMAND, cmd)
                    .putExtra(KEY_ERROR_CODE, errorCode)
                    .putExtra(KEY_ADDITIONAL_DATA, additionalData);

            return outgoingBroadcastIntent;
        }

        /**
         * Set by BroadcastListener on the main thread and read by the loop on a pool thread, hence
         * volatile; start clears it when it finishes.
         */
        private volatile boolean forceToStop = false;
        //--------------------------------------------------------------------------------------------//

        private void start() {
            Preferences pref = new Preferences(getApplicationContext(), Launcher.class.getSimpleName());

            // Read once here and echoed in the finish broadcast, so a sender can match the finish
            // message to its start request.
            int additionalData = args.getIntExtra(KEY_ADDITIONAL_DATA, NO_ADDITIONAL_DATA);

            isRunning = true;

            // Marks in preferences that a reminder loop is running. It is cleared only after the
            // loop ends through a stop request, so a process kill leaves it true.
            pref.putBoolean("com.rallezo.tool.core.reminder_started", true);

            // Each Task registers its own listener with the application context and unregisters it
            // after the loop.
            if (broadcastListener == null) {
                broadcastListener = new BroadcastListener();
                getApplicationContext().registerReceiver(broadcastListener, new IntentFilter(INCOMING_BROADCAST_ACTION));
            }

            sendStartStatus();

            // remind every 6 hours while no VPN interface is up
            while (true) {
                long nowTime = Calendar.getInstance().getTimeInMillis();
                // With no saved time, the default is six hours plus 1 ms ago. The first pass
                // therefore sees last = 21600001, which exceeds 21600000 (six hours), and shows a
                // reminder at once if no tunnel is up.
                long lastTime = pref.getLong("com.rallezo.tool.core.last_protection_time", (nowTime - 21600000L - 1));

                long last = nowTime - lastTime;

                if ((last) > 21600000L) {
                    // When a tunnel is up, the saved time is not updated, so the reminder stays
                    // due and the delay below becomes a full six hours.
                    if (!isVPNRunning()) {
                        showNotification(getApplicationContext(), getApplicationContext().getResources().getString(R.string.etwas_notify_message), "", false, 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);

                        pref.putLong("com.rallezo.tool.core.last_protection_time", nowTime);
                    }
                }

                long callDelay = 0;

                // Waits out the rest of the interval. A reminder two hours ago (7200000 ms) gives
                // 21600000 - 7200000 = 14400000 ms, which is four hours. When last is 21600000 or
                // more, the delay is a full six hours.
                if (last < 21600000L) {
                    callDelay = nowTime - lastTime;
                    callDelay = 21600000L - callDelay;
                } else {
                    callDelay = 21600000L;
                }


                // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes,
                // unlike the Calendar time used to measure the interval.
                long timeFrom = SystemClock.elapsedRealtime();

                do {
                    // Sleeping in 10-second steps lets a stop request end the wait within about 10
                    // seconds rather than after the whole delay.
                    android.os.SystemClock.sleep(10000);
                } while (((SystemClock.elapsedRealtime() - timeFrom) < callDelay) && !forceToStop);

                if (forceToStop) {
                    break;
                }
            }


            // Clean-up runs only after a stop request. It sends the finish status with
            // ERROR_SUCCESS, then stopSelfResult stops the service only if startId is still the
            // most recent start id.
            sendBroadcast(prepareFinishMessage(ERROR_SUCCESS, additionalData));

            stopSelfResult(startId);

            getApplicationContext().unregisterReceiver(broadcastListener);

            broadcastListener = null;

            isRunning = false;

            forceToStop = false;

            pref.putBoolean("com.rallezo.tool.core.reminder_started", false);
        }

        @Override
        public void run() {

            // Any command other than CMD_START, including a missing extra, makes the task return
            // without doing anything.
            cmd = args.getIntExtra(KEY_COMMAND, CMD_UNKNOWN);

            switch (cmd) {
                case CMD_START:
                    start();
                    break;
                default:
                    break;
            }
        }

        private class BroadcastListener extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {

                // This local cmd shadows the Task's field. A stop command sets forceToStop on the
                // Task that owns this listener, and since each Task registers its own listener,
                // one broadcast stops every running Task.
                int cmd = intent.getIntExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_UNKNOWN);

                switch (cmd) {
                    case NotificationService.CMD_STOP:
                        forceToStop = true;
                        break;
                    default:
                        break;
                }
            }

        }

    }

    private ExecutorService es = null;

    @Override
    public void onCreate() {
        super.onCreate();
        es = Executors.newFixedThreadPool(THREAD_POOL_CAPACITY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        es.execute(new Task(startId, intent));
        // START_REDELIVER_INTENT asks the system to restart the service and deliver the last
        // intent again if the process is killed, so the reminder loop resumes from the saved time.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // The stop broadcast reaches each running Task's listener and ends its wait within about
        // 10 seconds. shutdown lets those tasks finish without interrupting them and rejects new
        // ones.
        sendBroadcast(new Intent(INCOMING_BROADCAST_ACTION).putExtra(KEY_COMMAND, CMD_STOP));
        es.shutdown();

        es = null;

        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
