// Stand-in for Fotoapparat's single(value) selector (camera library, not served): picks the value when
// the device offers it, else nothing.
package d.b.n;

import java.util.Collection;

import e.d.a.b_2;

public final class l<T> implements b_2<Collection<T>, T> {
    private final T value;

    public l(T value) {
        this.value = value;
    }

    @Override
    public T invoke(Collection<T> available) {
        return available.contains(value) ? value : null;
    }
}
