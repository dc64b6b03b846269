/*
 * TextView that acts as a log sink. Each println formats the priority name, tag, message and stack
 * trace as tab-separated fields and appends them as a new line on the UI thread. It then passes
 * the same call to an optional delegate sink. The view's context must be an Activity, because
 * posting goes through runOnUiThread.
 */
package us.renmeto.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class LogView extends TextView implements LogSink{

    LogSink delegate;

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable cause) {

        String priorityStr = null;
        // An unknown priority leaves priorityStr null, so that field is left out of the line.
        switch(priority) {
            case Log.VERBOSE:
                priorityStr = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityStr = "DEBUG";
                break;
            case Log.INFO:
                priorityStr = "INFO";
                break;
            case Log.WARN:
                priorityStr = "WARN";
                break;
            case Log.ERROR:
                priorityStr = "ERROR";
                break;
            case Log.ASSERT:
                priorityStr = "ASSERT";
                break;
        }
        String causeStr = null;
        if (cause != null) {
            causeStr = Log.getStackTraceString(cause);
        }

        StringBuilder builder = new StringBuilder();
        // Example: INFO, tag "Net", message "ok" and no cause give "INFO\tNet\tok\t", with a
        // trailing tab.
        appendSeparated(builder, priorityStr, "\t");
        appendSeparated(builder, tag, "\t");
        appendSeparated(builder, msg, "\t");
        appendSeparated(builder, causeStr, "\t");
        final Runnable r = new Thread(new Runnable() {
            @Override
            public void run() {
                LogView.this.append("\n" + builder.toString());
            }
        });
        ((Activity)getContext()).runOnUiThread(r);
        // The delegate gets the raw arguments rather than the formatted line, and may run before
        // the text is appended.
        if (delegate != null) {
            delegate.println(priority, tag, msg, cause);
        }
    }

    /**
     * A null string adds nothing, and an empty string also adds nothing because its separator is
     * dropped.
     */
    private static StringBuilder appendSeparated(StringBuilder builder, String string, String separator) {
        if (string != null) {
            if (string.length() == 0) separator = "";
            builder.append(string).append(separator);
        }

        return builder;
    }
}
