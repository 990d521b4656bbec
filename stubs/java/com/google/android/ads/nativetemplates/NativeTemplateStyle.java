// Stand-in for Google's native ad templates (nativetemplates), not the real library: a plain
// placeholder so the app's own code runs here.
package com.google.android.ads.nativetemplates;

/** Template styling; the stand-in template ignores it. */
public class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static class Builder {
        public Builder() {
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
