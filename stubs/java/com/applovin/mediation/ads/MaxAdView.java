// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A MAX banner slot. loadAd shows a cyan "Ad" placeholder (content description "MAX ad"), then
 * reports onAdLoaded and onAdDisplayed; a click on it reports onAdClicked.
 */
public class MaxAdView extends FrameLayout {

    private MaxAdViewAdListener listener;
    private TextView placeholder;

    public MaxAdView(Context context) {
        super(context);
    }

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
        final Handler main = new Handler(Looper.getMainLooper());
        TextView view = new TextView(getContext());
        view.setText("Ad - MAX banner");
        view.setContentDescription("MAX ad");
        view.setBackgroundColor(Color.parseColor("#80DEEA"));
        view.setTextColor(Color.parseColor("#212121"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked(ad);
                        }
                    }
                });
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        placeholder = view;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                    listener.onAdDisplayed(ad);
                }
            }
        });
    }

    public void destroy() {
        if (placeholder != null) {
            removeView(placeholder);
            placeholder = null;
        }
    }

    public void startAutoRefresh() {
        // The placeholder never refreshes.
    }

    public void stopAutoRefresh() {
        // The placeholder never refreshes.
    }
}
