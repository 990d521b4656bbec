// Stand-in for Google's native ad templates (nativetemplates), not the real library: a plain
// placeholder so the app's own code runs here.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import stubads.Placeholder;

/** Shows a native ad as the placeholder; a click on it reaches the ad's AdListener. */
public class TemplateView extends FrameLayout {

    private TextView placeholder;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(final NativeAd nativeAd) {
        destroyNativeAd();
        placeholder = Placeholder.show(this, "AdMob", Placeholder.ADMOB, () -> {
            if (nativeAd.getAdListener() != null) {
                nativeAd.getAdListener().onAdClicked();
            }
        });
    }

    public void destroyNativeAd() {
        removeView(placeholder);
        placeholder = null;
    }
}
