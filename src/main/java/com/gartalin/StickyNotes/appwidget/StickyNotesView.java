/*
 * Full-screen alert for a note's alarm, shown even over the lock screen. onCreate takes a CPU wake
 * lock, and InitIntentView loads the note for the widget id in the intent, fills the title and
 * text, and posts an ALARM message. One second later that message starts the background animation
 * and the note's music. Snooze, dismiss and taps on the background go through onClick to
 * AlarmStop. A new alarm intent that arrives while the alert is shown stops the current alert, and
 * the new note is shown five seconds later.
 */
package com.gartalin.StickyNotes.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalin.StickyNotes.Common.Common;
import com.gartalin.StickyNotes.R;
import com.gartalin.libs.Protect;

import java.util.Calendar;

public class StickyNotesView extends Activity implements View.OnClickListener {
	private static final String TAG = "StickyNotesView";
	/**
	 * Set in onCreate before InitIntentView runs, because InitIntentView and the handler read
	 * strings and drawables from it.
	 */
	private Resources res;
	private LinearLayout alarm_layoutbk;
	/**
	 * Background animation of the alarm layout. It stays null until InitIntentView loads a valid
	 * note, which is why AlarmStop checks it.
	 */
	private AnimationDrawable Animation;
	private Bitmap Sticky_bmp;
	/**
	 * Widget id of the note on screen. Each InitIntentView call replaces it, and the ALARM message
	 * and snooze read it.
	 */
	private int appWidgetId = 0;
	private final static int ALARM = 1;
	private final static int NEW_ALARM = 2;
	/**
	 * Created with the thread that constructs the activity, which is the main thread, so delayed
	 * messages can safely touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case (ALARM): {
				// Reloads the alarm time here, so the time on screen matches the stored pref when
				// the alert actually starts.
				String MusicPath = StickyNotesWidgetConfigure.loadMusicPathPref(StickyNotesView.this, appWidgetId);
				Log.v(TAG,"Alarm MusicPath:"+MusicPath);
				long time = StickyNotesWidgetConfigure.loadAlarmTimePref(StickyNotesView.this, appWidgetId);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				TextView text_alarmtime = (TextView) StickyNotesView.this.findViewById(R.id.appwidget_alarmtime);
				text_alarmtime.setText(calendar.getTime().toLocaleString());
				Animation.start();
				StickyNotesWidgetConfigure.PlayMusic(res, MusicPath, true);
			}
				break;
			case (NEW_ALARM): {
				// msg.obj carries the intent that onNewIntent queued.
				Intent intent = (Intent) (msg.obj);
				InitIntentView(intent);
			}
				break;
			default: {
			}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent;
        // requestWindowFeature must come before setContentView, otherwise the framework throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// The CPU wake lock is taken first. It is released through releaseLocks, from
		// AlarmStop(true) or onDestroy.
		AlarmAlertWakeLock.acquireCpuWakeLock(this);
		super.onCreate(savedInstanceState);
		StickyNotesView.this.setContentView(R.layout.appwidget_view);
		Log.v(TAG, "onCreate");
		res = StickyNotesView.this.getResources();

		intent = StickyNotesView.this.getIntent();
		// When InitIntentView returns false the buttons stay unwired. For a zero id or a bad index
		// it has already called finish.
		if (InitIntentView(intent) == true) {
			Button btn = (Button) StickyNotesView.this.findViewById(R.id.snooze);
			btn.setOnClickListener(StickyNotesView.this);
			btn = (Button) StickyNotesView.this.findViewById(R.id.dismiss);
			btn.setOnClickListener(StickyNotesView.this);
			if(!Protect.verify()){
				this.finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.v(TAG, "onNewIntent=" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// A missing extra reads as 0, so only intents that carry a positive widget id replace the
		// note. The current alert is released first, and NEW_ALARM reloads the view after 5000 ms.
		if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) > 0) {
			StickyNotesWidgetConfigure.showToast(StickyNotesView.this,res.getString(R.string.new_alarm));
			AlarmStop(true);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(NEW_ALARM, intent), 5000);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Queued alarm messages are dropped, so nothing starts after the screen is gone. AlarmStop
		// stops the music, and the wake locks are released even when no note was shown.
		mHandler.removeCallbacksAndMessages(null);
		this.AlarmStop(true);
		releaseLocks();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Music pauses while the screen is not in front. onResume resumes it and takes the screen
		// wake lock again each time.
		StickyNotesWidgetConfigure.PlayMusicPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		StickyNotesWidgetConfigure.PlayMusicResume();
		AlarmAlertWakeLock.acquireScreenWakeLock(this);
		super.onResume();
	}

	/**
	 * Must run after setContentView and after res is set. It returns false for a null intent, a
	 * zero id, or a stored index of zero or less, and calls finish in the last two cases.
	 */
	private boolean InitIntentView(Intent intent) {
		int Rid;
		int index;
		String content;
		String title;
		boolean isalarm;
		int color;
		int color_content;
		String Create_date;
		Calendar calendar;
		long time;
		if (intent == null) {
			Log.v(TAG, "InitIntentView intent == null");
			return false;
		}
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		Log.v(TAG, " appWidgetId =" + appWidgetId);
		if (appWidgetId == 0) {
			Log.v(TAG, "appWidgetId error");
			StickyNotesView.this.finish();
			return false;
		}
		index = StickyNotesWidgetConfigure.loadIndexPref(StickyNotesView.this, appWidgetId);
		if (index <= 0) {
			Log.v(TAG, "index error");
			StickyNotesView.this.finish();
			return false;
		}
		// A Rid of 0 selects the plain-colour note drawn below. Any other value is used as a
		// drawable resource.
		Rid = StickyNotesWidgetConfigure.GetRIdFromIndex(index);

		title = StickyNotesWidgetConfigure.loadTitlePref(StickyNotesView.this, appWidgetId);
		content = StickyNotesWidgetConfigure.loadContentPref(StickyNotesView.this, appWidgetId);

		TextView title_text = (TextView) findViewById(R.id.alertTitle);
		if (title != null && title.length() > 0) {
			title_text.setText(title);
		} else {
			title_text.setText(res.getString(R.string.alarm_time));
		}

        Log.v(TAG, Rid+" :index ="+index+":"+title+":"+content);
		
		time = StickyNotesWidgetConfigure.loadCreateTimePref(StickyNotesView.this, appWidgetId);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		Create_date = calendar.getTime().toLocaleString();

		isalarm = intent.getBooleanExtra(StickyNotesWidgetConfigure.BOOL_ALARM, false);
		isalarm = true;
		Log.v(TAG, "is alarm ?"+isalarm);
		if (isalarm == true) {
			alarm_layoutbk = (LinearLayout) StickyNotesView.this.findViewById(R.id.appwidget_view_alarm);
			// The animation is taken from the background that was just set. ALARM starts it one
			// second later, so a tap before then finds it stopped and AlarmStop starts it.
			alarm_layoutbk.setBackgroundResource(R.drawable.animate_circle);
			Animation = (AnimationDrawable) alarm_layoutbk.getBackground();
			mHandler.sendMessageDelayed(mHandler.obtainMessage(ALARM), 1000);
			// A tap on the background goes to onClick, which toggles the alert.
			alarm_layoutbk.setOnClickListener(StickyNotesView.this);
		}
		if (Rid == 0) {
			// In this branch Rid holds the stored colour. A square of btn_hw pixels is drawn in
			// that colour with the red pin.
			Rid = StickyNotesWidgetConfigure.loadColorPref(StickyNotesView.this, appWidgetId);
			Drawable dw = res.getDrawable(R.drawable.pin_s_red);
			int Height = res.getDimensionPixelSize(R.dimen.btn_hw);
			int Width = Height;
			Sticky_bmp = Common.DrawRoundRectBitmap(Width, Height, Rid, dw);
		} else {
			Drawable drawable = res.getDrawable(Rid);
			int Width = drawable.getIntrinsicWidth();
			int Height = drawable.getIntrinsicHeight();
			// The drawable is cast to BitmapDrawable, so a resource of any other type would throw
			// ClassCastException.
			Sticky_bmp = ((BitmapDrawable) drawable).getBitmap();
			color = Sticky_bmp.getPixel(Width / 2, Height / 2);
		}
		color = 0xff000000;
		color = StickyNotesWidgetConfigure.OppoColor(color);
		
		Log.v(TAG, "color = "+Integer.toHexString(color));
		color_content = color;
		TextView v_text = (TextView) findViewById(R.id.appwidget_view_text);
		v_text.setText(res.getString(R.string.create_time) + " : " + Create_date + "\n\n" + content);
		v_text.setTextColor(color_content);
		// The note bitmap appears above the text as its top compound drawable.
		v_text.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(Sticky_bmp), null, null);

