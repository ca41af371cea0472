// Stand-in for Fotoapparat's lowestSensorSensitivity() selector (camera library, not served): the
// lowest ISO value offered.
package d.b.n;

import java.util.Collection;
import java.util.Collections;

import e.d.a.b_2;

public final class k implements b_2<Collection<Integer>, Integer> {
    public static final k e_3 = new k();

    @Override
    public Integer invoke(Collection<Integer> available) {
        return available.isEmpty() ? null : Collections.min(available);
    }
}
