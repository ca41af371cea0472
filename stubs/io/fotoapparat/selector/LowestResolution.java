// Stand-in for Fotoapparat's lowestResolution() selector (camera library, not served): the smallest
// resolution by area.
package io.fotoapparat.selector;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import io.fotoapparat.parameter.Resolution;

import kotlin.jvm.functions.Function1;

public final class LowestResolution implements Function1<Collection<Resolution>, Resolution> {
    public static final LowestResolution INSTANCE = new LowestResolution();

    @Override
    public Resolution invoke(Collection<Resolution> available) {
        return available.isEmpty() ? null : Collections.min(available, Comparator.comparingInt(Resolution::area));
    }
}
