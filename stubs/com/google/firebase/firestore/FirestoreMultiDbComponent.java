// Stand-in for Cloud Firestore's FirestoreMultiDbComponent (not served; a server): the per-app
// component that hands out one in-memory store per database id.
package com.google.firebase.firestore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirestoreMultiDbComponent {
    private final Map<String, FirebaseFirestore> instances = new HashMap<>();

    /** Built by FirestoreRegistrar with the app's Context; the in-memory stores need nothing from it. */
    public FirestoreMultiDbComponent(Context context) {
    }

    public synchronized FirebaseFirestore get(String databaseId) {
        FirebaseFirestore store = instances.get(databaseId);
        if (store == null) {
            store = new FirebaseFirestore();
            instances.put(databaseId, store);
        }
        return store;
    }
}
