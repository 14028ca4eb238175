/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
 * here serves, with only the members the app calls. What is written stays in memory.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * One database per process: a tree of maps from key to child node or value, held in memory.
 * Nothing is sent anywhere.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Guarded by this database; writes come from services as well as screens.
    final Map<String, Object> mRoot = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
