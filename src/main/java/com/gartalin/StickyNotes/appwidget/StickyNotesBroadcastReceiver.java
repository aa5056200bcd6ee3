package com.gartalin.StickyNotes.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Listens for broadcasts. Only time-zone and clock-change actions reach the handling branch. Every
 * other action is ignored.
 */
public class StickyNotesBroadcastReceiver extends BroadcastReceiver {
    final static String TAG = "StickyNotesBroadcastReceiver";
    public StickyNotesBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "intent=" + intent);
        String action = intent.getAction();
        // Expects the intent to carry an action. A null action throws NullPointerException here.
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();
            ArrayList<Integer> UpappWidgetIds = new ArrayList<Integer>();
            
            int N = appWidgetIds.size();
            for (int i = 0; i < N; ++i) {
            }
        }
    }
}
