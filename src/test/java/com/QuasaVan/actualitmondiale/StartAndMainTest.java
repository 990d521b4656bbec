/*
 * Runs the app's launch path under Robolectric: the splash screen's language and night-mode setup
 * and its delayed hand-off to MainActivity, then MainActivity's headline list for the located or
 * chosen country, with blocked sources, the item limit, the error views and the three buttons.
 * Each test writes preferences through userData before launching, so the activity reads them when
 * it is created. Each test then waits on the list adapter or the error view before asserting,
 * because the headlines arrive after launch returns.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.ArticleAcitvity;
import com.QuasaVan.actualitmondiale.Activities.MainActivity;
import com.QuasaVan.actualitmondiale.Activities.SearchNews;
import com.QuasaVan.actualitmondiale.Activities.SelectCountry;
import com.QuasaVan.actualitmondiale.Activities.SettingsActivity;
import com.QuasaVan.actualitmondiale.Activities.SplashScreen;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The splash, then the country headlines. */
public class StartAndMainTest extends AppTest {

    @Test
    public void splashAppliesDeviceLanguageAndNightModeThenOpensMain() {
        // The device locale is set before launch, because the splash reads it when it starts;
        // French is a supported language, so it is stored as is.
        Locale.setDefault(Locale.FRENCH);
        // A saved SWITCH of true is what the splash turns into MODE_NIGHT_YES, as the assertion
        // below checks.
        userData.edit().putBoolean("SWITCH", true).commit();
        launch(SplashScreen.class);

        assertEquals("fr", userData.getString("LANGUAGE", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Nothing has started yet: the splash waits, and MainActivity appears only after the main
        // looper is advanced 2000 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        started(MainActivity.class);
    }

    @Test
    public void splashLanguageRule() {
        // Italian is not one of the app's languages, so the stored language becomes "en".
        Locale.setDefault(Locale.ITALIAN);
        launch(SplashScreen.class);
        assertEquals("unsupported device language falls back to English", "en", userData.getString("LANGUAGE", ""));

        // A saved LANGUAGE is kept even when the device reports another language.
        Locale.setDefault(new Locale("ru"));
        userData.edit().putString("LANGUAGE", "de").commit();
        launch(SplashScreen.class);
        assertEquals("the saved language wins over the device's", "de", userData.getString("LANGUAGE", ""));
    }

    @Test
    public void locatesTheCountryAndListsItsHeadlines() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.MainList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();

        // No country was saved, so the activity worked one out itself and stored its code and
        // name, plus LAST_ACTIVITY_ART.
        assertEquals("fr", userData.getString("COUNTRY_ID", null));
        assertEquals("France", userData.getString("countryKeyWord", null));
        assertEquals("MainActivity", userData.getString("LAST_ACTIVITY_ART", null));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.Loading_main).getVisibility());
        List<String> titles = column(list, R.id.ItemTitle);
        // The app's fixed exclusion list drops the lequipe.fr and dailymail.co.uk articles.
        assertEquals(7, titles.size());
        // Every headline is a match on the country name in the title, so each title contains
        // "France".
        for (String title : titles) {
            assertTrue(title, title.contains("France"));
        }

        View first = row(list, 0);
        first.performClick();
        Intent article = started(ArticleAcitvity.class);
        // The row's title and shown source go to the article screen as TITRE2 and SOURCE2, the
        // link goes as URL2, and DESCR2 carries text rather than a link.
        assertEquals(titles.get(0), article.getStringExtra("TITRE2"));
        assertEquals(((TextView) first.findViewById(R.id.ItemCategory)).getText(), article.getStringExtra("SOURCE2"));
        assertTrue(article.getStringExtra("URL2").startsWith("https://"));
        assertFalse(article.getStringExtra("DESCR2").startsWith("https://"));
    }

    @Test
    public void chosenCountryInAppLanguageWithoutBlockedSourcesWithinTheLimit() {
        userData.edit().putString("LANGUAGE", "fr").putString("COUNTRY_ID", "fr").commit();
        // The COUNTRY_ID extra overrides the saved "fr" and is itself saved. With LANGUAGE "fr",
        // the search uses the French name "Maroc".
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("COUNTRY_ID", "ma"));
        RecyclerView list = main.findViewById(R.id.MainList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        assertEquals("ma", userData.getString("COUNTRY_ID", null));
        List<String> titles = column(list, R.id.ItemTitle);
        assertEquals(3, titles.size());
        for (String title : titles) {
            assertTrue(title, title.contains("Maroc"));
        }

        // In English, blocking quillandwire.com leaves 5 French headlines.
        userData.edit().putString("LANGUAGE", "en").putString("COUNTRY_ID", "fr")
                .putStringSet("BANNED_SOURCES", new HashSet<>(Arrays.asList("quillandwire.com"))).commit();
        main = launch(MainActivity.class);
        RecyclerView unblocked = main.findViewById(R.id.MainList);
        waitFor(() -> unblocked.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(5, unblocked.getAdapter().getItemCount());

        // With LIMIT_SWITCH on, LIMIT_VALUE 2 caps the list at 2 rows.
        userData.edit().putBoolean("LIMIT_SWITCH", true).putInt("LIMIT_VALUE", 2).commit();
        main = launch(MainActivity.class);
        RecyclerView limited = main.findViewById(R.id.MainList);
        waitFor(() -> limited.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(2, limited.getAdapter().getItemCount());
    }

    @Test
    public void refusedFeedShowsErrorOrNoConnection() {
        // The local server refuses a malformed "%" escape, as a request it cannot read.
        userData.edit().putString("COUNTRY_ID", "fr").putStringSet("BANNED_SOURCES", new HashSet<>(Arrays.asList("100%"))).commit();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.Error), ((TextView) main.findViewById(R.id.errorTitle)).getText().toString());
        // On a server error, the retry button stays hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.errorretry).getVisibility());

        // A null active network makes the app report no connection instead of an error.
        // BANNED_SOURCES is still "100%" here, yet the title shown is Noconnection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = launch(MainActivity.class);
        waitFor(() -> offline.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.Noconnection), ((TextView) offline.findViewById(R.id.errorTitle)).getText().toString());
    }

    @Test
    public void buttonsOpenSearchCountriesAndSettings() {
        userData.edit().putString("COUNTRY_ID", "us").commit();
        // Each button is pressed on a freshly launched MainActivity, and the started check follows
        // each press.
        launch(MainActivity.class).findViewById(R.id.search_btn).performClick();
        started(SearchNews.class);
        launch(MainActivity.class).findViewById(R.id.countries_btn).performClick();
        started(SelectCountry.class);
        launch(MainActivity.class).findViewById(R.id.settings_btn).performClick();
        started(SettingsActivity.class);
    }
}
