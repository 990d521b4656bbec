// Stand-in for the AppLovin MAX SDK, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.applovin.sdk;

public class AppLovinMediationProvider {

    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
