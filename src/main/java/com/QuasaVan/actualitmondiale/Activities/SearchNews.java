/*
 * Shows a searchable list of news articles. On creation it repeats the last saved search, and
 * later searches come from the Enter key or the sort popup. Each search goes through
 * SendSearchRequest, which adds every article NewsDataService returns to searchList and so to the
 * RecyclerView. Keyword, sort order and language are kept in the USER_DATA preferences, so each
 * path reads them there and writes back what it changes. A banner is requested only while the
 * ADS_COUNTER preferences count fewer than two ad clicks, and a Firebase Realtime Database
 * listener then decides whether to show it and from which ad network. Each click raises that
 * count, logs an analytics event and pushes the count's expiry forward.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.ListItems.HeadLinesItem;
import com.QuasaVan.actualitmondiale.R;
import com.QuasaVan.actualitmondiale.adapters.HeadLinesItem_Adapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SearchNews extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener , MaxAdViewAdListener {

    AdView AM_adView;

    EditText seachBar;

    String SavedSearchInput;
    String SavedFilter;
    String SavedFilterLang;
    String apiKey;
    String searchbarInput;

    ImageButton exit;

    TextView AboutView;

    SharedPreferences settings;
    SharedPreferences ads_count_Pref;

    /**
     * Ad clicks counted across launches through the ADS_COUNTER preferences; at 2 the banner is
     * destroyed and later creations of the screen stop requesting one until the stored expiry
     * passes.
     */
    int ban_ads_counter = 0;
    /**
     * Number of the most recent search; every response callback compares its own number against
     * this and drops itself if a newer search has started since.
     */
    int lastSearch = 0;

    /**
     * One entry is picked at random each time the screen is created, and that key is used for
     * every search the screen sends.
     */
    static final String[] API_KEYS = new String[]{
            "YOUR_NEWS_API_KEY_1",
            "YOUR_NEWS_API_KEY_2",
            "YOUR_NEWS_API_KEY_3",
            "YOUR_NEWS_API_KEY_4",
            "YOUR_NEWS_API_KEY_5",
            "YOUR_NEWS_API_KEY_6",
            "YOUR_NEWS_API_KEY_7",
            "YOUR_NEWS_API_KEY_8"};

    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;
    SharedPreferences.Editor editorAdsControl;

    /**
     * Shared with HLIA, so items added here show up once the adapter is attached to
     * searchListView.
     */
    List<HeadLinesItem> searchList = new ArrayList<>();
    RecyclerView searchListView;
    HeadLinesItem_Adapter HLIA;

    Button filter;

    TextView fielderror;

    ProgressBar progressBar;

    private static final String TAG = "Value_Checker";

    RelativeLayout error;
    TextView Errortitle;

    Button retry;

    FirebaseAnalytics mFirebaseAnalytics;

    MaxAdView adView_MAX;

    /**
     * The database root and the listener on it are kept so onDestroy can detach the listener.
     */
    DatabaseReference reffs;
    ValueEventListener adsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        } else {
            setTheme(R.style.Theme_Light);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);

        //Initializing Variables :

        seachBar = findViewById(R.id.MainSearch);
        exit = findViewById(R.id.exit_searchnews);
        AboutView = findViewById(R.id.ArticlesAbout);
        searchListView = findViewById(R.id.SearchList);
        filter = findViewById(R.id.filter);
        fielderror = findViewById(R.id.field_error);
        progressBar = findViewById(R.id.Loading_search);
        error = findViewById(R.id.errorView);
        Errortitle = findViewById(R.id.errorTitle);
        retry = findViewById(R.id.errorretry);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Register event log
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Search_News_Activity",bundle);

        //initialisng RecyclerView adapter :
        HLIA = new HeadLinesItem_Adapter(this, searchList);

        error.setVisibility(View.GONE);

        settings = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

        SavedSearchInput = settings.getString("SEARCH_KEYWORD", getString(R.string.Bitcoin));
        SavedFilter = settings.getString("SEARCH_FILTER", "publishedAt");
        SavedFilterLang = settings.getString("LANGUAGE", "en");

        // The count read here can be stale: if the expiry has passed, the preferences are cleared
        // just below, and Ads_security_Check reads the count again after that.
        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        ban_ads_counter = ads_count_Pref.getInt("count", 0);
        editorAdsControl = ads_count_Pref.edit();

        // With no stored expiry the default of -1 is always in the past, so an empty preference
        // file is simply cleared again; once a click stores an expiry, the count survives only
        // until that time.
        if (ads_count_Pref.getLong("ExpireDate", -1) <= System.currentTimeMillis()) {
            editorAdsControl.clear();
            editorAdsControl.apply();
        }

        editor = settings.edit();
        // Records this screen as the last one shown, under the key LAST_ACTIVITY_ART.
        editor.putString("LAST_ACTIVITY_ART", "SearchNews");
        editor.apply();

        Random rand = new Random();

        // For example, with eight keys nextInt(8) yields 0 to 7, so each key is equally likely.
        apiKey = API_KEYS[rand.nextInt(API_KEYS.length)];

        progressBar.setVisibility(View.VISIBLE);

        //Do Search Request With previous arguments
        LoadData(SavedSearchInput, apiKey, SavedFilter, SavedFilterLang);

        // Runs after the first search has been sent, so loading the ad does not hold up the
        // articles.
        Ads_security_Check();

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopup(v);

            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        seachBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter starts a search; the matching key-up falls
                // through to return false, so one press sends one request.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Filter and language are read again because the popup may have changed them
                    // since onCreate; the saved keyword read here is replaced by the search bar
                    // text below.
                    SavedSearchInput = settings.getString("SEARCH_KEYWORD", getString(R.string.Bitcoin));
                    SavedFilter = settings.getString("SEARCH_FILTER", "publishedAt");
                    SavedFilterLang = settings.getString("LANGUAGE", "en");

                    searchbarInput = seachBar.getText().toString();

                    // An empty field shows the inline error and sends nothing, but still consumes
                    // the Enter press.
                    if (searchbarInput.equals("")) {
                        fielderror.setVisibility(View.VISIBLE);
                    } else {
                        fielderror.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        SendSearchRequest(
                                searchbarInput,
                                apiKey,
                                SavedFilter,
                                SavedFilterLang
                        );

                        AboutView.setText(getString(R.string.About) + searchbarInput);

                        editor2 = settings.edit();
                        // The keyword is saved so the sort popup and the next launch repeat this
                        // search.
                        editor2.putString("SEARCH_KEYWORD", searchbarInput);
                        editor2.apply();

                        hideKeyboard(SearchNews.this);

                        // The old results are cleared right after the new request is sent, and the
                        // list is re-attached so it starts empty until the first article of the
                        // new search arrives.
                        searchList.clear();
                        searchListView.setAdapter(HLIA);
                        searchListView.setLayoutManager(new LinearLayoutManager(SearchNews.this));

                    }

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * With 0 or 1 stored clicks it registers the database listener that may show a banner; with 2
     * or more no banner is requested at all.
     */
    private void Ads_security_Check() {

        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        ban_ads_counter = ads_count_Pref.getInt("count", 0);

        if (ban_ads_counter < 2) {
            Log.e("Ads_security_check", "Affirmative, less than 2 clicks");
            firebase_ads_permission();
        } else {
            Log.e("Ads_security_check", "Negative, more than 2 clicks");
        }
    }

    private void firebase_ads_permission() {
        reffs = FirebaseDatabase.getInstance().getReference();

        // The listener is on the database root, so it fires once with the current data and again
        // whenever any value changes, and each call can load a new banner.
        adsListener = reffs.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The children Show_ads, banner_search and AD_source must all be present, and
                // Show_ads and AD_source must hold integer text for parseInt.
                String Show_ads = snapshot.child("Show_ads").getValue().toString();
                String banner_unit = snapshot.child("banner_search").getValue().toString();

                int status_flag = Integer.parseInt(Show_ads);

                int AD_source = Integer.parseInt(snapshot.child("AD_source").getValue().toString());

                // 1 shows a banner until two clicks. AD_source 0 selects the banner built in
                // loadAdsAM with the unit id from banner_search; any other value selects the MAX
                // banner.
                if (status_flag == 1 && ban_ads_counter < 2) {
                    // The in-memory click count is checked again here because clicks made while
                    // the screen is open raise it after the listener was registered.
                    Log.e("Ads_value","SHOOOW ADS IT'S A 1");
                    if(AD_source == 0){
                        loadAdsAM(banner_unit);
                    }else{
                        loadBannerMAX();
                    }

                } else {
                    Log.e("Ads_value","DOOOON'T SHOOOW ADS IT'S A 0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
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
                // AppLovin SDK is initialized, start loading ads
                adView_MAX = findViewById(R.id.SearchNews_banner);
                // Registering the activity as listener routes load, display and click events to
                // the MaxAdViewAdListener methods at the end of this class.
                adView_MAX.setListener(SearchNews.this);

                // Load the ad
                adView_MAX.loadAd();
            }
        });
    }

    private void loadAdsAM(String adsID) {
        // Both ad SDKs are initialized here; the completion callback does nothing, so the banner
        // request below does not wait for it.
        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The container is cast to RelativeLayout, so the view with id ad_banner_search must be
        // one.
        View adContainer = findViewById(R.id.ad_banner_search);
        // A later remote change replaces the banner rather than adding a second one.
        ((RelativeLayout) adContainer).removeAllViews();
        //S'inclure dans Banner
        AM_adView = new AdView(this);

        // Unit id and size are set before the view is added and loaded, since the ad request uses
        // them.
        AM_adView.setAdUnitId(adsID);
        AM_adView.setAdSize(AdSize.BANNER);

        //JE RAJOUTE DANS LAYOUT LA BANNIERE
        ((RelativeLayout) adContainer).addView(AM_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AM_adView.loadAd(adRequest);

        // Only clicks are handled; load failures leave the empty banner view in place.
        AM_adView.setAdListener(new AdListener(){

            @Override
            public void onAdClicked() {

                getIpAddress();

                // First click: count 1, banner kept; second click: count 2, banner destroyed.
                ban_ads_counter++;
                if (ban_ads_counter >= 2) {
                    AM_adView.destroy();
                }

                ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
                editorAdsControl = ads_count_Pref.edit();
                editorAdsControl.putInt("count", ban_ads_counter);
                // Every click moves the expiry to 1840 minutes (110,400,000 ms) after that click,
                // so the count is reset only once that long has passed without another click.
                editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
                editorAdsControl.apply();

                Log.e("AD_CLICKED","Ad clicked :" + ban_ads_counter);
            }
        });

    }

    /**
     * Puts the error panel in front of the list with the given message; the retry button is made
     * invisible but keeps its space in the layout.
     */
    private void showErrorMess(String Error) {

        if (error.getVisibility() == View.GONE) {
            error.setVisibility(View.VISIBLE);
        }

        Errortitle.setText(Error);

        retry.setVisibility(View.INVISIBLE);
    }

    public void SendSearchRequest(String keywords,String apikey,String sortBy,String LangCode ) {

        SharedPreferences preferences = getSharedPreferences("USER_DATA",Context.MODE_PRIVATE);

        // Null when no banned sources were ever saved; the value is passed on to NewsDataService
        // as it is.
        Set<String> DefaultBanSources =  preferences.getStringSet("BANNED_SOURCES",null);

        boolean LimitSwitch;
        int AvailableLimitValue;

        // Above Android 9 (API 29 and later) the defaults are limit off with a value of 30; on
        // Android 9 and below they are limit on with a value of 20. Stored preferences override
        // both defaults.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            LimitSwitch = preferences.getBoolean("LIMIT_SWITCH",false);
            AvailableLimitValue = preferences.getInt("LIMIT_VALUE",30);
        }else{
            LimitSwitch = preferences.getBoolean("LIMIT_SWITCH",true);
            AvailableLimitValue = preferences.getInt("LIMIT_VALUE",20);
        }

        // Only the latest search fills the list; answers to an earlier one are dropped.
        final int search = ++lastSearch;
        NewsDataService newsDataService = new NewsDataService(this);
        newsDataService.getListInfos2(keywords, apikey, sortBy, LangCode,DefaultBanSources,LimitSwitch,AvailableLimitValue,new NewsDataService.VolleyResponseListener() {
            // Called once per article. The array order is title, date, source, description, url,
            // image, while HeadLinesItem takes title, image, date, description, source, url.
            @Override
            public void OnResponse(String[] infos) {
                if (search != lastSearch) {
                    return;
                }
                // The first article of a search hides the spinner and any earlier error panel.
                progressBar.setVisibility(View.INVISIBLE);
                error.setVisibility(View.GONE);

                String title = infos[0];
                String date = infos[1];
                String imagelogo = infos[5];
                String sourcesname = infos[2];
                String newsURL = infos[4];
                String newsDesc = infos[3];

                searchList.add(new HeadLinesItem(title, imagelogo, date, newsDesc, sourcesname, newsURL));

                // The adapter and a new layout manager are attached again after every article, so
                // the list shows the items gathered so far.
                if (SearchNews.this != null) {
                    searchListView.setAdapter(HLIA);
                    searchListView.setLayoutManager(new LinearLayoutManager(SearchNews.this));
                }

            }

            @Override
            public void OnError() {
                if (search != lastSearch) {
                    return;
                }

                progressBar.setVisibility(View.INVISIBLE);

                // A failure with an active connection gets the generic error message, and a
                // failure without one gets the no-connection message.
                boolean status = isInternetWorking();

                if (status) {
                    showErrorMess(getString(R.string.Error));
                } else {
                    showErrorMess(getString(R.string.Noconnection));
                }

            }
        });
    }

    /**
     * Used for the first search in onCreate: it sends the request, then sets the heading and the
     * sort button label to match the saved keyword and sort order.
     */
    public void LoadData(String keywords, String apikey, String sorted, String LangCode) {

        SendSearchRequest(keywords, apikey, sorted, LangCode);

        AboutView.setText(getString(R.string.About) + keywords);

        filterText(sorted);

    }

    /**
     * True only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or a NullPointerException gives false.
     */
    public boolean isInternetWorking() {

        boolean success = false;

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = null;
            if (connectivityManager != null) {
                netInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (netInfo != null && netInfo.isConnected()) {
                success = true;
            }
        } catch (NullPointerException e) {
        }

        return success;
    }

    /**
     * The keyboard is hidden using the window token of the activity's content view; nothing
     * happens if that view is not found.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Use the content view to grab a window token from it.
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showPopup(View v) {
        // This is the framework PopupMenu, so the activity's onMenuItemClick is passed as a method
        // reference to fit that class's listener type.
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this::onMenuItemClick);

        popup.inflate(R.menu.popup_menu);

        popup.show();
    }

    @Override
    protected void onDestroy() {
        // The root listener would outlive this screen and keep loading ads into it.
        if (adsListener != null) {
            // reffs is set on the same path as adsListener, so it is non-null here whenever
            // adsListener is.
            reffs.removeEventListener(adsListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of returning to whatever
        // screen came before.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each item saves its sort order (item1 popularity, item2 publishedAt, item3 relevancy),
        // clears the list and repeats the saved keyword and language with that order. Other ids
        // are left to the caller by returning false.
        switch (item.getItemId()) {

            case R.id.item1:

                SavedSearchInput = settings.getString("SEARCH_KEYWORD", getString(R.string.Bitcoin));
                SavedFilter = settings.getString("SEARCH_FILTER", "publishedAt");
                SavedFilterLang = settings.getString("LANGUAGE", "en");

                editor2 = settings.edit();
                editor2.putString("SEARCH_FILTER", "popularity");
                editor2.apply();

                searchList.clear();

                searchListView.setAdapter(HLIA);
                searchListView.setLayoutManager(new LinearLayoutManager(this));

                // The literal sort value is passed rather than SavedFilter, which still holds the
                // order read before this change.
                SendSearchRequest(
                        SavedSearchInput,
                        apiKey,
                        "popularity",
                        SavedFilterLang
                );

                filterText("popularity");

                return true;
            case R.id.item2:

                SavedSearchInput = settings.getString("SEARCH_KEYWORD", getString(R.string.Bitcoin));
                SavedFilter = settings.getString("SEARCH_FILTER", "publishedAt");
                SavedFilterLang = settings.getString("LANGUAGE", "en");

                editor2 = settings.edit();
                editor2.putString("SEARCH_FILTER", "publishedAt");
                editor2.apply();

                searchList.clear();

                searchListView.setAdapter(HLIA);
                searchListView.setLayoutManager(new LinearLayoutManager(this));

                SendSearchRequest(
                        SavedSearchInput,
                        apiKey,
                        "publishedAt",
                        SavedFilterLang
                );

                filterText("publishedAt");

                return true;
            case R.id.item3:

                SavedSearchInput = settings.getString("SEARCH_KEYWORD", getString(R.string.Bitcoin));
                SavedFilter = settings.getString("SEARCH_FILTER", "publishedAt");
                SavedFilterLang = settings.getString("LANGUAGE", "en");

                editor2 = settings.edit();
                editor2.putString("SEARCH_FILTER", "relevancy");
                editor2.apply();

                searchList.clear();

                searchListView.setAdapter(HLIA);
                searchListView.setLayoutManager(new LinearLayoutManager(this));

                SendSearchRequest(
                        SavedSearchInput,
                        apiKey,
                        "relevancy",
                        SavedFilterLang
                );

                filterText("relevancy");

                return true;
            default:
                return false;
        }
    }

    /**
     * Maps each known sort value to its button label; any other value leaves the current label as
     * it is.
     */
    public void filterText(String str) {

        if (str.equals("popularity")) {
            filter.setText(R.string.filter2);
        }

        if (str.equals("publishedAt")) {
            filter.setText(R.string.filter);
        }

        if (str.equals("relevancy")) {
            filter.setText(R.string.filter3);
        }
    }

    /**
     * Logs an Ad_Click_SearchNews event whose ip_address holds the address returned by
     * NewsDataService, or the fixed text "Error, sorry" when that lookup fails.
     */
    private void getIpAddress(){
        NewsDataService newsDataService = new NewsDataService(this);

        newsDataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String Ip) {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address",Ip);
                mFirebaseAnalytics.logEvent("Ad_Click_SearchNews",bundle);
            }

            @Override
            public void OnError() {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address","Error, sorry");
                mFirebaseAnalytics.logEvent("Ad_Click_SearchNews",bundle);
            }
        });
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_impression_MAX","SearchNewsActivity");
        mFirebaseAnalytics.logEvent("ad_impression_MAX",bundle);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

        getIpAddress();

        ban_ads_counter++;
        if (ban_ads_counter >= 2) {
            adView_MAX.destroy();
        }

        ads_count_Pref = getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
        editorAdsControl = ads_count_Pref.edit();
        editorAdsControl.putInt("count", ban_ads_counter);
        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
        editorAdsControl.apply();

        Log.e("AD_CLICKED","Ad clicked :" + ban_ads_counter);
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
    public void onAdLoaded(final MaxAd ad) {
        adView_MAX.setVisibility(View.VISIBLE);
        adView_MAX.startAutoRefresh();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
