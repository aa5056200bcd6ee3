/*
 * Draws each sticky-note widget as one bitmap with clipped text, and keeps its alarm scheduled.
 * onUpdate redraws every given widget through updateAppWidget and sets again any stored alarm more
 * than 30 seconds ahead. onDeleted deletes a widget's prefs, then deletes its alarm when an alarm
 * time string is still found. updateAppWidget picks a layout, a bitmap size and a line count from
 * the widget's minimum size, draws the background, fits the text, and links taps to the editing
 * screen. The static Paint both draws the background and measures the text.
 */
package com.gartalin.StickyNotes.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.gartalin.StickyNotes.Common.Common;
import com.gartalin.StickyNotes.R;

public class StickyNotesWidgetProvider extends AppWidgetProvider {
    /**
     * Configured once in the static block, with centred, bold, 14 px text. Its measureText decides
     * where the widget text is cut.
     */
    private static Paint mPaint = new Paint();
	private static final String TAG = "StickyNotesWidgetProvider";
	final static float MIN_SIZE= 9.0f;
    static {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mPaint.setTextSize(14f);
    }
	@Override
	public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this provider
		final int N = appWidgetIds.length;
		Log.d(TAG, N + " onUpdate: " + appWidgetIds[0]);
		for (int i = 0; i < N; ++i) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, widgetManager, appWidgetId);
			long timer = StickyNotesWidgetConfigure.loadAlarmTimePref(context, appWidgetId);
			// A stored time of 0 or less means no alarm. For example, now+45000 gives a timer of
			// 45000 and is set, while now+20000 is skipped.
			if (timer > 0) {
				timer = timer - System.currentTimeMillis();
				if (timer > 30000) {
					StickyNotesWidgetConfigure.SetOneAlarm(context, appWidgetId, timer);
					Log.v(TAG, "boot SetOneAlarm " + timer);
				}
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		Log.d(TAG, "onDeleted: " + appWidgetIds[0]);

		for (int i = 0; i < N; ++i) {
			// The prefs are deleted before the alarm time string is checked.
			StickyNotesWidgetConfigure.deletePref(context, appWidgetIds[i]);
			if (StickyNotesWidgetConfigure.loadAlarmTimeStringPref(context, appWidgetIds[i]) != null) {
				StickyNotesWidgetConfigure.DeleteAlarm(context, appWidgetIds[i]);
			}
		}
	}

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "onEnabled");
		PackageManager pm = context.getPackageManager();
		// Enables the receiver component, so time and time-zone change broadcasts reach it.
		pm.setComponentEnabledSetting(new ComponentName("com.gartalin.StickyNotes",
				"com.gartalin.StickyNotes.appwidget.StickyNotesBroadcastReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "onDisabled");
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName("com.gartalin.StickyNotes",
				"com.gartalin.StickyNotes.appwidget.StickyNotesBroadcastReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	static void updateAppWidget(Context context, AppWidgetManager widgetManager, int appWidgetId) {
		int Rid, index;
		String title;
		CharSequence content;
		RemoteViews views = null;
		// Both content and title take the title pref, so the widget shows the note's title text.
		content = title = StickyNotesWidgetConfigure.loadTitlePref(context, appWidgetId);

		if (content == null) {
			content = title;
		}
		// Text beyond 300 characters is cut before measuring, which also bounds the measuring
		// loop.
		if (content != null && content.length() > 300) {
			content = content.subSequence(0, 300);
		}
		index = StickyNotesWidgetConfigure.loadIndexPref(context, appWidgetId);

		Rid = StickyNotesWidgetConfigure.GetBigRidFromRid(StickyNotesWidgetConfigure.GetRIdFromIndex(index));
		int width, height;
		int line;
		int Width = 0;
		int Height = 0;
		// When the manager returns no provider info for the id, the widget is left untouched.
		AppWidgetProviderInfo widgetinfo = widgetManager.getAppWidgetInfo(appWidgetId);
		if (widgetinfo != null) {
			Width = widgetinfo.minWidth;
			Height = widgetinfo.minHeight;
		} else {
			return;
		}
		line =1;
			// Square minimum sizes pick a square layout by minWidth, and other sizes take the 1x2
			// layout. For example, 146x146 gives height 146+29=175, six lines, and width
			// 146+73+18=237.
			if (Width == Height) {          // nxm
				if(Width <= 74){            // 1x1
					height = Height+Height/7;
					width = Width;
	    			line = 2; //two line
					views = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget);
				}else
				if(Width <= 148){          // 2x2
					height = Height+Height/5;
					width = Width;
	    			line = 6; //six line
					views = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget2x2);
				}else{
					height = Height+Height/4;
					width = Width;
					views = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget3x3);
	    			line = 8; //eight line
				}
				if(Width > 222)          // 4x4
					width = Width+Width/2+20;
				else
					width = Width+Width/2+Width/8;
			}else{                        //nx(n*2)
				// For example, a minWidth of 146 and a minHeight of 72 give height 72+24=96, width
				// 146+20+146=312, and two lines.
				if(Height <= 74){ // 1x2
					height = Height+Height/3;
					width = Width+Width/7+Width;
	    			line = 2; //two line
				}else{            //2x4
					height = Height;
					width = Width+Width/8;
	    			line = 7; //seven line
				}
				views = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget1x2);
			}

		Bitmap Sticky_bmp = null;
		Drawable dw = null;
		int color;
		// Rid 0 means a plain-colour note. The stored colour is drawn as a rounded rectangle at
		// the final size, and the red pin is drawn on top of it.
		if (Rid == 0) {
			Rid = StickyNotesWidgetConfigure.loadColorPref(context, appWidgetId);
			dw = context.getResources().getDrawable(R.drawable.pin_s_red);
			Sticky_bmp = Common.DrawRoundRectBitmap(width, height, Rid, null);
		} else {
			// Otherwise the resource is decoded, and drawBitmap below stretches it over the whole
			// target rectangle.
			Sticky_bmp = BitmapFactory.decodeResource(context.getResources(), Rid);
		}
		
        Canvas canvas = new Canvas();
        // ARGB_4444 takes half the memory of ARGB_8888 at a lower colour depth.
        Bitmap bmp= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        if(bmp!=null && Sticky_bmp!=null){
            canvas.setBitmap(bmp);
            Rect r = new Rect(0, 0, width, height);
            canvas.drawBitmap(Sticky_bmp, null, r, mPaint);
		    if(dw!=null){
			    // This centres the pin horizontally at the top edge. For example, a width of 237
			    // and a 40 px pin give x = 98.
			    int x = (width-dw.getIntrinsicWidth())/2;
			    dw.setBounds(x, 0, x+dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
			    dw.draw(canvas);
		    }

		    if (views != null ){
		    	if(content !=null && content.length()>0){
		    		int param;
	    			// The budget is the usable width (width minus 20) times the line count. For
	    			// example, (240-20)*6 = 1320 px. The loop finds the first prefix that exceeds
	    			// it, the text is cut to the one before, and "..." is appended when it was cut.
	    			param = (width-20)*line;
		    		int len,i;
		    		len = content.length();
		    		// If no prefix exceeds the budget, i ends at len and the text is not cut.
		    		for(i=0;i< len;i++){
		    			if(mPaint.measureText(content, 0, i) >param){
		    				i--;
		    				Log.v(TAG, "text line:"+line+"end = "+i+": w = "+widgetinfo.minWidth+" h= "+widgetinfo.minHeight);
		    				break;
		    			}
		    		}		    		
					// The text colour comes from OppoColor applied to the centre pixel of the
					// drawn bitmap, with alpha forced to ff.
					color=bmp.getPixel(width / 2, height / 2);
					color |= 0xff000000;
					color = StickyNotesWidgetConfigure.OppoColor(color);
		    		views.setTextColor(R.id.appwidget_text, color);
		    		String string = content.subSequence(0, i).toString();
		    		if(i <len)
		    			string= string+"...";
					views.setTextViewText(R.id.appwidget_text, string);
		    	}else{
		    		views.setTextViewText(R.id.appwidget_text, null);
		    	}
				// The bitmap is passed by reflection through setImageBitmap. RemoteViews carries
				// it to the process that hosts the widget.
				views.setBitmap(R.id.appwidget_imgview, "setImageBitmap", bmp);
				linkButtons(context, views, appWidgetId);
				// The tap link is added before this update, so it is part of the same RemoteViews.
				widgetManager.updateAppWidget(appWidgetId, views);
		    }
		  }
	}

	/**
	 * A tap on the image opens StickyNotesWidgetConfigure in edit mode for this widget. The widget
	 * id is the request code, so each widget gets its own PendingIntent, and FLAG_CANCEL_CURRENT
	 * replaces any earlier one.
	 */
	private static void linkButtons(Context context, RemoteViews views, int appWidgetId) {

		Intent intent = new Intent(context, StickyNotesWidgetConfigure.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra(StickyNotesWidgetConfigure.BOOL_EDIT, true);
		PendingIntent intent1;
		intent1 = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		views.setOnClickPendingIntent(R.id.appwidget_imgview, intent1);
		Log.v(TAG, " appWidgetId =" + appWidgetId);
	}

}
