/*
 * Checks the widget's rules under Robolectric: how note text is fitted to each size, how colours
 * are inverted, what the configure buttons store, which alarm times are refused, and which alarms
 * an update schedules again. Each test makes notes through the JobSupport helpers and drives
 * either the configure activity or Launcher.update. It then reads back the drawn bitmap, the shown
 * text, the saved preferences, the latest toast or the scheduled alarms.
 */
package com.gartalin.StickyNotes.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.gartalin.StickyNotes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules that the jobs rest on. */
public class RulesTest extends JobSupport {
    @Test
    public void eachSizeGetsItsNoteAndLinesAndLongTextIsCut() throws Exception {
        // This paint must draw text the way the widget does, or the width checks below measure
        // something the widget never drew.
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setTextSize(14f);
        // The 40 repeats of 12 characters make 480 characters, so the text is longer than the
        // 300-character cap for every size.
        String text = "a long note ".repeat(40);
        // size, note width and height, lines; 3x3 has room for the whole text, which is capped at 300
        Object[][] sizes = {{"1x1", 117, 82, 2}, {"1x2", 312, 96, 2}, {"2x2", 237, 175, 6}, {"3x3", 357, 275, 8}};
        for (Object[] size : sizes) {
            int appWidgetId = note((String) size[0], text, "", R.id.save_pink);
            Launcher.update(context, provider((String) size[0]), appWidgetId);
            View widget = widget(appWidgetId);
            Bitmap note = picture(widget);
            assertEquals(size[1] + "x" + size[2], note.getWidth() + "x" + note.getHeight());
            String shown = text(widget, R.id.appwidget_text);
            // The budget is the text width available to the note: for example 1x1 gives (117 - 20)
            // * 2 = 194 pixels.
            int budget = ((Integer) size[1] - 20) * (Integer) size[3];
            if (!size[0].equals("3x3")) {
                assertTrue(shown.endsWith("..."));
                String kept = shown.substring(0, shown.length() - 3);
                // Together with the next check, this proves the cut keeps the longest prefix that
                // fits. The kept text fits the budget, but that prefix plus one more character of
                // the original does not.
                assertTrue(paint.measureText(kept) <= budget);
                assertTrue(paint.measureText(text, 0, kept.length() + 1) > budget);
            } else {
                // 3x3 gets no "..." and shows exactly the first 300 characters.
                assertEquals(text.substring(0, 300), shown);
            }
        }
    }

    @Test
    public void oppoColorInvertsRedGreenBlueAndKeepsAlpha() {
        // Each colour channel becomes 0xFF minus itself (0x33 to 0xCC, 0x66 to 0x99, 0x99 to
        // 0x66), and the alpha byte, 0xFF here and 0x80 below, passes through unchanged.
        assertEquals(0xFFCC9966, StickyNotesWidgetConfigure.OppoColor(0xFF336699));
        assertEquals(0x80EEDDCC, StickyNotesWidgetConfigure.OppoColor(0x80112233));
    }

    @Test
    public void eachColourButtonStoresItsIndexInBothShapes() throws Exception {
        int appWidgetId = place("1x1");
        StickyNotesWidgetConfigure activity = configure(configureIntent(context, appWidgetId));
        ((EditText) activity.findViewById(R.id.appwidget_title)).setText("Colours");
        int[] buttons = {R.id.save_aqua, R.id.save_blue, R.id.save_green, R.id.save_grey,
                R.id.save_pink, R.id.save_red, R.id.save_yellow, R.id.save_orange};
        for (int shape = 0; shape < 2; shape++) {
            click(activity, shape == 0 ? R.id.RadioButton1x1 : R.id.RadioButton1x2);
            Bitmap blue = ((BitmapDrawable) activity.findViewById(R.id.save_blue).getBackground()).getBitmap();
            // The colour buttons are redrawn for the chosen shape: 48 px high for 1x1 and 32 px
            // for 1x2.
            assertEquals(shape == 0 ? 48 : 32, blue.getHeight());
            for (int i = 0; i < buttons.length; i++) {
                click(activity, buttons[i]);
                click(activity, R.id.config_Button_ok);
                // The index counts from 1 and adds 8 for the 1x2 shape, so 1x1 gives 1 to 8 and
                // 1x2 gives 9 to 16. For example, pink (i = 4) in 1x2 stores 13.
                assertEquals(i + 1 + 8 * shape, StickyNotesWidgetConfigure.loadIndexPref(context, appWidgetId));
                // only the custom-colour button keeps its colour; the others store white
                assertEquals(i == 0 ? 0xFFFFFF00 : 0xFFFFFFFF, StickyNotesWidgetConfigure.loadColorPref(context, appWidgetId));
            }
        }
        // The shape last chosen in the loop is 1x2, so the result intent names the 1x2 provider.
        assertEquals(StickyNotesWidgetProvider_1x2.class.getName(),
                shadowOf(activity).getResultIntent().getComponent().getClassName());
    }

    @Test
    public void anAlarmTooSoonIsRefusedAndOneUnderAMinuteShowsOneMinute() throws Exception {
        int appWidgetId = note("1x1", "Tea", "", R.id.save_red);
        StickyNotesWidgetConfigure activity = configure(
                configureIntent(context, appWidgetId).putExtra(StickyNotesWidgetConfigure.BOOL_EDIT, true));
        // An alarm set for the present moment gives the time_error toast, and no activity is
        // started for a result.
        chooseAlarm(activity, Calendar.getInstance());
        assertEquals(context.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The next minute, unless it is too near to come more than 10 s ahead: then this waits
        // for the one after.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        while (at.get(Calendar.SECOND) >= 45) {
            Thread.sleep(1000);
            at = Calendar.getInstance();
            at.add(Calendar.MINUTE, 1);
        }
        chooseAlarm(activity, at);
        // The started activity's own intent is handed back as its result, with code 0
        // (RESULT_CANCELED in Android).
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        click(activity, R.id.config_Button_ok);
        // An alarm less than a minute away is reported as one minute.
        assertEquals("Alarm 0 hours 1 minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onUpdateSetsAgainOnlyAlarmsMoreThan30sAhead() throws Exception {
        int[] notes = new int[3];
        // The alarms are 90 s ahead, 20 s ahead and 60 s past, so only the first is more than 30 s
        // ahead. Exactly one alarm must be scheduled, and it must carry the first note's id.
        long[] ahead = {90000, 20000, -60000};
        for (int i = 0; i < notes.length; i++) {
            notes[i] = note("2x2", "Note " + i, "", R.id.save_orange);
            // The alarm time is written straight into the preferences, so the update alone decides
            // whether the alarm is set again.
            StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", notes[i], System.currentTimeMillis() + ahead[i]);
            Launcher.update(context, provider("2x2"), notes[i]);
        }
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(notes[0], shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
