// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here.
package com.google.firebase.database;

import org.json.JSONObject;

/** A copy of the data at one path, taken when the event was raised. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The data below this one; its value is null where there is none. */
    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    public Object getValue() {
        return value;
    }
}
