/*
 * Drives the connect button through connected, disconnected and connecting states, and fills
 * location text views from a Preferences cache. It also clears a first-launch flag, opens an email
 * chooser and picks a port on a Launcher. The only state it keeps is isChecked: setConnected sets
 * it to true, setDisconnected sets it to false, setConnecting leaves it unchanged, and isChecked()
 * reports it. Optional text views are null-checked before use, but the button, context and cache
 * arguments must be non-null.
 */
package com.fenvotor.vpn.presentation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.tool.core.Preferences;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.Logger;
import com.fenvotor.vpn.presentation.utils.Utils;
import com.vpn.api.models.responses.LocationModel;

import org.json.JSONException;
import org.json.JSONObject;

import presentation.Launcher;

public class Logic {
    /**
     * Records the last settled connection state. It starts false, so isChecked() reports
     * disconnected until setConnected runs.
     */
    private boolean isChecked = false;

    public Logic() {
    }

    public void setServerName(TextView currentCountryTxt, String country) {
        currentCountryTxt.setText(country);
    }

    public void setConnected(Context mContext, Button connectBtn) {
        connectBtn.setText(mContext.getResources().getString(R.string.disconnect_title));
        connectBtn.setEnabled(true);
        isChecked = true;
    }

    public void setDisconnected(Context mContext, Button connectBtn) {
        connectBtn.setText(mContext.getResources().getString(R.string.connect_title));
        connectBtn.setEnabled(true);
        isChecked = false;
    }

    public void setConnecting(Context mContext, Button connectBtn) {
        connectBtn.setText(mContext.getResources().getString(R.string.state_connecting));
        // The button stays disabled until setConnected or setDisconnected enables it again, which
        // blocks presses mid-connect. isChecked keeps its previous value.
        connectBtn.setEnabled(false);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void disconnectedUpdateViews(Context mContext, Preferences cache,
                            TextView selectedAvatarTitle, TextView selectedAvatarCountry, TextView currentIpTxt, TextView currentCountryTxt) {
        if (selectedAvatarTitle != null)
            selectedAvatarTitle.setText(R.string.avatar_title);

        // With the empty default, new JSONObject throws JSONException, which is caught below, so
        // the views keep their old text.
        String locationJson = cache.getString("LOCATION_JSON", "");
        LocationModel locationModel = null;
        try {
            JSONObject jsonObject = new JSONObject(locationJson);
            // Each getString throws if its key is missing, so a missing status, country, city or
            // query stops the method before either view is set.
            locationModel = new LocationModel(jsonObject.getString("status"), jsonObject.getString("country"), jsonObject.getString("city"), jsonObject.getString("query"));

            if (selectedAvatarCountry != null)
            {
                // Country and city are joined with no separator, so "France" and "Paris" display
                // as "FranceParis".
                selectedAvatarCountry.setText(jsonObject.getString("country")+jsonObject.getString("city"));
            }
            if (currentIpTxt != null)
            {
                currentIpTxt.setText(jsonObject.getString("query"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the raw cached JSON whether parsing succeeded or failed.
        Logger.logLocation("updateViews - " + cache.getString("LOCATION_JSON"));
    }

    public void updateViews(Context mContext, Preferences cache,
                            TextView selectedAvatarTitle, TextView selectedAvatarCountry, TextView currentIpTxt) {
        if (selectedAvatarTitle != null)
            selectedAvatarTitle.setText(R.string.avatar_title);

        // Unlike disconnectedUpdateViews, reads the separate COUNTRY, CITY and ip keys rather than
        // parsing LOCATION_JSON.
        if (selectedAvatarCountry != null)
            selectedAvatarCountry.setText(cache.getString("COUNTRY") + cache.getString("CITY"));

        if (currentIpTxt != null)
            currentIpTxt.setText(cache.getString("ip"));

        Logger.logLocation("updateViews - " + cache.getString("LOCATION_JSON"));
    }

    public void setNotFirstLaunchSecondScreen(Preferences cache) {
        cache.putBoolean("AUTHORIZED_PRIORITY_FIRST_LAUNCH", false);
    }

    public void clickAnalysis(android.app.Activity activity) {
    }

    public void sendEmail(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type limits the chooser to apps that handle email.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.corp_email)});
        try {
            activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.email_dialog_text)));
        }
        catch (ActivityNotFoundException e)
        {
            // Shown when no activity can handle the chooser intent, so the app does not crash with
            // ActivityNotFoundException.
            Utils.showToast(activity, R.string.email_send_error, Toast.LENGTH_SHORT);
        }
    }

    public void setDeepHideMode(boolean deepHideMode, Launcher launcher) {
        // True selects port "443" and false selects "1194". Both are passed to the launcher as
        // strings.
        if (deepHideMode)
            launcher.setCurrentPort("443");
        else
            launcher.setCurrentPort("1194");
    }
}
