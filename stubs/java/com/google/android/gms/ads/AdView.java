// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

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

/**
 * A banner slot. loadAd shows a yellow "Ad" placeholder (content description "AdMob ad"); a click
 * on it reports onAdClicked to the listener set at that moment.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;
    private TextView placeholder;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        // Every stand-in banner is a fixed 50dp strip.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        destroy();
        TextView view = new TextView(getContext());
        view.setText("Ad - " + adUnitId);
        view.setContentDescription("AdMob ad");
        view.setBackgroundColor(Color.parseColor("#FFE082"));
        view.setTextColor(Color.parseColor("#212121"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                });
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        placeholder = view;
    }

    public void destroy() {
        if (placeholder != null) {
            removeView(placeholder);
            placeholder = null;
        }
    }
}
