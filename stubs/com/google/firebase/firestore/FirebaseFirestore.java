// Stand-in for Cloud Firestore's FirebaseFirestore (not served; a server): an in-memory document
// store, one per database id, holding collection name -> documents in the order added.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** When set, the next add fails with this exception (and is cleared); nothing is stored. */
    public static volatile Exception failNextAdd;

    private final Map<String, List<DocumentReference>> collections = new HashMap<>();

    /** The default app's "(default)" database, as FirebaseFirestore.getInstance() gives it. */
    public static FirebaseFirestore getInstance() {
        return FirebaseApp.getInstance().get(FirestoreMultiDbComponent.class).get("(default)");
    }

    public CollectionReference collection(String collection) {
        return new CollectionReference(collection);
    }

    /** The documents stored in a collection so far (a snapshot). */
    public synchronized List<DocumentReference> documents(String collection) {
        List<DocumentReference> docs = collections.get(collection);
        return docs == null ? Collections.<DocumentReference>emptyList() : new ArrayList<>(docs);
    }

    /** CollectionReference */
    public class CollectionReference {
        private final String name;

        CollectionReference(String name) {
            this.name = name;
        }

        /** Stores a copy of the data under a new id. */
        public Task<DocumentReference> add(Map<String, Object> data) {
            Exception failure = failNextAdd;
            if (failure != null) {
                failNextAdd = null;
                return Tasks.forException(failure);
            }
            StringBuilder id = new StringBuilder();
            for (int n = 0; n < 20; n++) {
                id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
            }
            DocumentReference doc = new DocumentReference(id.toString(), new LinkedHashMap<>(data));
            synchronized (FirebaseFirestore.this) {
                collections.computeIfAbsent(name, k -> new ArrayList<>()).add(doc);
            }
            // The task is already complete, unlike Firestore, where the task from add completes
            // only once the server has acknowledged the write.
            return Tasks.forResult(doc);
        }
    }
}
