/*
 * Builds GET requests to a news search API and two IP lookup services, runs them on one lazily
 * created Volley queue, and hands parsed results to the callback interfaces at the end of the
 * class. The two article methods turn a query, language, page-size switch and a set of
 * user-blocked domains into a URL, then call the listener once per article with a six-string
 * array. The notification method asks for a single article and returns only its title and image.
 * The IP method reports the device's public address, which the country method can take to look up
 * a lowercase country code.
 */
package com.QuasaVan.actualitmondiale.Helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds newsapi.org, ipinfo.io and ipify requests and reports results through the callback
 * interfaces below. Every call goes through one Volley queue for the whole app, and Volley delivers
 * callbacks on the main thread.
 */
public class NewsDataService {
    /**
     * Used only to reach the application context when the shared queue is first created.
     */
    Context context;
    /**
     * Each holds the last array handed to a listener; a new array is built for every article, so
     * arrays already given to the listener are never overwritten by later ones.
     */
    String[] ListInfos;
    String[] ListInfos2;
    String[] MainInfos;
    String[] NotifInfos;
    String country_code;
    /**
     * Either empty or a comma-led list of domains, appended straight after the fixed
     * excludeDomains list; both article methods overwrite it on every call.
     */
    String user_ban_sources;

    /**
     * Static so every instance and every request shares one queue for the life of the process.
     */
    private static RequestQueue requestQueue;


    public NewsDataService(Context context)
    {
        this.context = context;
    }

