/*
 * Checks how Launcher's panel loads the server list, shows the real location and IP, and lets the
 * user pick a country. launch() builds and sets up an activity, and rows()/names() read the
 * children currently attached to rvCountryList. Unreadable swaps in the system asset manager while
 * broken is true, and the tests expect the try-again views while it is. location() clears the
 * stored location, optionally removes the network and may start a LocationServer on port 8089
 * serving a table file. It then launches Launcher, runs the host's services, polls for the stored
 * result and returns the location and IP texts. The prefs field seeds and reads the "Launcher"
 * keys.
 */
package com.fenvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.fragments.VpnLoadingFragment;
import com.rallezo.tool.core.Preferences;
import com.sun.net.httpserver.HttpServer;
import com.vpn.api.server.LocationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presentation.Launcher;

/** The server list, the real location and the country list on Launcher's panel. */
@RunWith(RobolectricTestRunner.class)
public class ServersLocationCountriesTest {
    /**
     * The first five country rows, in the order they are expected.
     */
    private static final List<String> COUNTRIES = Arrays.asList("United States", "Germany", "United Kingdom", "Netherlands", "Japan");
    private final Host host = new Host();
    private final Preferences prefs = new Preferences(host.app, "Launcher");

    public static class Unreadable extends Launcher {
        /**
         * Starts true, so the load during setup already goes through the system assets.
         */
        boolean broken = true;

        @Override
        public AssetManager getAssets() {
            return broken ? Resources.getSystem().getAssets() : super.getAssets();
        }
    }

    private static <T extends Launcher> T launch(Class<T> cls) {
        T launcher = Robolectric.buildActivity(cls).setup().get();
        Host.idle(0);
        return launcher;
    }

