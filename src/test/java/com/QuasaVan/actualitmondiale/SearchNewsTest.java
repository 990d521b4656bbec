/*
 * Runs SearchNews against the same everything endpoint and checks that its listed titles equal the
 * server's titles for the same keyword, sort and language. query builds the request with the two
 * excluded domains, server reads its articles array and titles extracts the titles. shown waits
 * for a non-empty list and reads its title column, and enter types into the search bar and presses
 * Enter. The keyword, sort and language come from the SEARCH_KEYWORD, SEARCH_FILTER and LANGUAGE
 * preferences, set before launch or between searches.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuasaVan.actualitmondiale.Activities.ArticleAcitvity;
import com.QuasaVan.actualitmondiale.Activities.MainActivity;
import com.QuasaVan.actualitmondiale.Activities.SearchNews;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** The search screen. */
public class SearchNewsTest extends AppTest {

    /**
     * The domains that the app's requests exclude, so the test's own request asks for the same
     * articles.
     */
    private static final String EXCLUDED = "&excludeDomains=lequipe.fr,dailymail.co.uk";

    private static URL query(String q, String sort, String lang) throws Exception {
        // q goes in unencoded, so callers pass plain words or the empty string.
        return new URL("https://newsapi.org/v2/everything?qInTitle=" + q + "&sortBy=" + sort + EXCLUDED + "&language=" + lang + "&apiKey=x");
    }

    private static JSONArray server(String q, String sort, String lang) throws Exception {
        // try-with-resources closes the stream even when parsing fails.
        try (InputStream in = query(q, sort, lang).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("articles");
        }
    }

    private static List<String> titles(JSONArray articles) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            titles.add(articles.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    private List<String> shown(RecyclerView list) {
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return column(list, R.id.ItemTitle);
    }

    private void enter(SearchNews search, String text) {
        EditText bar = search.findViewById(R.id.MainSearch);
        bar.setText(text);
        // Only an ACTION_DOWN Enter event is sent to the bar.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private String text(SearchNews search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    @Test
    public void searchesSavedKeywordAtStartThenSortPopupReordersAndRowOpensArticle() throws Exception {
        SearchNews search = launch(SearchNews.class);
        RecyclerView list = search.findViewById(R.id.SearchList);
        List<String> newest = shown(list);
        // With nothing stored, the screen searches "Bitcoin" by publishedAt in English.
        assertEquals(titles(server("Bitcoin", "publishedAt", "en")), newest);
        assertEquals("News about: Bitcoin", text(search, R.id.ArticlesAbout));
        assertEquals(app.getString(R.string.filter), text(search, R.id.filter));
        // LAST_ACTIVITY_ART records this screen as "SearchNews".
        assertEquals("SearchNews", userData.getString("LAST_ACTIVITY_ART", null));

        JSONObject first = server("Bitcoin", "publishedAt", "en").getJSONObject(0);
        String source = first.getJSONObject("source").getString("name");
        View row = row(list, 0);
        assertEquals(source, ((TextView) row.findViewById(R.id.ItemCategory)).getText().toString());
        row.performClick();
        // Tapping a row passes the article's description as DESCR2 and its source name as SOURCE2.
        Intent article = started(ArticleAcitvity.class);
        assertEquals(first.getString("description"), article.getStringExtra("DESCR2"));
        assertEquals(source, article.getStringExtra("SOURCE2"));

        // Each entry holds the menu item id, the sortBy value sent and saved, and the label shown.
        // The ids are not in sort order, and the list ends on publishedAt, the starting sort.
        Object[][] sorts = {{R.id.item1, "popularity", R.string.filter2}, {R.id.item3, "relevancy", R.string.filter3},
                {R.id.item2, "publishedAt", R.string.filter}};
        for (Object[] sort : sorts) {
            search.findViewById(R.id.filter).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // Calls the popup's item listener with the menu item, as a tap on it would.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem((Integer) sort[0]));
            List<String> sorted = shown(list);
            assertEquals(titles(server("Bitcoin", (String) sort[1], "en")), sorted);
            assertEquals(sort[1], userData.getString("SEARCH_FILTER", null));
            assertEquals(app.getString((Integer) sort[2]), text(search, R.id.filter));
            // Only popularity is asserted to differ from date order, proving the list was reloaded
            // rather than kept.
            if (sort[1].equals("popularity")) {
                assertNotEquals(newest, sorted);
            }
        }

        // A new screen must read the stored keyword, sort and language: here "France" by
        // popularity in French, with the filter2 label.
        userData.edit().putString("SEARCH_KEYWORD", "France").putString("SEARCH_FILTER", "popularity")
                .putString("LANGUAGE", "fr").commit();
        search = launch(SearchNews.class);
        assertEquals(titles(server("France", "popularity", "fr")), shown(search.findViewById(R.id.SearchList)));
        assertEquals("News about: France", text(search, R.id.ArticlesAbout));
        assertEquals(app.getString(R.string.filter2), text(search, R.id.filter));
    }

    @Test
    public void enterSearchesTypedKeywordAndEmptyFieldSendsNothing() throws Exception {
        userData.edit().putString("SEARCH_FILTER", "popularity").commit();
        SearchNews search = launch(SearchNews.class);
        RecyclerView list = search.findViewById(R.id.SearchList);
        // Waiting for the start search keeps its rows from being taken for the typed search's
        // rows.
        shown(list);

        enter(search, "Morocco");
        List<String> found = shown(list);
        assertEquals(titles(server("Morocco", "popularity", "en")), found);
        assertEquals("Morocco", userData.getString("SEARCH_KEYWORD", null));
        assertEquals("News about: Morocco", text(search, R.id.ArticlesAbout));
        assertEquals(View.GONE, search.findViewById(R.id.field_error).getVisibility());

        enter(search, "");
        // settle lets any request run, so an unchanged list and keyword show the empty field sent
        // nothing and only showed field_error.
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.field_error).getVisibility());
        assertEquals(found, column(list, R.id.ItemTitle));
        assertEquals("Morocco", userData.getString("SEARCH_KEYWORD", null));
    }

