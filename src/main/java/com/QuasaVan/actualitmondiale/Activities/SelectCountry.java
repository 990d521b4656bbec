/*
 * Shows a sorted, localized list of countries in a RecyclerView and, depending on a click counter
 * kept in SharedPreferences and on flags read from the Firebase Realtime Database root, shows
 * either a native template ad or a MAX banner. onCreate applies the theme and the saved language,
 * clears the counter once its saved expiry passes, fills the list, and then calls
 * Ads_security_Check. That check subscribes to the database only while fewer than two ad clicks
 * are recorded. Both ad click paths share ban_ads_counter: each click increments it, saves it with
 * a new expiry and logs an IP lookup result to analytics, and the second click tears the ad down.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.ListItems.CountriesItem;
import com.QuasaVan.actualitmondiale.R;
import com.QuasaVan.actualitmondiale.adapters.CountryAdapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements MaxAdViewAdListener itself, so the MAX banner reports its load, display, click and
 * failure callbacks straight to this activity, while the native ad path uses anonymous listeners
 * instead.
 */
public class SelectCountry extends AppCompatActivity implements MaxAdViewAdListener {
    RecyclerView the_list;
    ImageButton exit;
    List<CountriesItem> Countries_list = new ArrayList<>();
    CountryAdapter countryAdapter;
    //loading User's preferences
    SharedPreferences.Editor editor;

    /**
     * In-memory copy of the persisted "count" value; both click handlers increment it and write it
     * back, and the ad paths stop once it reaches 2.
     */
    int ban_ads_counter = 0;
    Boolean switchState;
    // /firebase analytics
    FirebaseAnalytics mFirebaseAnalytics;
    // /
    SharedPreferences ads_count_Pref;
    /**
     * Reassigned on each click before writing, so every write goes through a fresh editor of the
     * "ADS_COUNTER" file.
     */
    SharedPreferences.Editor editorAdsControl;
    DatabaseReference reffs;
    /**
     * Kept so onDestroy can detach it; it stays null when the click limit skipped the
     * subscription, which is why onDestroy checks for null first.
     */
    ValueEventListener adsListener;

    /**
     * Assigned only once a native ad has loaded, so the native click handler, which can only fire
     * after a load, can rely on it being set.
     */
    TemplateView template;

    AdView AM_adView;
    MaxAdView adView_MAX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, otherwise the
        // inflated views would keep the default theme.
        if (AppCompatDelegate.getDefaultNightMode() ==
                AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        } else {
            setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        // Applies the saved language before the layout is inflated and before LoadCountries calls
        // getString, so both the layout text and the country names come out in that language.
        LoadData();
        setContentView(R.layout.activity_select_country);

        the_list = findViewById(R.id.RecyclerVCountry);
        exit = findViewById(R.id.exit_countries);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //tracking user's behavior
        Bundle bundle2 = new Bundle();
        // An empty parameter bundle: the event only records that this screen was opened.
        mFirebaseAnalytics.logEvent("Select_country_Activity", bundle2);
        ////loading user Preferences
        SharedPreferences PREF = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        switchState = PREF.getBoolean("SWITCH", false);
        ////loading ADs counter Preferences

        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        // This value is read before the expiry check below, so it may be stale; Ads_security_Check
        // reads it again after any clear.
        ban_ads_counter = ads_count_Pref.getInt("count", 0);
        editorAdsControl = ads_count_Pref.edit();

        //////Check whether the saved click counter has expired
        long  expireDate = ads_count_Pref.getLong("ExpireDate",-1);
        // With no saved expiry the default -1 is always in the past, so an empty preference file
        // is just cleared again; once a stored expiry passes, both count and ExpireDate are
        // removed and the next read of count yields 0.
        if(expireDate <= System.currentTimeMillis()){
            editorAdsControl.clear();
            editorAdsControl.apply();
            //--delete the count & the time for redeclaring

        }
        // Must run after setContentView, because it sets the adapter on the_list found above.
        LoadCountries();

        //--read a database to show or hide ads
        Ads_security_Check();
    }

    /**
     * Gatekeeper for every ad load on this screen: it only subscribes to the database flags while
     * the persisted click count is below the limit.
     */
    private void Ads_security_Check() {
        // load the counts from shaerdprefrences
        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        // Re-read here because onCreate may have just cleared an expired counter after its first
        // read.
        ban_ads_counter = ads_count_Pref.getInt("count", 0);

        // Example: after two recorded clicks the count is 2, so the database is never queried and
        // no ad loads until the expiry clears the count.
        if (ban_ads_counter<2){
            Log.e("Ads_security_check","Affirmative, less than 2 clicks");
            firebase_ads_permission();
        }else{
            Log.e("Ads_security_check","Negative, more than 2 clicks");
        }
    }

