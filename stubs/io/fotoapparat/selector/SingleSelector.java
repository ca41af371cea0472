// Stand-in for Fotoapparat's single(value) selector (camera library, not served): picks the value when
// the device offers it, else nothing.
package io.fotoapparat.selector;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

public final class SingleSelector<T> implements Function1<Collection<T>, T> {
    private final T value;

    public SingleSelector(T value) {
        this.value = value;
    }

    @Override
    public T invoke(Collection<T> available) {
        return available.contains(value) ? value : null;
    }
}
