/*
 * Sets note alarms again after the device clock or time zone changes. On either broadcast it
 * collects the placed widget ids of four provider classes from AppWidgetManager. For each id it
 * reads the stored alarm time and passes the time still remaining to
 * StickyNotesWidgetConfigure.SetOneAlarm, then logs the ids it handled.
 */
package com.gartalin.StickyNotes.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class StickyNotesBroadcastReceiver extends BroadcastReceiver {
    final static String TAG = "StickyNotesBroadcastReceiver";
    public StickyNotesBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "intent=" + intent);
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();
            // Holds only the ids whose alarm was set again, and is used only for the log line.
            ArrayList<Integer> UpappWidgetIds = new ArrayList<Integer>();
            for (Class<?> provider : new Class<?>[] {StickyNotesWidgetProvider_1x1.class, StickyNotesWidgetProvider_1x2.class,
                    StickyNotesWidgetProvider_2x2.class, StickyNotesWidgetProvider_3x3.class}) {
                // getAppWidgetIds gives the ids of the placed instances of that provider, so a
                // provider with no placed widgets adds nothing.
                for (int appWidgetId : widgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
                    appWidgetIds.add(appWidgetId);
                }
            }
            
            int N = appWidgetIds.size();
            for (int i = 0; i < N; ++i) {
                int appWidgetId = appWidgetIds.get(i);
                // As in onUpdate, only stored alarms still more than 30000 ms ahead are set again.
                long timer = StickyNotesWidgetConfigure.loadAlarmTimePref(context, appWidgetId) - System.currentTimeMillis();
                // For example, an alarm stored 60000 ms from now gives a timer of 60000 and is set
                // again, while one already past gives a negative timer and is skipped.
                if (timer > 30000) {
                    StickyNotesWidgetConfigure.SetOneAlarm(context, appWidgetId, timer);
                    UpappWidgetIds.add(appWidgetId);
                }
            }
            Log.d(TAG, "alarms set again: " + UpappWidgetIds);
        }
    }
}
