/*
 * Shows one country's headlines as a growing list. onCreate applies the theme and the saved
 * language before inflating the layout, binds the list adapter to mainList, records itself as the
 * article screen's return target and picks an API key. It then resolves the country in a fixed
 * order: intent extra, then saved preference, then an IP lookup chained through NewsDataService.
 * LoadCountry turns the code into a localized name that both titles the screen and serves as the
 * search keyword for SendFeedRequest. Each article callback appends one row, and any failure along
 * the way ends in showFeedError.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.ListItems.HeadLinesItem;
import com.QuasaVan.actualitmondiale.R;
import com.QuasaVan.actualitmondiale.adapters.HeadLinesItem_Adapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Main screen: the headlines of one country, in the app language. The country comes from the
 * COUNTRY_ID extra, else the saved one, else the device's public IP.
 */
public class MainActivity extends AppCompatActivity {

    // The codes SelectCountry hands on, and the names searched for in titles, row by row.
    private static final String[] COUNTRY_CODES = {
            "gh", "cm", "lr", "jm", "cu", "hk", "qa", "af", "dz", "ar", "au", "at", "be",
            "br", "ca", "cl", "cn", "co", "dk", "eg", "gb", "fr", "de", "gr", "in", "id",
            "ir", "iq", "ie", "it", "jp", "ke", "lb", "ly", "my", "mx", "ma", "nl", "ng",
            "kp", "no", "pk", "ps", "ph", "pl", "pt", "ro", "ru", "sa", "sn", "sl", "sg",
            "za", "kr", "es", "se", "ch", "tz", "th", "tn", "tr", "ug", "ua", "ae", "us"};
    /**
     * Parallel to COUNTRY_CODES: LoadCountry reads both arrays with one index, so they must keep
     * the same length (65 each) and the same order; for example "fr" sits at index 21 in both,
     * giving R.string.france.
     */
    private static final int[] COUNTRY_NAMES = {
            R.string.Ghana, R.string.Cameroon, R.string.Liberia, R.string.Jamaica, R.string.Cuba, R.string.Hong_Kong,
            R.string.Qatar, R.string.Afghanistan, R.string.algeria, R.string.Argentina, R.string.Australia, R.string.Austria,
            R.string.belgium, R.string.brazil, R.string.canada, R.string.Chile, R.string.china, R.string.colombia,
            R.string.Denmark, R.string.egypt, R.string.UK, R.string.france, R.string.germany, R.string.Greece,
            R.string.India, R.string.Indonesia, R.string.iran, R.string.Iraq, R.string.Ireland, R.string.italy,
            R.string.japan, R.string.Kenya, R.string.lebanon, R.string.Libya, R.string.Malaysia, R.string.mexico,
            R.string.maroc, R.string.Netherlands, R.string.Nigeria, R.string.northKorea, R.string.Norway, R.string.Pakistan,
            R.string.palestine, R.string.Philippines, R.string.Poland, R.string.portugal, R.string.Romania, R.string.russia,
            R.string.saudiArabia, R.string.senegal, R.string.Sierra_Leone, R.string.Singapore, R.string.South_Africa, R.string.southKorea,
            R.string.spain, R.string.sweden, R.string.Switzerland, R.string.Tanzania, R.string.Thailand, R.string.tunisia,
            R.string.turkey, R.string.Uganda, R.string.Ukraine, R.string.emirate, R.string.USA};

    TextView countryTitle;
    Button search, countries, settingsBtn;
    ProgressBar progressBar;
    RecyclerView mainListView;
    RelativeLayout error;
    TextView Errortitle;
    Button retry;

    /**
     * The USER_DATA preferences, also read by the other screens; editor is fetched again before
     * each batch of writes.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Handed to the adapter at creation; SendFeedRequest adds rows to this same list and then
     * notifies HLIA of each insertion.
     */
    List<HeadLinesItem> mainList = new ArrayList<>();
    HeadLinesItem_Adapter HLIA;

