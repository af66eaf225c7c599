/*
 * Builds a Retrofit client for the location service and exposes its one GET call, json relative to
 * the base address, parsed into LocationModel.
 */
package com.vpn.api;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.ApplicationHolder;
import com.vpn.api.models.responses.LocationModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class Communicator {

    public interface LocationServer {
        @GET("json")
        Call<LocationModel> getJsonLocation();
    }

    /**
     * Сервер определения местоположения; адрес задан строкой location_server_url
     */
    public static LocationServer getLocationServer() {
        // Each call builds a new Retrofit and proxy. baseUrl throws unless the address ends with a
        // slash, and the default Gson fills fields by name without checking @Expose.
        return new Retrofit.Builder()
                .baseUrl(ApplicationHolder.getInstance().getApplication().getString(R.string.location_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LocationServer.class);
    }
}
