/*
 * Hosts the main screen. On first creation it shows the loading fragment, starts LocationService
 * and applies the stored notification setting, then loads the server list from assets and hands it
 * to whichever of the loading screen or the connection panel is present. When loading ends, the
 * panel replaces the loading fragment and receives the list. While started, the activity stays
 * bound to OpenVPNService so AppLevel can stop the VPN through it, and it relays the VPN consent
 * result to the panel's AppLevel. It also owns the header buttons, status line, current port, side
 * menu and the settings flags kept in preferences.
 */
package presentation;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallezo.tool.core.Preferences;
import com.fenvotor.BuildConfig;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.Logic;
import com.fenvotor.vpn.presentation.adapters.NavigationDrawerMenuAdapter;
import com.fenvotor.vpn.presentation.dialogs.FAQ;
import com.fenvotor.vpn.presentation.dialogs.InfoDialog;
import com.fenvotor.vpn.presentation.dialogs.Settings;
import com.fenvotor.vpn.presentation.dialogs.SubscribePlansDialog;
import com.fenvotor.vpn.presentation.dialogs.WriteToSupport;
import com.fenvotor.vpn.presentation.fragments.VpnLoadingFragment;
import com.fenvotor.vpn.presentation.models.NavigationDrawerMenuItem;
import com.fenvotor.vpn.presentation.models.ServerModel;
import com.fenvotor.vpn.presentation.services.LocationService;
import com.fenvotor.vpn.presentation.services.NotificationService;
import com.fenvotor.vpn.presentation.utils.ApplicationHolder;
import com.fenvotor.vpn.presentation.utils.FileUtils;
import com.fenvotor.vpn.presentation.utils.Utils;
import com.fenvotor.vpn.presentation.utils.ad.AdUtils;

import de.blinkt.openvpn.Constants;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presentation.fragments.PostAuthorizationFragment;
import ua.rallezo.in_app_billing.Purchase;
import ua.rallezo.in_app_billing.PurchaseInAppHelper;

/**
 * Главный экран: загрузка серверов, панель подключения, хэдер и боковое меню
 */
