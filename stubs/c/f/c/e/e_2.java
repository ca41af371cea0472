// Stand-in for Cloud Firestore's DocumentReference (not served; a server): a stored document's id
// and (for tests) its data.
package c.f.c.e;

import java.util.Collections;
import java.util.Map;

public class e_2 {
    private final String id;
    private final Map<String, Object> data;

    e_2(String id, Map<String, Object> data) {
        this.id = id;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
