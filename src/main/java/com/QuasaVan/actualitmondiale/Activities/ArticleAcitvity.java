/*
 * Shows one news article and a native ad beside it. onCreate fills the screen from intent extras,
 * or from the last_* keys in USER_DATA when there are none, and wires the share, read-more,
 * block-source and image buttons through LearnMore and viewer. Ads go through a click cap kept in
 * ADS_COUNTER: onCreate first clears an expired record, then Ads_security_Check attaches a
 * Firebase Realtime Database listener, and its onDataChange loads an AdMob or AppLovin MAX native
 * ad. Both click handlers raise the shared ban_ads_counter, store it with a new expiry, and log
 * the click through getIpAddress. onDestroy detaches the database listener.
 */
package com.QuasaVan.actualitmondiale.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.QuasaVan.actualitmondiale.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ArticleAcitvity extends AppCompatActivity{
    TextView MAINtitre;
    TextView MAINsource;
    TextView MAINdate;
    TextView MAINdesc;
    TextView MAINcon;

    ScrollView scrollView;
    RelativeLayout main_relative;
    RelativeLayout webView_relativeL;

    Button learnmore;
    ImageButton exit;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    SharedPreferences ads_count_Pref;
    SharedPreferences.Editor editorAdsControl;

    Boolean darkModeOn;

    ImageButton share;
    WebView webView;

    Button block_source;
    ImageView Image;

    String titre2;
    String description2;
    String source2;
    String imageUrl2;
    String url2;
    String date2;
    String contenu2;

    LinearLayout adView;
    TemplateView template;
    /**
     * In-memory copy of the stored ADS_COUNTER count. It is read by the database listener and
     * raised by both ad-click handlers, so a click in this screen stops later ad loads here at
     * once.
     */
    int ban_ads_counter = 0;
    NativeAdLayout nativeAdLayout;
    TextView adname;

    DatabaseReference reffs;
    ValueEventListener adsListener;
    FirebaseAnalytics mFirebaseAnalytics;

    MaxAd nativeAd2;
    MaxNativeAdLoader nativeAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be chosen before super.onCreate and setContentView so the inflated
        // views pick it up. Here it follows the current default night mode, not the SWITCH
        // preference read further down.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.Theme_Dark);
        }else {
            setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_acitvity);

        exit = findViewById(R.id.exityyyyy);
        share = findViewById(R.id.share);
        MAINtitre = findViewById(R.id.ArticleTitle);
        MAINsource = findViewById(R.id.ArticleSource);
        MAINdate = findViewById(R.id.ArticleDate);
        MAINdesc = findViewById(R.id.ArticleDesc);
        learnmore = findViewById(R.id.learn);
        Image = findViewById(R.id.ArticleImage);
        adname = findViewById(R.id.ad_name);
        block_source = findViewById(R.id.block_source_btn);
        webView = findViewById(R.id.Webview_article);
        scrollView = findViewById(R.id.scrollView_article);
        main_relative = findViewById(R.id.MainRelative_article);
        webView_relativeL = findViewById(R.id.webView_relative);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Article_Activity",bundle);

        AudienceNetworkAds.initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        settings=getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

        darkModeOn = settings.getBoolean("SWITCH", false);

        ads_count_Pref=getSharedPreferences("ADS_COUNTER",Context.MODE_PRIVATE);
        // This early read happens before an expired record is cleared, so Ads_security_Check reads
        // the count again afterwards.
        ban_ads_counter=ads_count_Pref.getInt("count",0);
        editorAdsControl=ads_count_Pref.edit();

        // A missing ExpireDate reads as -1, so an empty store is also cleared. Clearing removes
        // both count and ExpireDate, before Ads_security_Check reads the count again.
        if(ads_count_Pref.getLong("ExpireDate",-1) <= System.currentTimeMillis()){
            editorAdsControl.clear();
            editorAdsControl.apply();
        }

        // This must run after the expiry check so a stale count of 2 or more does not block ads
        // once its ExpireDate has passed.
        Ads_security_Check();

        // Applies the stored SWITCH value as the app-wide default night mode, which the theme
        // check at the top of the next onCreate then reads.
        if(darkModeOn){
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_NO);
        }

        Bundle b = getIntent().getExtras();

        if(b != null){

            Log.e("B value", "B is not null");

            titre2 = (String)b.get("TITRE2");
            description2 = (String)b.get("DESCR2");
            source2 = (String)b.get("SOURCE2");
            imageUrl2 = (String)b.get("IMGURL2");
            url2 = (String)b.get("URL2");
            date2 = (String)b.get("DATE2");


            // The extras are saved under last_* keys so a later launch without extras can rebuild
            // the same article from the else branch below.
            editor = settings.edit();
            editor.putString("last_titre",titre2);
            editor.putString("last_desc",description2);
            editor.putString("last_source",source2);
            editor.putString("last_imgUrl",imageUrl2);
            editor.putString("last_url",url2);
            editor.putString("last_date",date2);
            editor.apply();

            MAINtitre.setText(titre2);
            MAINdesc.setText(description2);
            MAINsource.setText(source2);
            MAINdate.setText(date2);

            // LearnMore attaches the share, read-more and block listeners. With an empty URL it is
            // skipped, and those three buttons get no listener.
            if(!url2.equals("")){
                LearnMore(url2,source2);
            }

            // With an empty image URL the placeholder from the layout stays, and tapping the image
            // does nothing.
            if(!imageUrl2.equals("")){
                loadImage(imageUrl2);
                viewer(imageUrl2,titre2);
            }



        }else{

            Log.e("B value", "B is null");

            // Missing keys fall back to "", and LearnMore, loadImage and viewer are then called with
            // empty strings.
            String tt = settings.getString("last_titre","");
            String dd = settings.getString("last_desc", "");
            String ss = settings.getString("last_source","");
            String ii = settings.getString("last_imgUrl","");
            String uu = settings.getString("last_url","");
            String dt = settings.getString("last_date","");

            MAINtitre.setText(tt);
            MAINdesc.setText(dd);
            MAINsource.setText(ss);
            MAINdate.setText(dt);
            LearnMore(uu,ss);
            loadImage(ii);
            viewer(ii,tt);
        }

        // Goes back to whichever screen LAST_ACTIVITY_ART names, defaulting to MainActivity when
        // the key is absent. Any other stored value matches neither branch, and the button then
        // does nothing.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activity = settings.getString("LAST_ACTIVITY_ART", "MainActivity");
                if (activity.equals("MainActivity")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (activity.equals("SearchNews")) {
                    Intent intent = new Intent(getApplicationContext(), SearchNews.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Reads the count again from storage, which is possibly cleared by now, and attaches the
     * database listener only when it is below 2. At 2 or more, no ad is requested for this screen.
     */
    private void Ads_security_Check() {

        ads_count_Pref=getSharedPreferences("ADS_COUNTER",Context.MODE_PRIVATE);
        ban_ads_counter=ads_count_Pref.getInt("count",0);

        if(ban_ads_counter < 2){

            Log.e("Ads_security_check","Affirmative, less than 2 clicks");

            firebase_ads_permission();
        }else{
            Log.e("Ads_security_check","Negative, more than 2 clicks");

        }
    }

    private void firebase_ads_permission() {
        reffs = FirebaseDatabase.getInstance().getReference();
        // A value listener on the database root fires once at start and again on every later
        // change anywhere in the tree. Each time, until two clicks, it starts a new ad load.
        adsListener = reffs.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Show_ads, native_article and AD_source are read as strings and parsed. Show_ads
                // must be 1, and AD_source chooses the network: 0 means AdMob with the
                // native_article unit id, and any other number means AppLovin MAX.
                String ads_value = snapshot.child("Show_ads").getValue().toString();
                String native_ads_unit_id = snapshot.child("native_article").getValue().toString();
                String ad_source = snapshot.child("AD_source").getValue().toString();

                int ads_show = Integer.parseInt(ads_value);
                int source = Integer.parseInt(ad_source);

                // The live ban_ads_counter is checked here as well as in Ads_security_Check,
                // because clicks made since the listener was attached may already have reached 2.
                if(ads_show == 1 && ban_ads_counter < 2){
                    Log.e("Ads_value","SHOOOW ADS IT'S A 1, unit id: "+ native_ads_unit_id);
                    if (source == 0){
                        //admob
                        loadAdsAdmob(native_ads_unit_id);
                    }else {
                        //applovin
                        loadNativeMAX();
                    }
                    }else{
                    Log.e("Ads_value","DOOOON'T SHOOOW ADS IT'S A 0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The loaded ad is shown in the AM_template view along with the ad_name label. Each click
     * counts toward the cap and pushes the expiry forward.
     */
    private void loadAdsAdmob(String native_ads_unit_id) {
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        AdLoader adLoader = new AdLoader.Builder(this, native_ads_unit_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        template = findViewById(R.id.AM_template);
                        template.setVisibility(View.VISIBLE);
                        adname.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {

                        getIpAddress();

                        // Example: the first click stores count 1 with ExpireDate now + 1840
                        // minutes (110,400,000 ms). A second click stores count 2 and removes the
                        // ad. Until that ExpireDate passes, onCreate keeps the record, and
                        // Ads_security_Check loads no ad.
                        ban_ads_counter=ban_ads_counter+1;

                        if(ban_ads_counter >= 2) {
                                template.destroyNativeAd();
                            }

                        ads_count_Pref=getSharedPreferences("ADS_COUNTER",Context.MODE_PRIVATE);
                        editorAdsControl = ads_count_Pref.edit();
                        editorAdsControl.putInt("count",ban_ads_counter);
                        // Each click resets the expiry, counting from that click, so the cap lasts
                        // 1840 minutes after the latest click.
                        editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
                        editorAdsControl.apply();
                        Log.e("AD_CLICKED","Ad clicked :" + ban_ads_counter);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only attaches a listener. Tapping the image opens ImgViewer with this URL and title and
     * finishes this screen, so any later return comes through a new launch.
     */
    public void viewer(String imgUrl,String titre)
    {
        Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i= new Intent(getApplicationContext(),ImgViewer.class);
                i.putExtra("URL_VIEWER",imgUrl);
                i.putExtra("TITLE_VIEWER",titre);
                startActivity(i);
                finish();

            }
        });
    }

    /**
     * Loads a MAX native ad into the MAX_template container. A new load replaces and destroys the
     * previous ad, and each shown ad logs an ad_impression_MAX event.
     */
    private void loadNativeMAX() {
        FrameLayout nativeAdContainer = findViewById(R.id.MAX_template);

        nativeAdLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Cleanup if we already showed an ad
                if (nativeAd2 != null)
                {
                    nativeAdLoader.destroy(nativeAd2);
                    adname.setVisibility(View.INVISIBLE);
                }

                // Save ad for cleanup
                nativeAd2 = ad;

                // Add ad view to view
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);

                adname.setVisibility(View.VISIBLE);

                Bundle bundle  = new Bundle();
                bundle.putString("ad_impression_MAX","ArticleActivity");
                mFirebaseAnalytics.logEvent("ad_impression_MAX",bundle);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {}

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

                // Same click accounting as the AdMob path: it logs the click, raises the shared
                // counter, removes the ad at 2 clicks, and stores count and ExpireDate.
                getIpAddress();

                ban_ads_counter=ban_ads_counter+1;
                if(ban_ads_counter >= 2) {
                    nativeAdLoader.destroy(nativeAd2);
                    adname.setVisibility(View.INVISIBLE);
                }

                ads_count_Pref=getSharedPreferences("ADS_COUNTER",Context.MODE_PRIVATE);
                editorAdsControl = ads_count_Pref.edit();
                editorAdsControl.putInt("count",ban_ads_counter);
                editorAdsControl.putLong("ExpireDate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840));
                editorAdsControl.apply();
                Log.e("AD_CLICKED","Ad clicked :" + ban_ads_counter);
            }
        });
        nativeAdLoader.loadAd();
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
        String activity = settings.getString("LAST_ACTIVITY_ART", "MainActivity");
        if (activity.equals("MainActivity")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else if (activity.equals("SearchNews")) {
            startActivity(new Intent(getApplicationContext(), SearchNews.class));
            finish();

        }
    }
    public void loadImage(String url)
    {
        // Glide shows the logobanniere drawable while the image loads, then center-crops the
        // result into the article image view.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.logobanniere)
                .centerCrop()
                .into(Image);

    }
    @SuppressLint("SetJavaScriptEnabled")
    public void LearnMore(String url,String source)
    {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share event records the country keyword from USER_DATA, or an empty string
                // if it is unset. The shared text is just the article URL.
                String country = settings.getString("countryKeyWord","");
                Bundle bundle = new Bundle();
                bundle.putString("selected_news_country",country);
                mFirebaseAnalytics.logEvent("Shared_a_new", bundle);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, "Share with and using"));


            }
        });


        learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The web view container is revealed and the button hidden, so the page is loaded
                // only once from this button.
                webView_relativeL.setVisibility(View.VISIBLE);
                learnmore.setVisibility(View.GONE);
                webView.setWebViewClient(new WebViewClient(){
                    public void onPageFinished(WebView view, String url) {

                    }
                });

                // JavaScript is enabled and file access is turned off. Pinch zoom works without
                // the on-screen controls, and the cache is bypassed so each load fetches the page
                // afresh.
                WebSettings webSettings = webView.getSettings();
                webSettings.setAllowFileAccess(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.supportZoom();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(url);
                // Scrolls down by the title's height so the newly shown web view moves toward the
                // top of the screen.
                scrollView.smoothScrollTo(0,MAINtitre.getHeight());



            }
        });
        block_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final android.app.AlertDialog.Builder dialg = new android.app.AlertDialog.Builder(ArticleAcitvity.this);
                // The dialog title shows the source name, but the entry that gets blocked comes
                // from the host of the article URL.
                dialg.setTitle(getString(R.string.Block) +" "+ source);
                dialg.setMessage(getString(R.string.block_dialog_message));
                dialg.setPositiveButton(getString(R.string.Block), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                SharedPreferences preferences = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
                                URL sourceUrl = null;
                                // May be null when nothing has been blocked yet. That case is
                                // handled before the save below.
                                Set<String> setBannedSources = preferences.getStringSet("BANNED_SOURCES",null);
                                try {
                                    sourceUrl = new URL(url);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                // A URL that fails to parse leaves sourceUrl null. The user then
                                // sees an error snackbar, and nothing is stored.
                                if (sourceUrl == null) {
                                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.Error), Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                String host = sourceUrl.getHost();
                                Set <String> toAdd = new HashSet<String>();
                                if (host.contains("www.")){
                                    String stripped = host.replace("www.","");
                                    int t = stripped.indexOf('.');
                                    if (stripped.indexOf('.',t+1) != -1){
                                        int x = stripped.lastIndexOf(".");
                                        String y = stripped.substring(0,x);
                                        int z = y.lastIndexOf(".");
                                        y = y.substring(z+1);
                                        toAdd.add(y+stripped.substring(x));
                                    }
                                    toAdd.add(stripped);
                                }else{
                                    // Without www, a host with two or more dots adds only its last
                                    // two labels. For example, news.example.com adds example.com
                                    // and not the full host. A host with one dot or none is added
                                    // as it is.
                                    int t = host.indexOf('.');
                                    if (host.indexOf('.',t+1) != -1){
                                        int x = host.lastIndexOf(".");
                                        String y = host.substring(0,x);
                                        int z = y.lastIndexOf(".");
                                        y = y.substring(z+1);
                                        toAdd.add(y+host.substring(x));
                                    }else{
                                        toAdd.add(host);
                                    }
                                }
                                // The old entries are copied into the new set instead of adding to
                                // the returned one, because the Set that SharedPreferences returns
                                // must not be modified.
                                if (setBannedSources != null){
                                    toAdd.addAll(setBannedSources);
                                }

                                editor = preferences.edit();
                                editor.putStringSet("BANNED_SOURCES",toAdd);
                                editor.apply();

                                Bundle bundle = new Bundle();
                                // The host goes in a parameter: event names take only letters,
                                // digits and _.
                                bundle.putString("host", host);
                                mFirebaseAnalytics.logEvent("Source_Blocked", bundle);
                                // After blocking, the user goes to MainActivity and this screen
                                // finishes, whichever screen they came from.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                });
                dialg.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                    }
                });
                dialg.create().show();
                }
            });
        }

    /**
     * Logs an Ad_Click_ArticleActivity event for each ad click. The event carries the string that
     * NewsDataService passes back as ip_address, or fixed error text when its OnError fires.
     */
    private void getIpAddress(){
        NewsDataService newsDataService = new NewsDataService(this);
        newsDataService.getIPAddress(new NewsDataService.IPResponseListener() {
            @Override
            public void OnResponse(String ipResponse) {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address",ipResponse);
                mFirebaseAnalytics.logEvent("Ad_Click_ArticleActivity",bundle);
            }

            @Override
            public void OnError() {
                Bundle bundle = new Bundle();
                bundle.putString("ip_address","Error, sorry");
                mFirebaseAnalytics.logEvent("Ad_Click_ArticleActivity",bundle);
            }
        });
    }
}
