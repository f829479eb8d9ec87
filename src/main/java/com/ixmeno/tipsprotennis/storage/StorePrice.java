package com.ixmeno.tipsprotennis.storage;

/**
 * One store product: its button text, the credits it gives and its store product id.
 */
public class StorePrice {
    public String text;
    public int value;
    public String store_id;
}
