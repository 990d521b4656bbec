// Stand-in for the Meta Audience Network SDK, not the real SDK: a plain placeholder so the app's
// own code runs here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up in the stand-in.
    }
}
