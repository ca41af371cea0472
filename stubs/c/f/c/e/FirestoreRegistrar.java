// Stand-in for Cloud Firestore's FirestoreRegistrar (not served): registers the in-memory
// component m with the real FirebaseApp (listed in the manifest's ComponentDiscoveryService).
package c.f.c.e;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public class FirestoreRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(Component.builder(m.class)
                .add(Dependency.required(Context.class))
                .factory(c -> new m(c.get(Context.class)))
                .build());
    }
}
