// Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: a plain placeholder so the
// app's own code runs here.
package com.google.android.gms.ads;

/** An ad request; it carries no targeting in the stand-in. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
