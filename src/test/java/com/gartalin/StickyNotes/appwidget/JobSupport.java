/*
 * Base of the job tests. It gives each test a fresh application with this app's widget providers
 * installed. Its helpers place and draw notes through Launcher, open the configure screen, drive
 * dialogs and the main looper, and read or write private and static fields by reflection.
 * configure() opens the screen with a real launch and then runs the rest of its setup itself.
 */
package com.gartalin.StickyNotes.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.StickyNotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the job tests share: the launcher with this app's providers, the way behind the licence
 * check, and the app's static state set back between tests, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobSupport {
    /**
     * Set afresh in setUp; the helpers use it for system services, resources and preferences.
     */
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static fields survive from one test to the next in the same JVM. The cached preferences
        // and toast are cleared here, as a new process would have them.
        StickyNotesWidgetConfigure.prefs = null;
        set(StickyNotesWidgetConfigure.class, "mToast", null);
        // Providers are installed before any helper looks them up by size.
        Launcher.installProviders(context);
    }

    @After
    public void tearDown() {
        // The player and the wake locks live in static fields. Stopping and releasing them here
        // keeps one test's sound or locks out of the next.
        StickyNotesWidgetConfigure.PlayMusicStop(true);
        AlarmAlertWakeLock.release();
    }

    AppWidgetProviderInfo provider(String size) {
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            // Matches on the end of the label, so size is a string such as "2x2". The first
            // provider whose label ends with it wins.
            if (info.label.endsWith(size)) {
                return info;
            }
        }
        // A size with no provider fails the test here rather than with a null later on.
        throw new AssertionError("no provider " + size);
    }

    int place(String size) throws Exception {
        return Launcher.place(context, provider(size));
    }

    /** A placed note with a title, a content and the square colour of the button. */
    int note(String size, String title, String content, int Btnid) throws Exception {
        int appWidgetId = place(size);
        // Writes the note straight into preferences, skipping the configure screen. Btnid is the
        // id of the colour button's view.
        StickyNotesWidgetConfigure.savePref(context, appWidgetId, title, content, Btnid);
        return appWidgetId;
    }

    View widget(int appWidgetId) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
    }

    static Bitmap picture(View widget) {
        // Assumes the note image's drawable is a BitmapDrawable. Any other type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.appwidget_imgview)).getDrawable()).getBitmap();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent configureIntent(Context context, int appWidgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, StickyNotesWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    }

    /**
     * Opens the configure screen, sees the licence refuse it, then does behind the check what
     * onCreate does once it passes.
     */
    StickyNotesWidgetConfigure configure(Intent intent) throws Exception {
        StickyNotesWidgetConfigure activity =
                Robolectric.buildActivity(StickyNotesWidgetConfigure.class, intent).setup().get();
        // Under the test runner the check refuses the launch: the activity is already finishing
        // and its result is RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        set(activity, "mAppWidgetId", intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        set(activity, "isEdit", intent.getBooleanExtra(StickyNotesWidgetConfigure.BOOL_EDIT, false));
        List<StickyNotesWidgetConfigure.Item> items = new ArrayList<>();
        // The item list is built from the providers installed in setUp, so those are the sizes the
        // screen offers.
        activity.putAppWidgetItems(AppWidgetManager.getInstance(context).getInstalledProviders(), items);
        set(activity, "items", items);
        // InitMainView is private, so it is reached by reflection, and only after mAppWidgetId,
        // isEdit and items are in place.
        Method init = StickyNotesWidgetConfigure.class.getDeclaredMethod("InitMainView");
        init.setAccessible(true);
        init.invoke(activity);
        // Runs whatever InitMainView posted to the main looper within the next 300 ms, before the
        // activity is handed back.
        idle(300);
        return activity;
    }

    /** Picks an alarm's date and time as the two pickers hand them on. */
    static void chooseAlarm(StickyNotesWidgetConfigure activity, Calendar at) {
        // Date first, then time, the order in which the two pickers open. Each call gets a null
        // picker view.
        activity.onDateSet(null, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        activity.onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The bundled sound, known to the player as a device would know it. */
    void knowBundledSound() throws Exception {
        // Robolectric keys file-descriptor sources through this transform. Naming an fd by its
        // start offset makes the key below match the one built when the same raw resource is
        // handed to a MediaPlayer.
        DataSource.setFileDescriptorTransform((fd, offset) -> "in_call_alarm@" + offset);
        try (AssetFileDescriptor sound = context.getResources().openRawResourceFd(R.raw.in_call_alarm)) {
            // MediaInfo(600, 0) gives a 600 ms sound that prepares with no delay, so the player
            // can reach STARTED.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("in_call_alarm@" + sound.getStartOffset()),
                    new ShadowMediaPlayer.MediaInfo(600, 0));
        }
    }

    static ShadowMediaPlayer player() throws Exception {
        // The player is a static field of StickyNotesWidgetConfigure, read the same way after the
        // chooser and after the alert.
        return shadowOf((android.media.MediaPlayer) get(StickyNotesWidgetConfigure.class, "mMediaPlayer"));
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null receiver; any other object is read
        // as an instance.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the class itself. A field inherited from a superclass is
        // not found and throws NoSuchFieldException.
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
