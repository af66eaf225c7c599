/*
 * Exercises app and library components one by one, outside the launcher flow: OpenVPN profile
 * import, the country, payment and progress list adapters, banner pages and static utility
 * helpers. It also covers purchase result callbacks, spinners, the custom HTML ad and the social
 * sign-in base activity. Each test calls a component the way its callers do, using the shared Host
 * and a bare Activity for context. Results are checked through return values, views and
 * Robolectric's recorded dialogs, toasts, intents and logs. Static state the components keep, such
 * as the last VPN state, file logging and the ProfileManager singleton, is reset around the tests
 * that touch it.
 */
package com.fenvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvotor.vpn.presentation.AdActivity;
import com.fenvotor.vpn.presentation.adapters.*;
import com.fenvotor.vpn.presentation.models.ServerModel;
import com.fenvotor.vpn.presentation.services.Logger;
import com.fenvotor.vpn.presentation.services.NotificationService;
import com.fenvotor.vpn.presentation.utils.*;
import com.fenvotor.vpn.presentation.utils.ad.AdService;
import com.google.gson.Gson;
import com.rallezo.core.activities.SocialActivity;
import com.rallezo.core.adapters.ProgressAdapterDecorator;
import com.rallezo.core.socialnetworks.ISocialNetwork;
import com.rallezo.tool.fragments.collections.AnimationCollectionFactory;
import com.vpn.api.models.responses.AdDataResponse;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;

import presentation.Launcher;
import ua.rallezo.in_app_billing.*;
import ua.rallezo.in_app_billing.runnable.*;

