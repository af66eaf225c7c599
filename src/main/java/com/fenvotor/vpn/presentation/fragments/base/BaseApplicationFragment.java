/*
 * Base fragment that reacts to location-change broadcasts and fills a country view and an IP view
 * from the location JSON cached in shared preferences. A local receiver is registered in onResume
 * and removed in onPause, so the onLocationUpdated hook fires only between those calls and
 * subclasses override it. updateLocationViews reads the JSON that LocationService stores under
 * LOCATION_JSON in the same preferences file, shows it, and copies the values into MY_REAL_IP and
 * MY_REAL_LOCATION.
 */
package com.fenvotor.vpn.presentation.fragments.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rallezo.core.fragments.AbstractBasic;
import com.rallezo.tool.core.Preferences;
import com.google.gson.Gson;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.Logger;
import com.fenvotor.vpn.presentation.utils.Utils;
import com.vpn.api.models.responses.LocationModel;

import presentation.Launcher;

public abstract class BaseApplicationFragment extends AbstractBasic {
    /**
     * Senders must broadcast this action through LocalBroadcastManager for onLocationUpdated to
     * run; a global broadcast does not reach this receiver.
     */
    public static final String LOCATION_UPDATE = "location_update";
    //--------------------------------------------------------------------------------------------//

    private BroadcastReceiver updateLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationUpdated();
        }
    };
    //--------------------------------------------------------------------------------------------//

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_UPDATE);

        // This registration must stay paired with the unregister in onPause, or the manager keeps
        // a reference to this fragment's receiver after it leaves the screen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateLocation, intentFilter);
    }
    //--------------------------------------------------------------------------------------------//

    @Override
    public void onPause() {
        super.onPause();

        // Removes the receiver added in onResume, so broadcasts sent while the fragment is paused
        // are not delivered to it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateLocation);
    }
    //--------------------------------------------------------------------------------------------//

    public void onLocationUpdated() {

    }
    //--------------------------------------------------------------------------------------------//

    protected void updateLocationViews(TextView country, TextView ip) {
        // Uses the preferences file named after Launcher, the same file LocationService writes, so
        // both sides see one LOCATION_JSON value.
        Preferences pref = new Preferences(getActivity(), Launcher.class.getSimpleName());

        String jsonLocation = pref.getString("LOCATION_JSON");

        LocationModel locationModel = new Gson().fromJson(jsonLocation, LocationModel.class);

        // The null check comes first, so an absent value that Gson turns into null never reaches
        // isEmpty. Both that case and an empty string show the checking text when online and the
        // no-connection text when offline.
        if (locationModel == null || jsonLocation.isEmpty()) {
            if(Utils.isValidInternetConnection(getActivity())) {
                country.setText(getResources().getString(R.string.checking));
                ip.setText(getResources().getString(R.string.checking));
            } else {
                country.setText(getResources().getString(R.string.no_internet_connection));
                ip.setText(getResources().getString(R.string.no_internet_connection));
            }
        } else {
            pref.putString("MY_REAL_IP", locationModel.getQuery());
            // Country and city are joined with ", ", so country "X" and city "Y" give "X, Y". The
            // no-connection model from LocationService has an empty city, so it shows its country
            // text followed by ", ".
            pref.putString("MY_REAL_LOCATION", locationModel.getCountry() + ", " + locationModel.getCity());

            country.setText(locationModel.getCountry() + ", " + locationModel.getCity());
            ip.setText(locationModel.getQuery());
        }

        Logger.logLocation("updateLocationViews - " + pref.getString("LOCATION_JSON"));
    }
    //--------------------------------------------------------------------------------------------//
}
