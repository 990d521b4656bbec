// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.mediation;

/** A load or display error; the stand-in never fails, so it never creates one. */
public interface MaxError {
}
