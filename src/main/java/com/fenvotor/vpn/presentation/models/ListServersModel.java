/*
 * Gson wrapper for a server list, where items holds the ServerModel entries and is marked @Expose.
 */
package com.fenvotor.vpn.presentation.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ListServersModel {
    @Expose
    private ArrayList<ServerModel> items;

    public ArrayList<ServerModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<ServerModel> items) {
        this.items = items;
    }
}
