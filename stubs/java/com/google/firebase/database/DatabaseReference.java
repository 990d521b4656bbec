// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here. It keeps one in-memory JSON tree, loaded from the class-path
// resource /firebase_database.json, and never talks to a server.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path in the tree. */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The reference below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        childPath.addAll(LocalTree.split(pathString));
        return new DatabaseReference(Collections.unmodifiableList(childPath));
    }

    /**
     * Posts this path's current data to the listener on the main thread, and again after every
     * later setValue anywhere in the tree.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.addListener(path, listener);
        return listener;
    }

    /**
     * Stores the value here, creating objects on the way, and notifies every listener. Accepts
     * null (deletes), String, Boolean, numbers, Map and List.
     */
    public void setValue(Object value) {
        LocalTree.write(path, value);
    }
}