/** Profile import, lists, helpers, custom HTML ad and social sign-in, called as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Initialised first, so OpenVPNService is bound before the activity is built.
     */
    private final Host host = new Host();
    /**
     * A plain started activity serving as context, fragment host and result target where no app
     * screen is needed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Static so the Social activity, which Robolectric instantiates, can record into it; the
     * social test clears it first.
     */
    private static final List<String> calls = new ArrayList<>();

    @After
    public void reset() {
        // These statics outlive a test, so the last state and file logging go back to their
        // defaults.
        VpnStatus.lastState = VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED;
        Logger.setWriteToFile(false);
    }

    private static String log(String tag) {
        // The newest message for the tag, or "" when nothing was logged, so callers compare
        // without null checks.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private VpnProfile importConfig(File dir, String config) {
        // The config is read from memory while the path segments point at side.ovpn inside dir, so
        // file names in it resolve against dir.
        return FileUtils.doImport(host.app, new ByteArrayInputStream(config.getBytes()), "side", null,
                Uri.fromFile(new File(dir, "side.ovpn")).getPathSegments(), null, null, null, null);
    }

    private VpnProfile template() {
        return FileUtils.importFile(host.app, "client.ovpn", null, null, null, null, null, null);
    }

    @Test
    public void importStoresTemplateUnderUniqueNames() throws Exception {
        // Clearing the singleton drops profiles stored by earlier tests, so the name sequence
        // below starts fresh.
        Field instance = ProfileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VpnProfile p = template();
        assertEquals("client", p.mName);
        assertEquals("vpnus-newyork.fenvotor.example", p.mServerName);
        assertTrue(p.mCaFilename.startsWith(VpnProfile.INLINE_TAG + "-----BEGIN CERTIFICATE-----"));
        // The imported profile is the very object ProfileManager returns by name.
        assertSame(p, ProfileManager.getInstance(host.app).getProfileByName("client"));
        // Later imports of the same file cannot reuse "client" and become "Converted profile",
        // then "Converted profile 2".
        assertEquals("Converted profile", template().mName);
        assertEquals("Converted profile 2", template().mName);
    }

    @Test
    public void importEmbedsFilesFoundBesideIt() throws Exception {
        File dir = new File(host.app.getCacheDir(), "cfg");
        dir.mkdirs();
        Files.writeString(new File(dir, "ca.crt").toPath(), "CA");
        Files.writeString(new File(dir, "c.p12").toPath(), "P12");
        File crl = new File(dir, "crl.pem");
        Files.writeString(crl.toPath(), "CRL");
        // ca and pkcs12 exist beside the config, the key does not, and crl-verify names an
        // existing file.
        VpnProfile p = importConfig(dir, "remote h 1194\nca ca.crt\npkcs12 c.p12\nkey none.key\ncrl-verify crl.pem\n");
        // Text files are inlined as [[NAME]]file[[INLINE]]content.
        assertEquals("[[NAME]]ca.crt[[INLINE]]CA", p.mCaFilename);
        // PKCS#12 content is Base64-encoded: "P12" becomes "UDEy", followed by a newline.
        assertEquals("[[NAME]]c.p12[[INLINE]]UDEy\n", p.mPKCS12Filename);
        // A missing file keeps its plain name.
        assertEquals("none.key", p.mClientKeyFilename);
        // crl-verify moves into the custom options with an absolute path, and when its file is
        // missing the line is kept but commented out with #.
        assertEquals("\ncrl-verify " + crl.getAbsolutePath(), p.mCustomConfigOptions);
        assertEquals("\n#crl-verify none.pem", importConfig(dir, "remote h\ncrl-verify none.pem\n").mCustomConfigOptions);
    }

    @Test
    public void countriesListRegionsThenNamesAndSingleServerClick() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        HashMap<String, ArrayList<ServerModel>> map = new HashMap<>();
        for (ServerModel s : FileUtils.initConfigs(launcher.getAssets()))
            map.computeIfAbsent(s.getCountry(), k -> new ArrayList<>()).add(s);
        ServerModel otherRegion = new ServerModel();
        // A server in region 50 under Atlantis checks that countries outside the known regions are
        // left out.
        otherRegion.setRegion(50);
        map.put("Atlantis", new ArrayList<>(List.of(otherRegion)));
        CountriesAdapter adapter = new CountriesAdapter(launcher, map);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            order.add(adapter.getGroup(i));
        // Countries are ordered by region first and by name within a region, and Atlantis is
        // absent.
        assertEquals(List.of("Germany", "United Kingdom", "United States", "Japan", "Netherlands"), order);
        ExpandableListView list = new ExpandableListView(launcher);
        list.setAdapter(adapter);
        assertEquals("Los Angeles", text(adapter.getChildView(2, 1, true, null, list), R.id.tv_text));
        adapter.onGroupClick(list, null, 2, 0);
        adapter.onGroupClick(list, null, 0, 0);
        // Expanding one group collapses the one previously expanded, and clicking an expanded
        // group collapses it.
        assertTrue(list.isGroupExpanded(0) && !list.isGroupExpanded(2));
        adapter.onGroupClick(list, null, 0, 0);
        assertFalse(list.isGroupExpanded(0));
        adapter.onGroupClick(list, null, 3, 0);
        // A single-server country such as Japan is selected instead of expanded and logs a
        // country_selected event.
        assertFalse(list.isGroupExpanded(3));
        assertTrue(log("FirebaseAnalytics").matches("country_selected .*country=Japan.*"));
    }

    @Test
    public void paymentRowsAndDecoratorProgressEndRows() throws Exception {
        ArrayList<SkuDetails> skus = new ArrayList<>();
        skus.add(new SkuDetails("{\"price\":\"$4.99\",\"title\":\"Month\",\"description\":\"30 days\"}"));
        skus.add(new SkuDetails("{\"price\":\"$29.99\",\"title\":\"Year\",\"description\":\"365 days\"}"));
        PaymentAdapter payments = new PaymentAdapter(activity, 0, skus);
        View row = payments.getView(0, null, new FrameLayout(activity));
        // Passing the first row back as convertView must return that same view, rebound to the
        // second SKU.
        assertSame(row, payments.getView(1, row, null));
        assertEquals("$29.99 365 days Year", text(row, R.id.price_text_view) + " " + text(row, R.id.description_text_view) + " " + text(row, R.id.title_text_view));

        View progress = new View(activity), end = new View(activity);
        // The anonymous subclass supplies two marker views so identity checks can tell them from
        // item rows.
        ProgressAdapterDecorator decorator = new ProgressAdapterDecorator(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")), activity) {
            protected View getProgressView() {
                return progress;
            }

            protected View getEndView() {
                return end;
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, decorator.getCount());
        decorator.onStartNewBatchLoading();
        // While a batch loads, one extra row is counted and the position past the last item
        // returns the progress view.
        assertEquals(3, decorator.getCount());
        assertSame(progress, decorator.getView(2, null, parent));
        // Handing in the progress view as convertView still yields a normal item row, so marker
        // views are not recycled into items.
        assertEquals("b", ((TextView) decorator.getView(1, progress, parent)).getText());
        decorator.onFinishNewBatchLoading();
        assertEquals(2, decorator.getCount());
        decorator.onNoMoreItems();
        // After onNoMoreItems the trailing position returns the end view instead.
        assertSame(end, decorator.getView(2, null, parent));
    }

    @Test
    public void bannerPageAnimatesInAndItsBackButtonGoesBack() {
        BannerAdapter banners = new BannerAdapter(activity.getFragmentManager(), new int[]{R.layout.banner_page, R.layout.banner_page});
        Fragment first = banners.getItem(0);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        // Each transition type is applied to a replace with back stack, then popped, with a second
        // of looper time each way.
        for (int type : new int[]{AnimationCollectionFactory.Type.SLIDE, AnimationCollectionFactory.Type.ALPHA}) {
            FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
            AnimationCollectionFactory.getInstance().get(type).setAnimationForTransaction(tx);
            tx.replace(android.R.id.content, banners.getItem(1)).addToBackStack(null).commit();
            Host.idle(1000);
            activity.getFragmentManager().popBackStack();
            Host.idle(1000);
        }
        // The first page survives both round trips with its title and back button intact.
        assertEquals("Go premium", text(first.getView(), R.id.tvTitle));
        first.getView().findViewById(R.id.imgbtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void utilsParseNamesAndLists() {
        // Only the city part of the host name is kept: vpnus-newyork.fenvotor.example becomes
        // newyork.
        assertEquals("newyork", Utils.formatServerName("vpnus-newyork.fenvotor.example"));
        ArrayList<ServerModel> servers = FileUtils.initConfigs(activity.getAssets());
        // Marking one server bought removes exactly it from the free list, while the bought list
        // keeps every server.
        servers.get(0).setCategory(Utils.Constants.Priorities.BOUGHT_PRIORITY);
        assertEquals(servers.size() - 1, Utils.getPriorityServerList(servers, Utils.Constants.Priorities.FREE_PRIORITY).size());
        assertEquals(servers.size(), Utils.getPriorityServerList(servers, Utils.Constants.Priorities.BOUGHT_PRIORITY).size());
        // The user name is the e-mail's local part, a dot and 32 hex characters; the default
        // password is the local part plus six characters, and an empty local part yields "".
        assertEquals("john.beba46581e166cab291d1e4b8bbe35d3", Utils.getUserName("john@example.com"));
        assertEquals("john0faa95", Utils.getDefaultPassword("john@example.com"));
        assertEquals("", Utils.getDefaultPassword("@example.com"));
        assertTrue(Utils.readFileFromAssets(activity, "servers.json").contains("\"Frankfurt\""));
        // A missing asset gives null rather than an exception.
        assertNull(Utils.readFileFromAssets(activity, "none.json"));
        assertEquals(List.of("sale_030d", "sale_365d"), DatabaseUtils.getSkuArray("[\"sale_030d\",\"sale_365d\"]"));
    }

    @Test
    public void utilsAskTheSystem() throws Exception {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(activity, NotificationService.class);
        // The shadow ActivityManager reports NotificationService as running, so isServiceRunning
        // matches on the class name.
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(List.of(info));
        assertTrue(Utils.isServiceRunning(NotificationService.class.getName(), activity));
        assertFalse(Utils.isServiceRunning(Launcher.class.getName(), activity));

        Utils.showToast(activity, R.string.email_send_error, Toast.LENGTH_SHORT);
        assertEquals(activity.getString(R.string.email_send_error), ShadowToast.getTextOfLatestToast());

        List<Integer> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                actions.add(i.getIntExtra("action", 0));
            }
        }, new IntentFilter("enable_btn"));
        // startAlarm runs once per connection state, and only two states end up broadcasting
        // enable_btn with action 1.
        for (VpnStatus.ConnectionStatus state : VpnStatus.ConnectionStatus.values()) {
            VpnStatus.lastState = state;
            Utils.startAlarm(activity, 10);
            // The real sleep and looper drain let each alarm deliver before lastState changes.
            Thread.sleep(100);
            Host.idle(0);
        }
        assertEquals(List.of(1, 1), actions);
    }

    @Test
    public void loggingAnalyticsAndLocale() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sku", "price"});
        cursor.addRow(new Object[]{"sale_030d", "4.99"});
        DatabaseUtils.logCursor(cursor);
        // Each column of the current row is logged as "name = value; ", and a null cursor logs a
        // fixed message.
        assertEquals("sku = sale_030d; price = 4.99; ", log("DatabaseUtils"));
        DatabaseUtils.logCursor(null);
        assertEquals("Cursor is null", log("DatabaseUtils"));

        File file = new File(activity.getFilesDir(), "log.txt");
        Logger.setFilename(file.getPath());
        Logger.setWriteToFile(true);
        Logger.w("Tag", "hello");
        // Logger.w prefixes the message with the calling class, method and line.
        assertTrue(log("Tag").matches("\\[PartsTest:loggingAnalyticsAndLocale:\\d+]: hello"));
        // With file writing on, the same message is appended after the tag in parentheses and a
        // tab.
        assertTrue(Files.readString(file.toPath()).endsWith(" (Tag)\t" + log("Tag") + "\n"));

        AppsFlyerHelper.sendPurchase(activity, new SkuDetails("{\"productId\":\"sale_030d\",\"type\":\"subs\",\"price\":\"4.99 USD\",\"price_currency_code\":\"USD\"}"));
        // The purchase is reported as an af_purchase event whose revenue, 4.99, comes from the
        // price "4.99 USD".
        assertTrue(log("AppsFlyerLib").startsWith("af_purchase ") && log("AppsFlyerLib").contains("af_revenue=4.99,"));

        Localization localization = new Localization(activity);
        localization.setNewLocale("de");
        // setNewLocale changes the activity's configuration, and setCurrentLocale makes the JVM
        // default match.
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        localization.setCurrentLocale();
        assertEquals(localization.getCurrentLocale(), Locale.getDefault());
    }

    @Test
    public void purchaseResultsAndSpinners() {
        StringBuilder out = new StringBuilder();
        // SUCCESS calls onSuccess with the purchase, FAILED calls onFailed with the product id,
        // and any other state calls neither, giving "bought sale_030d".
        for (int state : new int[]{ResultStates.SUCCESS, ResultStates.FAILED, 0}) {
            AbstractPurchaseResultRunnable r = new AbstractPurchaseResultRunnable("sale_030d", state) {
                protected void onSuccess(Purchase purchase) {
                    out.append(purchase != null ? "bought " : "");
                }

                protected void onFailed(String productID) {
                    out.append(productID);
                }
            };
            r.setPurchase(new Purchase("sale_030d", ""));
            r.run();
        }
        assertEquals("bought sale_030d", out.toString());

        ProgressSpinner.start(activity);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A second start while showing reuses the same dialog.
        ProgressSpinner.start(activity);
        assertSame(spinner, ShadowDialog.getLatestDialog());
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        ProgressSpinner.stop();
        assertFalse(spinner.isShowing());
        SimpleSpinner.start(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SimpleSpinner.stop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customHtmlAdShowsInAdActivity() {
        AdService ads = AdService.getInstance();
        // Without a web view, show refuses and returns false.
        ads.mWebView = null;
        assertFalse(ads.show(activity));
        ads.mData = new Gson().fromJson("{\"html\":\"<b>Sale</b>\"}", AdDataResponse.class);
        // createWebView loads the ad data's HTML into a new WebView.
        ads.createWebView(activity);
        assertEquals("<b>Sale</b>", shadowOf(ads.mWebView).getLastLoadData().data);
        assertTrue(ads.show(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // AdActivity hosts that same WebView directly in its content view.
        assertSame(ad.findViewById(android.R.id.content), ads.mWebView.getParent());
    }

    public static class Social extends SocialActivity {
        protected void initSocialNetworks() {
            // Every call on this proxy network is recorded by method name; getType answers 7 and
            // all other methods return null.
            socialManager.addSocialNetwork((ISocialNetwork) Proxy.newProxyInstance(ISocialNetwork.class.getClassLoader(),
                    new Class<?>[]{ISocialNetwork.class}, (proxy, method, args) -> {
                        calls.add(method.getName());
                        return method.getName().equals("getType") ? 7 : null;
                    }));
        }
    }

    @Test
    public void socialActivityReachesItsNetworks() {
        calls.clear();
        ActivityController<Social> controller = Robolectric.buildActivity(Social.class).setup();
        controller.get().setCallbacks(type -> calls.add("loader " + type));
        // Each login queries the network's type; only 7 matches, so only the second login triggers
        // the loader callback and the network's login.
        controller.get().login(3);
        controller.get().login(7);
        Intent request = new Intent(Intent.ACTION_VIEW);
        controller.get().startActivityForResult(request, 5);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // setup forwards onCreate and onResume, the result reaches onActivityResult and destroy
        // reaches onDestroy; pause and stop are not forwarded.
        assertEquals(List.of("onCreate", "onResume", "getType", "getType", "loader 7", "login", "onActivityResult", "onDestroy"), calls);
    }
}
