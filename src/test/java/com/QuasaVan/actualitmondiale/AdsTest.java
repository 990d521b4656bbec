/*
 * Checks the ad slot against two remote flags, Show_ads and AD_source, written through the
 * Firebase Realtime Database. It also checks the ADS_COUNTER preferences, which hold a click count
 * and its ExpireDate. Ads are found by content description, "AdMob ad" or "MAX ad", across the
 * five screens in SCREENS. After every test the flags go back to Show_ads 1 and AD_source 0, the
 * combination under which each screen shows the "AdMob ad".
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.QuasaVan.actualitmondiale.Activities.ArticleAcitvity;
import com.QuasaVan.actualitmondiale.Activities.BlockedDomains_Activity;
import com.QuasaVan.actualitmondiale.Activities.SearchNews;
import com.QuasaVan.actualitmondiale.Activities.SelectCountry;
import com.QuasaVan.actualitmondiale.Activities.SourcesActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The ad slot with its click limit. */
public class AdsTest extends AppTest {
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @After
    public void restoreDatabase() {
        db.child("Show_ads").setValue(1);
        db.child("AD_source").setValue(0);
    }

    private SharedPreferences counter() {
        return app.getSharedPreferences("ADS_COUNTER", Context.MODE_PRIVATE);
    }

    private static List<View> ads(Activity screen, String kind) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a content description that contains kind, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, kind, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /** Clicks the screen's only ad of that kind twice, checking the stored counter after each click. */
    private void clickTwice(Activity screen, String kind) {
        // The ad loads asynchronously; without this wait, get(0) below would throw on an empty
        // list.
        waitFor(() -> ads(screen, kind).size() == 1);
        ads(screen, kind).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, counter().getInt("count", 0));
        // One click is counted but leaves the ad in place; the second removes it and sets the
        // expiry.
        assertEquals(1, ads(screen, kind).size());

        ads(screen, kind).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads(screen, kind).isEmpty());
        assertEquals(2, counter().getInt("count", 0));
        // The expiry is expected 1840 minutes after the second click; the 5000 ms tolerance covers
        // the time between the app storing it and this line computing it.
        long expected = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1840);
        assertEquals(expected, counter().getLong("ExpireDate", 0), 5000);
    }

    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(SelectCountry.class, SearchNews.class,
            SourcesActivity.class, BlockedDomains_Activity.class, ArticleAcitvity.class);

    @Test
    public void everyAdScreenShowsTheAdMobAdAsShipped() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity shown = launch(screen);
            waitFor(() -> ads(shown, "AdMob ad").size() == 1);
            assertTrue(screen.getSimpleName(), ads(shown, "MAX ad").isEmpty());
        }
    }

    @Test
    public void remoteFlagHidesAdsAndSourceOneShowsMax() {
        // Absence cannot be waited for, so settle runs the looper long enough for the flag and any
        // ad request to be handled before checking.
        db.child("Show_ads").setValue(0);
        Activity hidden = launch(SourcesActivity.class);
        settle();
        assertTrue(ads(hidden, "AdMob ad").isEmpty());
        assertTrue(ads(hidden, "MAX ad").isEmpty());

        // With ads back on and AD_source 1, only the "MAX ad" appears.
        db.child("AD_source").setValue(1);
        db.child("Show_ads").setValue(1);
        Activity max = launch(SourcesActivity.class);
        waitFor(() -> ads(max, "MAX ad").size() == 1);
        assertTrue(ads(max, "AdMob ad").isEmpty());
    }

    @Test
    public void twoAdMobClicksRemoveTheAdAndStopAdsUntilTheCounterExpires() {
        clickTwice(launch(SelectCountry.class), "AdMob ad");

        // The limit holds across screens: a different screen after two clicks shows no ad and
        // leaves the count at 2.
        Activity next = launch(SearchNews.class);
        settle();
        assertTrue(ads(next, "AdMob ad").isEmpty());
        assertEquals(2, counter().getInt("count", 0));

        // Moving ExpireDate one second into the past makes the next screen drop the count during
        // setup, checked right after launch, and then show the ad again.
        counter().edit().putLong("ExpireDate", System.currentTimeMillis() - 1000).commit();
        Activity later = launch(ArticleAcitvity.class);
        assertFalse(counter().contains("count"));
        waitFor(() -> ads(later, "AdMob ad").size() == 1);
    }

    @Test
    public void aScreenLeftHearsNoMoreRemoteChanges() {
        List<Activity> left = new ArrayList<>();
        for (Class<? extends Activity> screen : SCREENS) {
            // The controller is kept so each screen can be taken through pause, stop and destroy
            // once its ad is up.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
            waitFor(() -> ads(controller.get(), "AdMob ad").size() == 1);
            left.add(controller.pause().stop().destroy().get());
        }
        // The change arrives after every screen is gone; none may react by showing the "MAX ad".
        db.child("AD_source").setValue(1);
        settle();
        for (Activity screen : left) {
            assertTrue(screen.getClass().getSimpleName(), ads(screen, "MAX ad").isEmpty());
        }
    }

    @Test
    public void aRemoteChangeAfterTwoClicksLoadsNoAdAgain() {
        db.child("AD_source").setValue(1);
        Activity screen = launch(SelectCountry.class);
        clickTwice(screen, "MAX ad");
        // Rewriting Show_ads fires the open screen's remote listener; after two clicks it must not
        // load an ad again.
        db.child("Show_ads").setValue(1);
        settle();
        assertTrue(ads(screen, "MAX ad").isEmpty());
    }

    @Test
    public void twoMaxClicksRemoveTheAd() {
        db.child("AD_source").setValue(1);
        clickTwice(launch(ArticleAcitvity.class), "MAX ad");
    }
}
