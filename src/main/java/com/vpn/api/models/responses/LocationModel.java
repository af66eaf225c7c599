/*
 * Carries the location service's answer as four strings matched by name to the JSON keys status,
 * country, city and query. The empty constructor serves JSON parsing, and the full one builds a
 * value by hand.
 */
package com.vpn.api.models.responses;

import com.google.gson.annotations.Expose;

public class LocationModel {
    @Expose
    private String status;
    @Expose
    private String country;
    @Expose
    private String city;
    @Expose
    private String query;

    public LocationModel() {
    }

    public LocationModel(String status, String country, String city, String query) {
        this.status = status;
        this.country = country;
        this.city = city;
        this.query = query;
    }

    /**
     * The loopback LocationServer answers success or fail. A fail answer has no country or city,
     * so both stay null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
