package com.evlalor.camera.tupetemplate;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ads: banners for the screens, and one interstitial kept loaded for the Back key.
 */
public class ThaliaAdManager {

    public interface BannerListenerInterface {
        void bannerLoaded(boolean bannerLoaded);
    }

    public interface OnInterstitialClosed {
        void interstitialClosed(int reason);
    }

    private static ThaliaAdManager instance;

    private InterstitialAd interstitial;
    private OnInterstitialClosed interstitialListener;
    private int interstitialReason;

    public static ThaliaAdManager getInstance() {
        if (instance == null)
            instance = new ThaliaAdManager();
        return instance;
    }

    /**
     * The listener hears whether the banner loaded; this may come before this method returns.
     * The first activity given also loads the interstitial.
     */
    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        if (interstitial == null)
            loadInterstitial(activity);
        AdView banner = new AdView(activity);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.bannerLoaded(false);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    private void loadInterstitial(Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next one before the listener runs, so it is ready for the next show.
                interstitial.loadAd(new AdRequest.Builder().build());
                interstitialListener.interstitialClosed(interstitialReason);
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns false when no interstitial is loaded. Otherwise it shows one, and its close calls
     * interstitialClosed with the reason.
     */
    public boolean showInterstitial(int reason, OnInterstitialClosed listener) {
        if (interstitial == null || !interstitial.isLoaded())
            return false;
        interstitialReason = reason;
        interstitialListener = listener;
        interstitial.show();
        return true;
    }
}
