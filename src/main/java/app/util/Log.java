/*
 * Sends debug messages at FINE to the logger named by the caller's runtime class; a null source
 * fails on getClass.
 */
package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug output of the layout code through java.util.logging.
 */
public class Log {
    private Log() {
    }

    public static void debug(Object source, String message) {
        Logger.getLogger(source.getClass().getName()).log(Level.FINE, message);
    }
}
