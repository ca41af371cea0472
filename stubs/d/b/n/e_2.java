// Stand-in for Fotoapparat's highestResolution() selector (camera library, not served): the largest
// resolution by area.
package d.b.n;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import d.b.j.Resolution;
import e.d.a.b_2;

public final class e_2 implements b_2<Collection<Resolution>, Resolution> {
    public static final e_2 b = new e_2();

    @Override
    public Resolution invoke(Collection<Resolution> available) {
        return available.isEmpty() ? null : Collections.max(available, Comparator.comparingInt(Resolution::area));
    }
}
