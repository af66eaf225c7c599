/*
 * Drives a real Launcher activity under Robolectric through its header buttons, drawer and
 * dialogs. It checks ad visibility, the ad-free reward window, the interstitial shown before
 * connecting, settings persistence and premium plan prices. Tests build the activity with start or
 * open and act through click or menuItem, which drain the main looper after every action. They
 * then inspect views, dialog fragments found by tag, the "Launcher" preferences and the intents
 * Robolectric records. Time-dependent cases are arranged by backdating the stored reward timestamp
 * rather than moving the clock, and tearDown undoes the static billing and VPN status state each
 * test leaves.
 */
package com.fenvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.dialogs.FAQ;
import com.fenvotor.vpn.presentation.dialogs.InfoDialog;
import com.fenvotor.vpn.presentation.dialogs.Settings;
import com.fenvotor.vpn.presentation.dialogs.SubscribePlansDialog;
import com.fenvotor.vpn.presentation.dialogs.WriteToSupport;
import com.fenvotor.vpn.presentation.services.NotificationService;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import de.blinkt.openvpn.Constants;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import presentation.Launcher;
import presentation.fragments.PostAuthorizationFragment;
import ua.rallezo.in_app_billing.Inventory;
import ua.rallezo.in_app_billing.PurchaseInAppHelper;
import ua.rallezo.in_app_billing.SkuDetails;

