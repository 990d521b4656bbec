// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a placeholder native ad and hands it to the native-ad listener on the main thread. */
public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> nativeAdListener.onNativeAdLoaded(new NativeAd(adListener)));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }
}
