// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here. It keeps one in-memory JSON tree, loaded from the class-path
// resource /firebase_database.json, and never talks to a server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared tree and its listeners (static state). Values are kept as String, Boolean, Long,
 * Double, LinkedHashMap and ArrayList; empty objects count as no data.
 */
final class LocalTree {

    private static final Object LOCK = new Object();
    private static final List<Registration> registrations = new ArrayList<Registration>();
    private static boolean loaded;
    private static Object root;

    private LocalTree() {
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<String>();
        for (String key : path.split("/")) {
            if (key.length() > 0) {
                keys.add(key);
            }
        }
        return keys;
    }

    static Object childValue(Object node, String key) {
        if (node instanceof Map) {
            return ((Map<?, ?>) node).get(key);
        }
        if (node instanceof List) {
            List<?> list = (List<?>) node;
            try {
                int index = Integer.parseInt(key);
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (LOCK) {
            registrations.add(registration);
            post(registration);
        }
    }

    @SuppressWarnings("unchecked")
    static void write(List<String> path, Object value) {
        synchronized (LOCK) {
            ensureLoaded();
            Object stored = normalize(value);
            if (path.isEmpty()) {
                root = stored;
            } else {
                if (!(root instanceof Map)) {
                    root = new LinkedHashMap<String, Object>();
                }
                // nodes.get(i) is the object at the first i keys of the path.
                List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
                Map<String, Object> node = (Map<String, Object>) root;
                nodes.add(node);
                for (int i = 0; i < path.size() - 1; i++) {
                    Object next = node.get(path.get(i));
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(path.get(i), next);
                    }
                    node = (Map<String, Object>) next;
                    nodes.add(node);
                }
                String last = path.get(path.size() - 1);
                if (stored == null) {
                    node.remove(last);
                    // Drop objects left empty, as an empty object is no data.
                    for (int i = nodes.size() - 1; i > 0 && nodes.get(i).isEmpty(); i--) {
                        nodes.get(i - 1).remove(path.get(i - 1));
                    }
                } else {
                    node.put(last, stored);
                }
            }
            for (Registration registration : registrations) {
                post(registration);
            }
        }
    }

    /** Posts a snapshot of the registration's path, as it is now, to the main thread. */
    private static void post(final Registration registration) {
        ensureLoaded();
        Object value = root;
        for (String key : registration.path) {
            value = childValue(value, key);
        }
        final DataSnapshot snapshot = new DataSnapshot(copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase_database.json");
        if (in == null) {
            throw new IllegalStateException(
                    "Stand-in Firebase database: /firebase_database.json is not on the class path");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            root = normalize(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Stand-in Firebase database: cannot read /firebase_database.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // Nothing more to do.
            }
        }
        loaded = true;
    }

    /** Converts a JSON or Java value into the stored form; null means no data. */
    private static Object normalize(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e18) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putIfPresent(map, key, normalize(object.opt(key)));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfPresent(map, String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(normalize(array.opt(i)));
            }
            return list.isEmpty() ? null : list;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list.isEmpty() ? null : list;
        }
        throw new IllegalArgumentException("Stand-in Firebase database cannot store "
                + value.getClass().getName() + "; use String, Boolean, a number, Map or List");
    }

    private static void putIfPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** A deep copy, so a snapshot does not change with later writes. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }
}
