/*
 * Stand-in for the newsapi.org, api.ipify.org and ipinfo.io services and the image hosts
 * img.pressframe-cdn.net, cdn.countryflags.com and upload.wikimedia.org, used only for running and
 * testing the app here, where those hosts cannot be reached. A small local HTTP server computes the
 * answers from the made-up data file /stubserver/news_data.json, answers every image path with the one
 * plain picture /stubserver/image.png, and an https URL handler sends those six hosts to it. It is not
 * part of the app.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalServices {

    private static final String PORT_PROPERTY = "stubserver.port";
    private static final List<String> HOSTS = Arrays.asList("newsapi.org", "api.ipify.org", "ipinfo.io",
            "img.pressframe-cdn.net", "cdn.countryflags.com", "upload.wikimedia.org");
    private static volatile JSONObject data;
    private static volatile byte[] image;

    private LocalServices() { }

    /** Starts the server and installs the https handler, once per JVM; returns the port. */
    public static int start() {
        synchronized (URL.class) { // shared by every class loader
            String known = System.getProperty(PORT_PROPERTY);
            if (known != null) {
                return Integer.parseInt(known);
            }
            try {
                data = new JSONObject(new String(load("/stubserver/news_data.json"), StandardCharsets.UTF_8));
                image = load("/stubserver/image.png");
                final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                final int port = server.getLocalPort();
                Thread acceptor = new Thread(() -> acceptLoop(server), "stubserver-accept");
                acceptor.setDaemon(true);
                acceptor.start();
                final URLStreamHandler handler = new RedirectHandler(port);
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
                System.setProperty(PORT_PROPERTY, String.valueOf(port));
                return port;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
    }

    private static byte[] load(String name) throws IOException {
        try (InputStream in = LocalServices.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " not on the class path");
            }
            return in.readAllBytes();
        }
    }

    /** Sends the six hosts to the local server; any other https host is unknown. */
    private static final class RedirectHandler extends URLStreamHandler {
        private final int port;

        RedirectHandler(int port) {
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String host = u.getHost() == null ? "" : u.getHost().toLowerCase(Locale.ROOT);
            if (!HOSTS.contains(host)) {
                throw new UnknownHostException(u.getHost());
            }
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            return new URL("http://127.0.0.1:" + port + encode(file)).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return openConnection(u);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }

    /** Percent-encodes (UTF-8) spaces and everything outside printable ASCII. */
    private static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp > 0x20 && cp < 0x7f) {
                sb.append((char) cp);
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append(String.format("%%%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    /** Percent-decodes (UTF-8); a malformed escape such as a raw "%" throws IllegalArgumentException. */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void acceptLoop(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // keep accepting
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            String header;
            do {
                header = readLine(in);
            } while (header != null && !header.isEmpty());
            int code;
            Object body;
            try {
                Object[] reply = handle(requestLine, ((InetSocketAddress) s.getRemoteSocketAddress()).getAddress());
                code = (Integer) reply[0];
                body = reply[1];
            } catch (IllegalArgumentException e) {
                code = 400;
                body = error("parameterInvalid", String.valueOf(e));
            } catch (Exception e) {
                code = 500;
                body = error("unexpectedError", String.valueOf(e));
            }
            byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + code + " " + reason(code) + "\r\n"
                    + "Content-Type: " + (body instanceof byte[] ? "image/png" : "application/json; charset=utf-8") + "\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            // the client went away; nothing to do
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static String reason(int code) {
        return code == 200 ? "OK" : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized"
                : code == 404 ? "Not Found" : "Internal Server Error";
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("status", "error").put("code", code).put("message", message);
    }

    private static Object[] handle(String line, InetAddress caller) throws JSONException {
        int space = line == null ? -1 : line.indexOf(' ');
        int version = line == null ? -1 : line.lastIndexOf(" HTTP/");
        if (space < 0 || version <= space) {
            return new Object[] {400, error("badRequest", "Malformed request line")};
        }
        String target = line.substring(space + 1, version);
        int mark = target.indexOf('?');
        String path = decode(mark < 0 ? target : target.substring(0, mark));
        Map<String, String> query = new HashMap<String, String>();
        for (String part : (mark < 0 ? "" : target.substring(mark + 1)).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                query.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }
        if (path.equals("/v2/everything") || path.equals("/v2/top-headlines/sources")) {
            String key = query.get("apiKey");
            // Only the apiKey query parameter is checked, and any non-empty value passes. The real
            // News API also accepts the key in an X-Api-Key header and rejects unknown keys.
            if (key == null || key.isEmpty()) {
                return new Object[] {401, error("apiKeyMissing",
                        "Your API key is missing. Append it to the URL with ?apiKey=yourkey.")};
            }
            // The sources endpoint here returns every source in the data file whatever the query,
            // while the real one filters by category, language and country.
            return new Object[] {200, path.equals("/v2/everything") ? everything(query) : sources()};
        }
        if (path.equals("/")) {
            // The real api.ipify.org answers in plain text unless format=json is asked for. Here
            // the root always answers JSON, and the address is the loopback one, since all
            // requests arrive locally.
            return new Object[] {200, new JSONObject().put("ip", caller.getHostAddress())};
        }
        if (path.matches("/[^/]+/geo")) {
            return geo(path.substring(1, path.length() - 4));
        }
        if (path.matches("/.+\\.(jpe?g|png)")) {
            // Every .jpg, .jpeg or .png path gets the same PNG bytes, labelled image/png even for
            // a jpg path.
            return new Object[] {200, image};
        }
        return new Object[] {404, error("notFound", "No endpoint at " + path)};
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static JSONObject everything(Map<String, String> query) throws JSONException {
        // The title must contain the keyword as a plain case-insensitive substring, with none of
        // the real API's quote or AND/OR/NOT syntax. A missing keyword matches everything, where
        // the real API requires a search parameter.
        String keyword = lower(query.get("qInTitle"));
        String language = query.get("language");
        List<String> excluded = new ArrayList<String>();
        for (String entry : lower(query.get("excludeDomains")).split(",")) {
            if (!entry.trim().isEmpty()) {
                excluded.add(entry.trim());
            }
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (lower(a.getString("title")).contains(keyword)
                    && (language == null || language.isEmpty() || language.equals(a.getString("language")))
                    && !isExcluded(lower(URI.create(a.getString("url")).getHost()), excluded)) {
                hits.add(a);
            }
        }
        Comparator<JSONObject> newest = (x, y) -> y.optString("publishedAt").compareTo(x.optString("publishedAt"));
        Comparator<JSONObject> order = newest; // sortBy=publishedAt, also the default
        if ("popularity".equals(query.get("sortBy"))) {
            order = Comparator.comparingInt((JSONObject a) -> -a.optInt("popularity")).thenComparing(newest);
        } else if ("relevancy".equals(query.get("sortBy"))) {
            // Relevancy here is the earliest position of the keyword in the title, with the newest
            // first on ties, not the real service's ranking.
            order = Comparator.comparingInt((JSONObject a) -> lower(a.optString("title")).indexOf(keyword))
                    .thenComparing(newest);
        }
        Collections.sort(hits, order);
        // With no pageSize or an unreadable one, every hit is returned, and large values are not
        // capped. The real API defaults to 100 results, allows at most 100, and pages with a page
        // parameter that this server ignores.
        int limit = hits.size();
        try {
            limit = Math.max(0, Math.min(limit, Integer.parseInt(query.get("pageSize").trim())));
        } catch (RuntimeException e) {
            // no or bad pageSize: no limit
        }
        JSONArray articles = new JSONArray();
        for (JSONObject a : hits.subList(0, limit)) {
            JSONObject src = a.getJSONObject("source");
            articles.put(new JSONObject()
                    .put("source", new JSONObject().put("id", src.get("id")).put("name", src.get("name")))
                    .put("author", a.get("author")).put("title", a.get("title"))
                    .put("description", a.get("description")).put("url", a.get("url"))
                    .put("urlToImage", a.get("urlToImage")).put("publishedAt", a.get("publishedAt"))
                    .put("content", a.get("content")));
        }
        return new JSONObject().put("status", "ok").put("totalResults", hits.size()).put("articles", articles);
    }

    private static boolean isExcluded(String host, List<String> excluded) {
        for (String entry : excluded) {
            if (host.equals(entry) || host.endsWith(entry.startsWith(".") ? entry : "." + entry)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject sources() throws JSONException {
        return new JSONObject().put("status", "ok").put("sources", data.getJSONArray("sources"));
    }

    private static Object[] geo(String ip) throws JSONException {
        long address = ipv4(ip);
        JSONArray ranges = data.getJSONArray("ipRanges");
        for (int i = 0; address >= 0 && i < ranges.length(); i++) {
            JSONObject r = ranges.getJSONObject(i);
            if (ipv4(r.getString("start")) <= address && address <= ipv4(r.getString("end"))) {
                // The real ipinfo.io also returns fields such as hostname, loc, org, postal and
                // timezone; here only ip, city, region and country come back.
                return new Object[] {200, new JSONObject().put("ip", ip).put("city", r.get("city"))
                        .put("region", r.get("region")).put("country", r.getString("country").toUpperCase(Locale.ROOT))};
            }
        }
        return new Object[] {404, new JSONObject().put("status", 404).put("error",
                new JSONObject().put("title", "Wrong ip").put("message", "Please provide a valid IP address"))};
    }

    /** The IPv4 address as a number, or -1 if the text is not one. */
    private static long ipv4(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return -1;
            }
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }
}
