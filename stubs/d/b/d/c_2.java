// Stand-in for Fotoapparat's io.fotoapparat.configuration.UpdateConfiguration (camera library, not
// served): selectors to change, in CameraConfiguration's slots (null = keep). i() is builder(); the
// Builder a_2 sets flash a(..), photoResolution b(..), previewResolution c(..); its field a is build().
package d.b.d;

import e.d.a.b_2;

public final class c_2 {
    final Object[] slots = new Object[10];

    public static a_2 i() {
        return new a_2();
    }

    public static final class a_2 {
        public c_2 a = new c_2();

        public a_2 a(b_2 selector) {
            return set(0, selector);
        }

        public a_2 b(b_2 selector) {
            return set(8, selector);
        }

        public a_2 c(b_2 selector) {
            return set(9, selector);
        }

        private a_2 set(int slot, Object selector) {
            c_2 next = new c_2();
            System.arraycopy(a.slots, 0, next.slots, 0, 10);
            next.slots[slot] = selector;
            a = next;
            return this;
        }
    }
}
