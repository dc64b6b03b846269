package us.renmeto.logger;

/**
 * Takes log lines, e.g. to show them or pass them on.
 */
public interface LogSink {
    void println(int priority, String tag, String msg, Throwable cause);
}
