// Stand-in for Fotoapparat's highestSensorSensitivity() selector (camera library, not served): the
// highest ISO value offered.
package io.fotoapparat.selector;

import java.util.Collection;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

public final class HighestSensorSensitivity implements Function1<Collection<Integer>, Integer> {
    public static final HighestSensorSensitivity INSTANCE = new HighestSensorSensitivity();

    @Override
    public Integer invoke(Collection<Integer> available) {
        return available.isEmpty() ? null : Collections.max(available);
    }
}
