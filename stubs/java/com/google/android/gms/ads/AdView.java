// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubads.Placeholder;

/** A banner slot: loadAd shows the placeholder; a click on it reaches the listener set by then. */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private TextView placeholder;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        destroy();
        placeholder = Placeholder.show(this, "AdMob", Placeholder.ADMOB, () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void destroy() {
        removeView(placeholder);
        placeholder = null;
    }
}
