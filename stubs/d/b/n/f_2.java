// Stand-in for Fotoapparat's lowestResolution() selector (camera library, not served): the smallest
// resolution by area.
package d.b.n;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import d.b.j.Resolution;
import e.d.a.b_2;

public final class f_2 implements b_2<Collection<Resolution>, Resolution> {
    public static final f_2 b = new f_2();

    @Override
    public Resolution invoke(Collection<Resolution> available) {
        return available.isEmpty() ? null : Collections.min(available, Comparator.comparingInt(Resolution::area));
    }
}