    private void firebase_ads_permission() {
        reffs = FirebaseDatabase.getInstance().getReference();

        // This listens on the database root, so every change anywhere in the database reruns this
        // callback and can start an ad load again, until two clicks.
        adsListener = reffs.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Show_ads, banner_countries and AD_source are direct children of the root, read
                // as text; parseInt throws NumberFormatException if the stored text is not an
                // integer.
                String Show_ads = snapshot.child("Show_ads").getValue().toString();
                String banner_unit = snapshot.child("banner_countries").getValue().toString();

                int status_flag = Integer.parseInt(Show_ads); // 1 means show ads
                int Banner_AD_source = Integer.parseInt(snapshot.child("AD_source").getValue().toString());

                // The counter is tested again here because this callback reruns on later database
                // changes, after clicks in this session may have raised it.
                if (status_flag == 1 && ban_ads_counter < 2){
                    Log.e("Ads_value","SHOOOW ADS IT'S A 1");


                    // AD_source 0 selects the native template ad with the unit id taken from
                    // banner_countries; any other number selects the MAX banner, which does not
                    // use banner_unit.
                    if (Banner_AD_source == 0){
                        ////load the ads if it's 1
                        loadAdsAM(banner_unit);
                    }else {
                        loadBannerMAX();
                    }

                }else {
                    Log.e("Ads_value","DOOOON'T SHOOOW ADS IT'S A 0");
                }
            }

            // A cancelled read is ignored, so the screen simply shows no ad.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadBannerMAX() {
        // The mediation provider is set before initializeSdk; the banner view is only looked up
        // and loaded inside the completion callback, after initialization has finished.
        AppLovinSdk.getInstance( this ).setMediationProvider( AppLovinMediationProvider.MAX );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                adView_MAX = findViewById( R.id.SelectCountry_banner );
                // Routes the banner callbacks to this activity's MaxAdViewAdListener methods
                // below.
                adView_MAX.setListener( SelectCountry.this );