    /**
     * Chosen once per creation of the screen and used for every feed request it makes.
     */
    String apiKey;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and the layout inflation so the views take
        // its colors; the night mode is read from AppCompat's process-wide default.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        } else {
            setTheme(R.style.Theme_Light);
        }

        super.onCreate(savedInstanceState);
        // The saved locale is applied before the layout and the country name are read.
        LoadData();
        setContentView(R.layout.activity_main);

        countryTitle = findViewById(R.id.country_title);
        search = findViewById(R.id.search_btn);
        countries = findViewById(R.id.countries_btn);
        settingsBtn = findViewById(R.id.settings_btn);
        progressBar = findViewById(R.id.Loading_main);
        mainListView = findViewById(R.id.MainList);
        error = findViewById(R.id.errorView);
        Errortitle = findViewById(R.id.errorTitle);
        retry = findViewById(R.id.errorretry);

        // Each creation of the screen logs one Main_Activity event with an empty parameter bundle.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Main_Activity", bundle);

        HLIA = new HeadLinesItem_Adapter(this, mainList);
        mainListView.setAdapter(HLIA);
        mainListView.setLayoutManager(new LinearLayoutManager(this));

        // The spinner stays up until the first article arrives or an error is shown.
        error.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // The article screen's exit and back return here.
        editor = settings.edit();
        editor.putString("LAST_ACTIVITY_ART", "MainActivity");
        editor.apply();

        // A uniform pick over SearchNews.API_KEYS: nextInt(n) returns 0 to n-1, so each key is
        // equally likely and a different one may be used on every launch.
        apiKey = SearchNews.API_KEYS[new Random().nextInt(SearchNews.API_KEYS.length)];

        // An explicit COUNTRY_ID extra wins over the saved one; since LoadCountry saves whatever
        // it resolves, the IP lookup runs only on launches that have neither.
        String country = getIntent().getStringExtra("COUNTRY_ID");
        if (country == null) {
            country = settings.getString("COUNTRY_ID", null);
        }
        if (country != null) {
            LoadCountry(country);
        } else {
            LocateCountry();
        }

        // Each button starts its screen and finishes this one, so coming back means a fresh
        // onCreate and a fresh feed request.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SearchNews.class));
                finish();
            }
        });

        countries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectCountry.class));
                finish();
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                finish();
            }
        });
    }

    /**
     * Saves the country and its name in the app language, then asks for its headlines. A code
     * that is not in the list falls back to the USA.
     */
    private void LoadCountry(String code) {
        // indexOf compares with equals, so the match is case-sensitive; null or an unknown code
        // such as "xx" gives -1 and falls back to the index of "us", 64.
        int index = Arrays.asList(COUNTRY_CODES).indexOf(code);
        if (index < 0) {
            index = Arrays.asList(COUNTRY_CODES).indexOf("us");
        }
        // Resolved through the locale set by LoadData, so the same country gives a different
        // keyword in each app language.
        String keyword = getString(COUNTRY_NAMES[index]);

        editor = settings.edit();
        // The resolved code is stored rather than the input, so an unknown code is saved as "us".
        editor.putString("COUNTRY_ID", COUNTRY_CODES[index]);
        editor.putString("countryKeyWord", keyword);
        editor.apply();

        countryTitle.setText(keyword);
        SendFeedRequest(keyword);
    }

    private void LocateCountry() {
        final NewsDataService newsDataService = new NewsDataService(this);
        // Two requests in sequence: the country lookup starts only after the IP arrives, and a
        // failure at either step shows the error view. The returned code goes through
        // LoadCountry's fallback like any other.
        newsDataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String ip_addr) {
                newsDataService.getCountryCode(ip_addr, new NewsDataService.LocationResponseListener() {
                    @Override
                    public void OnResponse(String country_code) {
                        LoadCountry(country_code);
                    }

                    @Override
                    public void OnError() {
                        showFeedError();
                    }
                });
            }

            @Override
            public void OnError() {
                showFeedError();
            }
        });
    }

    public void SendFeedRequest(String keyword) {

        // Null when no banned sources were ever saved, and passed on as it is.
        Set<String> DefaultBanSources = settings.getStringSet("BANNED_SOURCES", null);

        boolean LimitSwitch;
        int AvailableLimitValue;

        // The same defaults as the search screen and the settings.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // SDK_INT above P means Android 10 or later: with nothing saved, such a device gets
            // the limit off at 30, while Android 9 or earlier gets it on at 20.
            LimitSwitch = settings.getBoolean("LIMIT_SWITCH", false);
            AvailableLimitValue = settings.getInt("LIMIT_VALUE", 30);
        } else {
            LimitSwitch = settings.getBoolean("LIMIT_SWITCH", true);
            AvailableLimitValue = settings.getInt("LIMIT_VALUE", 20);
        }

        NewsDataService newsDataService = new NewsDataService(this);
        // The language defaults to "en" as in LoadData, so the request language matches the one
        // used to build the keyword.
        newsDataService.getMainInfos(keyword, apiKey, settings.getString("LANGUAGE", "en"), DefaultBanSources, LimitSwitch, AvailableLimitValue, new NewsDataService.VolleyResponseListener2() {
            // Called once per article: title, date, source, description, url, image.
            @Override
            public void OnResponse(String[] infos) {
                // Both are reset on every article, so an article arriving after an error clears
                // the error view again.
                progressBar.setVisibility(View.INVISIBLE);
                error.setVisibility(View.GONE);

                // The service's order differs from the constructor's: title infos[0], image
                // infos[5], date infos[1], description infos[3], source infos[2] as category, url
                // infos[4].
                mainList.add(new HeadLinesItem(infos[0], infos[5], infos[1], infos[3], infos[2], infos[4]));
                // The new row's position is the last index: the third article gives size 3 and
                // position 2.
                HLIA.notifyItemInserted(mainList.size() - 1);
            }

            @Override
            public void OnError() {
                showFeedError();
            }
        });
    }

    /**
     * The search screen's messages: no active connected network, or any other failure.
     */
    private void showFeedError() {
        progressBar.setVisibility(View.INVISIBLE);

        // A null NetworkInfo, when no network is active, counts as no connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            Errortitle.setText(getString(R.string.Error));
        } else {
            Errortitle.setText(getString(R.string.Noconnection));
        }

        error.setVisibility(View.VISIBLE);
        // The retry button is kept hidden, so this error view offers no retry.
        retry.setVisibility(View.INVISIBLE);
    }

    /**
     * A fresh Configuration carries only the locale; Locale.setDefault also changes the process
     * default used by later locale-dependent formatting.
     */
    public void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    private void LoadData() {
        // Runs before settings is assigned in onCreate, which is why it fetches the USER_DATA
        // preferences itself; with no saved language, English is used.
        setLocale(getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).getString("LANGUAGE", "en"));
    }
}