		return true;
	}

	/**
	 * With release true, the animation is stopped, the lock released and the music stopped.
	 * Otherwise it acts as a toggle: a running animation is stopped and the music paused, a
	 * stopped one is restarted and the music resumed. Does nothing before Animation is set.
	 */
	private void AlarmStop(boolean release) {
		Log.v(TAG, "AlarmStop");
		if (Animation != null) {
			if (Animation.isRunning() == true || release == true) {
				Animation.stop();
				if (release == true) {
					releaseLocks();
					StickyNotesWidgetConfigure.PlayMusicStop(true);
				} else {
					StickyNotesWidgetConfigure.PlayMusicPause();
				}
			} else {
				Animation.start();
				StickyNotesWidgetConfigure.PlayMusicResume();
			}
		}
	}

	/**
	 * A tap on the background toggles the alert. Snooze and dismiss both release it and close the
	 * screen, and so does any other id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appwidget_view_alarm:
			AlarmStop(false);
			break;
		case R.id.snooze:
		{   long snooze = 10; //10 minutes
			StickyNotesWidgetConfigure.DeleteAlarm(StickyNotesView.this, appWidgetId);
			// The old alarm is deleted first. The new delay is 10*60*1000 = 600000 ms.
			StickyNotesWidgetConfigure.SetOneAlarm(StickyNotesView.this, appWidgetId, snooze*60*1000);
			StickyNotesWidgetConfigure.showToast(StickyNotesView.this,res.getString(R.string.alarm_alert_alert_silenced,snooze));
		}
		// snoozing also stops the alert and closes the screen
		case R.id.dismiss:
			AlarmStop(true);
			StickyNotesView.this.finish();
			break;
		default:
			Log.v(TAG, "onClick finish");
			AlarmStop(true);
			StickyNotesView.this.finish();
			break;
		}

	}

	/**
	 * Called from AlarmStop(true) and from onDestroy.
	 */
	private synchronized void releaseLocks() {
		AlarmAlertWakeLock.release();
	}

}
