// Stand-in for Fotoapparat's highestSensorSensitivity() selector (camera library, not served): the
// highest ISO value offered.
package d.b.n;

import java.util.Collection;
import java.util.Collections;

import e.d.a.b_2;

public final class j implements b_2<Collection<Integer>, Integer> {
    public static final j e_3 = new j();

    @Override
    public Integer invoke(Collection<Integer> available) {
        return available.isEmpty() ? null : Collections.max(available);
    }
}
