/*
 * Lets the user create or edit a sticky-note home-screen widget. The user types a title and
 * content, picks a colour or shape, and can set an alarm. The choices are stored in one
 * SharedPreferences file under keys made of a prefix plus the widget id. When the activity starts,
 * onCreate resets the static fields that the helpers share: the pending alarm, the custom colour,
 * the pressed button and the media player. View updates are posted to a Handler with short delays.
 * The alarm is set in order: a date dialog, then a time dialog, then the Select_Music activity,
 * whose result stores the alarm time. On OK, OkExit saves the note and schedules an AlarmManager
 * alarm that opens StickyNotesView, then updates the widget when editing, or returns an intent
 * naming the matching widget provider when creating.
 */
package com.gartalin.StickyNotes.appwidget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gartalin.StickyNotes.Common.Common;
import com.gartalin.StickyNotes.R;
import com.gartalin.StickyNotes.Select_Music;
import com.gartalin.libs.Protect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for the date and time dialogs, the two radio groups and the
 * colour seek bars, and each callback writes into the shared static state below.
 */
public class StickyNotesWidgetConfigure extends Activity implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener,
        RadioGroup.OnCheckedChangeListener,SeekBar.OnSeekBarChangeListener{

    private static final String TAG = "StickyNotesWidgetConfigure";
    private static final String WMT_STICKY = "com.gartalin.StickyNotes";
    private static final String PREFS_NAME = "StickyNotesWidgetConfigure";
    public static final String PREF_TITLE_KEY = "title_";
    public static final String PREF_CONTENT_KEY = "content_";
    private static final String PREF_ID_KEY = "id_";
    private static final String PREF_CREATE_TIME_KEY = "create_";
    private static final String PREF_ALARM_TIME_KEY = "alarm_";
    private static final String PREF_ALARM_MUSIC_KEY = "musicpath_";
    private static final String PREF_COLOR_KEY = "colorpic_";
    public static final String RID = "RID";
    public static final String BOOL_EDIT = "booleanEdit";
    public static final String BOOL_ALARM = "booleanAlarm";
    /**
     * Filled on first use by getSharedPreferences and reused by every load, save and delete
     * helper, including calls from other classes that pass their own Context.
     */
    static SharedPreferences prefs = null;
    /**
     * A single player shared by the static PlayMusic, PlayMusicStop, PlayMusicPause and
     * PlayMusicResume methods. It is created lazily and released only by PlayMusicStop(true).
     */
    private static MediaPlayer mMediaPlayer = null;
    /**
     * Set by PlayMusic to a playable file path, or to null for the bundled sound, and written to
     * preferences by savePref.
     */
    private static String musicPath = null;

    private static Toast mToast;
    private Intent resultValue;
    /**
     * Holds the date and time being picked. A minute of -1 means no pending choice, which
     * saveAlarm checks before scheduling.
     */
    private static Alarm_time alarm_time = new Alarm_time();
    /**
     * Absolute alarm time in epoch milliseconds. 0 means no alarm; it is recomputed each time
     * isAlarmValid runs.
     */
    private static long alarmTime;
    private Calendar calendar;
    private Resources res;
    /**
     * Id of the colour button last clicked. savePref turns it into the stored index and uses it to
     * decide whether the custom colour is saved.
     */
    private static int Pressed_Btn_id;
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Message codes for mHandler. The DIALOG_* values below are a separate numbering for
     * showDialog, and FROM_RESULT is the request code for Select_Music.
     */
    private static final int ACT_EXIT = 1;
    private static final int ACT_RADIO_CH = 2;
    private static final int REINIT_MAIN = 3;
    private static final int FROM_RESULT = 4;
    private static final int DIALOG_TIMEPICKER = 2;
    private static final int DIALOG_DATEPICKER = 3;
    private static final int DIALOG_COLOR_PICK = 4;

    /**
     * True while the buttons show the rectangle drawables, meaning the second half of Elem. It
     * also adds 8 to the index computed by GetIndexFromBtnid.
     */
    private static boolean isRectangle = false;
    /**
     * ARGB of the custom colour, one byte per seek bar. The default 0xFFFFFF00 gives alpha 255,
     * red 255, green 255 and blue 0.
     */
    private static int Seek_color = 0xFFFFFF00;

    /**
     * Runs view changes some milliseconds after they are requested, so radio checks, button
     * backgrounds and the pin are applied together on the UI thread.
     */
    public Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case ACT_EXIT:{
            // Returns whatever resultValue holds with RESULT_OK, then closes the activity.
            setResult(RESULT_OK,
                    StickyNotesWidgetConfigure.this.resultValue);
            finish();
            break;
        }
          case ACT_RADIO_CH:{
            // Both groups are cleared before one id is checked, so only one button across the two
            // groups stays selected. The -1 callbacks this triggers are ignored by
            // onCheckedChanged.
            radioGroup1.clearCheck();
            radioGroup2.clearCheck();
            RadioGroup gp = (RadioGroup)msg.obj; 
            gp.check(msg.arg1);
            boolean isReplace = false; 
            if(button1_1 != null) {
            	if(button1_1.getVisibility()  == View.INVISIBLE)
            		ShowAllBtn();
            }
            	
            // Elem's second half (indices 9 to 16) holds the rectangle drawables. With ElemLen 16
            // this loop runs i = 9 to 15, skipping the custom-colour entry at 8 whose drawable is
            // 0.
            if (!isRectangle&& isRectangleChecked(gp)) {
                isReplace = true;
                isRectangle = true;
                Log.v(TAG, Integer.toHexString(Pressed_Btn_id) + ":from square  to  rectangle: "
                        + Integer.toHexString(msg.arg1));
                for (int i = ElemLen/2 + 1  ; i < ElemLen;i++){
                    StickyNotesWidgetConfigure.this.findViewById(Elem.get(i).Btnid).setBackgroundResource(Elem.get(i).Rid);
                }
            } else if (isRectangle&& !isRectangleChecked(gp)) {
                isReplace = true;
                isRectangle = false;
                Log.v(TAG, Integer.toHexString(Pressed_Btn_id) + ": from rectangle to square: "
                        + Integer.toHexString(msg.arg1));
                // Restores the square drawables for i = 1 to 7. Entry 0 is the custom-colour
                // button, which reSetbutton1_1 repaints separately.
                for (int i = 1  ; i < ElemLen/2 ;i++){
                    StickyNotesWidgetConfigure.this.findViewById(Elem.get(i).Btnid).setBackgroundResource(Elem.get(i).Rid);
                }

            }
            // Clearing Pinned_Btn_id lets reSetbutton1_1 pin the custom button unconditionally.
            // The pin then moves to Pressed_Btn_id when a preset colour was the one chosen.
            if (isReplace) {
            	Pinned_Btn_id = 0;
                reSetbutton1_1();
                if(button1_1.getId() != Pressed_Btn_id) {
                	Log.v(TAG,"other id : ");
                	SetEditDrawable(StickyNotesWidgetConfigure.this.findViewById(Pressed_Btn_id));
                }
            }
            // Drops any ACT_RADIO_CH messages still queued, so only this change is applied.
            mHandler.removeMessages(ACT_RADIO_CH);
            break;
          }  
          // Posted only on the create path, where arg1 is the initial pinned id, save_aqua, so the
          // custom button keeps the pin.
          case REINIT_MAIN: {
        	Pinned_Btn_id = 0;
            ShowAllBtn();
            reSetbutton1_1();
        	if(msg.arg1 != R.id.save_aqua)
        		SetEditDrawable(StickyNotesWidgetConfigure.this.findViewById(msg.arg1));
            ShowAllBtn();
            break;
          }
        }
      }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The calendar is read only to give the date and time dialogs their starting values, which
        // are the moment the activity was created.
        calendar = Calendar.getInstance(Locale.CHINA);
        alarmTime = 0;
        musicPath = null;
        alarm_time = new Alarm_time();
        isRectangle = false;
        Seek_color = 0xFFFFFF00;
        Pressed_Btn_id = R.id.save_aqua;
        Pinned_Btn_id = Pressed_Btn_id;
        res = getResources();
        // A cancelled result is set first, so leaving the activity by any path other than the
        // result-setting ones reports cancellation to the widget host.
        setResult(RESULT_CANCELED);
        
        if(!Protect.verify()) {
     	   finish();
        }
        else {
	        // Find the widget id from the intent.
	        Intent intent = getIntent();
	        // An edit is requested by BOOL_EDIT=true in the launching intent. Without a valid
	        // widget id the activity stays open with no layout.
	        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
	          AppWidgetManager.INVALID_APPWIDGET_ID);
	        isEdit  = intent.getBooleanExtra(BOOL_EDIT, false);
	        if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
	        Log.v(TAG,"mAppWidgetId error = " + mAppWidgetId);
	        }
	        else {
	            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
	            List<AppWidgetProviderInfo> installed = mAppWidgetManager.getInstalledProviders();
	
	            // Only providers from this package are kept. If none is installed the activity
	            // finishes, because SetResultData could match nothing.
	            items = new ArrayList<Item>(0);
	            putAppWidgetItems(installed, items);
	
	            if(items.size() <= 0) {
	                finish();
	            }
	            else {
	            	InitMainView();
	            }
	        }
        }
    }
    
    /**
     * One widget provider from this package: its label is matched against the chosen radio
     * button's text, and its package and class name the result component.
     */
    public static class Item {
      Item(String label) {
        this.label = label;
      }
      String label;
      String packageName;
      String className;
    }
    
    private List<Item> items;
    
    /**
     * Copies label, package and class of every installed provider whose package equals WMT_STICKY,
     * keeping the installed order, which decides the first match in SetResultData.
     */
    void putAppWidgetItems(List<AppWidgetProviderInfo> appWidgets, List<Item> items) {
      for(int i = 0, size = appWidgets.size(); i < size; i++) {
        AppWidgetProviderInfo info = appWidgets.get(i);
    
        if (WMT_STICKY.equals(info.provider.getPackageName())) {
            Item item = new Item(info.label);
            item.packageName = info.provider.getPackageName();
            item.className = info.provider.getClassName();
            items.add(item);
        }
      }
    }
    
    /**
     * One colour choice: the button it belongs to, its small button drawable, its large drawable,
     * and the 1-based index stored in preferences.
     */
    static class Element {
        int Btnid;
        int Rid;
        int BigRid;
        int index;
        Element( int Btnid , int Rid  , int BigRid, int index){
            this.Btnid = Btnid;
            this.Rid = Rid;
            this.BigRid = BigRid;
            this.index = index;
        }
    };
    
    static class Alarm_time {
        int year;
        int month; /* 0- 11 */
        int day;
        int hour;
        int minute = -1; /* -1: no time picked */
        int second;
    };

    /**
     * The first eight entries are square (indices 1 to 8) and the last eight are rectangle (9 to
     * 16). Both halves use the same button ids, so lookups by button id always hit the square half
     * first.
     */
    static ArrayList<Element> Elem = new ArrayList<Element>(0);
    static int ElemLen;
    static {
        // The custom-colour entries use 0 for both drawables. GetRIdFromIndex returning 0 is how a
        // stored note is recognised as custom-coloured.
        Elem.add(new Element( R.id.save_aqua , 0 , 0 , 1));
        Elem.add(new Element( R.id.save_blue , R.drawable.bluenotesmall , R.drawable.bluenotemk , 2));
        Elem.add(new Element( R.id.save_green , R.drawable.greennotesmall , R.drawable.greennotemk , 3));
        Elem.add(new Element( R.id.save_grey , R.drawable.greynotesmall , R.drawable.greynotemk , 4));
        Elem.add(new Element( R.id.save_pink , R.drawable.pinknotesmall , R.drawable.pinknotemk , 5));
        Elem.add(new Element( R.id.save_red , R.drawable.rednotesmall , R.drawable.rednotemk, 6));
        Elem.add(new Element( R.id.save_yellow , R.drawable.yellownotesmall , R.drawable.yellownotemk , 7));
        Elem.add(new Element( R.id.save_orange , R.drawable.orangenotesmall , R.drawable.orangenotemk , 8));
        Elem.add(new Element( R.id.save_aqua , 0 , 0 , 9));
        Elem.add(new Element( R.id.save_blue , R.drawable.bluenotesmall_rect , R.drawable.bluenotemk_rect , 10));
        Elem.add(new Element( R.id.save_green , R.drawable.greennotesmall_rect , R.drawable.greennotemk_rect , 11));
        Elem.add(new Element( R.id.save_grey , R.drawable.greynotesmall_rect , R.drawable.greynotemk_rect , 12));
        Elem.add(new Element( R.id.save_pink , R.drawable.pinknotesmall_rect , R.drawable.pinknotemk_rect , 13));
        Elem.add(new Element( R.id.save_red , R.drawable.rednotesmall_rect , R.drawable.rednotemk_rect, 14));
        Elem.add(new Element( R.id.save_yellow , R.drawable.yellownotesmall_rect , R.drawable.yellownotemk_rect , 15));
        Elem.add(new Element( R.id.save_orange , R.drawable.orangenotesmall_rect , R.drawable.orangenotemk_rect , 16));
        ElemLen =  Elem.size();
    }

    /**
     * Resets buttons 1 to 7 to their square drawables and makes them visible. The custom button at
     * entry 0 is left to reSetbutton1_1.
     */
    private void ShowAllBtn() {
        for (int i = 1; i < ElemLen/2; i++) {
        	Button btn = (Button) StickyNotesWidgetConfigure.this.findViewById(Elem.get(i).Btnid);
            btn.setBackgroundResource(Elem.get(i).Rid);
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only RadioButton1x2 counts as rectangle; any other checked id, or none, means square.
     */
    private boolean isRectangleChecked(RadioGroup gp) {
        int id = gp.getCheckedRadioButtonId();
        boolean bRet = false;
        if (id == R.id.RadioButton1x2)
            bRet = true;
        return bRet;
    }

    private EditText mAppWidgetTitle;
    private EditText mAppWidgetContent;
    private Button button1_1, button1_2, button1_3, button1_4;
    private Button button2_1, button2_2, button2_3, button2_4;

    private RadioGroup radioGroup1, radioGroup2;
    private int Old_checkedId, Pinned_Btn_id;
    
    /**
     * Binds the views and wires the listeners, then schedules the first Handler message. The
     * colour buttons and the OK button share mOnClickListener, while the alarm views use mOnClick.
     */
    private void InitMainView() {
        setContentView(R.layout.appwidget_configure);
        mAppWidgetTitle = (EditText) findViewById(R.id.appwidget_title);
        mAppWidgetContent = (EditText) findViewById(R.id.appwidget_content);
        findViewById(R.id.appwidget_alarm).setOnClickListener(mOnClick);
        

        button1_1 = (Button) findViewById(R.id.save_aqua);
        button1_1.setOnClickListener(mOnClickListener);
        button1_1.setText(R.string.color_show);
        button1_2 = (Button) findViewById(R.id.save_blue);
        button1_2.setOnClickListener(mOnClickListener);
        button1_3 = (Button) findViewById(R.id.save_green);
        button1_3.setOnClickListener(mOnClickListener);
        button1_4 = (Button) findViewById(R.id.save_grey);
        button1_4.setOnClickListener(mOnClickListener);

        button2_1 = (Button) findViewById(R.id.save_orange);
        button2_1.setOnClickListener(mOnClickListener);
        button2_2 = (Button) findViewById(R.id.save_pink);
        button2_2.setOnClickListener(mOnClickListener);
        button2_3 = (Button) findViewById(R.id.save_red);
        button2_3.setOnClickListener(mOnClickListener);
        button2_4 = (Button) findViewById(R.id.save_yellow);
        button2_4.setOnClickListener(mOnClickListener);

        Button b = (Button) findViewById(R.id.config_Button_ok);
        b.setText(android.R.string.ok);
        b.setOnClickListener(mOnClickListener);
        radioGroup1 = (RadioGroup) findViewById(R.id.RadioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.RadioGroup2);
        radioGroup1.setOnCheckedChangeListener(this);
        radioGroup2.setOnCheckedChangeListener(this);  
        
        // In portrait the 3x3 choice is hidden but still takes up its space.
        Configuration cf = getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
        	findViewById(R.id.RadioButton3x3).setVisibility(View.INVISIBLE);
        }
        
        textview_msg = (TextView) findViewById(R.id.config_TextViewMsg);
        // In edit mode the size cannot change, so the radio groups are hidden and the text view
        // shows the creation and alarm times instead.
        if(isEdit){
	        radioGroup1.setVisibility(View.INVISIBLE);
	        radioGroup2.setVisibility(View.INVISIBLE);
            textview_msg.setVisibility(View.VISIBLE);
	        int IndexPref = loadIndexPref(this, mAppWidgetId);
	    	// A stored index whose drawable is 0 (index 1, 9, or 0 when missing) is a custom
	    	// colour, so its saved ARGB is loaded into Seek_color.
	    	if(GetRIdFromIndex(IndexPref) == 0) {
		        Seek_color = loadColorPref(this, mAppWidgetId);
		        Log.v(TAG,Integer.toHexString(Seek_color));
	    	} 
	        mAppWidgetTitle.setText(loadTitlePref(this, mAppWidgetId));
	        mAppWidgetContent.setText(loadContentPref(this, mAppWidgetId));
	        // The stored alarm is kept on OK unless it is changed or deleted here.
	        alarmTime = loadAlarmTimePref(this, mAppWidgetId);
	        musicPath = loadMusicPathPref(this, mAppWidgetId);
	        Pressed_Btn_id = GetBtnidFromIndex(IndexPref);
            // Indices above 8 are rectangle notes. Old_checkedId is set to the rectangle radio id
            // so the delayed message checks it.
            if(IndexPref > ElemLen/2)
            	Old_checkedId = R.id.RadioButton1x2;
            
            ShowTextMsg(true);
    	    // isRectangle is set to the opposite of the note's shape, so the delayed ACT_RADIO_CH
    	    // sees a change and runs its replace branch. For stored index 11, isRectangle starts
    	    // false, the handler flips it to true, applies the rectangle drawables and pins
    	    // save_green.
    	    if(Old_checkedId == R.id.RadioButton1x2) {
	        	old_selected_radiogroup = radioGroup1;
	        	isRectangle = false;
	        }
	        else {
	        	old_selected_radiogroup = radioGroup1;
	        	isRectangle = true;
	        }
	        if(old_selected_radiogroup != null) {
	        	mHandler.sendMessageDelayed(mHandler.obtainMessage(ACT_RADIO_CH,
	        		Old_checkedId, 0 , old_selected_radiogroup) , 50);
	        }
        }
        else {
	        textview_msg.setVisibility(View.INVISIBLE);
        	// The 40 ms delay lets REINIT_MAIN paint the buttons and the pin after the layout has
        	// been set.
        	mHandler.sendMessageDelayed(mHandler.obtainMessage(REINIT_MAIN, Pinned_Btn_id , 0) , 40);    	
        }
    }
    
    private boolean isEdit; 
    
    private TextView textview_msg;
    
    /**
     * Does nothing unless the message view is visible, which happens only in edit mode.
     */
    private void ShowTextMsg(boolean isShowCreateTime) {
        if(textview_msg.getVisibility() != View.INVISIBLE) {
            StringBuffer  sb = new StringBuffer();
            if(isShowCreateTime) {
                sb.append(res.getString(R.string.create_time));
                sb.append(": \n");
                sb.append(loadCreateTimeStringPref(this, mAppWidgetId));
            }
            // A stored alarm of 0 gives null here, which hides the delete-alarm button. Otherwise
            // the button is shown and handled by mOnClick.
            String alarm_time =  loadAlarmTimeStringPref(this, mAppWidgetId);
            Button btn = (Button) findViewById(R.id.config_ButtonDelteAlarm);
            if(alarm_time != null) {
                sb.append("\n");
                sb.append(res.getString(R.string.alarm_time));
                sb.append(": \n");
                sb.append(alarm_time);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(mOnClick);
            }
            else {
                btn.setVisibility(View.INVISIBLE);
            }
            textview_msg.setText(sb.toString());
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true releases the shared player and closes the cached sound descriptor, so a
        // later PlayMusic starts from scratch.
        PlayMusicStop(true);
        if(items != null) {
        	items.clear();
        	items = null;
        }
    }
    
    /**
     * Called with the text of the checked radio button. The first provider whose label matches
     * ".*" + key + ".*" becomes the OK result and the activity finishes. With a null key or no
     * match, nothing happens and the activity stays open.
     */
    private void SetResultData(String key) {
        Log.v(TAG,key);
        if(key != null) {
            String s = ".*" + key + ".*";
            for(int i = 0, size = items.size(); i < size; i++) {
                if(items.get(i).label != null) {
                    if(items.get(i).label.matches(s)) {
                        Log.v(TAG,items.get(i).label);
                        Intent mBaseIntent = new Intent(Intent.ACTION_MAIN,null);
                        mBaseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        Intent intent1 = new Intent(mBaseIntent);
                        if(items.get(i).packageName != null && items.get(i).className != null) {
                            intent1.setClassName(items.get(i).packageName, items.get(i).className);
                            Log.v(TAG,items.get(i).packageName + ":" + items.get(i).className);
                        }
                        else {
                            // A provider without package or class name is returned as a
                            // create-shortcut intent carrying the label instead of a component.
                            intent1.setAction(Intent.ACTION_CREATE_SHORTCUT);
                            intent1.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                                    items.get(i).label);
                        }
                        setResult(RESULT_OK, intent1);
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Paints the custom-colour button as a square bitmap from Seek_color, with a different shape
     * argument for rectangle mode (10 instead of 4), and pins it unless it is already pinned.
     */
    private void reSetbutton1_1() {
    	int hw = res.getDimensionPixelSize(R.dimen.btn_hw);
        Bitmap bmp = Common .DrawBitmap(hw, hw, 
        		2, isRectangle ? 10 : 4,
        		Seek_color);
        button1_1.setVisibility(View.VISIBLE);
        button1_1.setBackgroundDrawable(new BitmapDrawable(bmp));
        SetEditDrawable(button1_1);            	
    }
    
    /**
     * Only one button shows the pin, and Pinned_Btn_id holds its id. The pin is moved only
     * when a different button is passed. The null check covers the case of no previous pinned
     * button.
     */
    private void SetEditDrawable(View bt) {
    	if(Pinned_Btn_id != bt.getId()) {
    		final Button btn = (Button) bt;
            Drawable dw = res.getDrawable(R.drawable.pin_selected_red);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, dw, null, null);
            
            Button btn1 = (Button)findViewById(Pinned_Btn_id);
            if(btn1 != null) {
            	btn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

    		Pinned_Btn_id = bt.getId();
	    }
    }
    
    /**
     * The OK button returns early, so only colour-button clicks reach the update of Pressed_Btn_id
     * at the end.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener () {
        public void onClick(View v) {
        	switch (v.getId()) {
        	case R.id.save_aqua: {
	        	showDialog(DIALOG_COLOR_PICK);
	            // The first showDialog call runs onCreateDialog synchronously, which assigns the
	            // seek bars before these lines. Each setProgress writes back the same byte, e.g.
	            // 0xFFFFFF00 gives 255, 255, 255, 0.
	            mSeekBar_alpha.setProgress((Seek_color >>> 24) & 0xFF);
	            mSeekBar_red.setProgress((Seek_color >>> 16) & 0xFF);
	            mSeekBar_green.setProgress((Seek_color >>> 8) & 0xFF);
	            mSeekBar_blue.setProgress(Seek_color & 0xFF);
	            break;
	        }
            case R.id.config_Button_ok: {
                String tmp_title = mAppWidgetTitle.getText().toString();
                String tmp_content = mAppWidgetContent.getText().toString();
                // The note is saved only if title or content is non-empty. When both are empty a
                // toast is shown and nothing changes.
                if((tmp_title == null || tmp_title.length() < 1) &&
                   (tmp_content == null ||tmp_content.length() < 1)) {
                    showToast(StickyNotesWidgetConfigure.this, res.getString(R.string.text_empty));
                }else {
                    OkExit();
                }
                return;
            }
            
            default: {
            	// Any preset colour button takes the pin, and its id becomes Pressed_Btn_id below.
            	SetEditDrawable(v);
            	break;
            }
            }
            Pressed_Btn_id = v.getId();
        }
    };

    /**
     * Handles the alarm views: the delete-alarm button clears the stored and scheduled alarm, and
     * any other view starts the date picker, whose callback opens the time picker.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener () {
        public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.config_ButtonDelteAlarm: {
    			// A minute of -1 stops saveAlarm from rescheduling on OK. Storing 0 makes
    			// loadAlarmTimeStringPref report no alarm.
    			alarm_time.year = 0;
    			alarm_time.minute = -1;
    		    alarmTime = 0;
    		    SaveOnePref(StickyNotesWidgetConfigure.this, PREF_ALARM_TIME_KEY, mAppWidgetId, 0);
    		    DeleteAlarm(StickyNotesWidgetConfigure.this , mAppWidgetId);
    		    ShowTextMsg(true);
    			break;
    		}
    		default: {
            // Date comes first; onDateSet then opens the time dialog, and onTimeSet opens
            // Select_Music.
            showDialog(DIALOG_DATEPICKER);
    			break;
    		}
    		}
        }
    };

    /**
     * Write the note to the SharedPreferences object for this widget and set its alarm
     */
    private void OkExit() {
        String widgetText = mAppWidgetTitle.getText().toString();
        String contentText = mAppWidgetContent.getText().toString();
        // The note, including alarmTime and musicPath, is written before saveAlarm schedules the
        // alarm, so the stored time and the scheduled one come from the same pick.
        savePref(this, mAppWidgetId, widgetText, contentText, Pressed_Btn_id);
        saveAlarm(true);
        // Editing an existing widget redraws it in place. Creating one instead returns a provider
        // chosen by the size radio button.
        if(isEdit){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            StickyNotesWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
            finish();
        }
        else {
            // Group 1 is checked first, and group 2 only when nothing in group 1 is selected (-1).
            int id = radioGroup1.getCheckedRadioButtonId();
            if(id < 0)
                id = radioGroup2.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton)(findViewById(id));
            SetResultData(rb.getText().toString());
        }
    }
    
    /**
     * Descriptor for the bundled alarm sound, opened once and reused by later PlayMusic calls
     * until PlayMusicStop(true) closes it.
     */
    private static AssetFileDescriptor afd = null;
    /**
     * Plays path, or the bundled raw sound when path is null or not a regular file, with optional
     * looping. Preparation is synchronous, and any failure is logged and swallowed, leaving
     * silence.
     */
    public static void PlayMusic(Resources res,String path,boolean loop) {
        if(mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(null);
        }
        Log.v(TAG,"Music = " + path);
        try {
            // Stopping and resetting first returns the player to a state that accepts a new data
            // source.
            PlayMusicStop(false);
            if( path != null) {
                File file = new File(path);
                if(!file.isFile())
                    path = null;
            }
            if( path == null) {
            	musicPath = null;
            	if(afd == null)
				afd = res.openRawResourceFd(R.raw.in_call_alarm);
				if (afd != null) {
            		mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
            }else {
    			// musicPath is a real file's path, or null for the bundled sound, and savePref
    			// stores it with the note.
    			musicPath = path;
            	mMediaPlayer.setDataSource(musicPath);
        	}

            // prepare() blocks until the source is ready, so start() can follow directly without a
            // prepared listener.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            Log.v(TAG,"IllegalArgumentException");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.v(TAG,"IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.v(TAG,"IOException");
            e.printStackTrace();
        }
    }

    /**
     * stop and reset keep the player reusable. With flg_release the player and the cached
     * descriptor are freed and set to null, so the next PlayMusic recreates both.
     */
    static void PlayMusicStop(boolean flg_release) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (flg_release) {
                mMediaPlayer.release();
                mMediaPlayer = null;
				if (afd != null) {
					try {
							afd.close();
					} catch (IOException e) {
						e.printStackTrace();
						}

					afd = null;
				}
            }
        }
    }

    /**
     * Pauses only while playing. PlayMusicResume calls start() on any existing player.
     */
    static void PlayMusicPause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.pause();
        }
    }

    static void PlayMusicResume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }
    
    private SeekBar mSeekBar_alpha,mSeekBar_red,mSeekBar_green,mSeekBar_blue;
    private TextView choose_view;
    
    /**
     * showDialog calls this once per id and then reuses the dialog, so the seek-bar fields and
     * picker defaults are set only on the first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
        // The four bars edit Seek_color live through onProgressChanged. The OK button only
        // repaints the custom button from it, and closing the dialog another way leaves the new
        // colour in Seek_color without a repaint.
        case DIALOG_COLOR_PICK: {
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
				R.layout.alert_dialog_text_entry, null);
			mSeekBar_alpha = (SeekBar) textEntryView.findViewById(R.id.SeekBar_alpha);
			mSeekBar_red = (SeekBar) textEntryView.findViewById(R.id.SeekBar_red);
			mSeekBar_green = (SeekBar) textEntryView.findViewById(R.id.SeekBar_green);
			mSeekBar_blue = (SeekBar) textEntryView.findViewById(R.id.SeekBar_blue);
					
			mSeekBar_alpha.setOnSeekBarChangeListener(this);
			mSeekBar_red.setOnSeekBarChangeListener(this);
			mSeekBar_green.setOnSeekBarChangeListener(this);
			mSeekBar_blue.setOnSeekBarChangeListener(this);
			
			mSeekBar_alpha.setDrawingCacheBackgroundColor(0xFFFFFFFF);
			mSeekBar_red.setDrawingCacheBackgroundColor(0xFFFF0000);
			mSeekBar_green.setDrawingCacheBackgroundColor(0xFF00FF00);
			mSeekBar_blue.setDrawingCacheBackgroundColor(0xFF0000FF);
			
			choose_view = (TextView) textEntryView.findViewById(R.id.view_color);
			d =  new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.choose_color)
			  .setView(textEntryView).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int whichButton) {
					reSetbutton1_1();
				}
				}).create();
			break;
        }
        // Both pickers start at the calendar read in onCreate, with 24-hour mode following the
        // system setting.
        case DIALOG_TIMEPICKER: {
            d = new TimePickerDialog(this,this, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
            d.setTitle(res.getString(R.string.app_name));
            break;
        }
        case DIALOG_DATEPICKER: {
            d = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            d.setTitle(res.getString(R.string.app_name));
            break;
        }
        }
        return d;
    }

    /**
     * Fills in the time, then checks the full date and time. Only a future time at least 10 s away
     * goes on to choosing a sound.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        alarm_time.hour = hourOfDay;
        alarm_time.minute = minute;
        if(isAlarmValid()) {
			Intent intent = new Intent();
			intent.setClass(this, Select_Music.class);
			startActivityForResult(intent, FROM_RESULT);
			
			// The window is made fully transparent while Select_Music is shown; onActivityResult
			// sets alpha back to 1.
			Window w = getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			params.alpha = 0.0f;
			w.setAttributes(params);
        }
    }
    
	/**
	 * The result code and data are not read. The sound choice reaches this class through
	 * musicPath, which PlayMusic sets.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(FROM_RESULT == requestCode) { 
			Window w = getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			params.alpha = 1.0f;
			w.setAttributes(params);
			
            // Stops any preview but keeps the player, so it can be reused.
            PlayMusicStop(false);
            // The time is checked again because time has passed while the sound was chosen. If it
            // is still valid it is stored at once, so ShowTextMsg can show it before OK.
            if(isAlarmValid()) {
                SaveOnePref(StickyNotesWidgetConfigure.this,
                      PREF_ALARM_TIME_KEY, mAppWidgetId, alarmTime);
                ShowTextMsg(true); 
            }
		}
	}
	
   /**
    * Side effect: alarmTime is overwritten from alarm_time even when the check fails. A time less
    * than 10 s ahead shows the time_error toast and returns false.
    */
   private boolean isAlarmValid() {
	    alarmTime = calculateAlarm(alarm_time.year, alarm_time.month, alarm_time.day,
                alarm_time.hour, alarm_time.minute).getTimeInMillis();
        if ((alarmTime - System.currentTimeMillis()) < (10 * 1000)) {
            showToast(this, res.getString(R.string.time_error));
            return false;           
        }
        return true;
   }
   
    private void saveAlarm(boolean flag_toast) {
        // A minute of 0 or more marks a pending alarm choice. It is set back to -1 once the alarm
        // is scheduled or rejected, so the same choice is not scheduled twice.
        if (alarm_time.minute >= 0 && isAlarmValid()) {
            // Remaining milliseconds, split into days, hours and minutes. For 90,061,000 ms: hours
            // = 25, minutes = 1501 % 60 = 1, days = 1, then hours = 1.
            long time = alarmTime - System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            long hours = time / (60 * 60 * 1000);
            long minutes = (time / (60 * 1000)) % 60;
            long days = hours / 24;
            hours %=  24;

            SetOneAlarm(this, mAppWidgetId, time);
            alarm_time.minute = -1;
            if(flag_toast) {
                sb.append(res.getString(R.string.alarm_time));
                if(days > 0)
	                sb.append(getString(R.string.days,Long.toString(days)));
                sb.append(res.getString(R.string.hours,Long.toString(hours)));

                // Validation guarantees at least 10 s, so a delta under one minute is shown as 1
                // minute rather than 0.
                if(time < (60 * 1000))
                    minutes += 1;
                sb.append(res.getString(R.string.minutes,Long.toString(minutes)));

                showToast(this, sb.toString());
            }
            Log.v(TAG,"alarm will : " + time);
        }else alarm_time.minute = -1;
    }
    
    /**
     * Show text as a Toast, using a static Toast object so that we don't stack
     * them.
     */
    public static void showToast(Context context, CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        mToast.cancel(); // make sure we don't queue them up
        mToast.setText(text);
        mToast.show();
    }

    /**
     * Starts from the current time, so the seconds and milliseconds of now are kept. Picking 14:30
     * at 14:29:50 gives 14:30:50, 60 s ahead. Calendar is lenient by default, so out-of-range
     * fields roll over.
     */
    static Calendar calculateAlarm(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
        return c;
    }

    /**
     * Stores the picked date (month 0 to 11) and chains straight to the time dialog.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        alarm_time.year = year;
        alarm_time.month = month;
        alarm_time.day = day;
        showDialog(DIALOG_TIMEPICKER);
        
    } 
    
    /**
     * Maps a small drawable to its large one. Rid 0 and any unknown value both give entry 0's
     * BigRid, which is 0.
     */
    static int GetBigRidFromRid(int RId) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).Rid == RId)
                return Elem.get(i).BigRid;
        }
        return Elem.get(0).BigRid;
    }

    /**
     * Reverse of GetBigRidFromRid. The first match wins, and unknown values fall back to entry 0's
     * Rid, 0.
     */
    static int GetRidFromBigRid(int BigRid) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).BigRid == BigRid)
                return Elem.get(i).Rid;
        }
        return Elem.get(0).Rid;
    }
    
    /**
     * Index 11 gives save_green. An index not in the table, such as the missing-preference default
     * 0, gives save_aqua.
     */
    private static int GetBtnidFromIndex(int index) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).index == index)
                return Elem.get(i).Btnid;
        }
        return Elem.get(0).Btnid;
    }
    
    /**
     * The first match is always in the square half, and 8 is added in rectangle mode: save_green
     * gives 3, or 11 when rectangle. An unknown id gives 1 with no offset.
     */
    private static int GetIndexFromBtnid(int Btnid) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).Btnid == Btnid)
                return Elem.get(i).index + (isRectangle?(ElemLen/2):0);
        }
        return Elem.get(0).index;
    }
    
    /**
     * Indices 1 and 9, and any unknown index, give 0, which marks a custom-coloured note.
     */
    static int GetRIdFromIndex(int index) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).index == index)
                return Elem.get(i).Rid;
        }
        return Elem.get(0).Rid;
    }

    /**
     * Returns the first element with this drawable. Rid 0, or an unknown one, gives the square
     * custom-colour entry.
     */
    static Element getElemFromRid(int Rid) {
        for(int i = 0; i < ElemLen; i++) {
            if(Elem.get(i).Rid == Rid)
                return Elem.get(i);
        }
        return Elem.get(0);
    }

    /**
     * Cancels first, then sets an RTC_WAKEUP alarm delta ms from now. The PendingIntent is keyed
     * by widget id, so each widget has at most one alarm.
     */
    public static void SetOneAlarm(Context context, int appWidgetId, long delta) {
        DeleteAlarm(context, appWidgetId);        
        PendingIntent pding = getPendingIntent(context, appWidgetId);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delta, pding);
    }

    /**
     * Writes every field in one commit. The create time is set to now on every save, edits
     * included, and the index depends on the current isRectangle.
     */
    static void savePref(Context context, int appWidgetId, String text, String content , int Btnid) {
        getSharedPreferences(context);
        SharedPreferences.Editor prefsed = prefs.edit();
        prefsed.putInt(PREF_ID_KEY + appWidgetId, GetIndexFromBtnid(Btnid));
        prefsed.putString(PREF_TITLE_KEY + appWidgetId, text);
        prefsed.putString(PREF_CONTENT_KEY + appWidgetId, content);
        prefsed.putLong(PREF_CREATE_TIME_KEY + appWidgetId,  System.currentTimeMillis());
        prefsed.putLong(PREF_ALARM_TIME_KEY + appWidgetId, alarmTime);
        prefsed.putString(PREF_ALARM_MUSIC_KEY + appWidgetId, musicPath);
        Log.v(TAG,appWidgetId + ":" +
                Integer.toHexString(Seek_color) + ":" + (Pressed_Btn_id  == R.id.save_aqua));
        // The colour decision reads the static Pressed_Btn_id, not the Btnid argument. Preset
        // colours store opaque white 0xFFFFFFFF.
        if(Pressed_Btn_id  == R.id.save_aqua)
            prefsed.putInt(PREF_COLOR_KEY + appWidgetId, Seek_color);
        else
            prefsed.putInt(PREF_COLOR_KEY + appWidgetId, 0xFFFFFFFF);
        prefsed.commit();
    }

    /**
     * Writes one long value under key + widget id. It is used for the alarm time and commits
     * immediately.
     */
    static void SaveOnePref(Context context, String key, int appWidgetId, long value) {
        Log.v(TAG,"SaveOnePref:" + key + appWidgetId) ;
        getSharedPreferences(context);
        SharedPreferences.Editor prefsed = prefs.edit();
        prefsed.putLong(key + appWidgetId, value);
        prefsed.commit();
    }

    /**
     * The preferences object is cached in a static field on first use, so every later call shares
     * it.
     */
    static void getSharedPreferences(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give null for text, 0 for the index (read as the custom colour), 0 for times
     * and 0 for the colour.
     */
    static String loadTitlePref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getString(PREF_TITLE_KEY + appWidgetId, null);
    }

    static String loadContentPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getString(PREF_CONTENT_KEY + appWidgetId, null);
    }

    static int loadIndexPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getInt(PREF_ID_KEY + appWidgetId, 0);
    }

    static long loadCreateTimePref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getLong(PREF_CREATE_TIME_KEY + appWidgetId, 0);
    }

    /**
     * A missing create time formats as the epoch instant in the default time zone.
     */
    static String loadCreateTimeStringPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        long time = loadCreateTimePref(context, appWidgetId);
        Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.getTime().toLocaleString();
    }

    static long loadAlarmTimePref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getLong(PREF_ALARM_TIME_KEY + appWidgetId, 0);
    }

    static String loadAlarmTimeStringPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        long time = loadAlarmTimePref(context, appWidgetId);
        // 0 is the no-alarm marker written by the delete-alarm button and by savePref when no
        // alarm was picked.
        if(time == 0)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime().toLocaleString();
    }

    static String loadMusicPathPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getString(PREF_ALARM_MUSIC_KEY + appWidgetId, null);
    }

    static int loadColorPref(Context context, int appWidgetId) {
        getSharedPreferences(context);
        return prefs.getInt(PREF_COLOR_KEY + appWidgetId, 0);
    }

    /**
     * Removes all seven keys for this widget and cancels its alarm, so a later load returns the
     * defaults.
     */
    static void deletePref(Context context, int appWidgetId) {
        Log.v(TAG,"deletePref:" + appWidgetId);
        getSharedPreferences(context);
        SharedPreferences.Editor prefsed = prefs.edit();
        prefsed.remove(PREF_ID_KEY + appWidgetId);
        prefsed.remove(PREF_TITLE_KEY + appWidgetId);
        prefsed.remove(PREF_CONTENT_KEY + appWidgetId);
        prefsed.remove(PREF_CREATE_TIME_KEY + appWidgetId);
        prefsed.remove(PREF_ALARM_TIME_KEY + appWidgetId);
        prefsed.remove(PREF_ALARM_MUSIC_KEY + appWidgetId);
        prefsed.remove(PREF_COLOR_KEY + appWidgetId);
        prefsed.commit();
        DeleteAlarm(context, appWidgetId);
    }

    /**
     * Removes one key for this widget, named by prefix plus id, and commits.
     */
    static void deleteOnePref(Context context, String key, int appWidgetId) {
        Log.v(TAG,"deleteOnePref:" + key + appWidgetId) ;
        getSharedPreferences(context);
        SharedPreferences.Editor prefsed = prefs.edit();
        prefsed.remove(key + appWidgetId);
        prefsed.commit();
    }

    /**
     * Cancelling works because getPendingIntent rebuilds an equal PendingIntent: same request
     * code, same target component and flags.
     */
    static void DeleteAlarm(Context context, int appWidgetId) {
        PendingIntent pding = getPendingIntent(context, appWidgetId);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pding);
    }

    /**
     * The alarm opens StickyNotesView for this widget with BOOL_ALARM set. Using the widget id as
     * request code keeps the widgets' alarms separate, and FLAG_UPDATE_CURRENT replaces the extras
     * of an existing one.
     */
    static PendingIntent getPendingIntent(Context context, int appWidgetId) {
        Intent it = new Intent(context, StickyNotesView.class);
        it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        it.putExtra(BOOL_ALARM, true);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
        PendingIntent pding = PendingIntent.getActivity( context, appWidgetId,
                it, PendingIntent.FLAG_UPDATE_CURRENT);
        return pding;
    }
    
    /**
     * Inverts red, green and blue and keeps alpha. For 0xFF123456 the result is 0xFFEDCBA9.
     */
    static int OppoColor(int color) {
        int R = 0xFF - ((color & 0xFF0000) >> 16);
        int G = 0xFF - ((color & 0xFF00) >> 8);
        int B = 0xFF - (color & 0xFF);
        // The shift sign-extends, so an alpha of 0xFF gives -1, and A << 24 still restores
        // 0xFF000000.
        int A = (color & 0xFF000000) >> 24;
        
        return (A << 24) | (R << 16) | (G << 8) | B;
    }
    
	/**
	 * Ignores -1 from clearCheck and re-selection of the current id. Otherwise it records the new
	 * id and group and posts ACT_RADIO_CH 200 ms later.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(Old_checkedId != checkedId && checkedId >= 0){
			mHandler.sendMessageDelayed(mHandler.obtainMessage(ACT_RADIO_CH,
					checkedId, Old_checkedId , group) , 200);
			Old_checkedId = checkedId;
			old_selected_radiogroup = group;
		}
	}
	
	/**
	 * Radio group of the last recorded change; onCheckedChanged and InitMainView set it.
	 */
	private RadioGroup old_selected_radiogroup;
	
	/**
	 * Replaces one byte of Seek_color and leaves the others. With 0xFFFFFF00, moving red to 0x80
	 * gives 0xFF80FF00. It also runs for programmatic setProgress calls, because fromUser is not
	 * checked.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(seekBar.equals(mSeekBar_alpha))
			Seek_color = (progress << 24) | (Seek_color & 0x00FFFFFF);
		else if(seekBar.equals(mSeekBar_red))
			Seek_color = (progress << 16) | (Seek_color & 0xFF00FFFF);
		else if(seekBar.equals(mSeekBar_green))
			Seek_color = (progress << 8) | (Seek_color & 0xFFFF00FF);
		else if(seekBar.equals(mSeekBar_blue))
			Seek_color = (progress << 0) | (Seek_color & 0xFFFFFF00);
        // The preview swatch in the dialog follows every change.
        choose_view.setBackgroundColor(Seek_color);
	}
	
	/**
	 * Required by the listener interface; dragging needs no start handling.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
    }
	
	/**
	 * Nothing happens when a drag ends, because every step was already applied in
	 * onProgressChanged.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
