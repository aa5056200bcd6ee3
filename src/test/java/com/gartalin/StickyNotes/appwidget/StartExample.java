package com.gartalin.StickyNotes.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setClass(context, StickyNotesWidgetConfigure.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            Activity activity = Robolectric.buildActivity(StickyNotesWidgetConfigure.class, configure).setup().get();
            int result = shadowOf(activity).getResultCode();
            Launcher.update(context, info, appWidgetId);
            View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
            ImageView picture = widget.findViewById(R.id.appwidget_imgview);
            TextView text = widget.findViewById(R.id.appwidget_text);
            BitmapDrawable note = (BitmapDrawable) picture.getDrawable();
            System.out.printf("%s (%dx%d): configure returned %s; the widget shows a %dx%d note with text \"%s\"%n",
                    info.label, info.minWidth, info.minHeight,
                    result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED",
                    note.getBitmap().getWidth(), note.getBitmap().getHeight(), text.getText());
        }
    }
}