                // Load the Banner ad.
                adView_MAX.loadAd();
            }
        } );
    }

    private void loadAdsAM(String AD_id) {
        // Both SDKs are initialized here, but the completion callback is empty and the ad request
        // below is issued without waiting for it.
        AudienceNetworkAds.initialize(this);
        // initialize the Mobile Ads SDK
        MobileAds.initialize(SelectCountry.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // Builds a native ad loader for the unit id from the database; the template view is made
        // visible only once an ad actually arrives.
        AdLoader adLoader = new AdLoader.Builder(SelectCountry.this,
                AD_id).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();
                template = findViewById(R.id.AM_template_country);

                template.setVisibility(View.VISIBLE);

                // Default style from an empty builder, so the template keeps the look defined in
                // its layout.
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            }
        })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Logs the IP lookup asynchronously, then counts the click; incrementing
                        // before the test means the second click (count 2) destroys the native ad.
                        getIpAddress();
                        ban_ads_counter++;
                        if (ban_ads_counter >= 2) {
                            template.destroyNativeAd();
                        }
                        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
                        editorAdsControl = ads_count_Pref.edit();
                        editorAdsControl.putInt("count", ban_ads_counter);
                        // Each click moves the expiry to now plus 1840 minutes, 110,400,000 ms, so
                        // the limit lasts that long after the latest click rather than the first.
                        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1840));
                        // apply writes in the background; the in-memory counter is already
                        // updated, so this session does not depend on the write finishing.
                        editorAdsControl.apply();
                        Log.e("AD_CLICKED","Ad clicked :"+ ban_ads_counter);
                    }
                })
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Builds the fixed list; each entry has a localized name from string resources, a two-letter
     * country code and a flag image URL.
     */
    private void LoadCountries() {
        Countries_list.add(new CountriesItem(getString(R.string.Ghana), "gh", "https://cdn.countryflags.com/thumbs/ghana/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Cameroon), "cm", "https://cdn.countryflags.com/thumbs/cameroon/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Liberia), "lr", "https://cdn.countryflags.com/thumbs/liberia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Jamaica), "jm", "https://cdn.countryflags.com/thumbs/jamaica/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Cuba), "cu", "https://cdn.countryflags.com/thumbs/cuba/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Hong_Kong), "hk", "https://cdn.countryflags.com/thumbs/hongkong/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Qatar), "qa", "https://cdn.countryflags.com/thumbs/qatar/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Afghanistan), "af", "https://upload.wikimedia.org/wikipedia/commons/thumb/5/5c/Flag_of_the_Taliban.svg/langfr-338px-Flag_of_the_Taliban.svg.png"));
        Countries_list.add(new CountriesItem(getString(R.string.algeria), "dz", "https://cdn.countryflags.com/thumbs/algeria/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Argentina), "ar", "https://cdn.countryflags.com/thumbs/argentina/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Australia), "au", "https://cdn.countryflags.com/thumbs/australia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Austria), "at", "https://cdn.countryflags.com/thumbs/austria/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.belgium), "be", "https://cdn.countryflags.com/thumbs/belgium/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.brazil), "br", "https://cdn.countryflags.com/thumbs/brazil/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.canada), "ca", "https://cdn.countryflags.com/thumbs/canada/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Chile), "cl", "https://cdn.countryflags.com/thumbs/chile/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.china), "cn", "https://cdn.countryflags.com/thumbs/china/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.colombia), "co", "https://cdn.countryflags.com/thumbs/colombia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Denmark), "dk", "https://cdn.countryflags.com/thumbs/denmark/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.egypt), "eg", "https://cdn.countryflags.com/thumbs/egypt/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.UK), "gb", "https://cdn.countryflags.com/thumbs/england/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.france), "fr", "https://cdn.countryflags.com/thumbs/france/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.germany), "de", "https://cdn.countryflags.com/thumbs/germany/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Greece), "gr", "https://cdn.countryflags.com/thumbs/greece/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.India), "in", "https://cdn.countryflags.com/thumbs/india/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Indonesia), "id", "https://cdn.countryflags.com/thumbs/indonesia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.iran), "ir", "https://cdn.countryflags.com/thumbs/iran/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Iraq), "iq", "https://cdn.countryflags.com/thumbs/iraq/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Ireland), "ie", "https://cdn.countryflags.com/thumbs/ireland/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.italy), "it", "https://cdn.countryflags.com/thumbs/italy/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.japan), "jp", "https://cdn.countryflags.com/thumbs/japan/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Kenya), "ke", "https://cdn.countryflags.com/thumbs/kenya/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.lebanon), "lb", "https://cdn.countryflags.com/thumbs/lebanon/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Libya), "ly", "https://cdn.countryflags.com/thumbs/libya/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Malaysia), "my", "https://cdn.countryflags.com/thumbs/malaysia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.mexico), "mx", "https://cdn.countryflags.com/thumbs/mexico/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.maroc), "ma", "https://cdn.countryflags.com/thumbs/morocco/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Netherlands), "nl", "https://cdn.countryflags.com/thumbs/netherlands/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Nigeria), "ng", "https://cdn.countryflags.com/thumbs/nigeria/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.northKorea), "kp", "https://cdn.countryflags.com/thumbs/north-korea/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Norway), "no", "https://cdn.countryflags.com/thumbs/norway/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Pakistan), "pk", "https://cdn.countryflags.com/thumbs/pakistan/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.palestine), "ps", "https://cdn.countryflags.com/thumbs/palestine/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Philippines), "ph", "https://cdn.countryflags.com/thumbs/philippines/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Poland), "pl", "https://cdn.countryflags.com/thumbs/poland/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.portugal), "pt", "https://cdn.countryflags.com/thumbs/portugal/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Romania), "ro", "https://cdn.countryflags.com/thumbs/romania/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.russia), "ru", "https://cdn.countryflags.com/thumbs/russia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.saudiArabia), "sa", "https://cdn.countryflags.com/thumbs/saudi-arabia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.senegal), "sn", "https://cdn.countryflags.com/thumbs/senegal/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Sierra_Leone), "sl", "https://cdn.countryflags.com/thumbs/sierra-leone/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Singapore), "sg", "https://cdn.countryflags.com/thumbs/singapore/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.South_Africa), "za", "https://cdn.countryflags.com/thumbs/south-africa/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.southKorea), "kr", "https://cdn.countryflags.com/thumbs/south-korea/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.spain), "es", "https://cdn.countryflags.com/thumbs/spain/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.sweden), "se", "https://cdn.countryflags.com/thumbs/sweden/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Switzerland), "ch", "https://cdn.countryflags.com/thumbs/switzerland/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Tanzania), "tz", "https://cdn.countryflags.com/thumbs/tanzania/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Thailand), "th", "https://cdn.countryflags.com/thumbs/thailand/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.tunisia), "tn", "https://cdn.countryflags.com/thumbs/tunisia/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.turkey), "tr", "https://cdn.countryflags.com/thumbs/turkey/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Uganda), "ug", "https://cdn.countryflags.com/thumbs/uganda/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.Ukraine), "ua", "https://cdn.countryflags.com/thumbs/ukraine/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.emirate), "ae", "https://cdn.countryflags.com/thumbs/united-arab-emirates/flag-square-250.png"));
        Countries_list.add(new CountriesItem(getString(R.string.USA), "us", "https://cdn.countryflags.com/thumbs/united-states-of-america/flag-square-250.png"));
        // The source order above does not matter: the final order comes from the comparator
        // applied to the already localized items.
        Collections.sort(Countries_list, CountriesItem.countriesAZcomparator);
        countryAdapter = new CountryAdapter(SelectCountry.this, Countries_list);
        the_list.setAdapter(new CountryAdapter(SelectCountry.this, Countries_list));
        // A default LinearLayoutManager lays the rows out in a single vertical scrolling column.
        the_list.setLayoutManager(new LinearLayoutManager(SelectCountry.this));
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        // The banner becomes visible only after a successful load and then refreshes itself;
        // onAdLoadFailed reverses both steps.
        adView_MAX.setVisibility(View.VISIBLE);
        adView_MAX.startAutoRefresh();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Bundle params = new Bundle();
        // The parameter value names this screen, so impressions can be told apart from those of
        // other screens logging the same event.
        params.putString("ad_impression_MAX", "SelectCountryActivity");
        mFirebaseAnalytics.logEvent("ad_impression_MAX", params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // Same counting as the native click handler: the second click destroys the MAX banner, and
        // the count and expiry are persisted so later visits skip ads.
        getIpAddress();
        ban_ads_counter++;
        if (ban_ads_counter >= 2) {
            adView_MAX.destroy();
        }
        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        editorAdsControl = ads_count_Pref.edit();
        editorAdsControl.putInt("count", ban_ads_counter);
        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(1840));
        editorAdsControl.apply();
        Log.e("AD_CLICKED","Ad clicked :"+ ban_ads_counter);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Hides the space and stops refreshing after a failed load, so an empty banner is not left
        // on screen.
        adView_MAX.setVisibility( View.GONE );
        adView_MAX.stopAutoRefresh();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }


    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }


    @Override
    protected void onDestroy() {
        // The root listener would outlive this screen and keep loading ads into it.
        if (adsListener != null) {
            reffs.removeEventListener(adsListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the exit button: it opens MainActivity explicitly and finishes this
        // screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    public void setLocale(String language) {
        // Locale.setDefault changes the default locale for the whole process, not only this
        // screen.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Updates the base context resources, so getString calls made afterwards resolve in the
        // chosen language.
        this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences shareSetting = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        editor = shareSetting.edit();
        // Persisting the language lets LoadData reapply it on the next start; when called from
        // LoadData it rewrites the value just read.
        editor.putString("LANGUAGE", language);
        editor.apply();
    }

    //LOAD DATA METHOD
    private void LoadData() {
        SharedPreferences shareSetting = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been saved yet.
        String app_language = shareSetting.getString("LANGUAGE", "en");
        setLocale(app_language);
    }

    private void getIpAddress() {

        // A new service is created per click; the lookup result arrives later through the
        // listener.
        NewsDataService newsDataService = new NewsDataService(SelectCountry.this);

        newsDataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String ip) {
                // Pass IP name to the tracking system
                Bundle bundle2 = new Bundle();
                // The lookup result is logged under the same event name as the error case, so
                // every click produces one event either way.
                bundle2.putString("ip_address",ip);
                mFirebaseAnalytics.logEvent("Ad_Click_SelectCountry", bundle2);
            }

            @Override
            public void OnError() {

                Bundle bundle2 = new Bundle();
                // On failure a fixed text replaces the IP, keeping the event's parameter present.
                bundle2.putString("ip_address","Error, sorry");
                mFirebaseAnalytics.logEvent("Ad_Click_SelectCountry", bundle2);
            }
        });
    }

}
