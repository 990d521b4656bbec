/*
 * Applies the saved or device language and the saved night-mode switch from the USER_DATA
 * preferences, then opens MainActivity after a 2000 ms delay.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.QuasaVan.actualitmondiale.R;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {

   SharedPreferences settings;
   SharedPreferences.Editor editor;
   Boolean nightModeEnabled;
   /**
    * Created on the main thread, so the delayed runnable runs there; onDestroy removes everything
    * posted to it.
    */
   Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        //set language to the saved or device language
        LoadData();

        //Dark mode
        settings = getSharedPreferences("USER_DATA", MODE_PRIVATE);


        nightModeEnabled = settings.getBoolean("SWITCH", false);

        if (nightModeEnabled) {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        final Runnable r = new Runnable() {
            public void run() {
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(main);
                finish();
            }
        };

        // finish() after startActivity takes the splash off the back stack, so back from
        // MainActivity does not return here.
        handler.postDelayed(r, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

   /**
    * Sets the JVM default locale and the base context's resources to the given language code, then
    * saves the code as LANGUAGE so LoadData uses it on later launches.
    */
   public void setLocale(String localeName) {

       Locale local = new Locale(localeName);
       Locale.setDefault(local);
       Configuration config = new Configuration();
       config.locale = local;
       getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


       editor = getSharedPreferences("USER_DATA", MODE_PRIVATE).edit();

       editor.putString("LANGUAGE", localeName);

       editor.apply();
   }

    private void LoadData() {

        // An empty string means no language has been saved yet.
        String get_lang = getSharedPreferences("USER_DATA", MODE_PRIVATE).getString("LANGUAGE", "");

        String langPref = Locale.getDefault().getLanguage();
        //if no language is saved, use the device language when it is one of the supported ones, else English
        if (get_lang.equals("")) {
          // Example: a device language of "de" is used, while "it" falls back to "en". Because
          // setLocale saves the choice, this device check runs only until the first save, and
          // later device-language changes are ignored.
          if(langPref.equals("fr") || langPref.equals("en") || langPref.equals("ar") || langPref.equals("es") || langPref.equals("de") || langPref.equals("ru")){
              setLocale(langPref);
          }else {
              setLocale("en");
          }

        } else {
            setLocale(get_lang);
        }
    }



}
