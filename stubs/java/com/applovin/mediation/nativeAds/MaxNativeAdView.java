// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds a native ad; MaxNativeAdLoader fills it with a placeholder. */
public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }

    public MaxNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
