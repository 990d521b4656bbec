// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.Map;

import stubads.Placeholder;

/** Each load hands the listener a MaxNativeAdView holding the placeholder; destroy removes it. */
public class MaxNativeAdLoader {

    private final Context context;
    private final Map<MaxAd, MaxNativeAdView> views = new HashMap<>();
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAd ad = new MaxAd() {
        };
        final MaxNativeAdView adView = new MaxNativeAdView(context);
        Placeholder.show(adView, "MAX", Placeholder.MAX, () -> listener.onNativeAdClicked(ad));
        views.put(ad, adView);
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(adView, ad));
    }

    public void destroy(MaxAd ad) {
        MaxNativeAdView adView = views.remove(ad);
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
