// Stand-in for Fotoapparat's io.fotoapparat.log.CompositeLogger (camera library, not served): hands
// each message to all its loggers.
package io.fotoapparat.log;

import java.util.ArrayList;
import java.util.List;

public final class CompositeLogger implements Logger {
    private final List<Logger> loggers;

    public CompositeLogger(List<? extends Logger> loggers) {
        this.loggers = new ArrayList<>(loggers);
    }

    @Override
    public void log(String message) {
        for (Logger logger : loggers) {
            logger.log(message);
        }
    }
}
