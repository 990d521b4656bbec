// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

/** Banner size; the stand-in only knows the standard 320x50 banner. */
public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
