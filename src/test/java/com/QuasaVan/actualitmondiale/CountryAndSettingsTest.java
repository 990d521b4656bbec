/*
 * Drives the country picker and the settings screen through Robolectric, checking what each tap
 * writes to the userData preferences and which screen it starts next. The launch override keeps
 * every activity controller it builds in the screens list. The dark mode test uses that list to
 * reach the settings screen again after AppCompat recreated it, and destroyScreens tears every
 * kept screen down after each test. Tests that depend on a stored value commit it before launching
 * the screen that reads it.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.AboutTheApp;
import com.QuasaVan.actualitmondiale.Activities.BlockedDomains_Activity;
import com.QuasaVan.actualitmondiale.Activities.MainActivity;
import com.QuasaVan.actualitmondiale.Activities.SelectCountry;
import com.QuasaVan.actualitmondiale.Activities.SettingsActivity;
import com.QuasaVan.actualitmondiale.Activities.SourcesActivity;
import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a country, and the settings screen. */
public class CountryAndSettingsTest extends AppTest {
    /**
     * Controllers in launch order, so index 0 is the first screen a test opened, which the dark
     * mode test relies on.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Keeps the screens to reach a recreated one and to destroy them all. */
    @Override
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // stored, so the returned screen is ready to be clicked.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Pauses, stops and destroys each kept controller in that order, so no activity from one test
     * stays alive into the next. Screens that already finished themselves go through the same
     * calls.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void countriesInAppLanguageSortedAndTapOpensMain() {
        // commit() writes synchronously, so SelectCountry sees "fr" when it builds its list.
        userData.edit().putString("LANGUAGE", "fr").commit();
        RecyclerView list = launch(SelectCountry.class).findViewById(R.id.RecyclerVCountry);
        List<String> names = column(list, R.id.country_name);

        assertTrue(names.containsAll(Arrays.asList("Maroc", "Allemagne", "Royaume-Uni")));
        assertFalse(names.contains("Morocco"));
        // Sorting a copy in natural String order and comparing it with the shown list proves the
        // list already arrives in that order.
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        assertEquals(sorted, names);
        // Case-sensitive order puts the accented capitals after every plain letter.
        assertEquals(Arrays.asList("Égypte", "Émirats arabes unis", "États-Unis"), names.subList(names.size() - 3, names.size()));

        // Finds the row for Maroc by its position in the title column; tapping it must start
        // MainActivity with the two-letter code "ma" as COUNTRY_ID.
        row(list, names.indexOf("Maroc")).performClick();
        assertEquals("ma", started(MainActivity.class).getStringExtra("COUNTRY_ID"));
    }

    @Test
    public void nameFilter() {
        userData.edit().putString("LANGUAGE", "en").commit();
        RecyclerView list = launch(SelectCountry.class).findViewById(R.id.RecyclerVCountry);
        int all = list.getAdapter().getItemCount();
        Filterable adapter = (Filterable) list.getAdapter();

        // "ANCE" matches France alone among the English names, so matching ignores case and looks
        // inside the name rather than only at its start.
        adapter.getFilter().filter("ANCE");
        // Filter results are published later, so the test waits for the count instead of asserting
        // at once.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("France"), column(list, R.id.country_name));

        adapter.getFilter().filter("qqq");
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // Whitespace alone counts as no filter, so every row comes back.
        adapter.getFilter().filter("   ");
        waitFor(() -> list.getAdapter().getItemCount() == all);
        // The count taken before filtering is over 50, so getting back to it shows the whole list
        // returned and not some short one.
        assertTrue(all > 50);
    }

