// Stand-in for Firebase Analytics, not the real SDK: a plain placeholder so the app's own code
// runs here. Events are only written to the log (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    /** Logs e.g. "logEvent Shared_a_new {selected_news_country=fr}". */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i("FirebaseAnalytics", text.append('}').toString());
    }
}
