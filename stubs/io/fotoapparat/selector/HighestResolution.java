// Stand-in for Fotoapparat's highestResolution() selector (camera library, not served): the largest
// resolution by area.
package io.fotoapparat.selector;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import io.fotoapparat.parameter.Resolution;

import kotlin.jvm.functions.Function1;

public final class HighestResolution implements Function1<Collection<Resolution>, Resolution> {
    public static final HighestResolution INSTANCE = new HighestResolution();

    @Override
    public Resolution invoke(Collection<Resolution> available) {
        return available.isEmpty() ? null : Collections.max(available, Comparator.comparingInt(Resolution::area));
    }
}
