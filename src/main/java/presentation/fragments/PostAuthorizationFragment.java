/*
 * Drives the screen shown after sign-in: it mirrors the VPN state into lock icons, status text and
 * subtitle, builds a per-country server list, and starts or stops the tunnel through AppLevel. The
 * host Launcher activity pushes server lists into fillCountryList and exposes the running service.
 * A tap on the connect button, or on a country row while disconnected, goes through an ad block
 * before connecting; a tap while connected opens a confirmation dialog before disconnecting. The
 * selected country is persisted in Preferences and read back to restore the selection and
 * subtitle. Lists that arrive while paused are cached and built on the next onResume.
 */
package presentation.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.rallezo.core.views.RalleZoViewsUtils;
import com.rallezo.tool.core.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.AppLevel;
import com.fenvotor.vpn.presentation.Logic;
import com.fenvotor.vpn.presentation.adapters.CountriesListAdapter;
import com.fenvotor.vpn.presentation.dialogs.AdFreeDialog;
import com.fenvotor.vpn.presentation.dialogs.AscUserDisconnect;
import com.fenvotor.vpn.presentation.fragments.base.BaseApplicationFragment;
import com.fenvotor.vpn.presentation.models.Country;
import com.fenvotor.vpn.presentation.models.ServerModel;
import com.fenvotor.vpn.presentation.services.AppResultReceiver;
import com.fenvotor.vpn.presentation.utils.ApplicationHolder;
import com.fenvotor.vpn.presentation.utils.CountryHelper;
import com.fenvotor.vpn.presentation.utils.Utils;
import com.fenvotor.vpn.presentation.utils.ad.AdUtils;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import presentation.Launcher;

public class PostAuthorizationFragment extends BaseApplicationFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AppResultReceiver.Receiver, CountriesListAdapter.OnCountriesListAdapterListener {

    public static final String TAG = ".fragment." + PostAuthorizationFragment.class.getSimpleName().toLowerCase();
    boolean serversDownloaded = false;
    public TextView location;
    public TextView ipAddress;
    public ImageView connectTo;

    public View pbConnection = null;
    public TextView timeOut = null;
    private Button btnTryAgain;
    public ImageView ivConnectionLock;
    public ImageView ivConnectionUnlock;
    public AppLevel appLevel;
    Logic logic;
    public AdView adView;
    private Preferences preferences;
    protected ProgressDialog progressDialog;

    private ImageView ivFlag;
    private TextView tvCountryName;
    private ImageView ivSelectedCountry;
    private TextView tvConnectionStatus;
    private TextView tvSubTitle;
    private FrameLayout tryAgain;
    public TextView avatarTitle;
    private ImageView icCloseCountryList = null;

    private RecyclerView rvCountryList = null;
    private LinearLayout llCountryList = null;
    RecyclerViewDisabler mDisabler = null;
    /**
     * When true, the touch listener installed by fillCountryList intercepts every touch on the
     * country list; it is changed through setEnableCountryList.
     */
    boolean countryListDisabled = false;
    /**
     * Last server list handed to fillCountryList, kept so onResume can build the country list if
     * the list arrived while paused.
     */
    private List<ServerModel> serverList = null;
    /**
     * True before the first onResume and after each onPause; while set, fillCountryList only
     * caches its input.
     */
    private boolean fDelayed = true;

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Country whose servers are used on connect; null until a list has been built and a country
     * matched or picked at random.
     */
    private Country selectedCountry = null;

    /**
     * Created in setupContent and passed to AppLevel on disconnect; its results arrive in
     * onReceiveResult.
     */
    private AppResultReceiver receiver;

    /**
     * Set by tryConnect before the ad block runs; nothing in this class clears it.
     */
    public boolean mConnecting = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the banner follows ad-free periods that began or ended while
        // paused.
        checkAds();