/** Ads and ad-free, header and drawer, settings and premium plans from Launcher's own controls. */
@RunWith(RobolectricTestRunner.class)
public class HeaderMenuAdsTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000), the unit used for the AD_REWARD_TIME timestamps.
     */
    private static final long HOUR = 3600000;
    /**
     * Built per test, so OpenVPNService is bound for the app before any launcher starts.
     */
    private final Host host = new Host();
    /**
     * Values written here before open() are what the launcher finds at start, as the ad-free tests
     * rely on.
     */
    private final SharedPreferences prefs = host.app.getSharedPreferences("Launcher", 0);
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    /**
     * VpnStatus and the billing test answer are static, so without this reset a connection state,
     * this launcher's panel listener or a "bought" answer would carry into the next test.
     */
    @After
    public void tearDown() {
        PurchaseInAppHelper.setTestAnswerBought(false);
        PostAuthorizationFragment panel = (PostAuthorizationFragment) launcher.getFragmentManager()
                .findFragmentByTag(PostAuthorizationFragment.TAG);
        // The panel exists only if the launcher got far enough to add it.
        if (panel != null)
            VpnStatus.removeStateListener(panel.appLevel);
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private void start() {
        // A null prepare result makes VpnService.prepare report permission as already granted, so
        // connecting goes straight to starting the VPN service.
        ShadowVpnService.setPrepareResult(null);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    private void open() {
        start();
        // 3.5 s of looper time is what the drawer test shows the menu button needs before it
        // becomes enabled.
        Host.idle(3500);
    }

    private View view(int id) {
        return launcher.findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        // A zero-length idle still runs every task already due, such as posted dialog shows.
        Host.idle(0);
    }

    /**
     * Backdates the reward so the launcher sees millis elapsed; rewardedAgo(3 * HOUR) stores now −
     * 10,800,000.
     */
    private void rewardedAgo(long millis) {
        prefs.edit().putLong("AD_REWARD_TIME", System.currentTimeMillis() - millis).commit();
    }

    private void resume() {
        // Going through pause makes resume a real lifecycle step, after which these tests see the
        // ads re-evaluated.
        controller.pause().resume();
        Host.idle(0);
    }

    private void assertAds(int visibility) {
        // The ad-free button is only VISIBLE or GONE while the banner takes the given value, so
        // assertAds(View.INVISIBLE) expects a GONE button and an INVISIBLE banner.
        assertEquals(visibility == View.VISIBLE ? View.VISIBLE : View.GONE, view(R.id.btnAdFree).getVisibility());
        assertEquals(visibility, view(R.id.adview_banner).getVisibility());
    }

    private View dialog(String tag) {
        DialogFragment dialog = (DialogFragment) launcher.getFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag, which is how tests check a dialog closed or never
        // opened.
        return dialog == null ? null : dialog.getView();
    }

    private void menuItem(int position) {
        click(view(R.id.btnMenu));
        ListView menu = (ListView) view(R.id.lvMenu);
        // The item id equals the position; order is Settings, Premium plans, FAQ, Write to
        // support, Contact us, About.
        menu.performItemClick(null, position, position);
        Host.idle(0);
        // Picking an item must also close the drawer.
        assertEquals(View.GONE, menu.getVisibility());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long vpnStarts() {
        // getAllStartedServices keeps every start, unlike the consuming getNextStartedService, so
        // this is a running count of intents carrying the VPN launch extra.
        return shadowOf(host.app).getAllStartedServices().stream().filter(i -> i.hasExtra(Constants.EXTRA_KEY)).count();
    }

    @Test
    public void rewardForAdFreeHidesBannerAndButton() {
        open();
        assertAds(View.VISIBLE);
        RewardedVideoAd rewarded = MobileAds.getRewardedVideoAdInstance(launcher);
        // Marks the rewarded video loaded so OK in the dialog can show it, after which it reports
        // not loaded.
        rewarded.testLoad();
        click(view(R.id.btnAdFree));
        click(dialog("AdFreeDialog").findViewById(R.id.btnAdFreeOk));
        assertFalse(rewarded.isLoaded());
        rewarded.testReward();
        resume();
        assertAds(View.INVISIBLE);
        click(view(R.id.btnAdFree));
        // Once ad-free, clicking the hidden button opens no dialog.
        assertNull(dialog("AdFreeDialog"));
    }

    @Test
    public void adFreeLastsTwentyFourHoursAndDialogReturnsAfterTwo() {
        // Three hours into the 24-hour window ads stay hidden, yet past two hours the ad-free
        // dialog opens again.
        rewardedAgo(3 * HOUR);
        open();
        assertAds(View.INVISIBLE);
        click(view(R.id.btnAdFree));
        click(dialog("AdFreeDialog").findViewById(R.id.btnAdFreeNO));
        assertNull(dialog("AdFreeDialog"));
        // Declining leaves the stored timestamp untouched.
        assertTrue(System.currentTimeMillis() - prefs.getLong("AD_REWARD_TIME", 0) >= 3 * HOUR);
        // 25 hours is past the window, so after resume the banner and button return.
        rewardedAgo(25 * HOUR);
        resume();
        assertAds(View.VISIBLE);
    }

    @Test
    public void connectWaitsForTheInterstitialUnlessAdFree() {
        open();
        InterstitialAd ad = InterstitialAd.forUnitId(launcher.getString(R.string.ad_connect_interstitial_id));
        ad.testLoad();
        // With an interstitial loaded, connect shows it first and no VPN start is recorded until
        // it closes.
        click(view(R.id.btn_conn_to));
        assertEquals(0, vpnStarts());
        ad.testClose();
        assertEquals(1, vpnStarts());
        // Inside the ad-free window the next connect starts the VPN at once and leaves the ad
        // loaded.
        rewardedAgo(HOUR);
        ad.testLoad();
        click(view(R.id.btn_conn_to));
        assertEquals(2, vpnStarts());
        assertTrue(ad.isLoaded());
    }

    @Test
    public void menuButtonTogglesDrawerOnceThePanelIsUp() {
        start();
        // Before the delayed startup work the menu button is disabled and the status shows the
        // default text.
        assertFalse(view(R.id.btnMenu).isEnabled());
        assertEquals("Your data is not protected", ((TextView) view(R.id.tvStatus)).getText().toString());
        Host.idle(3500);
        assertTrue(view(R.id.btnMenu).isEnabled());
        ListView menu = (ListView) view(R.id.lvMenu);
        click(view(R.id.btnMenu));
        assertEquals(View.VISIBLE, menu.getVisibility());
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            items.append(text(menu.getAdapter().getView(i, null, menu), R.id.menu_item_text)).append('|');
        assertEquals("Settings|Premium plans|FAQ|Write to support|Contact us|About|", items.toString());
        click(view(R.id.btnMenu));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        open();
        String[] tags = {Settings.TAG, SubscribePlansDialog.TAG, FAQ.TAG};
        for (int i = 0; i < tags.length; i++) {
            menuItem(i);
            assertNotNull(dialog(tags[i]));
        }
        menuItem(3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WriteToSupport);
        menuItem(4);
        // The send intent arrives wrapped in the started intent's EXTRA_INTENT.
        Intent send = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        menuItem(5);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof InfoDialog);
        assertTrue(text(about.getWindow().getDecorView(), R.id.tv_text).contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void settingsStoreFlagsAndCommandTheReminder() {
        open();
        // Opening the launcher starts the reminder service with CMD_START.
        assertEquals(NotificationService.CMD_START, reminderCommand());
        // The first pass turns auto-on off and the second back on; start-on-boot is switched on
        // both times, and the second pass finds the first pass's choices restored.
        for (boolean autoOn : new boolean[]{false, true}) {
            menuItem(0);
            View settings = dialog(Settings.TAG);
            assertEquals(!autoOn, ((Switch) settings.findViewById(R.id.swcAutoOn)).isChecked());
            assertEquals(autoOn, ((Switch) settings.findViewById(R.id.swcStartOnBoot)).isChecked());
            ((Switch) settings.findViewById(R.id.swcAutoOn)).setChecked(autoOn);
            ((Switch) settings.findViewById(R.id.swcStartOnBoot)).setChecked(true);
            click(settings.findViewById(R.id.btnBack));
            // The stored flags come out as 5 with auto-on off and start-on-boot on, and 1 with
            // both on.
            assertEquals(autoOn ? 1 : 5, prefs.getLong("SETTINGS_FLAGS", 0));
        }
        assertEquals(NotificationService.CMD_START, reminderCommand());
        // The first broadcast sent is CMD_STOP to the service's incoming action.
        Intent stop = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals(NotificationService.INCOMING_BROADCAST_ACTION, stop.getAction());
        assertEquals(NotificationService.CMD_STOP, stop.getIntExtra(NotificationService.KEY_COMMAND, 0));
    }

    /**
     * Consumes recorded service starts up to the first NotificationService one and returns its
     * command, or 0 when none is left, so a later call sees only newer starts.
     */
    private int reminderCommand() {
        Intent start;
        while ((start = shadowOf(host.app).getNextStartedService()) != null)
            if (start.getComponent().getClassName().equals(NotificationService.class.getName()))
                return start.getIntExtra(NotificationService.KEY_COMMAND, 0);
        return 0;
    }

    @Test
    public void premiumPlanShowsDefaultPricesAndUnpaidPurchaseMarksNothing() {
        open();
        menuItem(1);
        View plans = dialog(SubscribePlansDialog.TAG);
        // Before the store answers, the plans show the built-in default prices.
        assertEquals("5 $|25 $|50 $", text(plans, R.id.tv_price_1) + "|" + text(plans, R.id.tv_price_6) + "|" + text(plans, R.id.tv_price_12));
        click(plans.findViewById(R.id.lay_btn_1_month));
        // The purchase shows a progress dialog already dismissed once the looper settles, and
        // without a bought answer the Elite label stays GONE.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, view(R.id.tvElite).getVisibility());
        click(plans.findViewById(R.id.btnBack));
        assertNull(dialog(SubscribePlansDialog.TAG));
    }

    @Test
    public void storePricesShowDiscountsAndPaidPlanMarksElite() throws Exception {
        open();
        menuItem(1);
        SubscribePlansDialog dialog = (SubscribePlansDialog) launcher.getFragmentManager().findFragmentByTag(SubscribePlansDialog.TAG);
        Inventory inventory = new Inventory();
        String[][] skus = {{"unblocker_month_subscription", "$4.99"}, {"com.fenvotor.vpn.promotional.6months", "$23.99"},
                {"com.fenvotor.vpn.promotional.12months", "$35.99"}};
        for (String[] sku : skus)
            inventory.addSkuDetails(new SkuDetails("{\"productId\":\"" + sku[0] + "\",\"price\":\"" + sku[1] + "\",\"price_currency_code\":\"USD\"}"));
        dialog.updatePlansPrices(inventory);
        View plans = dialog.getView();
        // Store prices replace the defaults with the currency code appended.
        assertEquals("$4.99 USD|$23.99 USD|$35.99 USD", text(plans, R.id.tv_price_1) + "|" + text(plans, R.id.tv_price_6) + "|" + text(plans, R.id.tv_price_12));
        // For these prices, 23.99 is about 20% under six months at 4.99 (29.94), and 35.99 about
        // 40% under 59.88.
        assertEquals("Save 20%|Save 40%", text(plans, R.id.tv_bonus_6) + "|" + text(plans, R.id.tv_bonus_12));
        // With the test answer set to bought, the purchase completes and the header shows the
        // Elite label.
        PurchaseInAppHelper.setTestAnswerBought(true);
        click(plans.findViewById(R.id.lay_btn_12_month));
        assertEquals(View.VISIBLE, view(R.id.tvElite).getVisibility());
    }
}
