// Stand-in for Fotoapparat's io.fotoapparat.parameter.Flash (camera library, not served): the flash
// modes, each a subclass with its INSTANCE, as in the library's sealed class.
package io.fotoapparat.parameter;

public abstract class Flash {
    private final String name;

    Flash(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class Auto extends Flash {
        public static final Auto INSTANCE = new Auto();

        private Auto() {
            super("Auto");
        }
    }

    public static final class Off extends Flash {
        public static final Off INSTANCE = new Off();

        private Off() {
            super("Off");
        }
    }

    public static final class On extends Flash {
        public static final On INSTANCE = new On();

        private On() {
            super("On");
        }
    }

    public static final class Torch extends Flash {
        public static final Torch INSTANCE = new Torch();

        private Torch() {
            super("Torch");
        }
    }
}
