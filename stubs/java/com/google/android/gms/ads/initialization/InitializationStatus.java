// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads.initialization;

/** Passed to OnInitializationCompleteListener; carries nothing in the stand-in. */
public interface InitializationStatus {
}
