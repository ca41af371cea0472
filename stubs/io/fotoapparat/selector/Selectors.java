// Stand-in for Fotoapparat's selector functions (camera library, not served), which the library keeps
// in Kotlin files (SelectorsKt, FlashSelectorsKt, FocusModeSelectorsKt, LensPositionSelectorsKt,
// PreviewFpsRangeSelectorsKt, AspectRatioSelectorsKt), merged here into one facade: autoFlash,
// autoFocus, back, continuousFocusPicture, fixed, highestFps, off, on, firstAvailable, aspectRatio and
// standardRatio.
package io.fotoapparat.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FpsRange;
import io.fotoapparat.parameter.Resolution;

import kotlin.jvm.functions.Function1;

public final class Selectors {
    private Selectors() {
    }

    public static Function1<Collection<Flash>, Flash> autoFlash() {
        return new SingleSelector<>(Flash.Auto.INSTANCE);
    }

    public static Function1<Collection<String>, String> autoFocus() {
        return new SingleSelector<>("auto");
    }

    public static Function1<Collection<String>, String> back() {
        return new SingleSelector<>("back");
    }

    public static Function1<Collection<String>, String> continuousFocusPicture() {
        return new SingleSelector<>("continuous-picture");
    }

    public static Function1<Collection<String>, String> fixed() {
        return new SingleSelector<>("fixed");
    }

    /** The range with the highest maximum, then the highest minimum. */
    public static Function1<Collection<FpsRange>, FpsRange> highestFps() {
        return available -> available.isEmpty() ? null : Collections.max(available,
                Comparator.<FpsRange>comparingInt(r -> r.max).thenComparingInt(r -> r.min));
    }

    public static Function1<Collection<Flash>, Flash> off() {
        return new SingleSelector<>(Flash.Off.INSTANCE);
    }

    public static Function1<Collection<Flash>, Flash> on() {
        return new SingleSelector<>(Flash.On.INSTANCE);
    }

    /** firstAvailable: the first selector's non-null choice. */
    @SafeVarargs
    public static <T> Function1<Collection<T>, T> firstAvailable(Function1<Collection<T>, T>... selectors) {
        return available -> {
            for (Function1<Collection<T>, T> selector : selectors) {
                T value = selector.invoke(available);
                if (value != null) {
                    return value;
                }
            }
            return null;
        };
    }

    /** aspectRatio: the selector applied to the resolutions whose ratio lies within ratio * tolerance. */
    public static Function1<Collection<Resolution>, Resolution> aspectRatio(float ratio,
            Function1<Collection<Resolution>, Resolution> selector, double tolerance) {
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
    public static Function1<Collection<Resolution>, Resolution> standardRatio(
            Function1<Collection<Resolution>, Resolution> selector) {
        return aspectRatio(4f / 3f, selector, 0.0);
    }
}
