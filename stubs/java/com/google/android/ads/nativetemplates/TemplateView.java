// Stand-in for Google's native ad templates (nativetemplates), not the real library: a plain
// placeholder so the app's own code runs here.
package com.google.android.ads.nativetemplates;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad as a yellow "Ad" placeholder (content description "AdMob ad"). A click on it
 * reports onAdClicked to the AdListener the ad was loaded with.
 */
public class TemplateView extends FrameLayout {

    private TextView placeholder;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // Styles do not change the placeholder.
    }

    public void setNativeAd(final NativeAd nativeAd) {
        destroyNativeAd();
        TextView view = new TextView(getContext());
        view.setText("Ad - " + nativeAd.getAdUnitId());
        view.setContentDescription("AdMob ad");
        view.setBackgroundColor(Color.parseColor("#FFE082"));
        view.setTextColor(Color.parseColor("#212121"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AdListener listener = nativeAd.getAdListener();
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

    public void destroyNativeAd() {
        if (placeholder != null) {
            removeView(placeholder);
            placeholder = null;
        }
    }
}
