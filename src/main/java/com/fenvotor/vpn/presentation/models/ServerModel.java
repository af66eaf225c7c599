/*
 * Gson-mapped description of one server: its location (country, city, region), its address (ip,
 * dns) and the numeric category and ng values, all marked @Expose. Country reads the country and
 * dns of its first server.
 */
package com.fenvotor.vpn.presentation.models;

import com.google.gson.annotations.Expose;

public class ServerModel {

    @Expose
    private long category;
    @Expose
    private String city;
    @Expose
    private String country;
    @Expose
    private String dns;
    @Expose
    private String ip;
    @Expose
    private long region;

    @Expose
    private int ng;

    public int getNg() {
        return ng;
    }

    public void setNg(int ng) {
        this.ng = ng;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getRegion() {
        return region;
    }

    public void setRegion(long region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // The debug text lists region, country, ip, dns and city only; category and ng are left
        // out, and null strings print as "null".
        return "[ region = " + region + " country = " + country + " ip = " + ip + " dns = " + dns + " city = " + city + " ]" ;
    }
}
