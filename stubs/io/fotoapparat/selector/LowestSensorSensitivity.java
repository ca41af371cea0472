// Stand-in for Fotoapparat's lowestSensorSensitivity() selector (camera library, not served): the
// lowest ISO value offered.
package io.fotoapparat.selector;

import java.util.Collection;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

public final class LowestSensorSensitivity implements Function1<Collection<Integer>, Integer> {
    public static final LowestSensorSensitivity INSTANCE = new LowestSensorSensitivity();

    @Override
    public Integer invoke(Collection<Integer> available) {
        return available.isEmpty() ? null : Collections.min(available);
    }
}
