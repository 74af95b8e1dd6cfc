/*
 * Stand-in for the desugar runtime's ThrowableExtension (put in by the Android build tools):
 * printStackTrace(t) prints t's stack trace, as Throwable does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
