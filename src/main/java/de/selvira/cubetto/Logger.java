/*
 * Thin wrapper over android.util.Log: several methods are empty. logDebug, logError and
 * logAndTrack also add crumbs, which only advance a counter.
 */
package de.selvira.cubetto;

import android.util.Log;

public class Logger
{
    private static int crumbCount = 0;

    public static void logTask(final Runnable callback)
    {
    }

    public static void logMessage(String msg)
    {
    }

    public static void logDebug(String tag, String msg)
    {
        Log.d(tag, msg);

        addCrumb(msg);
    }

    public static void logDebugWithError(String tag, String msg, Throwable t)
    {
        Log.d(tag, msg, t);
    }

    public static void logError(String msg, Throwable t)
    {
        logDebugWithError("Cubetto Android", msg, t);

        addCrumb(msg);
    }

    public static void logException(Throwable t)
    {
    }

    /**
     * Adds two crumbs per call, one through logDebug and one here.
     */
    public static void logAndTrack(String msg)
    {
        logDebug("Cubetto Android", msg);

        addCrumb(msg);
    }

    public static void logDebugDetailed(String tag, String msg, Throwable t)
    {
        Log.d(tag, msg, t);
    }

    public static void logDetailedError(String msg, Throwable t)
    {
        logDebugDetailed("Cubetto Android", msg, t);
    }

    /**
     * The reason is ignored; only the counter is cleared.
     */
    public static void resetCrumbs(String reason)
    {
        crumbCount = 0;
    }

    public static void logWtf(String tag, Throwable t)
    {
        Log.wtf(tag, t);
    }

    private static void addCrumb(String msg)
    {
        // The 21st crumb pushes the count to 21, which is over 20, so it resets to 0.
        crumbCount++;

        if (crumbCount > 20)
            resetCrumbs("20 crumbs collected");
    }
}
