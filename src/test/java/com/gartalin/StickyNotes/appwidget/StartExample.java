/*
 * Does for each installed provider what a home screen does: it places a widget, runs the configure
 * activity on it, updates it and prints what ends up on screen. The order is needed: placing gives
 * the id that configure and update use, and the widget's view exists only after the update.
 * Nothing is asserted, so the run fails only if a step throws.
 */
package com.gartalin.StickyNotes.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.gartalin.StickyNotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what a launcher does with this app and prints what a user would see. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (AppWidgetProviderInfo info : Launcher.installProviders(context)) {
            int appWidgetId = Launcher.place(context, info);
            Intent configure = JobSupport.configureIntent(context, appWidgetId);
            Activity activity = Robolectric.buildActivity(StickyNotesWidgetConfigure.class, configure).setup().get();
            // The result code is read right after setup and before the update, so it reflects only
            // what the configure activity did on opening.
            int result = shadowOf(activity).getResultCode();
            Launcher.update(context, info, appWidgetId);
            // The drawn view comes from the shadow AppWidgetManager, which holds the last views
            // that the update pushed for this id.
            View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
            Bitmap note = JobSupport.picture(widget);
            System.out.printf("%s (%dx%d): configure returned %s; the widget shows a %dx%d note with text \"%s\"%n",
                    info.label, info.minWidth, info.minHeight,
                    result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED",
                    note.getWidth(), note.getHeight(), JobSupport.text(widget, R.id.appwidget_text));
        }
    }
}
