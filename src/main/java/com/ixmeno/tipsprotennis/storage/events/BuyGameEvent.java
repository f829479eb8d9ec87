/*
 * Holds one match id, read back through getGameId.
 */
package com.ixmeno.tipsprotennis.storage.events;

public class BuyGameEvent {
    String ref_match_id;

    public String getGameId() {
        return ref_match_id;
    }

    public BuyGameEvent(String id) {
        this.ref_match_id = id;
    }
}
