// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

/** A placeholder native ad; it keeps the AdLoader's AdListener, which the TemplateView reports clicks to. */
public class NativeAd {

    private final AdListener adListener;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
