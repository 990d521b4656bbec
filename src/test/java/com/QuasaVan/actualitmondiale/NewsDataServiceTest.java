/*
 * Calls NewsDataService directly and compares what its listeners receive with rows the test builds
 * itself from the same everything endpoint. Got implements all four listener interfaces, recording
 * each answer as a row of strings and counting errors, and answered waits until either arrives.
 * The tests cover the excluded and blocked hosts, the result limit, the sort order, encoding of a
 * phrase, the notification's newest article, the IP and country lookups, and the error and empty
 * cases.
 */
package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.QuasaVan.actualitmondiale.Helpers.NewsDataService;
import com.android.volley.NetworkDispatcher;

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

/** The NewsDataService calls, straight against the local servers. */
public class NewsDataServiceTest extends AppTest {

    /** Records what any of the service's listeners hands over. */
    static class Got implements NewsDataService.VolleyResponseListener, NewsDataService.VolleyResponseListener2,
            NewsDataService.IPResponseListener, NewsDataService.LocationResponseListener {
        /**
         * One row per OnResponse call: a six-field article array, or a one-element list for a
         * single value.
         */
        final List<List<String>> rows = new ArrayList<>();
        /**
         * Number of OnError calls.
         */
        int errors;

        public void OnError() {
            errors++;
        }

        public void OnResponse(String[] row) {
            // Wrapping the array as a List lets rows be compared with equals against the expected
            // lists.
            rows.add(Arrays.asList(row));
        }

        public void OnResponse(String value) {
            rows.add(Collections.singletonList(value));
        }
    }

    private Got answered(Got got) {
        // Returns at the first row or error, so the checks that follow compare whatever has
        // arrived by then.
        waitFor(() -> !got.rows.isEmpty() || got.errors > 0);
        return got;
    }

    /** The server's own answer, as {title, date, source, description, link, image} rows. */
    private static List<List<String>> server(String query) throws Exception {
        String body = new String(new URL("https://newsapi.org/v2/everything?apiKey=k&" + query)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray articles = new JSONObject(body).getJSONArray("articles");
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject a = articles.getJSONObject(i);
            // substring(0, 10) keeps the first ten characters of publishedAt, the date part that
            // the service's second field is checked against.
            rows.add(Arrays.asList(a.getString("title"), a.getString("publishedAt").substring(0, 10),
                    a.getJSONObject("source").getString("name"), a.getString("description"),
                    a.getString("url"), a.getString("urlToImage")));
        }
        return rows;
    }

    @Test
    public void mainInfosAreTheNewestArticlesWithoutExcludedHosts() throws Exception {
        NewsDataService service = new NewsDataService(app);
        Got all = new Got();
        // The arguments are keyword, key, language, blocked hosts, limit flag, limit and listener.
        // With the flag false the limit of 2 is ignored, and all 7 rows come back.
        service.getMainInfos("France", "k", "en", null, false, 2, all);
        // The expected request carries the two excluded domains, so the service must add them even
        // when no hosts are blocked.
        List<List<String>> expected = server("qInTitle=France&sortBy=publishedAt&language=en&excludeDomains=lequipe.fr,dailymail.co.uk");
        assertEquals(7, expected.size());
        assertEquals(expected, answered(all).rows);
        assertEquals(10, all.rows.get(0).get(1).length());

        Got empty = new Got();
        // An empty blocked set gives the same 7 rows as null.
        service.getMainInfos("France", "k", "en", new HashSet<>(), false, 0, empty);
        assertEquals(expected, answered(empty).rows);

        Got blocked = new Got();
        service.getMainInfos("France", "k", "en", new HashSet<>(Arrays.asList("quillandwire.com")), false, 0, blocked);
        List<List<String>> rest = new ArrayList<>(expected);
        // Blocking one host drops the two articles whose link starts with that host, leaving 7 - 2
        // = 5.
        rest.removeIf(row -> row.get(4).startsWith("https://www.quillandwire.com/"));
        assertEquals(5, rest.size());
        assertEquals(rest, answered(blocked).rows);

        Got limited = new Got();
        // With the flag on and a limit of 3, only the first 3 of the 7 rows come back, in server
        // order.
        service.getMainInfos("France", "k", "en", null, true, 3, limited);
        assertEquals(expected.subList(0, 3), answered(limited).rows);

        Got phrase = new Got();
        service.getMainInfos("Rail & road", "k", "en", null, false, 0, phrase);
        // The space and "&" must go out percent-encoded as %20 and %26, so the whole phrase is one
        // qInTitle value; a raw "&" would split off the rest as another parameter.
        List<List<String>> whole = server("qInTitle=Rail%20%26%20road&sortBy=publishedAt&language=en");
        assertEquals(1, whole.size());
        assertEquals(whole, answered(phrase).rows);
    }

