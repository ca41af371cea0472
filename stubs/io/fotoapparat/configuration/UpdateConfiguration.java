// Stand-in for Fotoapparat's io.fotoapparat.configuration.UpdateConfiguration (camera library, not
// served): selectors to change, in CameraConfiguration's slots (null = keep). builder() gives the
// Builder, which sets flash, photoResolution and previewResolution; its field configuration is what
// build() returns.
package io.fotoapparat.configuration;

import kotlin.jvm.functions.Function1;

public final class UpdateConfiguration {
    final Object[] slots = new Object[10];

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public UpdateConfiguration configuration = new UpdateConfiguration();

        public Builder flash(Function1 selector) {
            return set(0, selector);
        }

        public Builder photoResolution(Function1 selector) {
            return set(8, selector);
        }

        public Builder previewResolution(Function1 selector) {
            return set(9, selector);
        }

        private Builder set(int slot, Object selector) {
            UpdateConfiguration next = new UpdateConfiguration();
            System.arraycopy(configuration.slots, 0, next.slots, 0, 10);
            next.slots[slot] = selector;
            configuration = next;
            return this;
        }
    }
}