        // A running service with an up tun0 or ppp0 interface counts as connected; a running
        // service without one leaves the views unchanged at this step.
        if (Utils.isServiceRunning(OpenVPNService.class.getName(), ApplicationHolder.getInstance().getApplication())) {
            if (!isVPNRunning()) {
                //do nothing
            } else {
                ((Launcher) getActivity()).setStatusText(R.string.etwas_status_data_is_protected); //data is protected
                pbConnection.setVisibility(View.GONE);
                Log.d("VPN_STATUS_DETAILS", "from onResume 2");
                setConnected();
            }

            // This check runs after the one above and can override it: while the service is still
            // starting, the spinner is hidden and the state is left alone, and a last state of
            // LEVEL_NOTCONNECTED switches the views to disconnected even if an interface was
            // found.
            if ((((Launcher) getActivity()).getService() != null && ((Launcher) getActivity()).getService().mStarting)) {
                //do nothing keep checking
                pbConnection.setVisibility(View.GONE);
            } else if (VpnStatus.lastState != null && VpnStatus.lastState == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                setDisconnected();
                pbConnection.setVisibility(View.GONE);
                setDisconnected();
            }
        } else {
            ((Launcher) getActivity()).setStatusText(R.string.etwas_status_data_is_not_protected);  //data is not protected
            pbConnection.setVisibility(View.GONE);
            setDisconnected();
        }

        // Replays a server list that reached fillCountryList while paused; fDelayed is cleared
        // first because fillCountryList returns early while it is set.
        if (fDelayed) {
            fDelayed = false;

            if (serverList != null && serverList.size() > 0)
                fillCountryList(serverList);
        }

