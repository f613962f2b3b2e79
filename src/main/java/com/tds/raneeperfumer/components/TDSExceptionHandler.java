package com.tds.raneeperfumer.components;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception's trace, then hands it on to the handler that was the default before.
 */
public class TDSExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "TDS";

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public TDSExceptionHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        sendStackTrace(throwable, context.getClass().getSimpleName());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Logs the trace with a line saying where it happened.
     */
    public static void sendStackTrace(Throwable throwable, String info) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e(TAG, info + "\n" + trace);
    }
}
