// Stand-in for Cloud Firestore's FirestoreRegistrar (not served): registers the in-memory
// component FirestoreMultiDbComponent with the real FirebaseApp (listed in the manifest's ComponentDiscoveryService).
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public class FirestoreRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(Component.builder(FirestoreMultiDbComponent.class)
                .add(Dependency.required(Context.class))
                .factory(c -> new FirestoreMultiDbComponent(c.get(Context.class)))
                .build());
    }
}
