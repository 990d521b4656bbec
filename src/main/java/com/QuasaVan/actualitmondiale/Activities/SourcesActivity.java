/*
 * Shows a searchable list of news sources fetched from the NewsAPI sources endpoint, opens a
 * source's website when its row is tapped, and shows one banner or native ad. The ad network and
 * ad unit come from the Firebase Realtime Database root. onCreate binds Sources_list to the
 * adapter, runs the ad check and sends the list request, and the JSON callback then fills
 * Sources_list in place. Ad clicks from either network go through one shared counter, kept in the
 * ADS_COUNTER preferences with an expiry time. Once the counter reaches 2, no more ads are
 * requested or kept until that expiry passes and onCreate clears it.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.ListItems.SourcesItem;
import com.QuasaVan.actualitmondiale.R;
import com.QuasaVan.actualitmondiale.adapters.SourcesItemAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourcesActivity extends AppCompatActivity implements MaxAdViewAdListener {

    /**
     * Kept as fields so onDestroy can detach the listener from the same reference it was added to.
     * adsListener stays null when the click counter blocked the check, and onDestroy tests for
     * that.
     */
    DatabaseReference reffs;
    ValueEventListener adsListener;

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Owned by this activity and handed to sourcesAdapter as the same list object, so the JSON
     * callback appends to it rather than replacing it.
     */
    List<SourcesItem> Sources_list = new ArrayList<>();
    SourcesItemAdapter sourcesAdapter;
    ListView mylist;
    EditText search;

    AdView AM_adView;

    MaxAdView adView_MAX;

    TemplateView template;

    /**
     * The ADS_COUNTER file holds "count" (ad clicks so far) and "ExpireDate" (epoch milliseconds
     * after which the count is dropped).
     */
    SharedPreferences ads_count_Pref;
    SharedPreferences.Editor editorAdsControl;

    /**
     * Counts clicks across both ad networks; 2 is the limit checked in Ads_security_Check, in
     * onDataChange and in both click handlers.
     */
    int ban_ads_counter = 0;

    Boolean nightModeEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Apply the theme matching the current night mode
        int currentNightMode = AppCompatDelegate.getDefaultNightMode();

        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. It follows the process-wide default night mode, which the USER_DATA switch sets
        // further down.
        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            // Night mode is active, select dark theme
            setTheme(R.style.Theme_Dark);
        } else {
            // Otherwise select light theme
            setTheme(R.style.Theme_Light);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);

        mylist = findViewById(R.id.theListViewSource);
        search = findViewById(R.id.source_search_bar);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Sources_Activity", bundle);


        // Get Dark Mode status from shared preference and Set dark mode as looks

        SharedPreferences preferences =
                getSharedPreferences("USER_DATA", MODE_PRIVATE);

        // False when the preference was never written, which gives the light mode.
        nightModeEnabled = preferences.getBoolean("SWITCH", false);

        //Ads Control
        ads_count_Pref = getSharedPreferences("ADS_COUNTER", MODE_PRIVATE);
        // This early read is overwritten by Ads_security_Check, which reads the count again after
        // the expiry check below may have cleared it.
        ban_ads_counter = ads_count_Pref.getInt("count", 0);

        editorAdsControl = ads_count_Pref.edit();

        // The -1 default makes a file with no ExpireDate count as expired. Clearing removes both
        // count and ExpireDate, so a stored count of 2 whose expiry has passed reads back as 0 and
        // ads are allowed again.
        if (ads_count_Pref.getLong("ExpireDate", -1) <= System.currentTimeMillis()) {
            editorAdsControl.clear().apply();
        }

        //Dark mode
        if (nightModeEnabled) {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The adapter starts empty and shows sources as SendListRequest appends them.
        sourcesAdapter = new SourcesItemAdapter(SourcesActivity.this, Sources_list);

        mylist.setAdapter(sourcesAdapter);

        //load ads
        Ads_security_Check();

        //Send the request
        SendListRequest();

        //list item listener
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The URL is read from the tapped row's own text view, so it is the one that row
                // displays even after the search filter has changed which entries are listed.
                TextView website_url = view.findViewById(R.id.sourcesss_url);

                String url = website_url.getText().toString();
                // Open the source's website
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });


        //Search Code

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole current text goes to the adapter's filter on every change, so deleting
                // characters widens the results again.
                sourcesAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });


    }


    /**
     * Gates the Firebase ad lookup on the stored click count. With 0 or 1 recorded clicks the
     * listener is attached; with 2 or more, no ad code runs for this screen.
     */
    private void Ads_security_Check() {

        ads_count_Pref = getSharedPreferences("ADS_COUNTER", MODE_PRIVATE);
        ban_ads_counter = ads_count_Pref.getInt("count", 0);

        if (ban_ads_counter < 2) {
            Log.e("Ads_security_check", "Affirmative, less than 2 clicks");
            firebase_ads_permission();
        } else {
            Log.e("Ads_security_check", "Negative, more than 2 clicks");
        }

    }


    // to check if firebase give the permission to show ads or not
    private void firebase_ads_permission() {

        // Root reference: the three ad keys are read as direct children of the database root.
        reffs = FirebaseDatabase.getInstance().getReference();

        // This listener stays attached to the database root until onDestroy and fires again on
        // every change, so each update repeats the ad load until two clicks.
        adsListener = reffs.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Show_ads and AD_source hold values whose text is parsed as integers.
                // banner_sources is the AdMob ad unit id passed to loadAdsAM.
                String Show_ads = snapshot.child("Show_ads").getValue().toString();


                String banner_unit = snapshot.child("banner_sources").getValue().toString();

                int status_flag = Integer.parseInt(Show_ads);

                int AD_source = Integer.parseInt(snapshot.child("AD_source").getValue().toString());

                //0 = google ads
                // 1 = Applovin MAX

                if (status_flag == 1 && ban_ads_counter < 2) {
                    Log.e("Ads_value", "SHOOOW ADS IT'S A 1");
                    // 0 selects the AdMob native ad, and any other value selects the AppLovin MAX
                    // banner. ban_ads_counter is checked again just above because clicks since the
                    // listener was attached may already have reached 2. Example: Show_ads "1",
                    // AD_source "0" and counter 1 lead to loadAdsAM(banner_unit); with counter 2,
                    // nothing loads.
                    if (AD_source == 0) {
                        //Googles Admob ads
                        loadAdsAM(banner_unit);
                    } else {
                        //ApplovinMAX
                        loadBannerMAX();
                    }
                } else {
                    Log.e("Ads_value", "DOOOON'T SHOOOW ADS IT'S A 0");
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void loadBannerMAX() {

        // The mediation provider is set before initializeSdk, and the banner is only looked up and
        // loaded inside the initialization callback.
        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                // This activity is the banner's listener, so the MaxAdViewAdListener methods below
                // handle its load, display and click events.
                adView_MAX = findViewById(R.id.Source_banner);

                // Set a listener to handle success and failure to load the ad
                adView_MAX.setListener(SourcesActivity.this);
                adView_MAX.loadAd();
            }
        });
    }

    private void loadAdsAM(String source) {


        //Facebook ads
        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        // The ad unit id comes from the database's banner_sources value, and the built loader
        // requests a single native ad.
        AdLoader.Builder builder = new AdLoader.Builder(this, source);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();


                        // The template view is made visible only once an ad has arrived, so
                        // nothing shows when no ad loads.
                        template = findViewById(R.id.AM_template_source);
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(ad);
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {

                        // get user's ip address for analytics
                        getIpAddress();

                        // Same counting as the MAX onAdClicked: the in-memory counter goes up, the
                        // ad is removed at 2, and the count is saved with a fresh expiry.
                        ban_ads_counter++;

                        if (ban_ads_counter >= 2) {
                            template.destroyNativeAd();
                        }

                        ads_count_Pref = getSharedPreferences("ADS_COUNTER", MODE_PRIVATE);

                        editorAdsControl = ads_count_Pref.edit();

                        editorAdsControl.putInt("count", ban_ads_counter);
                        // Expiry is 1840 minutes after this click: 1840 × 60,000 = 110,400,000 ms,
                        // about 30 hours 40 minutes. Each click moves it forward, so the window
                        // runs from the latest click.
                        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
                        editorAdsControl.apply();

                        Log.e("AD_CLICKED", "Ad clicked :" + ban_ads_counter);


                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }


    public void SendListRequest() {

        //Json CODE
        RequestQueue queue = NewsDataService.getRequestQueue(this);

        String urlJsonObj = "https://newsapi.org/v2/top-headlines/sources?apiKey=YOUR_NEWSAPI_KEY";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlJsonObj, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Each element of "sources" must have string fields "name" and "url".
                            // A JSONException stops the loop at the first bad element and leaves
                            // the sources already added in the list.
                            JSONArray sources = response.getJSONArray("sources");

                            for (int i = 0; i < sources.length(); i++) {
                                JSONObject data = (JSONObject) sources.get(i);

                                String source_name = data.getString("name");
                                String source_url = data.getString("url");

                                Sources_list.add(new SourcesItem(source_name, source_url));
                                // Setting the adapter again after each append makes the list view
                                // re-read Sources_list.
                                mylist.setAdapter(sourcesAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, whether network or HTTP status, shows a generic long
                // Snackbar and leaves the list as it was.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.Error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returning this map replaces the request's headers, so User-Agent is the only
                // custom header sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0");
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);


    }

    private void getIpAddress(){

        // Both outcomes log an Ad_Click_SearchSource event: with the address from NewsDataService,
        // or with a fixed text when the lookup fails.
        NewsDataService dataService = new NewsDataService(SourcesActivity.this);

        dataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String Address) {
                Bundle params = new Bundle();
                params.putString("ip_address", Address);
                mFirebaseAnalytics.logEvent("Ad_Click_SearchSource", params);
            }

            @Override
            public void OnError() {
                Bundle params = new Bundle();
                params.putString("ip_address", "Error, sorry");
                mFirebaseAnalytics.logEvent("Ad_Click_SearchSource", params);
            }
        });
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
        // Back opens SettingsActivity and finishes this screen instead of returning to the
        // previous one.
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        finish();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Shown only after a successful load. Auto-refresh starts here and stops in
        // onAdLoadFailed, which also hides the view.
        adView_MAX.setVisibility(View.VISIBLE);
        adView_MAX.startAutoRefresh();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Logs one ad_impression_MAX event per displayed ad, tagged with this screen's name.
        final Bundle params = new Bundle();
        params.putString("ad_impression_MAX", "SourcesActivity");

        mFirebaseAnalytics.logEvent("ad_impression_MAX", params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {


        // get user's ip address for analytics
        getIpAddress();

        // Example: the stored count is 1 on opening; one click makes it 2, the banner is destroyed
        // and 2 is saved, so the next onCreate skips the Firebase check until the expiry passes.
        ban_ads_counter++;

        if (ban_ads_counter >= 2) {
            adView_MAX.destroy();
        }

        ads_count_Pref = getSharedPreferences("ADS_COUNTER", MODE_PRIVATE);

        editorAdsControl = ads_count_Pref.edit();

        editorAdsControl.putInt("count", ban_ads_counter);
        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
        editorAdsControl.apply();

        Log.e("AD_CLICKED", "Ad clicked :" + ban_ads_counter);



    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        adView_MAX.setVisibility(View.GONE);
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
}
