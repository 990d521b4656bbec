// Stand-in for the Firebase Realtime Database SDK, not the real SDK: a small working replacement
// so the app's own code runs here. It keeps one JSON tree, loaded from the class-path resource
// /firebase_database.json, and never talks to a server.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
