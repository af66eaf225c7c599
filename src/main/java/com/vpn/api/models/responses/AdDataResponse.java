/*
 * Holds the html string read from an ad response, with no setter.
 */
package com.vpn.api.models.responses;

import com.google.gson.annotations.Expose;

public class AdDataResponse {
    @Expose
    private String html;

    public String getHtml() {
        return html;
    }
}
