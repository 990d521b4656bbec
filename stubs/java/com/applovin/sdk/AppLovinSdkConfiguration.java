// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.sdk;

/** Passed to SdkInitializationListener; carries nothing in the stand-in. */
public interface AppLovinSdkConfiguration {
}