    @Test
    public void darkModeSwitchSavesAndThemesNextScreens() {
        launch(SettingsActivity.class).findViewById(R.id.DarkModeSwitch).performClick();
        // Idling the main looper runs the work the click posted, such as saving the choice and
        // recreating the screen, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(userData.getBoolean("SWITCH", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A freshly launched MainActivity must resolve its window background to dark_background,
        // showing the night mode applies to screens opened afterwards.
        assertEquals(app.getColor(R.color.dark_background), windowBackground(launch(MainActivity.class)));

        // The settings screen as AppCompat recreated it.
        SwitchCompat dark = screens.get(0).get().findViewById(R.id.DarkModeSwitch);
        assertTrue(dark.isChecked());
        dark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default here is true, the opposite of the expected value, so the check only passes
        // if SWITCH was actually written as false.
        assertFalse(userData.getBoolean("SWITCH", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(app.getColor(R.color.light_background), windowBackground(launch(MainActivity.class)));
    }

    @Test
    public void limitSwitchShowsSliderWithStoredValue() {
        SettingsActivity settings = launch(SettingsActivity.class);
        View toggle = settings.findViewById(R.id.limit_switch);
        Slider slider = settings.findViewById(R.id.limit_slider);
        // With fresh preferences, the limit switch is off and the slider hidden.
        assertEquals(View.GONE, slider.getVisibility());

        toggle.performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        // With no LIMIT_VALUE stored, turning the limit on shows the slider at 30.
        assertEquals(30f, slider.getValue(), 0);
        assertTrue(userData.getBoolean("LIMIT_SWITCH", false));

        // Writing 40 straight to the preferences, not through the slider, checks that switching on
        // again reads LIMIT_VALUE rather than keeping the slider's old value.
        userData.edit().putInt("LIMIT_VALUE", 40).commit();
        toggle.performClick();
        assertEquals(View.GONE, slider.getVisibility());
        assertFalse(userData.getBoolean("LIMIT_SWITCH", true));
        toggle.performClick();
        assertEquals(40f, slider.getValue(), 0);

        // The clicks went on, off, on, so LIMIT_SWITCH is true and a new settings screen starts
        // with the slider visible at 40.
        Slider restored = launch(SettingsActivity.class).findViewById(R.id.limit_slider);
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertEquals(40f, restored.getValue(), 0);
    }

    @Test
    public void languageDialogChecksTheSavedLanguage() {
        // Both arrays follow the dialog's order, so index i is both the checked position and the
        // row whose label starts with rows[i].
        String[] codes = {"fr", "en", "ar", "es", "de", "ru"};
        String[] rows = {"Français", "English", "عربي", "Español", "Deutsch", "Русский"};
        for (int i = 0; i < codes.length; i++) {
            userData.edit().putString("LANGUAGE", codes[i]).commit();
            ListView choices = openLanguageDialog();
            // The language code is the failure message, naming which stored language went wrong.
            assertEquals(codes[i], i, choices.getCheckedItemPosition());
            assertTrue(choices.getAdapter().getItem(i).toString().startsWith(rows[i]));
        }
    }

    @Test
    public void languageRowSavesCodeAndOpensCountries() {
        // Rows 2 and 5 hold "ar" and "ru" in the dialog's order. Resetting to "en" each time
        // proves the saved code comes from the click.
        for (int i : new int[] {2, 5}) {
            userData.edit().putString("LANGUAGE", "en").commit();
            ListView choices = openLanguageDialog();
            // Passes a freshly built row view with position and id both i, as the list would on a
            // tap.
            choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i == 2 ? "ar" : "ru", userData.getString("LANGUAGE", null));
            started(SelectCountry.class);
        }
    }

    @Test
    public void linksOpenTheirScreens() {
        int[] links = {R.id.a4, R.id.a3, R.id.banned_news_sources_btn, R.id.exityy};
        // This local array hides the screens field inside this method; it pairs by index with
        // links, so each link id must start the class at the same index.
        Class<?>[] screens = {SourcesActivity.class, AboutTheApp.class, BlockedDomains_Activity.class, MainActivity.class};
        for (int i = 0; i < links.length; i++) {
            SettingsActivity settings = launch(SettingsActivity.class);
            settings.findViewById(links[i]).performClick();
            // The raw cast lets a Class<?> element pass where a typed class is expected.
            started((Class) screens[i]);
            assertTrue(settings.isFinishing());
        }
        SettingsActivity settings = launch(SettingsActivity.class);
        // Back must also open MainActivity and finish settings.
        settings.onBackPressed();
        started(MainActivity.class);
        assertTrue(settings.isFinishing());
    }

    /**
     * Opens a new settings screen on each call and returns the list of the latest dialog, the
     * androidx AlertDialog opened by the ChooseLanguage click.
     */
    private ListView openLanguageDialog() {
        launch(SettingsActivity.class).findViewById(R.id.ChooseLanguage).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Resolves android:windowBackground in the screen's theme. Because references are resolved,
     * data holds the colour value, which the tests compare with app.getColor.
     */
    private static int windowBackground(MainActivity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }
}
