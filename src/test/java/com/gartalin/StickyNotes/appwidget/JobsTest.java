/*
 * Drives the app as the system and a user would. Notes are placed and drawn through Launcher, the
 * configure screen is opened by configure(), and clicks, dialogs, alarms and broadcasts go through
 * Robolectric's shadows. Each test starts from the state JobSupport's setUp leaves. It checks what
 * is stored or shown: preferences, widget views, toasts, scheduled alarms, the media player and
 * the wake locks.
 */
package com.gartalin.StickyNotes.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.StickyNotes.Common.Common;
import com.gartalin.StickyNotes.R;
import com.gartalin.StickyNotes.Select_Music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** One test a job of ../shared/JOBS.md, each started where Android starts it. */
public class JobsTest extends JobSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void placeANewNote() throws Exception {
        int appWidgetId = place("2x2");
        StickyNotesWidgetConfigure activity = configure(configureIntent(context, appWidgetId));
        // Pressed before anything is typed, OK shows the text_empty toast and leaves the result
        // RESULT_CANCELED.
        click(activity, R.id.config_Button_ok);
        assertEquals(context.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        ((EditText) activity.findViewById(R.id.appwidget_title)).setText("Milk");
        ((EditText) activity.findViewById(R.id.appwidget_content)).setText("two litres");
        // The size radio button decides which provider class the result names; here it matches the
        // place("2x2") above.
        click(activity, R.id.RadioButton2x2);
        click(activity, R.id.save_green);
        click(activity, R.id.config_Button_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // On success the result intent names the provider class of the chosen size.
        assertEquals(StickyNotesWidgetProvider_2x2.class.getName(),
                shadowOf(activity).getResultIntent().getComponent().getClassName());
        assertEquals("Milk", StickyNotesWidgetConfigure.loadTitlePref(context, appWidgetId));
        assertEquals("two litres", StickyNotesWidgetConfigure.loadContentPref(context, appWidgetId));
        // 3 is the index stored after choosing the save_green button.
        assertEquals(3, StickyNotesWidgetConfigure.loadIndexPref(context, appWidgetId));
    }

    @Test
    public void editAPlacedNote() throws Exception {
        // A 1x1 yellow note that already has an alarm and a sound saved, so the test can show that
        // editing the title leaves them alone.
        int appWidgetId = note("1x1", "Milk", "two litres", R.id.save_yellow);
        long at = System.currentTimeMillis() + 3600000;
        StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", appWidgetId, at);
        StickyNotesWidgetConfigure.prefs.edit().putString("musicpath_" + appWidgetId, "/sdcard/Ring.ogg").commit();
        // The note must be drawn before its image can be clicked. The click starts the configure
        // screen, picked up below as the next started activity.
        Launcher.update(context, provider("1x1"), appWidgetId);
        widget(appWidgetId).findViewById(R.id.appwidget_imgview).performClick();
        StickyNotesWidgetConfigure activity = configure(shadowOf(context).getNextStartedActivity());

        EditText title = activity.findViewById(R.id.appwidget_title);
        assertEquals("Milk", title.getText().toString());
        title.setText("Call Ann");
        click(activity, R.id.config_Button_ok);

        assertEquals("Call Ann", text(widget(appWidgetId), R.id.appwidget_text));
        // 7 is the index that note() stored for save_yellow. It survives an edit that changed only
        // the title.
        assertEquals(7, StickyNotesWidgetConfigure.loadIndexPref(context, appWidgetId));
        // the alarm, left untouched, keeps its time and sound
        assertEquals(at, StickyNotesWidgetConfigure.loadAlarmTimePref(context, appWidgetId));
        assertEquals("/sdcard/Ring.ogg", StickyNotesWidgetConfigure.loadMusicPathPref(context, appWidgetId));
    }

    @Test
    public void pickACustomColour() throws Exception {
        int appWidgetId = place("2x2");
        StickyNotesWidgetConfigure activity = configure(configureIntent(context, appWidgetId));
        // Clicking save_aqua opens the colour dialog with four bars.
        click(activity, R.id.save_aqua);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] bars = {R.id.SeekBar_alpha, R.id.SeekBar_red, R.id.SeekBar_green, R.id.SeekBar_blue};
        // The bytes for alpha, red, green and blue, one per bar, which together give 0xFF2288CC.
        int[] bytes = {0xFF, 0x22, 0x88, 0xCC};
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) dialog.findViewById(bars[i])).setProgress(bytes[i]);
        }
        // The preview's background follows the bars as they move, before OK is pressed.
        assertEquals(0xFF2288CC, ((ColorDrawable) dialog.findViewById(R.id.view_color).getBackground()).getColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        // After OK, the aqua button's own background becomes a swatch of the chosen colour.
        Bitmap swatch = ((BitmapDrawable) activity.findViewById(R.id.save_aqua).getBackground()).getBitmap();
        assertEquals(0xFF2288CC, swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        ((EditText) activity.findViewById(R.id.appwidget_title)).setText("Paint");
        click(activity, R.id.config_Button_ok);
        // The note is drawn by an explicit update after OK, and its centre pixel then shows the
        // custom colour.
        Launcher.update(context, provider("2x2"), appWidgetId);

        Bitmap note = picture(widget(appWidgetId));
        assertEquals(0xFF2288CC, note.getPixel(note.getWidth() / 2, note.getHeight() / 2));
    }

    @Test
    public void setAndDeleteAnAlarm() throws Exception {
        int appWidgetId = note("1x1", "Dentist", "", R.id.save_blue);
        // BOOL_EDIT opens the placed note's screen as an edit.
        Intent edit = configureIntent(context, appWidgetId).putExtra(StickyNotesWidgetConfigure.BOOL_EDIT, true);
        StickyNotesWidgetConfigure activity = configure(edit);
        Calendar at = Calendar.getInstance();
        // 26 h 5 min ahead, or 26 h 6 min when the current minute is 55, since 55 + 5 would land
        // on minute 0. The countdown toast below therefore gives 1 day, 2 hours and between 4 and
        // 6 minutes.
        at.add(Calendar.MINUTE, at.get(Calendar.MINUTE) == 55 ? 26 * 60 + 6 : 26 * 60 + 5);

        // The alarm button opens the date picker, whose OK opens the time picker, whose OK starts
        // Select_Music for a result.
        click(activity, R.id.appwidget_alarm);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Select_Music.class.getName(), chooser.getComponent().getClassName());
        // The chooser returns RESULT_OK with no data. The stored alarm time then appears in the
        // message line.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        String shown = StickyNotesWidgetConfigure.loadAlarmTimeStringPref(context, appWidgetId);
        // The message ends with the string loadAlarmTimeStringPref gives, so the time shown and
        // the time saved agree.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.config_TextViewMsg).endsWith(shown));
        click(activity, R.id.config_Button_ok);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(
                "Alarm 1 days 2 hours [4-6] minutes"));
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Scheduled within five seconds of the picked time, aimed at StickyNotesView and carrying
        // the note's id.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime, 5000);
        Intent alert = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(StickyNotesView.class.getName(), alert.getComponent().getClassName());
        assertEquals(appWidgetId, alert.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Reopened as an edit, the screen shows the delete button because an alarm is stored.
        // Deleting hides the button, sets the stored time to 0 and cancels the scheduled alarm.
        activity = configure(edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.config_ButtonDelteAlarm).getVisibility());
        click(activity, R.id.config_ButtonDelteAlarm);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.config_ButtonDelteAlarm).getVisibility());
        assertEquals(0, StickyNotesWidgetConfigure.loadAlarmTimePref(context, appWidgetId));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // A choice left without OK is not carried to another note; one on the hour is set.
        at.set(Calendar.MINUTE, 0);
        // Chosen on this screen but never confirmed with OK.
        chooseAlarm(activity, at);
        int other = note("1x1", "Other", "", R.id.save_blue);
        // OK on another note's edit screen must not schedule the choice left unconfirmed on the
        // first note.
        click(configure(configureIntent(context, other).putExtra(StickyNotesWidgetConfigure.BOOL_EDIT, true)), R.id.config_Button_ok);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        activity = configure(edit);
        chooseAlarm(activity, at);
        // Chosen again and confirmed, the on-the-hour time is scheduled.
        click(activity, R.id.config_Button_ok);
        assertEquals(at.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime, 5000);
    }

    @Test
    public void chooseTheAlarmSound() throws Exception {
        knowBundledSound();
        // The chooser is started on its own, not from an alarm edit.
        Select_Music chooser = Robolectric.buildActivity(Select_Music.class).setup().get();
        ListView list = chooser.findViewById(R.id.appwidget_list);
        assertEquals(context.getString(R.string.default_music), list.getAdapter().getItem(0));
        // Row 0 is the default sound. Clicking it starts the bundled sound that knowBundledSound
        // registered.
        list.performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // This machine has no /system/media: the list is given a ringtone folder's files as
        // GetAllExtFile finds them, and its click handler plays the one clicked.
        File tone = folder.newFile("Ring.ogg");
        Files.write(tone.toPath(), new byte[35000]);
        set(chooser, "FileChild", Common.GetAllExtFile(folder.getRoot().getPath(), "ogg", 35000));
        // Registering the file's media info lets the shadow player prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        // Row 1, the first row after the default one, plays Ring.ogg.
        list.performItemClick(null, 1, 1);
        assertEquals(DataSource.toDataSource(tone.getPath()), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        list.performItemClick(null, 0, 0);
        // Choosing row 0 again leaves musicPath null, the value that goes with the default sound.
        assertNull(get(StickyNotesWidgetConfigure.class, "musicPath"));
    }

    @Test
    public void alarmGoesOff() throws Exception {
        knowBundledSound();
        int appWidgetId = note("1x1", "Dentist", "at ten", R.id.save_aqua);
        // Schedules the note's alarm. The intent saved in the scheduled operation is what the
        // system would fire.
        StickyNotesWidgetConfigure.SetOneAlarm(context, appWidgetId, 60000);
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        // create() runs alone first, so the lock it takes can be told apart from the one taken as
        // the alert becomes visible.
        ActivityController<StickyNotesView> controller = Robolectric.buildActivity(StickyNotesView.class, fired).create();
        PowerManager.WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
        StickyNotesView alert = controller.start().postCreate(null).resume().visible().get();
        PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
        assertTrue(alert.isFinishing());
        // Two distinct locks are held: one from create and one from the later lifecycle steps.
        assertTrue(cpu.isHeld() && screen.isHeld() && cpu != screen);

        assertEquals("Dentist", text(alert.getWindow().getDecorView(), R.id.alertTitle));
        TextView content = alert.findViewById(R.id.appwidget_view_text);
        assertTrue(content.getText().toString().endsWith("at ten"));
        // Index 1 of the compound drawables is the one above the text.
        assertNotNull(content.getCompoundDrawables()[1]);
        // A second of looper time passes before the animation and sound are checked, so any posted
        // start has run.
        idle(1000);
        AnimationDrawable animation = (AnimationDrawable) alert.findViewById(R.id.appwidget_view_alarm).getBackground();
        assertTrue(animation.isRunning());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // The sound loops, so it keeps playing until it is stopped.
        assertTrue(((MediaPlayer) get(StickyNotesWidgetConfigure.class, "mMediaPlayer")).isLooping());

        click(alert, R.id.snooze);
        // Snooze reschedules the alarm ten minutes ahead and shows the silenced toast with 10. It
        // also stops the animation and sound, releases both locks and clears the static player.
        assertEquals(System.currentTimeMillis() + 10 * 60 * 1000, alarms().getNextScheduledAlarm().triggerAtTime, 5000);
        assertEquals(context.getString(R.string.alarm_alert_alert_silenced, 10L), ShadowToast.getTextOfLatestToast());
        assertFalse(animation.isRunning() || cpu.isHeld() || screen.isHeld());
        assertNull(get(StickyNotesWidgetConfigure.class, "mMediaPlayer"));

        // Paused by a tap and then left, an alert stays stopped; one left before its sound starts
        // stays silent; one with no note lets its lock go.
        ActivityController<StickyNotesView> paused = Robolectric.buildActivity(StickyNotesView.class, fired).setup();
        idle(1000);
        click(paused.get(), R.id.appwidget_view_alarm);
        paused.pause().stop().destroy();
        ActivityController<StickyNotesView> early = Robolectric.buildActivity(StickyNotesView.class, fired).setup();
        // Left before any looper time passes, this alert never gets to start its sound.
        early.pause().stop().destroy();
        // An intent with no widget id: created and destroyed at once, this alert must still let
        // its wake lock go.
        Robolectric.buildActivity(StickyNotesView.class, new Intent()).create().destroy();
        // Any start still pending from the alerts above would run within this second; none must
        // leave anything running.
        idle(1000);
        for (StickyNotesView gone : new StickyNotesView[] {paused.get(), early.get()}) {
            assertFalse(((AnimationDrawable) gone.findViewById(R.id.appwidget_view_alarm).getBackground()).isRunning());
        }
        assertNull(get(StickyNotesWidgetConfigure.class, "mMediaPlayer"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void showNotesOnTheHomeScreen() throws Exception {
        int appWidgetId = note("1x2", "Milk", "two litres", R.id.save_blue);
        // A 1x2 blue note with an alarm an hour ahead, drawn once.
        long at = System.currentTimeMillis() + 60 * 60 * 1000;
        StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", appWidgetId, at);
        Launcher.update(context, provider("1x2"), appWidgetId);

        View widget = widget(appWidgetId);
        Bitmap note = picture(widget);
        int centre = note.getPixel(note.getWidth() / 2, note.getHeight() / 2);
        assertEquals(0xF060A0F0, centre & 0xF0F0F0F0); // the blue note, 4 bits a channel
        assertEquals("Milk", text(widget, R.id.appwidget_text));
        // The title colour is derived from the note's fill by OppoColor.
        assertEquals(StickyNotesWidgetConfigure.OppoColor(centre),
                ((TextView) widget.findViewById(R.id.appwidget_text)).getCurrentTextColor());
        // Drawing the note also schedules its stored alarm, to within a second.
        assertEquals(at, alarms().getNextScheduledAlarm().triggerAtTime, 1000);
    }

    @Test
    public void removeANote() throws Exception {
        int appWidgetId = note("3x3", "Old", "", R.id.save_grey);
        // A grey 3x3 note with an alarm both stored and scheduled an hour ahead.
        StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", appWidgetId, System.currentTimeMillis() + 3600000);
        StickyNotesWidgetConfigure.SetOneAlarm(context, appWidgetId, 3600000);
        // Deleting through the provider clears the title, index and alarm time and cancels the
        // alarm.
        Launcher.remove(context, provider("3x3"), appWidgetId);

        assertNull(StickyNotesWidgetConfigure.loadTitlePref(context, appWidgetId));
        assertEquals(0, StickyNotesWidgetConfigure.loadIndexPref(context, appWidgetId));
        assertEquals(0, StickyNotesWidgetConfigure.loadAlarmTimePref(context, appWidgetId));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void clockChangeSetsPendingAlarmsAgain() throws Exception {
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context, StickyNotesBroadcastReceiver.class);
        // The receiver starts in its manifest state and is enabled by the time the two notes are
        // placed.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));
        int ahead = note("2x2", "Train", "", R.id.save_red);
        int past = note("1x1", "Bus", "", R.id.save_red);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        long at = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", ahead, at);
        // One alarm two hours ahead and one a minute in the past.
        StickyNotesWidgetConfigure.SaveOnePref(context, "alarm_", past, System.currentTimeMillis() - 60000);

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Lets the broadcast be delivered to the receiver.
        idle(100);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        // The clock change reschedules only the alarm still ahead; the past one is not set again.
        assertEquals(1, set.size());
        assertEquals(at, set.get(0).triggerAtTime, 1000);
        assertEquals(ahead, shadowOf(set.get(0).operation).getSavedIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
