package com.fennora.sdk.utils.crash;

/**
 * What CrashGuard reports: an uncaught exception of any thread, the main thread entering safe
 * mode after such a crash, and each exception caught while in safe mode.
 */
public abstract class CrashCallback {

    protected abstract void onUncaughtException(Thread thread, Throwable e);

    protected abstract void onBandageException(Throwable e);

    protected abstract void onEnterSafeMode();
}
