// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here. It keeps one JSON tree, loaded from the class-path resource
// /firebase_database.json, and never talks to a server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** A path in the tree. The tree and its listeners are shared by the whole process. */
public class DatabaseReference {

    private static JSONObject tree;
    private static final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /** Hands the listener this path's data on the main thread now, and again after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (DatabaseReference.class) {
            listeners.put(listener, path);
            deliver(listener, path);
        }
        return listener;
    }

    /** Hands the listener nothing more. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (DatabaseReference.class) {
            listeners.remove(listener);
        }
    }

    /** Stores the value at this path (null deletes it), then tells every listener. */
    public void setValue(Object value) {
        synchronized (DatabaseReference.class) {
            JSONObject node = tree();
            try {
                for (String key : path.subList(0, path.size() - 1)) {
                    if (node.optJSONObject(key) == null) {
                        node.put(key, new JSONObject());
                    }
                    node = node.getJSONObject(key);
                }
                node.put(path.get(path.size() - 1), value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
                deliver(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void deliver(final ValueEventListener listener, List<String> path) {
        DataSnapshot snapshot = new DataSnapshot(copy(tree()));
        for (String key : path) {
            snapshot = snapshot.child(key);
        }
        final DataSnapshot data = snapshot;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(data);
            }
        });
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject tree() {
        if (tree == null) {
            try (Scanner in = new Scanner(DatabaseReference.class.getResourceAsStream("/firebase_database.json"), "UTF-8")) {
                tree = new JSONObject(in.useDelimiter("\\A").next());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return tree;
    }
}
