/** Stand-in for ics-openvpn's VpnStatus (the OpenVPN engine is not available here): connection state and byte counts with their listeners. */
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public static volatile ConnectionStatus lastState = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static long lastIn, lastOut;

    /**
     * Only three levels, where ics-openvpn's ConnectionStatus has more, such as
     * authentication-failure states.
     */
    public enum ConnectionStatus { LEVEL_CONNECTED, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_NOTCONNECTED }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public static void addByteCountListener(ByteCountListener l) {
        byteCountListeners.add(l);
    }

    public static void removeByteCountListener(ByteCountListener l) {
        byteCountListeners.remove(l);
    }

    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn, diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener l : byteCountListeners)
            l.updateByteCount(in, out, diffIn, diffOut);
    }

    public static void addStateListener(StateListener l) {
        stateListeners.add(l);
    }

    public static void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = level;
        for (StateListener l : stateListeners)
            l.updateState(state, msg, resid, level);
    }

    public static void logException(String context, Exception e) {
        // Writes only to the Android log, whereas ics-openvpn also records the exception in its
        // in-app log.
        Log.e("OpenVPN", context, e);
    }
}
