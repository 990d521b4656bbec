// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Native ad callbacks, delivered on the main thread; empty by default. */
public class MaxNativeAdListener {

    public MaxNativeAdListener() {
    }

    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }
}
