/*
 * Holds a JSON response string and an optional section index, which stays -1 when the one-argument
 * constructor is used.
 */
package com.ixmeno.tipsprotennis.storage.events;

public class AccountRefresh {
    String jsonResponse;
    int activeSection = -1;

    public AccountRefresh(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    public AccountRefresh(String jsonResponse, int activeSection) {
        this.jsonResponse = jsonResponse;
        this.activeSection = activeSection;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public int getActiveSection() {
        return activeSection;
    }
}
