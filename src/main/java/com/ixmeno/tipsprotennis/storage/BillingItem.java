package com.ixmeno.tipsprotennis.storage;

/**
 * A bought-credits transaction; PurchaseChecker keeps these until the VIP API has them.
 */
public class BillingItem {
    public int remoteid;
    public int creditsAwarded;
    public String deviceToken;
    public String token;
    public String orderId;
    public String purchaseToken;
}
