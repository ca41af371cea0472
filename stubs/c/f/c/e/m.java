// Stand-in for Cloud Firestore's FirestoreMultiDbComponent (not served; a server): the per-app
// component that hands out one in-memory store per database id.
package c.f.c.e;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class m {
    private final Map<String, FirebaseFirestore> instances = new HashMap<>();

    /** Built by FirestoreRegistrar with the app's Context; the in-memory stores need nothing from it. */
    public m(Context context) {
    }

    /** get(String databaseId) */
    public synchronized FirebaseFirestore a(String databaseId) {
        FirebaseFirestore store = instances.get(databaseId);
        if (store == null) {
            store = new FirebaseFirestore();
            instances.put(databaseId, store);
        }
        return store;
    }
}