    @Test
    public void fourIsraelSpellingsEmptyTheTitleFilter() throws Exception {
        SearchNews search = launch(SearchNews.class);
        RecyclerView list = search.findViewById(R.id.SearchList);
        shown(list);
        // Each spelling is paired with the language it is typed in. For all four, the screen must
        // show the server's answer to an empty keyword.
        String[][] spellings = {{"Israel", "en"}, {"Israël", "fr"}, {"إسرائيل", "ar"}, {"Израиль", "ru"}};
        for (String[] spelling : spellings) {
            userData.edit().putString("LANGUAGE", spelling[1]).commit();
            enter(search, spelling[0]);
            // The spelling is the failure message, naming which one failed.
            assertEquals(spelling[0], titles(server("", "publishedAt", spelling[1])), shown(list));
        }

        userData.edit().putString("LANGUAGE", "en").commit();
        // Lower-case "israel" is not among the four spellings, and it leaves the list with no
        // rows.
        enter(search, "israel");
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void phraseWithAmpersandIsSearchedWhole() {
        userData.edit().putString("SEARCH_KEYWORD", "Rail & road").commit();
        RecyclerView list = launch(SearchNews.class).findViewById(R.id.SearchList);
        // The phrase, "&" included, must reach the server as one keyword, matching exactly one
        // article.
        assertEquals(Collections.singletonList("Rail & road freight volumes climb in December"), shown(list));
    }

    @Test
    public void recycledRowWithoutImageDropsTheImageItShowed() {
        userData.edit().putString("SEARCH_KEYWORD", "rail").commit();
        RecyclerView list = launch(SearchNews.class).findViewById(R.id.SearchList);
        // "rail" matches three articles, one of which has no image.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        int noImage = column(list, R.id.ItemTitle).indexOf("Rail & road freight volumes climb in December");
        // A holder created outside the list lets the test bind it twice, as recycling would.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ImageView image = holder.itemView.findViewById(R.id.imgSquare);
        Drawable.ConstantState placeholder = app.getDrawable(R.drawable.logobanniere).getConstantState();
        // Binds first to a row that has an image: position 1 if the imageless row is at 0,
        // otherwise 0.
        list.getAdapter().bindViewHolder(holder, noImage == 0 ? 1 : 0);
        // Waits until a loaded picture has replaced the logobanniere placeholder, telling them
        // apart by ConstantState.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getConstantState() != placeholder);
        Drawable picture = image.getDrawable();
        // Rebinding the same holder to the imageless row must not keep the previous article's
        // picture.
        list.getAdapter().bindViewHolder(holder, noImage);
        settle();
        assertNotSame(picture, image.getDrawable());
    }

    @Test
    public void refusedSearchShowsErrorOrNoConnection() {
        // The local server refuses a malformed "%" escape, as a request it cannot read.
        userData.edit().putStringSet("BANNED_SOURCES", new HashSet<>(Arrays.asList("100%"))).commit();
        SearchNews search = launch(SearchNews.class);
        View error = search.findViewById(R.id.errorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.Error), text(search, R.id.errorTitle));
        // The retry control stays INVISIBLE for this error.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.errorretry).getVisibility());

        // A null active network makes the next search show the Noconnection title in the error
        // view.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enter(search, "Morocco");
        waitFor(() -> text(search, R.id.errorTitle).equals(app.getString(R.string.Noconnection)));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void exitAndBackOpenMain() {
        SearchNews search = launch(SearchNews.class);
        // The exit button opens MainActivity and finishes the screen; back also opens
        // MainActivity.
        search.findViewById(R.id.exit_searchnews).performClick();
        started(MainActivity.class);
        assertTrue(search.isFinishing());
        launch(SearchNews.class).onBackPressed();
        started(MainActivity.class);
    }
}
