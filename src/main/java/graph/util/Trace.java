/*
 * Sends trace messages to a java.util.logging Logger named after the class of the source object.
 */
package graph.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace output of the layout algorithms, written to java.util.logging at a fine level; a higher
 * level number means more detail.
 */
public class Trace {
    private Trace() {
    }

    public static void log(Object source, int level, String message) {
        Logger logger = Logger.getLogger(source.getClass().getName());
        // Level 0 or below maps to FINE, 1 to FINER, and anything higher to FINEST.
        Level l = level <= 0 ? Level.FINE : (level == 1 ? Level.FINER : Level.FINEST);
        if (logger.isLoggable(l)) {
            logger.log(l, message);
        }
    }
}
