package com.ixmeno.tipsprotennis.storage;

/**
 * The signed-in account as the VIP API returns it (read by Gson).
 */
public class User {
    public String username;
    public String credits;
    public String token;
}