    /**
     * True while the VpnLoadingFragment is attached under its tag.
     */
    private static boolean loading(Launcher l) {
        return l.getFragmentManager().findFragmentByTag(VpnLoadingFragment.TAG) != null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int shown(Launcher l, int id) {
        return l.findViewById(id).getVisibility();
    }

    /**
     * Collects only the children currently attached to the list, in child order.
     */
    private static List<View> rows(Launcher l) {
        ViewGroup list = l.findViewById(R.id.rvCountryList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(Launcher l) {
        List<String> names = new ArrayList<>();
        for (View row : rows(l))
            names.add(text(row.findViewById(R.id.tvCountryName)));
        return names;
    }

    private String[] location(File table, boolean online) throws Exception {
        // Clearing the stored JSON makes the polling loop below wait for a fresh result rather
        // than one left from an earlier call.
        prefs.putString("LOCATION_JSON", "");
        if (!online)
            shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Passing a null table starts no server, so nothing answers on port 8089.
        HttpServer server = table == null ? null : LocationServer.start(8089, table);
        try {
            Launcher l = launch(Launcher.class);
            host.runServices();
            // Waits at most 300 × 10 ms = 3 seconds of real time for the location JSON to be
            // stored.
            for (int i = 0; i < 300 && prefs.getString("LOCATION_JSON").isEmpty(); i++)
                Thread.sleep(10);
            Host.idle(3100);
            return new String[]{text(l.findViewById(R.id.tv_location)), text(l.findViewById(R.id.tv_ip))};
        } finally {
            if (server != null)
                server.stop(0);
        }
    }

    @Test
    public void serversLoadIntoPanelAfterDelay() {
        Launcher l = launch(Launcher.class);
        // The loading fragment and label show at once, and the try-again button stays gone.
        assertTrue(loading(l));
        assertEquals(View.VISIBLE, shown(l, R.id.tvLoading));
        assertEquals(View.GONE, shown(l, R.id.btn_try_againe));
        // After 2900 ms the list is still loading; 200 ms more (3100 in all) and the panel holds
        // the countries.
        Host.idle(2900);
        assertTrue(loading(l));
        Host.idle(200);
        assertFalse(loading(l));
        assertEquals(COUNTRIES, names(l).subList(0, 5));
    }

    @Test
    public void leavingDuringTheDelayEndsQuietly() {
        // The activity is torn down 1000 ms in, before the list arrives; the test passes as long
        // as the remaining 2100 ms run without throwing.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Host.idle(1000);
        controller.pause().stop().destroy();
        Host.idle(2100);
    }

    @Test
    public void unreadableListOffersTryAgainOnBothScreens() {
        Unreadable l = launch(Unreadable.class);
        // With unreadable assets the try-again button shows at once instead of the loading label.
        assertEquals(View.VISIBLE, shown(l, R.id.btn_try_againe));
        assertEquals(View.GONE, shown(l, R.id.tvLoading));
        // Even after 3100 ms the loading fragment stays, because nothing was loaded.
        Host.idle(3100);
        assertTrue(loading(l));
        // Clearing broken before the click lets the retry read the real assets.
        l.broken = false;
        l.findViewById(R.id.btn_try_againe).performClick();
        assertEquals(View.GONE, shown(l, R.id.btn_try_againe));
        Host.idle(3100);
        assertEquals(COUNTRIES, names(l).subList(0, 5));
        l.broken = true;
        // A direct reload while broken shows the second try-again view, tryAgain, rather than the
        // button.
        l.loadServersList();
        assertEquals(View.VISIBLE, shown(l, R.id.tryAgain));
        l.broken = false;
        l.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.GONE, shown(l, R.id.tryAgain));
        // The recovered list holds 7 servers, of which the first five rows are COUNTRIES.
        assertEquals(7, l.getServerList().size());
    }

    @Test
    public void panelShowsRealLocation() throws Exception {
        // With the table file served, the panel shows "Germany, Frankfurt" and the IP 127.0.0.1.
        assertArrayEquals(new String[]{"Germany, Frankfurt", "127.0.0.1"}, location(new File("stubs/location-table.txt"), true));
    }

    @Test
    public void locationServerFailureOrNoInternet() throws Exception {
        File empty = File.createTempFile("table", ".txt");
        empty.deleteOnExit();
        int[] messages = {R.string.location_server_down, R.string.server_error, R.string.no_internet_connection};
        // i = 0 serves an empty table while online (server down), i = 1 starts no server (server
        // error), and i = 2 serves an empty table while offline (no internet). Each message must
        // fill the IP line and appear within the location line.
        for (int i = 0; i < 3; i++) {
            String[] shown = location(i == 1 ? null : empty, i != 2);
            String message = host.app.getString(messages[i]);
            assertEquals(message, shown[1]);
            assertTrue(shown[0].contains(message));
        }
    }

    @Test
    public void flagOpensCountryListAndChoiceIsStored() {
        Launcher l = launch(Launcher.class);
        Host.idle(3100);
        String first = text(l.findViewById(R.id.tvCountryName));
        assertTrue(COUNTRIES.contains(first));
        // The first shown country is also stored as the selected country name.
        assertEquals(first, prefs.getString("com.rallezo.tool.core.selected_country"));
        assertEquals(View.INVISIBLE, shown(l, R.id.rvCountryList));
        l.findViewById(R.id.ivSelectedCountry).performClick();
        assertEquals(View.VISIBLE, shown(l, R.id.rvCountryList));
        // Picks Germany unless it is already selected, otherwise Japan, so the click always
        // changes the choice.
        boolean de = !first.equals("Germany");
        rows(l).get(names(l).indexOf(de ? "Germany" : "Japan")).performClick();
        Host.idle(0);
        assertEquals(de ? "Germany" : "Japan", text(l.findViewById(R.id.tvCountryName)));
        // The choice is stored as a two-letter code, "de" or "jp", and its flag bitmap must come
        // from the matching drawable.
        assertEquals(de ? "de" : "jp", prefs.getString("com.rallezo.tool.core.country"));
        assertEquals(de ? R.drawable.flag_germany : R.drawable.flag_japan, shadowOf(((BitmapDrawable) ((ImageView) l.findViewById(R.id.ivFlag)).getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, shown(l, R.id.rvCountryList));
        l.findViewById(R.id.ivSelectedCountry).performClick();
        // The first back press only hides the open list; the second finishes the activity.
        l.onBackPressed();
        assertEquals(View.INVISIBLE, shown(l, R.id.rvCountryList));
        assertFalse(l.isFinishing());
        l.onBackPressed();
        assertTrue(l.isFinishing());
    }

    @Test
    public void restoredPanelWithoutListOpensAndHidesIt() {
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        Host.idle(3100);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // Rebuilt from state saved after loading; the list still opens from the flag, and back
        // hides it instead of finishing.
        Launcher l = Robolectric.buildActivity(Launcher.class).setup(state).get();
        l.findViewById(R.id.ivSelectedCountry).performClick();
        assertEquals(View.VISIBLE, shown(l, R.id.rvCountryList));
        l.onBackPressed();
        assertFalse(l.isFinishing());
    }

    @Test
    public void storedCountryComesBackSelected() {
        // A stored "jp" makes Japan the selection at row 1, drawn with its flag at scale 1, while
        // row 0's flag is at 0.8.
        prefs.putString("com.rallezo.tool.core.country", "jp");
        Launcher l = launch(Launcher.class);
        Host.idle(3100);
        assertEquals("Japan", text(l.findViewById(R.id.tvCountryName)));
        assertEquals("Japan", names(l).get(1));
        assertEquals(1f, rows(l).get(1).findViewById(R.id.ivCountryFlag).getScaleX(), 0);
        assertEquals(0.8f, rows(l).get(0).findViewById(R.id.ivCountryFlag).getScaleX(), 0);
    }
}
