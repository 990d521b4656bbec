// Shared by the ad SDK stand-ins (AdMob, native templates, AppLovin MAX), part of no real SDK: the
// plain placeholder they show where an ad would be.
package stubads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Placeholder {

    public static final int ADMOB = 0xFFFFE082;
    public static final int MAX = 0xFF80DEEA;

    /**
     * Adds a 50dp strip saying "Ad - network" (content description "network ad") to parent; a click
     * on it runs onClick on the main thread, as the SDKs report clicks.
     */
    public static TextView show(ViewGroup parent, String network, int color, final Runnable onClick) {
        TextView view = new TextView(parent.getContext());
        view.setText("Ad - " + network);
        view.setContentDescription(network + " ad");
        view.setBackgroundColor(color);
        view.setTextColor(Color.parseColor("#212121"));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> new Handler(Looper.getMainLooper()).post(onClick));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, parent.getResources().getDisplayMetrics());
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
