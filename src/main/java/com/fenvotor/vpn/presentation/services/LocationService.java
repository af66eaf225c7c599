/*
 * Looks up the device's public location, caches it as JSON in shared preferences and can hand it
 * back to the caller. When offline, onHandleIntent builds the result directly. Otherwise it
 * enqueues a Retrofit call whose callback fills the shared locationModel field; a "fail" status,
 * an HTTP error or a network failure each produce a placeholder built from string resources. Each
 * of these outcomes goes through respond, which writes LOCATION_JSON for BaseApplicationFragment
 * and, only when the intent asks for it, sends the values to a ResultReceiver.
 */
package com.fenvotor.vpn.presentation.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.rallezo.tool.core.Preferences;
import com.google.gson.Gson;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.Utils;
import com.vpn.api.Communicator;
import com.vpn.api.models.responses.LocationModel;

import presentation.Launcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationService extends IntentService {
    /**
     * Set by onHandleIntent and by the asynchronous callback, then read by respond; it is reset at
     * the start of each intent.
     */
    LocationModel locationModel = null;
    //--------------------------------------------------------------------------------------------//

    public LocationService() {
        super(LocationService.class.getCanonicalName());
    }

    public LocationService(String name) {
        super(name);
    }
    //--------------------------------------------------------------------------------------------//

    @Override
    protected void onHandleIntent(final Intent intent) {
        com.fenvotor.vpn.presentation.utils.Logger.logLocation("onHandleIntent");

        locationModel = null;

        // When offline no request is made: country and query both carry the no-connection text and
        // city is empty.
        if(!Utils.isValidInternetConnection(getApplicationContext())) {
            locationModel = new LocationModel();
            locationModel.setCountry(getResources().getString(R.string.no_internet_connection));
            locationModel.setCity("");
            locationModel.setQuery(getResources().getString(R.string.no_internet_connection));
            respond(intent);
            return;
        }

        try{
            Call<LocationModel> call = Communicator.getLocationServer().getJsonLocation();

            // enqueue returns at once, so onHandleIntent finishes before the reply arrives, and
            // the result is stored later from the callback.
            call.enqueue(new Callback<LocationModel>() {
                @Override
                public void onResponse(Call<LocationModel> call, Response<LocationModel> response) {
                    if (response.isSuccessful()) {
                        locationModel = response.body();
                        // A successful HTTP reply with an empty body or a status of "fail" becomes
                        // a model with the server-down text in city and query and an empty
                        // country.
                        if(locationModel == null || locationModel.getStatus().equals("fail")) {
                            locationModel = new LocationModel();
                            locationModel.setCity(getResources().getString(R.string.location_server_down));
                            locationModel.setQuery(getResources().getString(R.string.location_server_down));
                            locationModel.setCountry("");
                        }
                        respond(intent);
                    } else {
                        locationModel = setErrorLocationModel(locationModel);
                        respond(intent);
                    }
                }

                @Override
                public void onFailure(Call<LocationModel> call, Throwable t) {
                    locationModel = setErrorLocationModel(locationModel);
                    respond(intent);
                }
            });
        }catch (Exception e){
            // A failure while building or enqueueing the call is only printed. respond is never
            // reached, so the stored location keeps its earlier value.
            e.printStackTrace();
        }


    }
    //--------------------------------------------------------------------------------------------//

    private void respond(Intent intent){
        Preferences pref = new Preferences(this, Launcher.class.getSimpleName());
        String jsonLocation = new Gson().toJson(locationModel);

        pref.putString("LOCATION_JSON", jsonLocation);
        com.fenvotor.vpn.presentation.utils.Logger.logLocation("LocationService - " + pref.getString("LOCATION_JSON"));

        // The reply is sent only when INTENT_TAG is 1. Any other value, a missing extra (read as
        // -1) or a null intent leaves only the stored JSON.
        if( intent==null || intent.getIntExtra("INTENT_TAG", -1) != 1 ){
            return;
        }

        if (locationModel != null) {
            updateTextViews(locationModel, intent);
        } else  {
            updateTextViews(setErrorLocationModel(locationModel), intent);
        }

    }
    //--------------------------------------------------------------------------------------------//

    private void updateTextViews(LocationModel locationModel, Intent intent) {
        // The caller must supply a ResultReceiver under RECEIVER_TAG. It gets result code 1 with
        // MY_REAL_IP, MY_REAL_COUNTRY and MY_REAL_LOCATION, the last one built as "country, city".
        ResultReceiver resultReceiver = intent.getParcelableExtra("RECEIVER_TAG");
        Bundle bundle = new Bundle();

        bundle.putString("MY_REAL_IP", locationModel.getQuery());
        bundle.putString("MY_REAL_COUNTRY", locationModel.getCountry());
        bundle.putString("MY_REAL_LOCATION", locationModel.getCountry() + ", " + locationModel.getCity());

        resultReceiver.send(1, bundle);
    }
    //--------------------------------------------------------------------------------------------//

    private LocationModel setErrorLocationModel(LocationModel locationModel) {
        // The argument is ignored: each call builds a new model with the server-error text in
        // country and query and an empty city.
        locationModel = new LocationModel();
        locationModel.setCountry(getResources().getString(R.string.server_error));
        locationModel.setCity("");
        locationModel.setQuery(getResources().getString(R.string.server_error));

        return locationModel;
    }
    //--------------------------------------------------------------------------------------------//
}
