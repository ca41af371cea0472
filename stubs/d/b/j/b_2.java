// Stand-in for Fotoapparat's io.fotoapparat.parameter.Flash (camera library, not served): the flash
// modes; d_2 is Flash.On with its INSTANCE in field a, the other modes are the constants below.
package d.b.j;

public class b_2 {
    public static final b_2 AUTO = new b_2("Auto");
    public static final b_2 OFF = new b_2("Off");
    public static final b_2 TORCH = new b_2("Torch");

    private final String name;

    b_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class d_2 extends b_2 {
        public static final d_2 a = new d_2();

        private d_2() {
            super("On");
        }
    }
}
