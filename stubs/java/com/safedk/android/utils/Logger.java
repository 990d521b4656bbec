// Stand-in for the SafeDK SDK's Logger, not the real SDK: a plain placeholder so the app's own
// code runs here.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
