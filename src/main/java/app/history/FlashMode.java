/*
 * Three flash settings, each with an icon, that turn into a fotoapparat configuration update and
 * cycle in declaration order.
 */
package app.history;

import com.example.digiscribe.R;

import static io.fotoapparat.selector.Selectors.autoFlash;
import static io.fotoapparat.selector.Selectors.firstAvailable;
import static io.fotoapparat.selector.Selectors.off;

import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.selector.SingleSelector;

import kotlin.jvm.functions.Function1;

public enum FlashMode {
    AUTO(R.drawable.flash_auto),
    ON(R.drawable.flash),
    OFF(R.drawable.flash_off);

    public final int iconRes;

    FlashMode(int iconRes) {
        this.iconRes = iconRes;
    }

    public UpdateConfiguration buildChipConfig() {
        final UpdateConfiguration.Builder builder = UpdateConfiguration.builder();
        final Function1 flashMode;
        switch (this) {
            case ON:
                // ON prefers forced flash and falls back to auto, then off, on a camera that lacks
                // it.
                flashMode = firstAvailable(new SingleSelector(Flash.On.INSTANCE), autoFlash(), off());
                break;
            case OFF:
                flashMode = off();
                break;
            // Only AUTO reaches here: auto flash, or off if unsupported.
            default:
                flashMode = firstAvailable(autoFlash(), off());
        }
        builder.flash(flashMode);
        return builder.configuration;
    }

    /**
     * Cycles AUTO, ON, OFF and back to AUTO.
     */
    public FlashMode next() {
        // For example, OFF has ordinal 2, (2 + 1) % 3 is 0, which gives AUTO.
        return values()[(this.ordinal() + 1) % values().length];
    }
}
