/*
 * Keeps the alarm alert's wake locks in static fields, so one part of the process can take them
 * and another can let them go. Each acquire creates its lock on first use. release() clears the
 * fields, so the next acquire starts afresh.
 */
package com.gartalin.StickyNotes.appwidget;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake locks of the alarm alert: a partial one that keeps the CPU running and a bright-screen one
 * that turns the screen on. A second acquire takes no second lock; release() lets go of both.
 */
class AlarmAlertWakeLock {
    /**
     * The tag given to both locks.
     */
    private static final String TAG = "StickyNotes:AlarmAlertWakeLock";
    private static PowerManager.WakeLock sCpuWakeLock;
    private static PowerManager.WakeLock sScreenWakeLock;

    static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock == null) {
            sCpuWakeLock = createWakeLock(context, PowerManager.PARTIAL_WAKE_LOCK);
            // Taken with no timeout, so it stays held until release().
            sCpuWakeLock.acquire();
        }
    }

    static void acquireScreenWakeLock(Context context) {
        if (sScreenWakeLock == null) {
            sScreenWakeLock = createWakeLock(context,
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
            sScreenWakeLock.acquire();
        }
    }

    static void release() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            // Nulling the field lets a later acquire create and take a new lock.
            sCpuWakeLock = null;
        }
        if (sScreenWakeLock != null) {
            sScreenWakeLock.release();
            sScreenWakeLock = null;
        }
    }

    private static PowerManager.WakeLock createWakeLock(Context context, int flags) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(flags, TAG);
    }
}
