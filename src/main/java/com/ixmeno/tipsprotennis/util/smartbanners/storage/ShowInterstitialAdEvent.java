/*
 * Empty class with no fields or methods; its type alone carries its meaning.
 */
package com.ixmeno.tipsprotennis.util.smartbanners.storage;

public class ShowInterstitialAdEvent {
}
