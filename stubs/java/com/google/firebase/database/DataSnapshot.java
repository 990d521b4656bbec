// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here. It keeps one in-memory JSON tree, loaded from the class-path
// resource /firebase_database.json, and never talks to a server.
package com.google.firebase.database;

/** An immutable copy of the data at one path, taken when the event was raised. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The data below this one; its value is null where there is none. */
    public DataSnapshot child(String path) {
        Object current = value;
        for (String key : LocalTree.split(path)) {
            current = LocalTree.childValue(current, key);
        }
        return new DataSnapshot(current);
    }

    /**
     * The stored value: String, Boolean, Long (whole numbers), Double, Map&lt;String, Object&gt;,
     * List&lt;Object&gt;, or null where there is none.
     */
    public Object getValue() {
        return value;
    }
}
