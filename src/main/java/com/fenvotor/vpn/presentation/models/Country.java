/*
 * Groups one country's servers with its flag bitmap and a selection flag, and can pick one of
 * those servers at random. The first server added supplies the country name and code.
 */
package com.fenvotor.vpn.presentation.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Country {
    private Random rnd = null;

    private List<ServerModel> serverModels = null;
    private Bitmap flag = null;

    private boolean selected = false;
    //--------------------------------------------------------------------------------------------//

    public Country(Bitmap flag, ServerModel serverModel) {
        this.flag = flag;
        // The constructor always adds one server, so the list starts non-empty. getServerModels
        // returns this same live list, so a caller that empties it breaks the index-based getters.
        this.serverModels = new ArrayList<>();

        serverModels.add(serverModel);
        rnd = new Random();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //--------------------------------------------------------------------------------------------//

    public Bitmap getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    //--------------------------------------------------------------------------------------------//


    public void addServerModel(ServerModel serverModel) {
        serverModels.add(serverModel);
    }

    public ServerModel getRandomServerModel() {
        // nextInt(size) yields 0 to size-1, so with three servers each has a one-in-three chance;
        // an empty list makes nextInt throw.
        return serverModels.get(rnd.nextInt(serverModels.size()));
    }

    public String getCountryCode() {
        // Takes the characters at indexes 3 and 4 of the first server's dns; a dns shorter than
        // five characters throws.
        return serverModels.get(0).getDns().substring(3, 5);
    }

    public String getCountryName() {
        return serverModels.get(0).getCountry();
    }

    public List<ServerModel> getServerModels() {
        return serverModels;
    }
}
