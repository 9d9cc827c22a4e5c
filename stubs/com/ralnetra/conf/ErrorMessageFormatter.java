/*
 * Stand-in for the host's client library: the text of an exception and its causes, one line
 * each. STANDARD gives the messages, VERBOSE prefixes each with its exception class, TRACE adds
 * a last part "Trace : " with the stack trace. A formatter follows the default verbosity until
 * given its own.
 */
package com.ralnetra.conf;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ErrorMessageFormatter {
    private static volatile ErrorVerbosity defaultVerbosity = ErrorVerbosity.STANDARD;
    private volatile ErrorVerbosity verbosity;

    public static void setDefaultErrorVerbosity(ErrorVerbosity verbosity) {
        defaultVerbosity = verbosity;
    }

    public ErrorVerbosity getErrorVerbosity() {
        ErrorVerbosity v = verbosity;
        return v != null ? v : defaultVerbosity;
    }

    public void setErrorVerbosity(ErrorVerbosity verbosity) {
        this.verbosity = verbosity;
    }

    public String initCauseMessage(Throwable e) {
        ErrorVerbosity v = getErrorVerbosity();
        List<String> lines = new ArrayList<>();
        String last = null;
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            String msg = t.getMessage();
            if (v == ErrorVerbosity.STANDARD) {
                // A cause whose text the line above already holds adds nothing.
                if (msg == null || msg.isEmpty()) {
                    msg = t == e ? t.getClass().getSimpleName() : null;
                }
                if (msg == null || (last != null && last.contains(msg))) {
                    continue;
                }
                lines.add(msg);
                last = msg;
            } else {
                lines.add(t.getClass().getName() + (msg != null ? ": " + msg : ""));
            }
        }
        String text = String.join("\n", lines);
        if (v == ErrorVerbosity.TRACE) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            text += "\nTrace : " + trace;
        }
        return text;
    }
}
