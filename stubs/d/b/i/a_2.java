// Stand-in for Fotoapparat's io.fotoapparat.log.CompositeLogger (camera library, not served): hands
// each message to all its loggers.
package d.b.i;

import java.util.ArrayList;
import java.util.List;

public final class a_2 implements Logger {
    private final List<Logger> loggers;

    public a_2(List<? extends Logger> loggers) {
        this.loggers = new ArrayList<>(loggers);
    }

    @Override
    public void log(String message) {
        for (Logger logger : loggers) {
            logger.log(message);
        }
    }
}
