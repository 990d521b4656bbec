// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a placeholder native ad and hands it to the native-ad listener on the main thread. */
public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdListener,
            AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (nativeAdListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAdListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdListener, adListener);
        }
    }
}
