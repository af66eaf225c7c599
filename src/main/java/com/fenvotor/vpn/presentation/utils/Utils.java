/*
 * Static helpers for a VPN app's screens: drawer toggling, stream and asset reading, service
 * lookup, server-name and account-name parsing, OpenVPN profile naming, root shell commands for
 * the tun device, a delayed local broadcast, server filtering by priority and toasts. The methods
 * share no state and can be called in any order. The one chain is doCommands, which passes each
 * root command's outcome into the next executeSUcmd call as its fallback. Constants groups
 * preference keys and the three priority levels.
 */
package com.fenvotor.vpn.presentation.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rallezo.tool.core.Crypto;
import com.crashlytics.android.Crashlytics;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.ServerModel;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Log tag used by getDefaultPassword.
     */
    private static final String TAG = "bugs";

    /**
     * Works on the start-side drawer: a drawer that is even partly visible gets closed, otherwise
     * it is opened.
     */
    public static void toggleDrawer(DrawerLayout drawer) {
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read so a short
     * final chunk adds no stale data; neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1)
            output.write(buffer, 0, read);
    }

    /**
     * Matches the fully qualified class name exactly against each running service; a missing
     * ActivityManager counts as not running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(className))
                return true;
        }
        return false;
    }

    /**
     * Takes the second dash-separated part and cuts it at its first dot, e.g. "vpn-nl1.host" gives
     * "nl1"; a name with no dash throws ArrayIndexOutOfBoundsException.
     */
    public static String formatServerName(String serverName) {
        String name;
        // Pattern.quote makes the dot literal, since split would otherwise treat "." as the regex
        // for any character.
        Pattern pattern = Pattern.compile(Pattern.quote("."));
        name = serverName.split("-")[1].split(pattern.pattern())[0];
        return name;
    }

    public static void displayWarnings(VpnProfile profile) {
        if (profile.mUseCustomConfig) {
            String warning = "";
            String config = profile.mCustomConfigOptions;
            if (config.startsWith("#")) {
                warning = config.substring(config.indexOf("\n") + 1);
            }
        }
    }

    /**
     * Starts from the profile's own name unless it is null or the literal "converted Profile", in
     * which case defaultName is used. While the name is null or already taken in ProfileManager,
     * it tries the converted_profile string, then converted_profile_i with 2, 3 and so on.
     * Example: if "Home" exists, the candidates are converted_profile, then
     * converted_profile_i(2).
     */
    public static String getUniqueProfileName(String defaultName, Context context, VpnProfile profile) {
        int number = 0;
        ProfileManager vpl = ProfileManager.getInstance(context);
        String name = defaultName;


        // Prefer the profile's own name unless it is the default converted one
        if (profile.mName != null && !"converted Profile".equals(profile.mName))
            name = profile.mName;

        while (name == null || vpl.getProfileByName(name) != null) {

            number++;
            if (number == 1)
                name = context.getString(R.string.converted_profile);
            else
                name = context.getString(R.string.converted_profile_i, number);

        }
        return name;
    }

    /**
     * Runs the command through "su -c" and blocks until it exits. Exit code 0 gives true; a
     * non-zero exit, an interrupt or a start failure returns fallback, so the caller's earlier
     * result survives.
     */
    public static boolean executeSUcmd(String command, boolean fallback) {
        ProcessBuilder pb = new ProcessBuilder("su", "-c", command);

        try {
            Process p = pb.start();
            int returnVal = p.waitFor();
            return returnVal == 0 ? true : fallback;

        } catch (InterruptedException e) {
            VpnStatus.logException("SU command", e);
        } catch (IOException e) {

            VpnStatus.logException("SU command", e);
        }
        return fallback;
    }

    /**
     * The result is threaded through both steps: the tun module is loaded only when its preference
     * is set, and the chown runs only when the CM9 preference is set and result is still false.
     * Example: result false, insmod exits 1, so result stays false and the chown is tried.
     */
    public static boolean doCommands(boolean result, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean cm9Fix = prefs.getBoolean("useCM9Fix", false);
        boolean loadTunModule = prefs.getBoolean("loadTunModule", false);


        if (loadTunModule)
            result = Utils.executeSUcmd("insmod /system/lib/modules/tun.ko", result);

        if (cm9Fix && !result)
            result = Utils.executeSUcmd("chown system /dev/tun", result);

        return result;
    }


    public interface Constants {

        String PATH_SHARED = "pathUrl";
        String HOST_SHARED = "host";
        String CHECKING_LOGIN_SHARED = "pathCheckingLogin";
        String REDIRECT = "redirect";

        String LOCATION_JSON = "LOCATION_JSON";
        String AUTH_PREFS_KEY = "AUTH_PREFS_KEY";
        String BOUGHT_PREFS_KEY = "BOUGHT_PREFS_KEY";
        String BUTTON_BUY_TEXT = "BUTTON_BUY_TEXT";
        String URL_TASK = "URL_TASK";
        String URL_PAYMENT = "URL_PAYMENT";
        String REGISTRATION_URL = "REGISTRATION_URL";
        String SHOW_INFO_KEY = "SHOW_INFO_KEY";
        String SKU = "SKU";

        String STATUS_FAIL = "fail";

        /**
         * Higher numbers mark higher account tiers: free 1, authorized 2, bought 3.
         */
        interface Priorities {
            int FREE_PRIORITY = 1;
            int AUTHORIZED_PRIORITY = 2;
            int BOUGHT_PRIORITY = 3;
        }
    }

    /**
     * Timer.schedule reads the delay as milliseconds. When it fires, it broadcasts "enable_btn"
     * with action 1 through LocalBroadcastManager, but only if the last VPN state is not
     * connected.
     */
    public static void startAlarm(final Context context, long disconnectDelaySeconds) {
        Timer buttonEnableTimer = new Timer();
        buttonEnableTimer.schedule(new TimerTask() {
            public void run() {
                // Cancelling from inside run ends the timer thread after this single task without
                // stopping the rest of run.
                buttonEnableTimer.cancel();
                Intent intent = new Intent("enable_btn");
                int FLAG_ENABLE_DISABLE = 1;
                intent.putExtra("action", FLAG_ENABLE_DISABLE);
                if (VpnStatus.lastState != VpnStatus.ConnectionStatus.LEVEL_CONNECTED)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, disconnectDelaySeconds);
    }

    public static boolean isValidInternetConnection(Context context) {
        return NetworkUtil.getInstance().isConnected(context);
    }

    /**
     * Keeps input order and every server whose category is at most userPriority, e.g. priority 2
     * keeps categories 1 and 2 and drops 3.
     */
    public static ArrayList<ServerModel> getPriorityServerList(ArrayList<ServerModel> list, long userPriority) {
        ArrayList<ServerModel> newList = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            if (list.get(i).getCategory() <= userPriority) {
                newList.add(list.get(i));
            }
        }

        return newList;
    }

    public static String getUserName(String userName) {
        String res;
        String[] splited = userName.split("@");

        if (splited[0].toCharArray().length > 30 || splited[0].isEmpty()) {
            res = !splited[0].isEmpty() ? splited[0].substring(0, 29) : "";
        } else {
            res = splited[0];
        }

        res += "." + Crypto.md5(userName + Crypto.md5(userName));

        return res;
    }

    /**
     * Returns an empty string when the part before '@' is empty or longer than 30 characters.
     * Otherwise it appends the first 6 characters of the md5 of a fixed salt string, so every
     * address gets the same suffix.
     */
    public static String getDefaultPassword(String email) {
        String res = "";

        String[] splited = email.split("@");
        for (String spl : splited) {
            Log.e(TAG, "getDefaultPassword: splited@ = " + spl);

        }
        if (splited[0].isEmpty()) {
            Log.e(TAG, "getDefaultPassword: splited @ is empty");
        }

        if (splited[0].toCharArray().length > 30 || splited[0].isEmpty()) {
            Log.e(TAG, "getDefaultPassword: splited @ lenght is too short");

        } else {
            res = splited[0];
            res += Crypto.md5("DEFAULT_PASSWORD_SALT").substring(0, 6);
        }

        Log.e(TAG, "getDefaultPassword: email = " + email );
        Log.e(TAG, "getDefaultPassword: result is empty = " + res.isEmpty() );


        return res;
    }

    /**
     * Returns the first whitespace-separated token, e.g. "4.99 USD" gives "4.99"; leading
     * whitespace makes the first token empty, so " 4.99" gives "".
     */
    public static String getRevenue(String str) {
        String revenue = str;
        String[] split = str.split("\\s+");

        if (split.length > 0 && split[0] != null) {
            revenue = split[0];
        }

        return revenue;
    }

    /**
     * text is a string resource id; a BadTokenException from showing the toast is reported to
     * Crashlytics instead of being thrown.
     */
    public static void showToast(Context context, int text, int duration) {
        try {
            Toast.makeText(context, text, duration).show();
        } catch (WindowManager.BadTokenException ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8; any
     * IOException yields null.
     */
    public static String readFileFromAssets(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
