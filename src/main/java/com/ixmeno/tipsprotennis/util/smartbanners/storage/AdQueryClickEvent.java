/*
 * Empty class with no fields or methods; any meaning lies in its type alone.
 */
package com.ixmeno.tipsprotennis.util.smartbanners.storage;

public class AdQueryClickEvent {
}
