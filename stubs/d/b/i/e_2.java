// Stand-in for Fotoapparat's selector functions (camera library, not served): the merged facades
// autoFlash a(), autoFocus b(), back c(), continuousFocusPicture d(), fixed f(), highestFps g(), off i(),
// on j(), firstAvailable a(sel[]), aspectRatio a(ratio, sel, tolerance) and standardRatio a(sel).
package d.b.i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import d.b.j.FpsRange;
import d.b.j.Resolution;
import d.b.n.l;
import e.d.a.b_2;

public final class e_2 {
    private e_2() {
    }

    public static b_2<Collection<d.b.j.b_2>, d.b.j.b_2> a() {
        return new l<>(d.b.j.b_2.AUTO);
    }

    public static b_2<Collection<String>, String> b() {
        return new l<>("auto");
    }

    public static b_2<Collection<String>, String> c() {
        return new l<>("back");
    }

    public static b_2<Collection<String>, String> d() {
        return new l<>("continuous-picture");
    }

    public static b_2<Collection<String>, String> f() {
        return new l<>("fixed");
    }

    /** The range with the highest maximum, then the highest minimum. */
    public static b_2<Collection<FpsRange>, FpsRange> g() {
        return available -> available.isEmpty() ? null : Collections.max(available,
                Comparator.<FpsRange>comparingInt(r -> r.max).thenComparingInt(r -> r.min));
    }

    public static b_2<Collection<d.b.j.b_2>, d.b.j.b_2> i() {
        return new l<>(d.b.j.b_2.OFF);
    }

    public static b_2<Collection<d.b.j.b_2>, d.b.j.b_2> j() {
        return new l<>(d.b.j.b_2.d_2.a);
    }

    /** firstAvailable: the first selector's non-null choice. */
    public static <T> b_2<Collection<T>, T> a(b_2<Collection<T>, T>[] selectors) {
        return available -> {
            for (b_2<Collection<T>, T> selector : selectors) {
                T value = selector.invoke(available);
                if (value != null) {
                    return value;
                }
            }
            return null;
        };
    }

    /** aspectRatio: the selector applied to the resolutions whose ratio lies within ratio * tolerance. */
    public static b_2<Collection<Resolution>, Resolution> a(float ratio,
            b_2<Collection<Resolution>, Resolution> selector, double tolerance) {
        return available -> {
            List<Resolution> matching = new ArrayList<>();
            for (Resolution r : available) {
                if (Math.abs(r.aspectRatio() - ratio) <= ratio * tolerance) {
                    matching.add(r);
                }
            }
            return selector.invoke(matching);
        };
    }

    /** standardRatio: aspectRatio(4:3). */
    public static b_2<Collection<Resolution>, Resolution> a(b_2<Collection<Resolution>, Resolution> selector) {
        return a(4f / 3f, selector, 0.0);
    }
}