    /** The app's one queue, made on the application context the first time it is asked for. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps this static queue from holding on to whichever
            // Activity asked for it first.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    public void getMainInfos(String query, String api_key, String lang, Set<String> banned_sources, Boolean load_more_local, int page_size, final VolleyResponseListener2 listener)
    {
        // A null set and an empty set both end up as an empty string, so nothing extra is added to
        // the URL.
        if (banned_sources != null) {
        //converting the set of banned sources to an array
        int size_banned = banned_sources.size();

        String[] banned_sources_list = new String[size_banned];
        banned_sources.toArray(banned_sources_list);

        if (size_banned == 0)
        {
            user_ban_sources = "";
            Log.e("TESTING", "");
        }
        else
        {
            // The leading comma joins this onto the fixed list, e.g. {"a.com","b.org"} gives
            // ",a.com,b.org"; the order follows the set's iteration order.
            user_ban_sources = "," + TextUtils.join(",", banned_sources_list);
            Log.e("TESTING", user_ban_sources);

        }
    }
    else
        {
            user_ban_sources = "";
            Log.e("TESTING", "Set is null and user ban source value is: " + user_ban_sources);
        }




        RequestQueue queue = getRequestQueue(context);
        String url;

        // Only the load-more path sends pageSize; otherwise the parameter is left out and the
        // server chooses the page size.
        if (load_more_local)
        {
            url = "https://newsapi.org/v2/everything?qInTitle=" + Uri.encode(query) + "&sortBy=publishedAt&pageSize=" + page_size + "&excludeDomains=spoilertv.com,timesofisrael.com,theflightdeal.com,independent.com,velonews.com,amazon.com,slickdeals.net,smartcanucks.ca,mobilesyrup.com,lequipe.fr,secretflying.com,100layercake.com,dailymail.co.uk,iphoneincanada.ca,redflagdeals.com,projectspurs.com,fly4free.com,gonintendo.com,hotukdeals.com,exclaim.ca,denverpost.com,thetvaddict.com,whats-on-netflix.com,complex.com,slashdot.org,haaretz.com,jewishnews.co.uk,yahoo.com" + user_ban_sources + "&language=" + lang + "&apiKey=" + api_key;
        }
        else
        url = "https://newsapi.org/v2/everything?qInTitle=" + Uri.encode(query) + "&sortBy=publishedAt&excludeDomains=spoilertv.com,timesofisrael.com,theflightdeal.com,independent.com,velonews.com,amazon.com,slickdeals.net,smartcanucks.ca,mobilesyrup.com,lequipe.fr,secretflying.com,100layercake.com,dailymail.co.uk,iphoneincanada.ca,redflagdeals.com,projectspurs.com,fly4free.com,gonintendo.com,hotukdeals.com,exclaim.ca,denverpost.com,thetvaddict.com,whats-on-netflix.com,complex.com,slashdot.org,haaretz.com,jewishnews.co.uk,yahoo.com" + user_ban_sources + "&language=" + lang + "&apiKey=" + api_key;
        // log the link without the api key
        Log.e("linksss", "link is " + url.substring(0, url.lastIndexOf("&apiKey=")));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // A response without "articles" throws JSONException, which is caught
                            // below; the listener then gets neither a response nor an error.
                            JSONArray articles = response.getJSONArray("articles");

                            // The listener is called once per article, so a caller sees results
                            // one by one rather than as a single batch.
                            for(int i=0;i<articles.length();i++) {
                                JSONObject main = (JSONObject) articles.get(i);

                                JSONObject source = main.getJSONObject("source");
                                String source_name = source.getString("name");
                                String title = main.getString("title");

                                // Keeps the first ten characters of the ISO 8601 timestamp, the
                                // yyyy-MM-dd part.
                                String date = main.getString("publishedAt").substring(0,10);
                                String image_url = main.getString("urlToImage");
                                String description = main.getString("description");
                                String link = main.getString("url");
                                // Element order is title, date, source name, description, link,
                                // image URL; callers index into the array by this position.
                                ListInfos = new String[]{title, date, source_name, description, link, image_url};
                                listener.OnResponse(ListInfos);

                            }




                        } catch (JSONException e)
                        {
                            // A parse error part way through leaves the articles already delivered
                            // in place and skips the rest.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error)
            {
            // Network and HTTP failures reach the listener here, unlike JSON parse failures.
            listener.OnError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Replaces Volley's default header map, so this one header is the only extra
                // header sent.
                headers.put("User-Agent", "Mozilla/5.0");

                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }


    /**
     * Same flow as getMainInfos, but the caller picks the sortBy value and the results go to a
     * VolleyResponseListener.
     */
    public void getListInfos2(String query, String api_key, String sort_by, String lang, Set<String> banned_sources, Boolean load_more_local, int page_size, final VolleyResponseListener listener)
    {
        if (banned_sources != null) {
            //converting the set of banned sources to an array
            int size_banned = banned_sources.size();

            String[] banned_sources_list = new String[size_banned];
            banned_sources.toArray(banned_sources_list);

            if (size_banned == 0)
            {
                user_ban_sources = "";
                Log.e("TESTING", "");
            }
            else
            {
                user_ban_sources = "," + TextUtils.join(",", banned_sources_list);
                Log.e("TESTING", user_ban_sources);

            }
        }
        else
        {
            user_ban_sources = "";
            Log.e("TESTING", "Set is null and user ban source value is: " + user_ban_sources);
        }

        // A query that exactly matches one of these four spellings is cleared before encoding, so
        // the URL is sent with an empty qInTitle.
        if (query.equals("Israel") || query.equals("Israël") || query.equals("إسرائيل") || query.equals("Израиль"))
        {

            query = "";

        }


        RequestQueue queue = getRequestQueue(context);
        String url;

        if (load_more_local)
        {
            // sort_by is concatenated without encoding, so it must already be a valid query value.
            url = "https://newsapi.org/v2/everything?qInTitle=" + Uri.encode(query) + "&sortBy=" + sort_by + "&pageSize=" + page_size + "&excludeDomains=spoilertv.com,timesofisrael.com,theflightdeal.com,independent.com,velonews.com,amazon.com,slickdeals.net,smartcanucks.ca,mobilesyrup.com,lequipe.fr,secretflying.com,100layercake.com,dailymail.co.uk,iphoneincanada.ca,redflagdeals.com,projectspurs.com,fly4free.com,gonintendo.com,hotukdeals.com,exclaim.ca,denverpost.com,thetvaddict.com,whats-on-netflix.com,complex.com,slashdot.org,haaretz.com,jewishnews.co.uk,yahoo.com" + user_ban_sources + "&language=" + lang + "&apiKey=" + api_key;
        }
        else
            url = "https://newsapi.org/v2/everything?qInTitle=" + Uri.encode(query) + "&sortBy=" + sort_by + "&excludeDomains=spoilertv.com,timesofisrael.com,theflightdeal.com,independent.com,velonews.com,amazon.com,slickdeals.net,smartcanucks.ca,mobilesyrup.com,lequipe.fr,secretflying.com,100layercake.com,dailymail.co.uk,iphoneincanada.ca,redflagdeals.com,projectspurs.com,fly4free.com,gonintendo.com,hotukdeals.com,exclaim.ca,denverpost.com,thetvaddict.com,whats-on-netflix.com,complex.com,slashdot.org,haaretz.com,jewishnews.co.uk,yahoo.com" + user_ban_sources + "&language=" + lang + "&apiKey=" + api_key;


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            String title;

                            JSONArray articles = response.getJSONArray("articles");

                            for(int i=0;i<articles.length();i++) {
                                JSONObject main = (JSONObject) articles.get(i);

                                JSONObject source = main.getJSONObject("source");
                                String source_name = source.getString("name");
                                 title = main.getString("title");

                                String date = main.getString("publishedAt").substring(0,10);

                                String image_url = main.getString("urlToImage");
                                String description = main.getString("description");
                                String link = main.getString("url");
                                ListInfos2 = new String[]{title, date, source_name, description, link, image_url};
                                // Called once per article, with the same six-element layout as
                                // getMainInfos.
                                listener.OnResponse(ListInfos2);

                            }


                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error)
            {
                listener.OnError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0");

                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    public void getNotificationInfo(String random_keyword, String api_key, String lang, final VolleyResponseListener2 listener)
    {
        RequestQueue queue = getRequestQueue(context);
        // pageSize=1 asks for one article, and this URL has no domain exclusions, not even the
        // user's.
        String url = "https://newsapi.org/v2/everything?qInTitle=" + Uri.encode(random_keyword) + "&sortBy=publishedAt&pageSize=1&language=" + lang + "&apiKey=" + api_key;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            JSONArray articles = response.getJSONArray("articles");

                            // If the list is empty, get(0) throws JSONException, which is caught
                            // below, so the listener is not called.
                            JSONObject main = (JSONObject) articles.get(0);

                            JSONObject source = main.getJSONObject("source");
                                String title = main.getString("title");
                                String image_url = main.getString("urlToImage");

                                // Only title and image URL are passed; the source object read
                                // above is not used in the result.
                                NotifInfos = new String[] {title, image_url};
                                listener.OnResponse(NotifInfos);



                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // Failures here are dropped without calling the listener, so a caller cannot tell a
            // failure from a slow reply.
            public void onErrorResponse(VolleyError error)
            {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0");

                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }


    public void getCountryCode(String devicePublicIP,final LocationResponseListener listener)
    {
        RequestQueue queue = getRequestQueue(context);
        // devicePublicIP goes into the path unencoded; an IP such as the one getIPAddress reports
        // fits the path as is.
        String url = "https://ipinfo.io/" + devicePublicIP + "/geo";
        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Lowercases the two-letter code, e.g. "US" becomes "us"; a missing
                            // "country" field ends in the catch with no callback.
                            String code = response.getString("country").toLowerCase();
                            listener.OnResponse(code);



                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error)
            {
                Log.e("code_country_error", "ERROR: " + error.toString());
                listener.OnError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0");

                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }



    public void getIPAddress(final IPResponseListener listener)
    {
        // The app's one RequestQueue.
        RequestQueue queue = getRequestQueue(context);

        // format=json makes the service reply with a JSON object holding an "ip" field, which
        // JsonObjectRequest can parse.
        String url = "https://api.ipify.org/?format=json";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            String ip = response.getString("ip");
                            listener.OnResponse(ip);

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error)
            {
                listener.OnError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0");

                return headers;
            }
        };
        queue.add(jsonObjectRequest);

    }



    /**
     * Callback for getListInfos2; OnResponse gets one six-element article array per call.
     */
    public interface VolleyResponseListener {
        void OnError();

        void OnResponse(String[] ListInfos);
    }

    /**
     * Same shape as VolleyResponseListener, used by getMainInfos (six elements) and
     * getNotificationInfo (two elements), so the array length depends on the method.
     */
    public interface VolleyResponseListener2 {
        void OnError();

        void OnResponse(String[] ListInfos);
    }

    /**
     * Callback for getIPAddress; OnResponse gets the address string exactly as the service
     * returned it.
     */
    public interface IPResponseListener {
        void OnError();

        void OnResponse(String ip_addr);
    }

    /**
     * Callback for getCountryCode; OnResponse gets the lowercase country code.
     */
    public interface LocationResponseListener {
        void OnError();

        void OnResponse(String country_code);
    }



}
