/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.ixmeno.tipsprotennis.storage.events;

public class SortMatchesChangeEvent {
    public SortMatchesChangeEvent() {
    }
}
