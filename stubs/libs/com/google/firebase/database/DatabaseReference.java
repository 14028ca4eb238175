/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
 * here serves, with only the members the app calls. What is written stays in memory.
 */
package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A path in the in-memory tree of its FirebaseDatabase. setValue puts the value at the path,
 * making the maps on the way and replacing whatever was there.
 */
public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String[] mPath;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String pathString) {
        String[] path = Arrays.copyOf(mPath, mPath.length + 1);
        path[mPath.length] = pathString;
        return new DatabaseReference(mDatabase, path);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (mDatabase) {
            Map<String, Object> node = mDatabase.mRoot;
            for (int i = 0; i < mPath.length - 1; i++) {
                Object child = node.get(mPath[i]);
                // A value on the way is replaced by a node, as writing below it does.
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    node.put(mPath[i], child);
                }
                node = (Map<String, Object>) child;
            }
            // The root itself is never written by the app; a path always has a last key.
            node.put(mPath[mPath.length - 1], value);
        }
    }
}
