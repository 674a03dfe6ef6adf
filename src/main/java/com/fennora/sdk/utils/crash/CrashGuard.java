package com.fennora.sdk.utils.crash;

import android.app.Application;
import android.os.Looper;

/**
 * Catches the uncaught exceptions of every thread. Each one goes to the callback. A crash of a
 * background thread then goes on to the handler that was installed before; a crash of the main
 * thread puts it in safe mode instead: the main looper keeps running, and every later exception
 * on it is caught and reported as a bandage exception.
 */
public class CrashGuard {

    public static void install(Application application, final CrashCallback callback) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                callback.onUncaughtException(thread, e);
                if (thread == Looper.getMainLooper().getThread()) {
                    enterSafeMode(callback);
                } else if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /**
     * Runs on the main thread and never returns: it keeps its message loop going.
     */
    private static void enterSafeMode(CrashCallback callback) {
        callback.onEnterSafeMode();
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                callback.onBandageException(e);
            }
        }
    }
}
