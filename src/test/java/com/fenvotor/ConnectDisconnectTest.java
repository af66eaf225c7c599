/*
 * Drives Launcher through Robolectric with Germany stored as the chosen country and VPN consent
 * pre-granted, presses the panel's connect button and checks the button text, status line,
 * progress bar and unlock icon at each stage. Engine state held statically, the ProfileManager
 * instance and VpnStatus, is reset before and after each test, and the panel's AppLevel listener
 * is removed afterwards. Virtual time advanced by Host.idle drives the 30-second countdown and the
 * connection updates, and one test runs a local location server on port 8089.
 */
package com.fenvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.Logic;
import com.sun.net.httpserver.HttpServer;
import com.vpn.api.server.LocationServer;

import de.blinkt.openvpn.Constants;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import presentation.Launcher;
import presentation.fragments.PostAuthorizationFragment;

/** Connect and disconnect from the main panel's button, with the host playing the system. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDisconnectTest {
    private final Host host = new Host();
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private PostAuthorizationFragment panel;

    @Before
    public void resetEngine() throws Exception {
        // Clearing the ProfileManager singleton by reflection keeps profiles saved by one test out
        // of the next.
        Field instance = ProfileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @After
    public void tearDown() {
        // Unregisters the listener AppLevel added in its constructor, so a panel from this test
        // gets no state updates from the next.
        if (panel != null)
            VpnStatus.removeStateListener(panel.appLevel);
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private void open() {
        // "de" under this key preselects Germany, which the first test expects as "Connected to
        // Germany".
        host.app.getSharedPreferences("Launcher", 0).edit().putString("com.rallezo.tool.core.country", "de").commit();
        // A null prepare result makes AppLevel skip the consent screen and call startVPN directly.
        ShadowVpnService.setPrepareResult(null);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        Host.idle(3500);
        panel = (PostAuthorizationFragment) launcher.getFragmentManager().findFragmentByTag(PostAuthorizationFragment.TAG);
    }

    private void click(View v) {
        v.performClick();
        // Idling for zero time runs posted tasks such as the countdown's first tick.
        Host.idle(0);
    }

    private View view(int id) {
        return launcher.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void connect() throws Exception {
        click(view(R.id.btn_conn_to));
        host.runServices();
        Host.idle(2500);
    }

    private View disconnectDialog() {
        click(view(R.id.btn_conn_to));
        return ((DialogFragment) launcher.getFragmentManager().findFragmentByTag("AscUserDisconnect")).getView();
    }

    /**
     * progress is a visibility constant; the unlock icon is expected to be GONE exactly when the
     * button reads "Connect".
     */
    private void assertPanel(String button, String status, int progress) {
        assertEquals(button, text(R.id.tvConnectionStatus));
        assertEquals(status, text(R.id.tvStatus));
        assertEquals(progress, panel.pbConnection.getVisibility());
        assertEquals(button.equals("Connect") ? View.GONE : View.VISIBLE, view(R.id.ivConnectionUnlock).getVisibility());
    }

    /**
     * Counts only intents carrying EXTRA_KEY, which AppLevel.startVPN adds, so other service
     * starts are not counted.
     */
    private long vpnStarts() {
        return shadowOf(host.app).getAllStartedServices().stream()
                .filter(i -> i.hasExtra(Constants.EXTRA_KEY)).count();
    }

    private VpnProfile profile(String name) {
        return ProfileManager.getInstance(launcher).getProfileByName(name);
    }

    @Test
    public void connectButtonConnectsToTheChosenCountry() throws Exception {
        open();
        connect();
        assertPanel("Disconnect", "Your data is protected", View.GONE);
        assertEquals("Connected to Germany", text(R.id.tvSubTitle));
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_CONNECTED, VpnStatus.lastState);
    }

    @Test
    public void recreatedPanelConnectsAndStaysConnectedOnResumeAndRecreate() throws Exception {
        open();
        launcher = controller.recreate().get();
        connect();
        assertPanel("Disconnect", "Your data is protected", View.GONE);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(launcher, OpenVPNService.class);
        // Reports OpenVPNService as running through the shadow ActivityManager before pause,
        // resume and recreate, after which the button is expected to still read "Disconnect".
        shadowOf(host.app.getSystemService(ActivityManager.class)).setServices(List.of(info));
        controller.pause().resume();
        assertEquals("Disconnect", text(R.id.tvConnectionStatus));
        launcher = controller.recreate().get();
        Host.idle(0);
        assertEquals("Disconnect", text(R.id.tvConnectionStatus));
        assertEquals(View.VISIBLE, view(R.id.ivConnectionUnlock).getVisibility());
    }

    @Test
    public void leavingWhileConnectingLeavesNoUpdatesBehind() throws Exception {
        open();
        click(view(R.id.btn_conn_to));
        host.runServices();
        controller.pause().stop().destroy();
        // There are no assertions: the test passes if 30 s of looper time after destruction, the
        // full countdown, runs without an exception.
        Host.idle(30000);
    }

    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
    }

    @Test
    @Config(shadows = PostingResultReceiver.class)
    public void disconnectStopsVpnAndShowsRealLocation() throws Exception {
        HttpServer server = LocationServer.start(8089, new File("stubs/location-table.txt"));
        try {
            open();
            connect();
            click(disconnectDialog().findViewById(R.id.btnAscDisconnect));
            assertPanel("Connect", "Your data is not protected", View.GONE);
            assertEquals(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.lastState);
            host.runServices();
            // Polls up to 100 times at 30 ms real time, about 3 s, for the location answer to
            // reach the panel.
            for (int i = 0; i < 100 && !text(R.id.textView8).equals("Your real location"); i++) {
                Thread.sleep(30);
                Host.idle(0);
            }
            assertEquals("Germany, Frankfurt", text(R.id.tv_location));
            assertEquals("127.0.0.1", text(R.id.tv_ip));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void vpnConsentIsAskedFirst() throws Exception {
        open();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ShadowActivity shadow = shadowOf(launcher);
        // The first pass refuses consent and must start nothing; the second grants it, so exactly
        // one VPN start is counted afterwards.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            click(view(R.id.btn_conn_to));
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(Constants.START_VPN_PROFILE, request.requestCode);
            assertEquals(0, vpnStarts());
            shadow.receiveResult(request.intent, result, null);
            Host.idle(0);
        }
        assertEquals(1, vpnStarts());
        host.runServices();
        Host.idle(2500);
        assertPanel("Disconnect", "Your data is protected", View.GONE);
    }

    @Test
    public void noConnectionWithinTimeoutReturnsToDisconnected() {
        open();
        click(view(R.id.btn_conn_to));
        // The first tick shows 30 right after the click; 5.5 s later five more ticks give 25, and
        // after 30.5 s in all the countdown has expired and the panel is back to disconnected.
        assertEquals("30", text(R.id.tv_timeout));
        Host.idle(5500);
        assertEquals("25", text(R.id.tv_timeout));
        assertPanel("Connect", "Connecting…", View.VISIBLE);
        Host.idle(25000);
        assertPanel("Connect", "Your data is not protected", View.GONE);
    }

    @Test
    public void countryChoiceWhileConnectingReimportsUnderUniqueNameOnDeepHidePort() throws Exception {
        open();
        click(view(R.id.btn_conn_to));
        // The first import is saved as "client" with a German server and the default port 1194.
        assertTrue(profile("client").mServerName.startsWith("vpnde-"));
        assertEquals("1194", profile("client").mServerPort);
        new Logic().setDeepHideMode(true, launcher);
        click(view(R.id.ivSelectedCountry));
        ViewGroup list = (ViewGroup) view(R.id.rvCountryList);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvCountryName)).getText().equals("Japan")) {
                click(list.getChildAt(i));
                break;
            }
        // After deep-hide mode is enabled and Japan is chosen, a second profile is expected with
        // the Tokyo server and port 443.
        assertEquals("vpnjp-tokyo.fenvotor.example", profile("Converted profile").mServerName);
        assertEquals("443", profile("Converted profile").mServerPort);
        Host.idle(5500);
        assertEquals("25", text(R.id.tv_timeout));
        host.runServices();
        Host.idle(2500);
        assertEquals("Connected to Japan", text(R.id.tvSubTitle));
    }

    @Test
    public void disconnectDialogShowsTimeAndTrafficAndCancelKeepsConnection() throws Exception {
        open();
        connect();
        host.app.getSharedPreferences("Launcher", 0).edit()
                .putLong("USER_CONNECT_TIME", System.currentTimeMillis() - 3723000).commit();
        View dialog = disconnectDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.timeConnection)).getText().toString().matches("01:02:0[34]"));
        VpnStatus.updateByteCount(1048576, 1572864);
        Host.idle(1000);
        // 1048576 plus 1572864 bytes is 2621440 bytes, 2.5 times 1048576, shown as "2.50 MB".
        assertEquals("2.50 MB", ((TextView) dialog.findViewById(R.id.trafficValue)).getText().toString());
        click(dialog.findViewById(R.id.btnAscCencel));
        assertNull(launcher.getFragmentManager().findFragmentByTag("AscUserDisconnect"));
        assertPanel("Disconnect", "Your data is protected", View.GONE);
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_CONNECTED, VpnStatus.lastState);
    }
}
