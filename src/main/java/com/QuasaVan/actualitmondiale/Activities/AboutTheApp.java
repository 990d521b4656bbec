/*
 * Shows an about screen that records an analytics event when opened, displays a version label, and
 * wires buttons to web pages or back to SettingsActivity. onCreate picks the light or dark theme
 * from the global night mode, inflates the layout, looks up four views, then attaches click
 * listeners to three of them. The exit button and the back key both start SettingsActivity and
 * finish this activity. Every launch goes through startActivityLogged, which writes a log line and
 * ignores null intents.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.QuasaVan.actualitmondiale.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

public class AboutTheApp extends AppCompatActivity {
    Button contact;
    ImageButton exit;
    Button facebook;
    Button insta;
    FirebaseAnalytics mFirebaseAnalytics;
    Button privacy;
    Button rate_app;
    /**
     * Fixed text appended to the localized version label, giving the label string, a space, then
     * 5.3.
     */
    String versionName = "5.3";
    TextView version_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        } else {
            setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_the_app);
        this.exit = findViewById(R.id.exit_about);
        this.privacy = findViewById(R.id.privacy_button);
        this.version_txt = findViewById(R.id.version);
        this.contact = findViewById(R.id.Contact_button);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event is sent with an empty Bundle, so it carries no parameters.
        this.mFirebaseAnalytics.logEvent("About_App_Activity", bundle);
        this.version_txt.setText(getString(R.string.version) + " " + this.versionName);

        this.exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is started as a new activity and this one is finished, so the about
                // screen does not stay on the back stack.
                Intent myIntent = new Intent(AboutTheApp.this.getApplicationContext(), SettingsActivity.class);
                startActivityLogged(AboutTheApp.this, myIntent);
                AboutTheApp.this.finish();
            }
        });

        this.privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI lets the system choose an app, usually a browser,
                // to open the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy-policy"));
                startActivityLogged(AboutTheApp.this, intent);
            }
        });

        this.contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/contact"));
                startActivityLogged(AboutTheApp.this, intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced without calling super, matching the exit button.
        Intent myIntent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivityLogged(this, myIntent);
        finish();
    }

    /**
     * A null intent returns after the log line without starting anything.
     */
    public static void startActivityLogged(AboutTheApp context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/QuasaVan/actualitmondiale/Activities/AboutTheApp;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
