// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

/**
 * A placeholder native ad. It remembers its unit id and the AdListener given to the AdLoader, so
 * the stand-in TemplateView can report clicks. The constructor and getters exist for the other
 * stand-ins (AdLoader, TemplateView); the app itself only passes the object along.
 */
public class NativeAd {

    private final String adUnitId;
    private final AdListener adListener;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
