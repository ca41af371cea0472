// Stand-in for Fotoapparat's selector type, Kotlin's Function1 (camera library, not served): takes the
// device's capability collection and returns the selected value, or null when none fits.
package e.d.a;

public interface b_2<P, R> {
    R invoke(P p);
}
