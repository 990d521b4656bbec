/*
 * A settings screen that applies the stored language and night mode before its layout is inflated,
 * then shows the stored preferences in its switches and slider. Each control writes its change
 * back to the "USER_DATA" preferences and logs a named analytics event. The language, night-mode
 * and feed-limit choices are shared with other screens only through those preferences and the
 * process-wide night mode and locale. Navigation buttons and Back start another activity and
 * finish this one, so this screen never stays on the back stack beneath them.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.QuasaVan.actualitmondiale.R;
import com.google.android.material.slider.Slider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

import java.util.Locale;

/**
 * The fields are filled in onCreate and used by the listeners it creates, so every handler relies
 * on onCreate having run first.
 */
public class SettingsActivity extends AppCompatActivity {

    ImageButton exit , changeLang , blockedDomains_btn;
    SwitchCompat themode , limit_feed_switch;
    TextView sources , about;
    String language;
    /**
     * Reassigned in several methods, always to the same "USER_DATA" file. setLocale needs it to be
     * non-null, which LoadData ensures before the first call.
     */
    SharedPreferences settings;
    /**
     * Shared by all handlers; each one takes a fresh editor and applies it at once, so no edits
     * are left pending between handlers.
     */
    SharedPreferences.Editor editor;
    /**
     * Set only by LoadSwitches and read straight after within it.
     */
    Boolean UI_MODE_boolean , LIMIT_boolean;
    Slider limit_feed_slider;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate so the first inflated views use it; the
        // night mode read here was set by the dark-mode switch or by LoadSwitches on an earlier
        // pass.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.Theme_Dark);
        }else{
            setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout's strings resolve in the stored language. It
        // also assigns settings, which setLocale needs.
        LoadData();
        setContentView(R.layout.activity_settings);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The empty bundle means each event carries only its name; the same pattern is used for
        // every event below.
        mFirebaseAnalytics.logEvent("Settings_Activity", bundle);

        exit = findViewById(R.id.exityy);
        changeLang = findViewById(R.id.ChooseLanguage);
        themode = findViewById(R.id.DarkModeSwitch);
        sources = findViewById(R.id.a4);
        about = findViewById(R.id.a3);
        blockedDomains_btn = findViewById(R.id.banned_news_sources_btn);
        limit_feed_switch = findViewById(R.id.limit_switch);
        limit_feed_slider = findViewById(R.id.limit_slider);

        settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // Must follow the findViewById calls because it touches the switches and slider. It runs
        // before any listener is attached, so its setChecked calls neither write preferences nor
        // log events.
        LoadSwitches();

        sources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogged(SettingsActivity.this, new Intent(getApplicationContext(), SourcesActivity.class));
                finish();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogged(SettingsActivity.this, new Intent(getApplicationContext(), AboutTheApp.class));
                finish();
            }
        });

        limit_feed_slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Only drags by the user are saved. Programmatic setValue calls in the switch
                // handler and LoadSwitches arrive with fromUser false and are not written back.
                // The cast drops any fraction, so 25.0 is stored as 25.
                if(fromUser){
                    editor = settings.edit();
                    editor.putInt("LIMIT_VALUE", (int) value);
                    editor.apply();
                }
            }
        });

        limit_feed_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int l_value;
                if(isChecked){
                    limit_feed_slider.setVisibility(View.VISIBLE);
                    editor = settings.edit();
                    editor.putBoolean("LIMIT_SWITCH",isChecked);
                    editor.apply();
                    // Devices above API 28 default to a limit of 30 and older ones to 20. This
                    // must match the defaults in LoadSwitches.
                    if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.P){
                        l_value =  settings.getInt("LIMIT_VALUE", 30);
                    }else {
                        l_value =  settings.getInt("LIMIT_VALUE", 20);
                    }
                    // The slider is shown with the stored value, or with the API default if
                    // nothing was saved.
                    limit_feed_slider.setValue(l_value);
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Limit_feed_ON", bundle);
                }else {
                    limit_feed_slider.setVisibility(View.GONE);
                    editor = settings.edit();
                    editor.putBoolean("LIMIT_SWITCH",isChecked);
                    editor.apply();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Limit_feed_OFF", bundle);
                }

            }
        });

        themode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked){
                    // Changing the default night mode can recreate running activities. The stored
                    // flag is read again by LoadSwitches on the next start.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor = settings.edit();
                    editor.putBoolean("SWITCH",isChecked);
                    editor.apply();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Dark_Mode_ON", bundle);
                }else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor = settings.edit();
                    editor.putBoolean("SWITCH",isChecked);
                    editor.apply();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Dark_Mode_OFF", bundle);
                }
            }
        });
        changeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored code again on each click and maps it to a dialog row: "fr"
                // gives 0, "en" 1, "ar" 2, "es" 3, "de" 4 and "ru" 5. For example, "de" preselects
                // row 4. A stored code outside these six opens no dialog.
                settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
                language = settings.getString("LANGUAGE", "en");
                if(language.equals("en")){
                    showLanguageDialog(1);
                }

                else if(language.equals("fr")){
                    showLanguageDialog(0);
                }
                else if(language.equals("ar")){
                    showLanguageDialog(2);
                }
                else if(language.equals("es")){
                    showLanguageDialog(3);
                }
                else if(language.equals("de")){
                    showLanguageDialog(4);
                }
                else if(language.equals("ru")){
                    showLanguageDialog(5);
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogged(SettingsActivity.this, new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });

        blockedDomains_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogged(SettingsActivity.this, new Intent(getApplicationContext(), BlockedDomains_Activity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity explicitly instead of returning to whatever was below, which
        // matches the exit button.
        startActivityLogged(this, new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Shows the language picker with row checkedItem preselected. The row order here fixes the
     * indices used by the click handler and by the changeLang listener.
     */
    public void showLanguageDialog(int checkedItem){
        // Each row pairs the language's own name with its name in the current locale. The row
        // index is the value passed to and returned by the dialog.
        String[] listitems = {"Français "+ getString(R.string.french), "English "+ getString(R.string.english),
                "عربي "+ getString(R.string.arabic),"Español "+ getString(R.string.spanish),"Deutsch "+ getString(R.string.german),
                "Русский "+getString(R.string.russian)};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this);
        mBuilder.setTitle(R.string.choseLang);
        // A tap stores and applies the locale, recreates this activity and logs the event, then
        // dismisses the dialog and moves on. Tapping row 3, for example, stores "es".
        mBuilder.setSingleChoiceItems(listitems, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i == 0) {
                    setLocale("fr");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_french", bundle);
                }
                else if(i == 1){
                    setLocale("en");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_english", bundle);
                }
                else if(i == 2){
                    setLocale("ar");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_arabic", bundle);
                }
                else if(i == 3){
                    setLocale("es");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_spanish", bundle);
                }
                else if(i == 4){
                    setLocale("de");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_german", bundle);
                }
                else if(i == 5){
                    setLocale("ru");
                    recreate();
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Language_changed_to_russian", bundle);
                }
                // Every tap reaches this point, including one on the row already selected. The
                // flow therefore always continues to SelectCountry, and this activity finishes.
                dialog.dismiss();
                startActivityLogged(SettingsActivity.this, new Intent(getApplicationContext(), SelectCountry.class));
                finish();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();


    }
    /**
     * Builds a Locale from the bare language code and makes it the default. It then pushes a new
     * Configuration, whose only setting is that locale, into the base context's resources. Finally
     * it stores the code, so later starts and the language dialog see it.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        editor = settings.edit();
        editor.putString("LANGUAGE", lang);
        editor.apply();
    }




    private void LoadData(){
        settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // "en" is used when nothing is stored. Because setLocale also saves the code, the first
        // run writes "en" to preferences.
        language = settings.getString("LANGUAGE", "en");
        setLocale(language);
    }

    /**
     * The defaults differ by platform level. Above API 28 the feed limit is off by default with a
     * value of 30. On API 28 and below it is on by default with a value of 20. For example, a
     * fresh install on API 28 shows the switch checked and the slider at 20.
     */
    private void LoadSwitches(){
        settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        UI_MODE_boolean = settings.getBoolean("SWITCH",false);
        int l_value;
        if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.P){
            LIMIT_boolean = settings.getBoolean("LIMIT_SWITCH",false);
            l_value =  settings.getInt("LIMIT_VALUE", 30);
        }
        else {
            LIMIT_boolean = settings.getBoolean("LIMIT_SWITCH",true);
            l_value =  settings.getInt("LIMIT_VALUE", 20);
        }
        // The slider value is set only when the limit is on. When it is off, the slider is hidden
        // and keeps its layout value.
        if(LIMIT_boolean){
            limit_feed_slider.setVisibility(View.VISIBLE);
            limit_feed_slider.setValue(l_value);
            limit_feed_switch.setChecked(true);
        }else {
            limit_feed_slider.setVisibility(View.GONE);
            limit_feed_switch.setChecked(false);
        }
        // The stored dark-mode flag defaults to false, giving the light theme. Applying it here
        // keeps the process-wide night mode, which onCreate reads to pick the theme, in line with
        // the saved flag.
        if(UI_MODE_boolean){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            themode.setChecked(true);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            themode.setChecked(false);
        }
    }

    // Logs the call and starts the activity, ignoring a null intent.
    public static void startActivityLogged(SettingsActivity activity, Intent intent) {
        // The logged message is a fixed text naming the wrapped startActivity call. It does not
        // include the intent itself.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/QuasaVan/actualitmondiale/Activities/SettingsActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
