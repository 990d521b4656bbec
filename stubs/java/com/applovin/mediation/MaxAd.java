// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation;

/** A loaded ad; the stand-in's ads carry no data. */
public interface MaxAd {
}
