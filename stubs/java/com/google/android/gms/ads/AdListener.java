// Stand-in for Google Mobile Ads, an ad service that can't be had here: only what the app calls.
package com.google.android.gms.ads;

/**
 * Hears what happens to an ad; each call does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