public class Launcher extends Activity implements VpnLoadingFragment.OnLoadingFragmentInteractionListener,
        Settings.OnSettingsListener, SubscribePlansDialog.OnPlanSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Preference key for the settings bit mask. It reads as 0 when never saved, which leaves the
     * notification reminder on.
     */
    private static final String KEY_SETTINGS_FLAGS = "SETTINGS_FLAGS";

    /**
     * Кнопки хэдера
     */
    public static class HeaderView {
        private final View btnMenu;
        private final View btnAdFree;

        HeaderView(View btnMenu, View btnAdFree) {
            this.btnMenu = btnMenu;
            this.btnAdFree = btnAdFree;
        }

        /**
         * Hides the ad-free button with GONE rather than INVISIBLE, so it frees its space in the
         * header.
         */
        public void showAdFree(boolean show) {
            btnAdFree.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public HeaderView headerView;

    private Preferences mPreferences;
    private DrawerLayout mDrawer;
    private TextView tvStatus;
    private View tvElite;
    private final Logic mLogic = new Logic();
    private PurchaseInAppHelper mPurchaseHelper;
    private ArrayList<ServerModel> mServerList = new ArrayList<>();
    /**
     * Port that AppLevel.connectToVPN writes into each new profile; it stays 1194 until
     * setCurrentPort changes it.
     */
    private String mCurrentPort = "1194";
    /**
     * Set by the binding callbacks below. While it is null, AppLevel stops the VPN with
     * stopService instead.
     */
    private OpenVPNService mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((OpenVPNService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ApplicationHolder.getInstance().setApplication(getApplication());
        // Ads are initialised before the panel can exist, since the panel's ad calls depend on
        // init having run.
        AdUtils.getInstance().init(this);
        mPreferences = new Preferences(this, Launcher.class.getSimpleName());
        mPurchaseHelper = new PurchaseInAppHelper(this);

        mDrawer = findViewById(R.id.drawer_layout);
        tvStatus = findViewById(R.id.tvStatus);
        tvElite = findViewById(R.id.tvElite);
        headerView = new HeaderView(findViewById(R.id.btnMenu), findViewById(R.id.btnAdFree));
        // Both header buttons start disabled, and only headerViewsEnable turns them on, which also
        // keeps the ad-free click from reaching a missing panel early.
        headerView.btnMenu.setEnabled(false);
        headerView.btnAdFree.setEnabled(false);
        headerView.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toggleDrawer(mDrawer);
            }
        });
        headerView.btnAdFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPostAuthorizationFragment().adFreeAction();
            }
        });

        ListView lvMenu = findViewById(R.id.lvMenu);
        // The order of this list fixes the positions handled in onItemClick: 0 settings, 1
        // premium, 2 FAQ, 3 support, 4 contact, 5 about.
        lvMenu.setAdapter(new NavigationDrawerMenuAdapter(this, Arrays.asList(
                new NavigationDrawerMenuItem(android.R.drawable.ic_menu_preferences, getString(R.string.menu_settings)),
                new NavigationDrawerMenuItem(android.R.drawable.btn_star_big_on, getString(R.string.menu_premium)),
                new NavigationDrawerMenuItem(android.R.drawable.ic_menu_help, getString(R.string.menu_faq)),
                new NavigationDrawerMenuItem(android.R.drawable.ic_menu_edit, getString(R.string.menu_support)),
                new NavigationDrawerMenuItem(android.R.drawable.ic_dialog_email, getString(R.string.menu_contact)),
                new NavigationDrawerMenuItem(android.R.drawable.ic_menu_info_details, getString(R.string.menu_about)))));
        lvMenu.setOnItemClickListener(this);

        setStatusText(R.string.etwas_status_data_is_not_protected);

        // Only on first creation. After a recreation the fragment manager restores the shown
        // fragment, so these steps are not repeated.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, VpnLoadingFragment.newInstance(), VpnLoadingFragment.TAG).commit();
            startService(new Intent(this, LocationService.class));
            applyNotificationSettings(getSettingsFlags());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The server list is loaded only on first creation, after onCreate has added the loading
        // fragment that receives the result.
        if (savedInstanceState == null)
            loadServersList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if it is not running, so mService becomes available
        // even before any VPN has started.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Paired with the bind in onStart; unbinding comes before super.onStop.
        unbindService(mConnection);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VPN consent request is routed, and only when the panel exists, because its
        // AppLevel is the one waiting for the answer.
        if (requestCode == Constants.START_VPN_PROFILE && getPostAuthorizationFragment() != null)
            getPostAuthorizationFragment().appLevel.onActivityResult(resultCode);
    }

    @Override
    public void onBackPressed() {
        PostAuthorizationFragment fragment = getPostAuthorizationFragment();
        // The default back handling runs only when there is no panel or when the panel's
        // onBackPressed returns true.
        if (fragment != null && !fragment.onBackPressed())
            return;

        super.onBackPressed();
    }

    private PostAuthorizationFragment getPostAuthorizationFragment() {
        return (PostAuthorizationFragment) getFragmentManager().findFragmentByTag(PostAuthorizationFragment.TAG);
    }

    /**
     * Загружает список серверов из assets и передаёт его экрану загрузки или панели
     */
    public void loadServersList() {
        // An empty list counts as a failed load. The panel then offers a retry, and the loading
        // screen reports an error.
        mServerList = FileUtils.initConfigs(getAssets());
        FragmentManager fm = getFragmentManager();
        PostAuthorizationFragment panel = getPostAuthorizationFragment();
        VpnLoadingFragment loading = (VpnLoadingFragment) fm.findFragmentByTag(VpnLoadingFragment.TAG);

        // The panel takes precedence; the loading fragment is consulted only when no panel is
        // present.
        if (panel != null) {
            if (mServerList.isEmpty())
                panel.showTryAgain();
            else
                panel.fillCountryList(mServerList);
        } else if (loading != null) {
            if (mServerList.isEmpty())
                loading.serversLoadedWithError();
            else
                loading.serversLoaded();
        }
    }

    public ArrayList<ServerModel> getServerList() {
        return mServerList;
    }

    @Override
    public void tryAgainLoadServers() {
        loadServersList();
    }

    @Override
    public void onLoadingEnd() {
        PostAuthorizationFragment panel = new PostAuthorizationFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.container, panel, PostAuthorizationFragment.TAG).commit();
        // The list is handed over right after the commit is queued, so the new panel receives it
        // without a second load.
        panel.fillCountryList(mServerList);
    }

    public void headerViewsEnable() {
        headerView.btnMenu.setEnabled(true);
        headerView.btnAdFree.setEnabled(true);
    }

    public void setStatusText(int resId) {
        tvStatus.setText(resId);
    }

    public void updateViews() {
        // The status is rebuilt from VpnStatus.lastState, so it shows as protected only when the
        // last reported level is LEVEL_CONNECTED.
        setStatusText(VpnStatus.lastState == VpnStatus.ConnectionStatus.LEVEL_CONNECTED
                ? R.string.etwas_status_data_is_protected : R.string.etwas_status_data_is_not_protected);
    }

    public OpenVPNService getService() {
        return mService;
    }

    public void onSingleCountryClick(List<ServerModel> servers) {
        Bundle bundle = new Bundle();
        // servers must be non-empty; the first server's country is logged as the one selected.
        bundle.putString("country", servers.get(0).getCountry());
        FirebaseAnalytics.getInstance(this).logEvent("country_selected", bundle);
    }

    public PurchaseInAppHelper getPurchaseHelper() {
        return mPurchaseHelper;
    }

    public void setEliteMark() {
        tvElite.setVisibility(View.VISIBLE);
    }

    public void setCurrentPort(String port) {
        mCurrentPort = port;
    }

    public String getCurrentPort() {
        return mCurrentPort;
    }

    // Боковое меню

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer is toggled first, so it closes before any dialog opens.
        Utils.toggleDrawer(mDrawer);
        switch (position) {
            case 0:
                Settings settings = Settings.newInstance(getSettingsFlags());
                settings.setOnSettingsListener(this);
                settings.show(getFragmentManager(), Settings.TAG);
                break;
            case 1:
                SubscribePlansDialog plans = SubscribePlansDialog.newInstance("", "", "", "");
                plans.setOnPlanSelectedListener(this);
                plans.show(getFragmentManager(), SubscribePlansDialog.TAG);
                break;
            case 2:
                FAQ.newInstance().show(getFragmentManager(), FAQ.TAG);
                break;
            case 3:
                WriteToSupport.newInstance(this).show();
                break;
            case 4:
                mLogic.sendEmail(this);
                break;
            case 5:
                InfoDialog about = new InfoDialog(this);
                about.setTitle(getString(R.string.about_title));
                about.setText(getString(R.string.about_text, BuildConfig.VERSION_NAME));
                about.setColor(getColor(R.color.action_bar_color));
                about.show();
                break;
        }
    }

    // Настройки

    private long getSettingsFlags() {
        return mPreferences.getLong(KEY_SETTINGS_FLAGS, 0);
    }

    @Override
    public void onSettingsDone(long flags) {
        // Flags are saved before being applied, so the next first creation applies the same
        // choice.
        mPreferences.putLong(KEY_SETTINGS_FLAGS, flags);
        applyNotificationSettings(flags);
    }

    /**
     * Напоминание о незащищённом соединении (NotificationService) включено, пока FLAG_AUTO_OFF_NOTIFICATIONS сброшен
     */
    private void applyNotificationSettings(long flags) {
        // Example: flags 0 leave the bit clear and start the reminder service if needed; flags
        // with FLAG_AUTO_OFF_NOTIFICATIONS set send the stop command.
        if ((flags & Settings.FLAG_AUTO_OFF_NOTIFICATIONS) == 0) {
            // The running check keeps a second start command from reaching an already running
            // reminder service.
            if (!Utils.isServiceRunning(NotificationService.class.getName(), this)) {
                Intent intent = new Intent(this, NotificationService.class);
                intent.putExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_START);
                startService(intent);
            }
        } else {
            // Stopping goes through a broadcast with CMD_STOP instead of stopService, so it is the
            // service that handles the command.
            Intent intent = new Intent(NotificationService.INCOMING_BROADCAST_ACTION);
            intent.putExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_STOP);
            sendBroadcast(intent);
        }
    }

    // Премиум планы

    @Override
    public void onSelect(String planType) {
    }

    @Override
    public void onSubscribePlansDialogDone() {
    }

    @Override
    public void onSubscribePurchased(Purchase info) {
        // A purchase is only logged to analytics here; nothing on the screen changes.
        FirebaseAnalytics.getInstance(this).logEvent("subscribe_purchased", null);
    }
}
