// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads placeholder native ads: each load reports onNativeAdLoaded with a MaxNativeAdView holding
 * a cyan "Ad" placeholder (content description "MAX ad"); a click on it reports onNativeAdClicked.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private final Map<MaxAd, MaxNativeAdView> views = new HashMap<MaxAd, MaxNativeAdView>();
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final Handler main = new Handler(Looper.getMainLooper());
        final MaxAd ad = new MaxAd() {
        };
        final MaxNativeAdView adView = new MaxNativeAdView(context);
        TextView view = new TextView(context);
        view.setText("Ad - MAX native " + adUnitId);
        view.setContentDescription("MAX ad");
        view.setBackgroundColor(Color.parseColor("#80DEEA"));
        view.setTextColor(Color.parseColor("#212121"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNativeAdClicked(ad);
                        }
                    }
                });
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        adView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        views.put(ad, adView);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdLoaded(adView, ad);
                }
            }
        });
    }

    /** Removes the given ad's view from wherever it was added. */
    public void destroy(MaxAd ad) {
        MaxNativeAdView adView = views.remove(ad);
        if (adView == null) {
            return;
        }
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
    }
}