    @Test
    public void callsShareOneQueue() {
        // Counts live Volley dispatcher threads before the calls, because dispatchers from earlier
        // tests may still be running.
        long before = dispatchers();
        NewsDataService service = new NewsDataService(app);
        for (int i = 0; i < 3; i++) {
            service.getIPAddress(new Got());
        }
        // One RequestQueue starts four dispatchers by default, so three calls adding no more than
        // 4 means they shared one queue, not one queue per call.
        assertTrue(dispatchers() - before <= 4);
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void listInfosFollowTheSortAndNotificationIsTheNewestArticle() throws Exception {
        NewsDataService service = new NewsDataService(app);
        Got popular = new Got();
        // getListInfos2 takes a sort argument before the language.
        service.getListInfos2("Bitcoin", "k", "popularity", "en", null, false, 0, popular);
        List<List<String>> expected = server("qInTitle=Bitcoin&sortBy=popularity&language=en");
        List<List<String>> byDate = server("qInTitle=Bitcoin&sortBy=publishedAt&language=en");
        assertEquals(expected, answered(popular).rows);
        // The popularity and date orders differ, so a match proves the sort was sent.
        assertNotEquals(byDate, expected);

        Got notification = new Got();
        service.getNotificationInfo("Bitcoin", "k", "en", notification);
        List<String> newest = byDate.get(0);
        // The notification gets a single {title, image} row from the newest article by date.
        assertEquals(Arrays.asList(Arrays.asList(newest.get(0), newest.get(5))), answered(notification).rows);
    }

    @Test
    public void locatesTheDevice() {
        NewsDataService service = new NewsDataService(app);
        Got ip = new Got();
        service.getIPAddress(ip);
        assertEquals(Collections.singletonList(Collections.singletonList("127.0.0.1")), answered(ip).rows);

        Got country = new Got();
        service.getCountryCode("127.0.0.1", country);
        assertEquals(Collections.singletonList(Collections.singletonList("fr")), answered(country).rows);

        Got unknown = new Got();
        // An address the lookup cannot place gives exactly one OnError and no row.
        service.getCountryCode("8.8.8.8", unknown);
        assertEquals(1, answered(unknown).errors);
        assertTrue(unknown.rows.isEmpty());
    }

    @Test
    public void errorsAndEmptyAnswers() {
        NewsDataService service = new NewsDataService(app);
        Got noKey = new Got();
        // An empty key gives one error and no rows.
        service.getMainInfos("France", "", "en", null, false, 0, noKey);
        assertEquals(1, answered(noKey).errors);
        assertTrue(noKey.rows.isEmpty());
        Got listNoKey = new Got();
        service.getListInfos2("France", "", "popularity", "en", null, false, 0, listNoKey);
        assertEquals(1, answered(listNoKey).errors);

        Got none = new Got();
        service.getMainInfos("Atlantis", "k", "en", null, false, 0, none);
        Got noNotification = new Got();
        service.getNotificationInfo("Atlantis", "k", "en", noNotification);
        // Nothing ever arrives for a keyword without articles, so answered would wait in vain;
        // settle lets pending work finish before counting rows and errors, both expected to be
        // zero.
        settle();
        assertEquals(0, none.rows.size() + none.errors);
        assertEquals(0, noNotification.rows.size() + noNotification.errors);
    }
}
