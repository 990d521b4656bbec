// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

/** Ad event callbacks; only the click is reported by the stand-in. */
public class AdListener {

    public AdListener() {
    }

    /** Called on the main thread when the placeholder ad is clicked. */
    public void onAdClicked() {
    }
}
