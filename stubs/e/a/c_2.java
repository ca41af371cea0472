// Stand-in for Fotoapparat's use of Kotlin's CollectionsKt (camera library, not served): a(x) is listOf(x).
package e.a;

import java.util.Collections;
import java.util.List;

public final class c_2 {
    private c_2() {
    }

    public static <T> List<T> a(T element) {
        return Collections.singletonList(element);
    }
}
