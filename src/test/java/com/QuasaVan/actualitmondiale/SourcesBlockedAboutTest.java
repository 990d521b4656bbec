/*
 * Checks the sources list against the sources array of a JSON resource, the blocked domains list
 * with its two removal dialogs, and the about screen's version and links. col reads one text view
 * from every adapter row by building its view. opens checks that the next started activity is a
 * VIEW intent for a URL. yes presses the latest dialog's positive button and idles the main
 * looper, and exits taps an exit button and expects SettingsActivity.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.QuasaVan.actualitmondiale.Activities.AboutTheApp;
import com.QuasaVan.actualitmondiale.Activities.BlockedDomains_Activity;
import com.QuasaVan.actualitmondiale.Activities.SettingsActivity;
import com.QuasaVan.actualitmondiale.Activities.SourcesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The sources, the blocked domains and the about screen. */
public class SourcesBlockedAboutTest extends AppTest {

    /**
     * Passing a null convertView builds a fresh view per position, so every adapter item is read,
     * including items not laid out on screen.
     */
    private static List<String> col(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private void opens(String url) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // started screen in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void exits(Activity screen, int exitId) {
        screen.findViewById(exitId).performClick();
        started(SettingsActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sourcesListFilterAndOpen() throws Exception {
        // The \A delimiter makes the whole stream one token, read in a single next().
        JSONArray all = new JSONObject(new Scanner(getClass().getResourceAsStream("/stubserver/news_data.json"), "UTF-8")
                .useDelimiter("\\A").next()).getJSONArray("sources");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            names.add(all.getJSONObject(i).getString("name"));
        }
        SourcesActivity screen = launch(SourcesActivity.class);
        ListView list = screen.findViewById(R.id.theListViewSource);
        // The adapter may be set only after the sources load, so this waits for it to exist and
        // hold rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(names, col(list, R.id.sourcesss_name));

        // Tapping position 3 must open that source's url.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        opens(all.getJSONObject(3).getString("url"));

        EditText search = screen.findViewById(R.id.source_search_bar);
        // "fenWICK" in mixed case matches one name, so the filter ignores case.
        search.setText("fenWICK");
        waitFor(() -> list.getAdapter().getCount() != names.size());
        assertEquals(Collections.singletonList("The Fenwick Herald"), col(list, R.id.sourcesss_name));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        opens("https://news.fenwickherald.co.uk");

        // Clearing the bar restores every source in file order.
        search.setText("");
        waitFor(() -> list.getAdapter().getCount() == names.size());
        assertEquals(names, col(list, R.id.sourcesss_name));
    }

    @Test
    public void blockedDomainsShortLabelsUnblockOneAndClearAll() {
        userData.edit().putStringSet("BANNED_SOURCES",
                new HashSet<>(Arrays.asList("x.com", "y.ca", "z.co.uk", "w.fr"))).commit();
        BlockedDomains_Activity screen = launch(BlockedDomains_Activity.class);
        ListView list = screen.findViewById(R.id.blockedDomain_listview);
        View empty = screen.findViewById(R.id.emptyElement);
        List<String> urls = col(list, R.id.sourcesss_url);
        List<String> labels = col(list, R.id.sourcesss_name);
        // Labels are keyed by domain because the stored set has no fixed order, so row positions
        // cannot be assumed.
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < urls.size(); i++) {
            shown.put(urls.get(i), labels.get(i));
        }
        // The expected labels drop ".com", ".ca" and ".co.uk", for example "z.co.uk" becomes "z",
        // but "w.fr" keeps its full text.
        Map<String, String> expected = new HashMap<>();
        expected.put("x.com", "x");
        expected.put("y.ca", "y");
        expected.put("z.co.uk", "z");
        expected.put("w.fr", "w.fr");
        assertEquals(expected, shown);
        assertTrue(empty.getVisibility() != View.VISIBLE);

        int y = urls.indexOf("y.ca");
        // A long press on y.ca and a confirmation remove it from the preferences and the list,
        // leaving 3 rows and a Success text in the window.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(y, null, list), y, 0);
        yes();
        HashSet<String> left = new HashSet<>(Arrays.asList("x.com", "z.co.uk", "w.fr"));
        assertEquals(left, userData.getStringSet("BANNED_SOURCES", null));
        assertEquals(left, new HashSet<>(col(list, R.id.sourcesss_url)));
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.Success)));

        screen.findViewById(R.id.deleteAll_blockedDomains_btn).performClick();
        yes();
        // With a null default, equalling an empty set shows the key was kept and stored as an
        // empty set rather than removed.
        assertEquals(new HashSet<String>(), userData.getStringSet("BANNED_SOURCES", null));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.list_cleared)));
    }

    @Test
    public void blockedDomainsWithoutEntriesShowsEmptyViewAndLeavesToSettings() {
        // With nothing stored, the empty view shows at once.
        BlockedDomains_Activity screen = launch(BlockedDomains_Activity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyElement).getVisibility());
        exits(screen, R.id.exit_blockedDomains_btn);
        screen = launch(BlockedDomains_Activity.class);
        screen.onBackPressed();
        started(SettingsActivity.class);
    }

    @Test
    public void aboutShowsVersionOpensLinksAndLeavesToSettings() {
        AboutTheApp screen = launch(AboutTheApp.class);
        // The version text is the version label, a space, then the version number.
        assertEquals(screen.getString(R.string.version) + " 5.3",
                ((TextView) screen.findViewById(R.id.version)).getText().toString());
        for (int button : new int[] {R.id.privacy_button, R.id.Contact_button}) {
            screen.findViewById(button).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The URL is the failure message; both buttons must open an https page.
            assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://"));
        }
        exits(screen, R.id.exit_about);
        screen = launch(AboutTheApp.class);
        screen.onBackPressed();
        started(SettingsActivity.class);
    }
}
