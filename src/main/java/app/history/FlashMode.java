package app.history;

import com.example.digiscribe.R;

import d.b.d.c_2;
import d.b.i.e_2;
import d.b.n.l;

import e.d.a.b_2;

/**
 * Camera flash modes, each paired with its toolbar icon.
 */
public enum FlashMode {
    AUTO(R.drawable.flash_auto),
    ON(R.drawable.flash),
    OFF(R.drawable.flash_off);

    public final int iconRes;

    FlashMode(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Builds the camera configuration for this mode; AUTO uses the same fallback chain as ON but
     * without the leading forced entry.
     */
    public c_2 buildChipConfig() {
        final c_2.a_2 builder = c_2.i();
        final b_2 flashMode;
        switch (this) {
            case ON:
                flashMode = e_2.a(new b_2[]{new l(d.b.j.b_2.d_2.a), e_2.a(), e_2.i()});
                break;
            case OFF:
                flashMode = e_2.i();
                break;
            default:
                flashMode = e_2.a(new b_2[]{e_2.a(), e_2.i()});
        }
        builder.a(flashMode);
        return builder.a;
    }

    /**
     * Cycles AUTO, ON, OFF and back to AUTO; the modulus 3 must match the number of constants.
     */
    public FlashMode next() {
        return values()[(this.ordinal() + 1) % 3];
    }
}
