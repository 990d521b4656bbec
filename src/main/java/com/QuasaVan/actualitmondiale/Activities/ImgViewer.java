/*
 * Shows one image full screen with a title. Both come from the launching intent's "TITLE_VIEWER"
 * and "URL_VIEWER" extras, and the image is loaded through Glide. fullScreen flips the system bar
 * flags on the decor view when the screen opens. Exit and Back both start ArticleAcitvity and
 * finish this screen.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.QuasaVan.actualitmondiale.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

public class ImgViewer extends AppCompatActivity {
    ImageButton exit;
    TextView title;
    ImageView image;
    FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "infos";
    String url , title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_viewer);
        image = findViewById(R.id.viewer_image);
        exit = findViewById(R.id.viewer_exit);
        title = findViewById(R.id.viewer_title);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Image_Viewer_Activity",bundle);
        fullScreen();
        Bundle extras = getIntent().getExtras();
        // With no extras, the title and image keep their layout defaults.
        if (extras != null) {
             title_txt = (String) extras.get("TITLE_VIEWER");
             url = (String)extras.get("URL_VIEWER");
            title.setText(title_txt);
            loadImage(url);
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ArticleAcitvity.class);
                startActivityLogged(ImgViewer.this, i);
                finish();
            }
        });
    }
    public void loadImage(String url) {
        // The placeholder shows until loading finishes; centerCrop fills the view and crops the
        // edges that overflow it.
        Glide.with(this).load(url).placeholder(R.drawable.logobanniere).centerCrop().into(image);
    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), ArticleAcitvity.class);
        startActivityLogged(this, i);
        finish();
    }
    public void fullScreen() {
         //FULL SCREEN SECTION
         int decorViewOptions = getWindow().getDecorView().getSystemUiVisibility();
         // True when the immersive bit is already set, because OR-ing in a bit that is set leaves
         // the value unchanged.
         boolean ImmersiveModeEnabled = ((decorViewOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == decorViewOptions);
        if(ImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }
         // XOR toggles each flag rather than setting it. Starting from none of the three, all
         // three get set; starting from all three, all three get cleared. Each flag is used only
         // on a version that defines it.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         decorViewOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          decorViewOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            decorViewOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(decorViewOptions);
    }

    /**
     * Writes a debug log line, ignores a null intent and otherwise starts the intent from the
     * given activity.
     */
    public static void startActivityLogged(ImgViewer activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/QuasaVan/actualitmondiale/Activities/ImgViewer;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }}
