/*
 * Measures wall-clock milliseconds over any number of start/stop intervals and adds each interval
 * to a running total. The constructor starts it unless told not to. toString splits the total into
 * minutes, seconds and milliseconds.
 */
package graph.util;

public class Stopwatch {
    private long startTime;
    private long elapsedTime;
    private boolean stopped;

    public Stopwatch() {
        this(true);
    }

    public Stopwatch(final boolean startImmediately) {
        // stopped must be true before start is called, or start would do nothing.
        this.stopped = true;
        if (startImmediately)
            start();
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    public long getElapsedTime() {
        if (stopped)
            return elapsedTime;
        else
            return elapsedTime + currentTime() - startTime;
    }

    public final void reset() {
        elapsedTime = 0;
        // Leaves the running state unchanged: a running watch restarts counting from now, and a
        // stopped one stays at 0 until it is started.
        startTime = currentTime();
    }

    public void start() {
        if (stopped) {
            startTime = currentTime();
            stopped = false;
        }
    }

    public void stop() {
        if (!stopped) {
            elapsedTime += currentTime() - startTime;
            stopped = true;
        }
    }

    public final String toString() {
        final long temp1 = getElapsedTime();

        // Example: 125300 ms gives 2 Minutes 5 Seconds 300 Millisec.
        final long split1 = temp1 / 60000;
        final long temp2 = temp1 - 60000 * split1;

        final long split2 = temp2 / 1000;
        final long temp3 = temp2 - 1000 * split2;

        final long split3 = temp3;

        return new StringBuffer(30).append(split1).append(" Minutes ").
                append(split2).append(" Seconds ").append(split3).append(" Millisec.").toString();
    }
}