        // Logs the stored ad click counters, interval and delay at error level on every resume.
        Log.e("ads CURRENT_COUNT:", " " + preferences.getInt("AD_CURRENT_COUNT_CLICK"));
        Log.e("ads DELAY:", " " + preferences.getInt("AD_DELAY"));
        Log.e("ads AFTER_COUNT_CLICK:", " " + preferences.getInt("AD_AFTER_COUNT_CLICK"));
        Log.e("ads INTERVAL_COUNT:", " " + preferences.getInt("AD_INTERVAL_COUNT_CLICK"));

    }

    /**
     * Offers the ad-free dialog unless a 2-hour ad-free period is already active; both answers are
     * logged to analytics and only OK starts the rewarded ad.
     */
    public void adFreeAction() {
        if (AdUtils.getInstance().check2HourAdFree()) {
                      /*rewarded*/
            return;
        } else {
            FirebaseAnalytics.getInstance(getActivity()).logEvent("ad_free_show_dialog", null);
            AdFreeDialog adFreeDialog = AdFreeDialog.newInstance();
            adFreeDialog.show(getActivity().getFragmentManager(), "AdFreeDialog");
            adFreeDialog.setListener(new AdFreeDialog.OnUserAnswerListener() {
                @Override public void onNO() {
                    /*analytic*/
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_dialog", "NO");
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("ad_free_button_pressed", bundle);
                }

                @Override public void onOK() {
                     /*rewarded*/
                    AdUtils.getInstance().showReward();
                    /*analytic*/
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_dialog", "OK");
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("ad_free_button_pressed", bundle);
                }
            });
        }
    }

    /**
     * During a 24-hour ad-free period this hides the header ad-free control and makes the banner
     * invisible while it keeps its layout space. Otherwise both are shown, the connect
     * interstitial is preloaded and the banner is handed to AdUtils.showAd. Nothing happens while
     * detached from the activity.
     */
    private void checkAds() {
        if (AdUtils.getInstance().check24HourAdFree()) {
            Launcher launcher = (Launcher) getActivity();
            if (launcher != null) {
                launcher.headerView.showAdFree(false);
                adView.setVisibility(View.INVISIBLE);
            }
        } else {
            Launcher launcher = (Launcher) getActivity();
            if (launcher != null) {
                launcher.headerView.showAdFree(true);
                adView.setVisibility(View.VISIBLE);
                AdUtils.getInstance().loadConnectInterstitial();
                if (adView != null) AdUtils.getInstance().showAd(adView);
            }
        }
    }

    /**
     * Detects a tunnel by interface name: it collects every interface that is up and returns true
     * when one is named tun0 or ppp0. An exception during enumeration is swallowed and the names
     * gathered so far are used, so a failure before the first name yields false.
     */
    private boolean isVPNRunning() {
        List<String> networkList = new ArrayList<String>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ex) {
            ;
        }

        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set on every pause so lists delivered while the fragment is not resumed are cached
        // rather than bound.
        fDelayed = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity re-creation, so serverList, selectedCountry, logic and
        // appLevel persist across configuration changes.
        setRetainInstance(true);
        // Preferences are opened under the Launcher class's simple name; the country keys used
        // below are read and written in this store.
        preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());

        logic = new Logic();

        // AppLevel is bound to this fragment here and released in onDestroy before the superclass
        // teardown.
        appLevel = new AppLevel(getActivity(), this);
    }


    @Override
    public void onDestroy() {
        appLevel.release();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained fragment can be attached to a new activity, so AppLevel is given the current
        // activity before the views are refreshed.
        appLevel.setActivity(getActivity());
        updateData();
    }

    /**
     * Passes the location and IP views to updateLocationViews, then re-enables the Launcher's
     * header views.
     */
    private void updateData() {
        updateLocationViews(location, ipAddress);

        ((Launcher) getActivity()).headerViewsEnable();
    }

    @Override
    protected void initListeners(View view) {
        setListeners();
    }

    private void setListeners() {
        connectTo.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        ((Launcher) getActivity()).headerViewsEnable();
        // Views must be looked up before setupContent, which reads avatarTitle and the status
        // views.
        findViewsByIds(view);
        setupContent();
    }

    /**
     * Fades a flag image in or out over the system short animation time and does nothing when no
     * country code is stored. When showing, the flag for the stored code is loaded first. The view
     * is made visible before animating so both fades are drawn, and the end listener sets
     * INVISIBLE after a fade-out.
     */
    public void showCountry(final ImageView imageViewCountry, final boolean show) {

        // Determine the duration for the animation
        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);


        if (preferences == null || preferences.getString("com.rallezo.tool.core.country", null) == null)
            return;

        // Set the flag of the stored country
        if (show) {
            // The "--" default is never used here, because the null check above guarantees that a
            // code is stored.
            imageViewCountry.setImageBitmap(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getCountry(preferences.getString("com.rallezo.tool.core.country", "--"))));
        }
        // Make it visible before animating
        imageViewCountry.setVisibility(View.VISIBLE);


        // Use the ViewPropertyAnimator to do a crossfade
        imageViewCountry.animate()
                .setDuration(shortAnimationDuration)
                .alpha(show ? 1f : 0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageViewCountry.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }
                });

    }

    public void switchCountry() {
    }

    public void switchToMap() {
    }

    /**
     * Refreshes the Launcher views and lets touches reach the country list again.
     */
    public void switchToCountry() {
        ((Launcher) getActivity()).updateViews();

        setEnableCountryList(true);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_auth;
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    /**
     * Binds views and one-time listeners. tvConnectionStatus is later cast to Button in
     * setConnected and setDisconnected, so the layout view with that id must be a Button.
     */
    private void findViewsByIds(View v) {
        location = v.findViewById(R.id.tv_location);
        ipAddress = v.findViewById(R.id.tv_ip);
        connectTo = v.findViewById(R.id.btn_conn_to);
        ivConnectionLock = v.findViewById(R.id.ivConnectionLock);
        ivConnectionUnlock = v.findViewById(R.id.ivConnectionUnlock);

        tvConnectionStatus = v.findViewById(R.id.tvConnectionStatus);
        tvSubTitle = v.findViewById(R.id.tvSubTitle);
        // The unlocked icon starts hidden; setConnected and setDisconnected toggle the lock pair.
        ivConnectionUnlock.setVisibility(View.GONE);

        ivFlag = v.findViewById(R.id.ivFlag);
        tvCountryName = v.findViewById(R.id.tvCountryName);
        ivSelectedCountry = v.findViewById(R.id.ivSelectedCountry);
        rvCountryList = v.findViewById(R.id.rvCountryList);

        // Tapping the selected-country view opens the list; choosing a row or a back press hides
        // it again.
        ivSelectedCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });


        pbConnection = v.findViewById(R.id.pbConnection);
        timeOut = v.findViewById(R.id.tv_timeout);
        RalleZoViewsUtils.setCustomFont(getActivity(), timeOut, "fonts/OpenSans-Regular.ttf");
        RalleZoViewsUtils.setCustomFont(getActivity(), v.findViewById(R.id.textView8),
                "fonts/OpenSans-Regular.ttf");
        RalleZoViewsUtils.setCustomFont(getActivity(), v.findViewById(R.id.textView10),
                "fonts/OpenSans-Regular.ttf");
        RalleZoViewsUtils.setCustomFont(getActivity(), location,
                "fonts/OpenSans-Regular.ttf");
        RalleZoViewsUtils.setCustomFont(getActivity(), ipAddress,
                "fonts/OpenSans-Regular.ttf");

        // The banner is shown at once; checkAds in onResume may then hide it during an ad-free
        // period.
        adView = v.findViewById(R.id.adview_banner);
        adView.setVisibility(View.VISIBLE);
        AdUtils.getInstance().showAd(adView);

        // avatarTitle is the same textView8 that received the custom font above; setupContent and
        // onReceiveResult change its text.
        avatarTitle = v.findViewById(R.id.textView8);

        tryAgain = v.findViewById(R.id.tryAgain);

        // The try-again button may be absent from the layout. Tapping it asks the Launcher to
        // reload servers and hides the try-again panel, but only while attached.
        this.btnTryAgain = v.findViewById(R.id.btnTryAgain);
        if (this.btnTryAgain != null)
            this.btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launcher launcher = (Launcher) getActivity();
                    if (launcher != null) {
                        launcher.loadServersList();
                        tryAgain.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * Returns false when a visible list was hidden and true when the list was already hidden.
     */
    private boolean hideCountryList() {
        if (rvCountryList.getVisibility() == View.VISIBLE) {
            rvCountryList.setVisibility(View.INVISIBLE);
            return false;
        } else return true;

    }

    private void showCountryList() {
        // Both INVISIBLE and GONE count as hidden.
        if (rvCountryList.getVisibility() == View.INVISIBLE || rvCountryList.getVisibility() == View.GONE) {
            rvCountryList.setVisibility(View.VISIBLE);
        }
    }

    public boolean onBackPressed() {
        return hideCountryList();
    }

    @Override
    protected void initContent() {
        super.initContent();
    }

    /**
     * Restores the connected look when the service is running and either still starting or last
     * reporting any state other than LEVEL_NOTCONNECTED; otherwise the layout's default state
     * remains.
     */
    private void setupContent() {
        if (Utils.isServiceRunning(OpenVPNService.class.getName(), getActivity())) {
            if (((Launcher) getActivity()).getService() != null && ((Launcher) getActivity()).getService().mStarting) {
                setConnected();
            } else if (VpnStatus.lastState != null && VpnStatus.lastState != VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                Log.e("lastState", VpnStatus.lastState.toString());
                avatarTitle.setText(R.string.avatar_title);
                setConnected();
            }
        }
        updateLocationViews(location, ipAddress);

        // new Handler() binds to the calling thread's Looper, so results are delivered on the
        // thread that built the views.
        receiver = new AppResultReceiver(new Handler());
        receiver.setReceiver(this);

    }


    public void setConnecting() {
    }

    /**
     * Groups servers into one Country per two-letter code in list order, marks the stored country
     * as selected, binds the adapter and falls back to a random country when none is stored. A
     * null or empty list is replaced by the Launcher's list, and the result is cached even when
     * binding is deferred.
     */
    public void fillCountryList(List<ServerModel> list) {

        if (list == null || list.size() == 0)
            list = ((Launcher) getActivity()).getServerList();
        serverList = list;

        // While paused the list is only cached; onResume calls back once fDelayed is cleared.
        if (fDelayed)
            return;

        List<Country> countryList = new ArrayList<Country>();

        String country = preferences.getString("com.rallezo.tool.core.country", null);

        Map<String, Integer> countryIndexes = new HashMap<String, Integer>();
        Random rand = new Random();
        int indexFirst = 0;
        for (ServerModel model : list) {

            // country code is taken from the server's DNS name
            String countryCode = model.getDns().substring(3, 5);

            // The code is the characters at indexes 3 and 4 of the DNS name, and a name shorter
            // than five characters throws. The first server with a new code creates a Country and
            // records its index; later servers with that code join it, so the codes de, us, de
            // give two countries with two servers under de.
            if (!countryIndexes.containsKey(countryCode)) {

                Country c = new Country(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getFlag(countryCode)), model);
                countryList.add(c);
                countryIndexes.put(countryCode, countryList.size() - 1);
                // Only a Country created for the stored code is marked; if the stored code matches
                // no server, selectedCountry keeps its previous value.
                if (country != null && country.equals(countryCode)) {
                    indexFirst = countryList.size() - 1;
                    countryList.get(indexFirst).setSelected(true);
                    selectedCountry = c;
                }

            } else {
                countryList.get(countryIndexes.get(countryCode)).addServerModel(model);
            }
        }


        // Binding needs the fragment's view; without it the grouping is discarded, although
        // serverList stays cached.
        final View view = getView();
        if (view != null) {
            CountriesListAdapter adapter = new CountriesListAdapter(countryList, this, getActivity());
            rvCountryList = view.findViewById(R.id.rvCountryList);
            rvCountryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvCountryList.setItemAnimator(new DefaultItemAnimator());
            rvCountryList.setAdapter(adapter);

            rvCountryList.getLayoutManager().scrollToPosition(indexFirst - 1);

            // Intercepting every touch while countryListDisabled is true keeps rows from receiving
            // clicks.
            rvCountryList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                    return countryListDisabled;
                }
            });

            // Applies the stored selection: it saves it back, updates the flag and name, notifies
            // the Launcher and hides the list.
            if (selectedCountry != null)
                setSelectedCountry(selectedCountry);
        }

        // no stored country: pick a random one
        if (country == null && countryList.size() > 0) {
            // With no stored code a random country is chosen: for four countries indexFirst
            // becomes 3 and nextInt(4) returns 0 to 3. setSelectedCountry then stores the chosen
            // code, so later builds match it instead.
            indexFirst = countryList.size() - 1;

            selectedCountry = countryList.get(rand.nextInt(indexFirst + 1));
            setSelectedCountry(selectedCountry);

        }

    }

    private void setCountryBG() {
    }

    public void onRefresh() {
    }


    /**
     * Only the connect button is handled: while logic reports not checked it connects, otherwise
     * it asks for confirmation before disconnecting.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_conn_to:

                if (!logic.isChecked()) {
                    tryConnect();

                } else {

                    /*analytics*/
                    Bundle bundle = new Bundle();
                    bundle.putString("button", "disconnect");
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("button_pressed", bundle);

                    // Both answers log to analytics and re-run checkAds; only onDisconnect tells
                    // AppLevel to stop the VPN, passing receiver for its results.
                    AscUserDisconnect ascUserDisconnect = AscUserDisconnect.newInstance();
                    ascUserDisconnect.show(getActivity().getFragmentManager(), "AscUserDisconnect");
                    ascUserDisconnect.setListener(new AscUserDisconnect.OnUserAnswerListener() {

                        @Override public void onCancel() {
                            /*analytics*/
                            Bundle bundle = new Bundle();
                            bundle.putString("button_dialog", "disconnect_cancel");
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("button_pressed", bundle);

                            checkAds();
                        }

                        @Override public void onDisconnect() {

                            appLevel.disconnectFromVPN(receiver);

                            /*analytics*/
                            Bundle bundle = new Bundle();
                            bundle.putString("button_dialog", "disconnect_ok");
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("button_pressed", bundle);

                            checkAds();
                        }
                    });

                }

                break;
        }
    }

    /**
     * Runs the connect-position ad block and connects from its callback, so the tunnel starts only
     * when AdUtils invokes it and selectedCountry is read at that moment. The connect time is
     * saved as epoch milliseconds under USER_CONNECT_TIME, and analytics is skipped if the
     * fragment has detached in the meantime.
     */
    private void tryConnect() {

        mConnecting = true;
        setConnecting();

      /*ad interstitial*/
        AdUtils.getInstance().showBlock(AdUtils.AdBlockPosition.CONNECT_BLOCK, () -> {
            appLevel.connectToVPN(selectedCountry);
            /*save time connection*/
            preferences.putLong("USER_CONNECT_TIME", Calendar.getInstance().getTimeInMillis());
                      /*analytics*/
            Bundle bundle = new Bundle();
            bundle.putString("button", "connect");
            Activity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics.getInstance(activity).logEvent("button_pressed", bundle);
            }
            checkAds();
        });
    }

    public AppResultReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(AppResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Shows the location and IP from the bundle keys MY_REAL_LOCATION and MY_REAL_IP;
        // resultCode is not checked, and a missing key yields null text.
        this.avatarTitle.setText(R.string.my_location_title);
        this.location.setText(resultData.getString("MY_REAL_LOCATION"));
        this.ipAddress.setText(resultData.getString("MY_REAL_IP"));
    }

    @Override
    public void onLocationUpdated() {
    }

    public void setTimeout(int i) {
        timeOut.setText(String.format(getString(R.string.etwas_timeout), i));
        // %02d zero-pads to at least two digits: 7 becomes 07 and 120 stays 120.
        timeOut.setText(String.format("%02d", i));
    }

    public void setTimeout(String str) {
        timeOut.setText(str);
    }

    @Override
    public void onCountriesListAdapterItemClick(View v, Country country) {
        // A row tap always changes and stores the selection, but connects right away only while
        // logic reports not checked.
        setSelectedCountry(country);
        if (!logic.isChecked()) {
            tryConnect();
        }
    }

    /**
     * Requires the adapter set by fillCountryList, since it is cast and used without a null check.
     * Updates the adapter highlight, hands the country's servers to the Launcher, persists its
     * code and name for fillCountryList and setSubTitle, and clears BOUGHT_PRIORITY_FIRST_LAUNCH.
     * It then updates the flag and name views and hides the list.
     */
    public void setSelectedCountry(Country country) {
        CountriesListAdapter adapter = (CountriesListAdapter) rvCountryList.getAdapter();
        selectedCountry = country;
        adapter.setSelection(selectedCountry);

        ((Launcher) getActivity()).onSingleCountryClick(selectedCountry.getServerModels());
        preferences.putString("com.rallezo.tool.core.country", country.getCountryCode());
        preferences.putString("com.rallezo.tool.core.selected_country", country.getCountryName());
        preferences.putBoolean("BOUGHT_PRIORITY_FIRST_LAUNCH", false);

        ivFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getFlag(selectedCountry.getCountryCode())));
        tvCountryName.setText(selectedCountry.getCountryName());

        setCountryBG();

        rvCountryList.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the unlocked icon, lets logic restyle the status button as connected, and sets the
     * subtitle to the connect title followed by the stored country name.
     */
    public void setConnected() {

        ivConnectionLock.setVisibility(View.GONE);
        ivConnectionUnlock.setVisibility(View.VISIBLE);
        logic.setConnected(getActivity(), (Button) tvConnectionStatus);
        setSubTitle();
    }

    /**
     * The reverse of setConnected; the subtitle returns to the launch prompt.
     */
    public void setDisconnected() {
        ivConnectionLock.setVisibility(View.VISIBLE);
        ivConnectionUnlock.setVisibility(View.GONE);
        logic.setDisconnected(getActivity(), (Button) tvConnectionStatus);
        tvSubTitle.setText(R.string.vpn_launch_title);
    }

    private void setSubTitle() {

        // With nothing stored, the empty default leaves the title followed by a trailing space.
        String countryName = preferences.getString("com.rallezo.tool.core.selected_country", "");

        String str = String.format("%s %s", getString(R.string.notifcation_title_connect), countryName);

        tvSubTitle.setText(str);
    }

    /**
     * The flag changes only once the list view exists; an earlier call is ignored.
     */
    public void setEnableCountryList(boolean fEnable) {
        if (rvCountryList != null) {
            countryListDisabled = !fEnable;
        }
    }

    /**
     * The panel is hidden again by hideTryAgain or by its own button.
     */
    public void showTryAgain() {
        tryAgain.setVisibility(View.VISIBLE);
    }

    public void hideTryAgain() {
        tryAgain.setVisibility(View.GONE);
    }

    /**
     * Touch listener that blocks rows while disabled: when isEnable is false it intercepts every
     * event, so nothing reaches the items. It has no effect until it is added to a RecyclerView.
     */
    class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        boolean isEnable = true;

        public RecyclerViewDisabler(boolean fEnable) {
            isEnable = fEnable;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning true claims the gesture, so the remaining events go to onTouchEvent, which
            // ignores them.
            return !isEnable;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }
}
