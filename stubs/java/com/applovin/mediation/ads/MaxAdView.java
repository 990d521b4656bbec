// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

import stubads.Placeholder;

/** A MAX banner slot: loadAd shows the placeholder, then reports it loaded and displayed. */
public class MaxAdView extends FrameLayout {

    private MaxAdViewAdListener listener;
    private TextView placeholder;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroy();
        final MaxAd ad = new MaxAd() {
        };
        placeholder = Placeholder.show(this, "MAX", Placeholder.MAX, () -> listener.onAdClicked(ad));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    public void destroy() {
        removeView(placeholder);
        placeholder = null;
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
