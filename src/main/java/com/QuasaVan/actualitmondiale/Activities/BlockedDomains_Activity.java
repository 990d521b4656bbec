/*
 * Lists the news domains the user has blocked, lets them unblock one with a long press or clear
 * them all, and may show one ad on the screen. The blocked set is stored in the "USER_DATA"
 * preferences under "BANNED_SOURCES". LoadList turns each stored domain into a SourcesItem in
 * blockedDomains_list, which the adapter shows. Both dialogs rewrite that set and then rebuild the
 * list from it. Ads load only while the click count in "ADS_COUNTER" is below 2 and the Firebase
 * root allows them, and each ad click raises that count. Exit and Back both open SettingsActivity
 * and finish this screen.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.ListItems.SourcesItem;
import com.QuasaVan.actualitmondiale.R;
import com.QuasaVan.actualitmondiale.adapters.SourcesItemAdapter;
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
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The activity itself receives the MAX banner callbacks, because loadBannerMAX registers it as the
 * banner's listener.
 */
public class BlockedDomains_Activity extends AppCompatActivity implements MaxAdViewAdListener {
    ImageButton exit,deleteAll;
    SharedPreferences.Editor editor,editorAdsControl;
    ListView listView;
    /**
     * The rows the adapter shows. LoadList only appends to it, so every caller either clears it
     * first or relies on it being empty in onCreate.
     */
    List<SourcesItem> blockedDomains_list = new ArrayList<>();
    SourcesItemAdapter blocked_sourcesAdapter;
    FirebaseAnalytics mFirebaseAnalytics;
    DatabaseReference reffs;
    ValueEventListener adsListener;
    MaxAdView adView_MAX;
    AdView AM_adView;
    TemplateView template;
    SharedPreferences ads_count_Pref;
    /**
     * Ad clicks counted within the current expiry window. At 2 or more, no new ad is requested and
     * the ad on screen is destroyed.
     */
    int ban_ads_counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so it applies to the views
        // inflated below.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        }else{
            setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView, so the layout and every later
        // getString call use it.
        LoadData();
        setContentView(R.layout.activity_blocked_domains);
        exit = findViewById(R.id.exit_blockedDomains_btn);
        listView = findViewById(R.id.blockedDomain_listview);
        deleteAll = findViewById(R.id.deleteAll_blockedDomains_btn);
        // emptyElement is shown while the list has no adapter or the adapter is empty.
        listView.setEmptyView(findViewById(R.id.emptyElement));
        blocked_sourcesAdapter = new SourcesItemAdapter(BlockedDomains_Activity.this,blockedDomains_list);
        LoadList();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Blocked_Domains_Activity",bundle);
        ads_count_Pref = getSharedPreferences("ADS_COUNTER",MODE_PRIVATE);
        ban_ads_counter = ads_count_Pref.getInt("count", 0);
        editorAdsControl = ads_count_Pref.edit();
        // The default of -1 means no expiry is stored, which counts as expired, and clearing also
        // drops the stored count. Example: a click at time T stores T + 110,400,000 ms; once now
        // passes that, the count is back to 0. ban_ads_counter still holds the old value here, but
        // Ads_security_Check re-reads it after the clear.
        if (ads_count_Pref.getLong("ExpireDate", -1) <= System.currentTimeMillis()) {
            editorAdsControl.clear();
            editorAdsControl.apply();
        }
        Ads_security_Check();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The domain is read back from the row's two TextViews, not from
                // blockedDomains_list; the url text must equal the stored set entry for the
                // removal to match.
                TextView name = view.findViewById(R.id.sourcesss_name);
                TextView url = view.findViewById(R.id.sourcesss_url);
                String domain = name.getText().toString();
                String domain_url = url.getText().toString();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BlockedDomains_Activity.this);
                alertDialog.setTitle(getString(R.string.unblock) +" "+domain);
                alertDialog.setMessage(getString(R.string.news_from_will_again));
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref = getSharedPreferences("USER_DATA",MODE_PRIVATE);
                        Set<String> set = pref.getStringSet("BANNED_SOURCES", null);
                        // The set returned by getStringSet must not be modified in place, so a
                        // copy is edited and saved instead.
                        Set<String> NewSet = new HashSet(set);
                        NewSet.remove(domain_url);
                        //now save
                        editor = pref.edit();
                        editor.putStringSet("BANNED_SOURCES", NewSet);
                        editor.apply();
                        // apply updates the in-memory preferences at once, so LoadList already
                        // sees the new set. Clearing first prevents duplicate rows. The adapter is
                        // reattached here because LoadList attaches it only inside its loop, so it
                        // would not run if no entry remained.
                        blockedDomains_list.clear();
                        listView.setAdapter(blocked_sourcesAdapter);
                        LoadList();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.Success), Snackbar.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        // The label goes in a parameter: event names take only letters, digits
                        // and _.
                        bundle.putString("domain",domain);
                        mFirebaseAnalytics.logEvent("Domain_Unblocked",bundle);
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BlockedDomains_Activity.this);
                alertDialog.setTitle(getString(R.string.clear_the_list));
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref = getSharedPreferences("USER_DATA",MODE_PRIVATE);
                        // An empty set is saved rather than removing the key, so LoadList still
                        // gets a non-null set and simply adds nothing.
                        Set<String> NewSet = new HashSet<>();
                        //now save
                        editor = pref.edit();
                        editor.putStringSet("BANNED_SOURCES", NewSet);
                        editor.apply();
                        blockedDomains_list.clear();
                        listView.setAdapter(blocked_sourcesAdapter);
                        LoadList();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.list_cleared), Snackbar.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("List_Cleared",bundle);
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivityLogged(BlockedDomains_Activity.this, i);
                finish();
            }
        });
    }
    /**
     * Reads the stored count again. With 0 or 1 clicks it subscribes to Firebase; with 2 or more
     * it never does, so no ad loads on this screen.
     */
    private void Ads_security_Check(){
        ads_count_Pref = getSharedPreferences("ADS_COUNTER",MODE_PRIVATE);
        ban_ads_counter = ads_count_Pref.getInt("count", 0);
        if(ban_ads_counter<2){
            Log.e("Ads_security_check","Affirmative, less than 2 clicks");
            firebase_ads_permission();
        }else{
            Log.e("Ads_security_check","Negative, more than 2 clicks");
        }
    }
    private void firebase_ads_permission(){
        reffs = FirebaseDatabase.getInstance().getReference();
        // This fires for the first value and again for every later change anywhere under the root.
        // A remote change can therefore load ads again while the screen is open, until two clicks.
        adsListener = reffs.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // All three children are read as strings and parsed. Show_ads 1 with fewer than 2
                // clicks allows an ad. AD_source 0 picks the AdMob native template, using
                // native_blocked_sources as its unit id; any other value picks the MAX banner.
                // Example: Show_ads "1" and AD_source "3" lead to loadBannerMAX.
                String Show_ads = snapshot.child("Show_ads").getValue().toString();
                String native_unit = snapshot.child("native_blocked_sources").getValue().toString();
                int status_flag = Integer.parseInt(Show_ads);
                int ad_source = Integer.parseInt(snapshot.child("AD_source").getValue().toString());
                // The count is checked again here because the listener can fire again after clicks
                // made on this screen.
                if (status_flag == 1 && ban_ads_counter < 2) {
                    Log.e("Ads_value", "SHOOOW ADS IT'S A 1");
                    if (ad_source == 0) {
                        loadAdsAM(native_unit);
                    } else {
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
    private void loadBannerMAX(){
        AppLovinSdk.getInstance( this ).setMediationProvider( AppLovinMediationProvider.MAX );
        // The banner view is looked up, given this activity as listener and loaded only inside the
        // SDK initialisation callback.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {

            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                adView_MAX = findViewById(R.id.blockedDomains_banner);
                adView_MAX.setListener(BlockedDomains_Activity.this);

                // Load the first ad
                adView_MAX.loadAd();
            }
        });
    }
    private void loadAdsAM(String unit_id){
        // Both SDKs are initialised, and the ad request goes out without waiting for the MobileAds
        // completion callback, which does nothing.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdLoader adLoader = new AdLoader.Builder(this, unit_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();
                        // The template is looked up and made visible only once an ad has arrived.
                        template = findViewById(R.id.AM_template_blockedDomains);
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdClicked() {
                        // Each click increments the count and destroys the native ad on the second
                        // click. It then saves the count with a fresh expiry of 1840 minutes
                        // (110,400,000 ms) from now, so every click pushes the reset later.
                        getIpAddress();
                        ban_ads_counter +=1;
                        if (ban_ads_counter>=2){
                            // Call this when the native ad needs to be destroyed.
                            template.destroyNativeAd();
                        }
                        ads_count_Pref = getSharedPreferences("ADS_COUNTER",MODE_PRIVATE);
                        editorAdsControl = ads_count_Pref.edit();
                        editorAdsControl.putInt("count", ban_ads_counter);
                        long expire = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840);
                        editorAdsControl.putLong("ExpireDate", expire);
                        editorAdsControl.apply();
                        Log.e("AD_CLICKED","Ad clicked :"+ban_ads_counter);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Copies the stored set into an array and, for each domain, builds a label by removing the
     * first suffix that matches, checked in the order .com, .ca, .co.uk. The full domain is kept
     * as the url. Examples: "reuters.com" gives "reuters", "cbc.ca" gives "cbc", and "bbc.co.uk"
     * gives "bbc". replace removes every occurrence of the suffix, not only the trailing one. Row
     * order follows the stored set's iteration order. A null set adds nothing and leaves the
     * adapter unattached.
     */
    private void LoadList() {
        SharedPreferences preferences = getSharedPreferences("USER_DATA",MODE_PRIVATE);
        Set<String> blocked_sources = preferences.getStringSet("BANNED_SOURCES", null);
        if (blocked_sources!=null) {
            String[] temp_list = new String[blocked_sources.size()];
            blocked_sources.toArray(temp_list);//here contain the blocked sources
            String label;
            for(int i = 0; i < temp_list.length; i++){
                if(temp_list[i].contains(".com")){
                    label = temp_list[i].replace(".com","");
                    blockedDomains_list.add(new SourcesItem(label,temp_list[i]));
                }else if (temp_list[i].contains(".ca")){
                    label = temp_list[i].replace(".ca","");
                    blockedDomains_list.add(new SourcesItem(label,temp_list[i]));
                }else if (temp_list[i].contains(".co.uk")){
                    label = temp_list[i].replace(".co.uk","");
                    blockedDomains_list.add(new SourcesItem(label,temp_list[i]));
                }
                else {
                    blockedDomains_list.add(new SourcesItem(temp_list[i],temp_list[i]));
                }
                listView.setAdapter(blocked_sourcesAdapter);
            }
        }
    }
    /**
     * Sets the default locale and the base context's resource configuration, then saves the
     * language under "LANGUAGE" so the next call to LoadData finds it.
     */
    public void setLocale(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences pref = getSharedPreferences("USER_DATA",MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("LANGUAGE",language);
        editor.apply();
    }
    private void LoadData() {
        SharedPreferences preferences = getSharedPreferences("USER_DATA",MODE_PRIVATE);
        // "en" is used when no language has been saved.
        String getlang = preferences.getString("LANGUAGE","en");
        setLocale(getlang);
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
        // Back behaves exactly like the exit button.
        Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivityLogged(this, i);
        finish();
    }
    private void getIpAddress() {
        // Logs "Ad_Click_SelectCountry" with the returned IP address, or with placeholder text on
        // error. Both paths run in callbacks, so the event can be logged after the click handler
        // has already returned.
        NewsDataService dataService = new NewsDataService(BlockedDomains_Activity.this);
        dataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String ip_address) {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address",ip_address);
                mFirebaseAnalytics.logEvent("Ad_Click_SelectCountry",bundle);
            }

            @Override
            public void OnError() {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address","Error, sorry");
                mFirebaseAnalytics.logEvent("Ad_Click_SelectCountry",bundle);
            }
        });

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The banner becomes visible and starts auto-refresh only after a successful load; a
        // failed load hides it and stops refreshing.
        adView_MAX.setVisibility(View.VISIBLE);
        adView_MAX.startAutoRefresh();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        adView_MAX.setVisibility(View.GONE);
        adView_MAX.stopAutoRefresh();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // One analytics event per MAX impression, tagged with this screen's name.
        Bundle ad_impression = new Bundle();
        ad_impression.putString("ad_impression_MAX","BlockedDomainsActivity");
        mFirebaseAnalytics.logEvent("ad_impression_MAX",ad_impression);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        getIpAddress();
        // Same counting as the AdMob click handler: the second click destroys the banner, and the
        // count is saved with an expiry 1840 minutes from now.
        ban_ads_counter +=1;
        if (ban_ads_counter>=2){
            adView_MAX.destroy();
        }
        ads_count_Pref = getSharedPreferences("ADS_COUNTER",MODE_PRIVATE);
        editorAdsControl = ads_count_Pref.edit();
        editorAdsControl.putInt("count", ban_ads_counter);
        long expire = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840);
        editorAdsControl.putLong("ExpireDate", expire);
        editorAdsControl.apply();
        Log.e("AD_CLICKED","Ad clicked :"+ban_ads_counter);
    }

    /**
     * Static helper that writes a debug log line, ignores a null intent and otherwise starts the
     * intent from the given activity.
     */
    public static void startActivityLogged(BlockedDomains_Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/QuasaVan/actualitmondiale/Activities/BlockedDomains_Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
}
