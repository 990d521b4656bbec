// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation;

/** Banner callbacks, all delivered on the main thread. */
public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
