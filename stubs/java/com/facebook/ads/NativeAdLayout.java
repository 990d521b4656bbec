// Stand-in for the Meta Audience Network SDK, not the real SDK: a plain placeholder so the app's
// own code runs here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty container type; the app only declares a field of it. */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
