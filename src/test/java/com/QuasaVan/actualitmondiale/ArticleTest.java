/*
 * Drives the article screen through intents carrying the extras TITRE2, DESCR2, SOURCE2, IMGURL2,
 * URL2 and DATE2. The tests check that the screen shows and remembers the last article, loads its
 * page on request and shares its URL. They also check that it returns to whichever list screen
 * LAST_ACTIVITY_ART names, and that its image opens ImgViewer with URL_VIEWER and TITLE_VIEWER.
 * Blocking goes through a confirm dialog, adds host rules to the BANNED_SOURCES set and opens
 * MainActivity, whose feed then omits that source.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.ArticleAcitvity;
import com.QuasaVan.actualitmondiale.Activities.ImgViewer;
import com.QuasaVan.actualitmondiale.Activities.MainActivity;
import com.QuasaVan.actualitmondiale.Activities.SearchNews;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The article, its image viewer, and blocking its source. */
public class ArticleTest extends AppTest {
    /**
     * The fixture host has a label before its last two, so blocking it from an empty set stores
     * only those last two labels.
     */
    private static final String URL = "https://edition.larkspurdaily.com/2026/12/20/usa-and-france-agree-on-joint-weather-satellite-pr-1001";
    private static final String TITLE = "USA and France agree on joint weather satellite programme";
    private static final String DESCR = "Both agencies will share launch costs and forecast data from 2028.";
    private static final String IMG = "https://img.pressframe-cdn.net/larkspur-daily/1001.jpg";

    /**
     * Extras under the names the article screen reads; SOURCE2 also appears in the block dialog's
     * title.
     */
    private Intent article(String url) {
        return new Intent(app, ArticleAcitvity.class).putExtra("TITRE2", TITLE).putExtra("DESCR2", DESCR)
                .putExtra("SOURCE2", "Larkspur Daily").putExtra("IMGURL2", IMG).putExtra("URL2", url)
                .putExtra("DATE2", "2026-12-20");
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * A full press, down then up, so the screen receives the same pair of events as a hardware
     * back key.
     */
    private static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsAndRemembersTheArticleThenOpensItsPageAndSharesIt() {
        List<String> shown = Arrays.asList(TITLE, "Larkspur Daily", "2026-12-20", DESCR);
        ArticleAcitvity first = launch(ArticleAcitvity.class, article(URL));
        // The first four shown texts under the article layout, in order: title, source, date,
        // description.
        assertEquals(shown, texts(first.findViewById(R.id.MainRelative_article)).subList(0, 4));
        // Launched without extras, the screen must still show the article from the previous
        // launch, so it keeps the last one it was given.
        ArticleAcitvity again = launch(ArticleAcitvity.class);
        assertEquals(shown, texts(again.findViewById(R.id.MainRelative_article)).subList(0, 4));
        // The WebView's container stays GONE until learn is clicked; the click then hides learn
        // itself and loads the article URL.
        assertEquals(View.GONE, again.findViewById(R.id.webView_relative).getVisibility());
        again.findViewById(R.id.learn).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.webView_relative).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.learn).getVisibility());
        assertEquals(URL, shadowOf((WebView) again.findViewById(R.id.Webview_article)).getLastLoadedUrl());

        again.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser whose wrapped ACTION_SEND intent carries the article URL
        // as its text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitAndBackReturnToTheLastListScreen() {
        // The saved LAST_ACTIVITY_ART decides where exit and back lead; MainActivity writes its
        // own name there on creation.
        userData.edit().putString("LAST_ACTIVITY_ART", "SearchNews").commit();
        ArticleAcitvity screen = launch(ArticleAcitvity.class, article(URL));
        screen.findViewById(R.id.exityyyyy).performClick();
        started(SearchNews.class);
        // Exit both starts the list screen and finishes the article.
        assertTrue(screen.isFinishing());
        back(launch(ArticleAcitvity.class, article(URL)));
        started(SearchNews.class);

        userData.edit().putString("LAST_ACTIVITY_ART", "MainActivity").commit();
        launch(ArticleAcitvity.class, article(URL)).findViewById(R.id.exityyyyy).performClick();
        started(MainActivity.class);
        back(launch(ArticleAcitvity.class, article(URL)));
        started(MainActivity.class);
    }

    @Test
    public void imageOpensTheViewerWhichReturnsToTheArticle() {
        launch(ArticleAcitvity.class, article(URL)).findViewById(R.id.ArticleImage).performClick();
        Intent viewer = started(ImgViewer.class);
        // The viewer receives the image URL and the title, and its own exit and back lead back to
        // the article.
        assertEquals(IMG, viewer.getStringExtra("URL_VIEWER"));
        assertEquals(TITLE, viewer.getStringExtra("TITLE_VIEWER"));

        ImgViewer screen = launch(ImgViewer.class, viewer);
        assertEquals(TITLE, ((TextView) screen.findViewById(R.id.viewer_title)).getText().toString());
        screen.findViewById(R.id.viewer_exit).performClick();
        started(ArticleAcitvity.class);
        assertTrue(screen.isFinishing());
        back(launch(ImgViewer.class, viewer));
        started(ArticleAcitvity.class);
    }

    /** Blocks url's source from its article, on top of the earlier entries, and gives the stored set. */
    private Set<String> block(String url, String... earlier) {
        // With no earlier entries the set is written as null, which removes the key, so the rule
        // is added to an absent set.
        userData.edit().putStringSet("BANNED_SOURCES", earlier.length == 0 ? null : set(earlier)).commit();
        ArticleAcitvity screen = launch(ArticleAcitvity.class, article(url));
        screen.findViewById(R.id.block_source_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Block Larkspur Daily", shadowOf(dialog).getTitle().toString());
        // Idling after the confirm lets the write and the switch to MainActivity complete before
        // they are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(MainActivity.class);
        assertTrue(screen.isFinishing());
        return userData.getStringSet("BANNED_SOURCES", null);
    }

    @Test
    public void blockedSourceLeavesTheFeed() {
        assertEquals(set("larkspurdaily.com"), block(URL));

        userData.edit().putString("LANGUAGE", "en").putString("COUNTRY_ID", "fr").commit();
        // The extra and the saved values agree, and LANGUAGE en makes the search keyword the
        // English country name.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("COUNTRY_ID", "fr"));
        RecyclerView list = main.findViewById(R.id.MainList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // waitFor returns at the first row; settle lets the remaining per-article callbacks arrive
        // before the rows are counted.
        settle();
        // Of the 7 French headlines, 2 are from Larkspur Daily.
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(column(list, R.id.ItemCategory).contains("Larkspur Daily"));
    }

    @Test
    public void blockRuleByHost() {
        assertEquals(set("dailyhaze.net", "quillandwire.com"), block("https://www.quillandwire.com/2026/12/05/a", "dailyhaze.net"));
        assertEquals(set("dailyhaze.net", "larkspurdaily.com", "edition.larkspurdaily.com"),
                block("https://www.edition.larkspurdaily.com/2026/12/20/a", "dailyhaze.net"));
        assertEquals(set("dailyhaze.net", "levoilier.fr"), block("https://levoilier.fr/2026/12/01/a", "dailyhaze.net"));
        assertEquals(set("dailyhaze.net", "larkspurdaily.com"), block("https://edition.larkspurdaily.com/2026/12/20/a", "dailyhaze.net"));
    }
}
