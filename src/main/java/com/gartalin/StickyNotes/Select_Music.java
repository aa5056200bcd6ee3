/*
 * Lets the user pick a ringtone from a list and hear a preview of it. onCreate loads the list
 * layout, makes the OK button close the screen and sets the list to single choice. InitListView
 * then fills the list with a default-music label followed by the names of ogg files under the
 * system ringtone folder. Clicking an entry turns its position into a file path, or null for the
 * default, and passes it to StickyNotesWidgetConfigure.PlayMusic. FileChild is filled by
 * InitListView and read by the click handler, so list positions and array indices stay in step.
 */
package com.gartalin.StickyNotes;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gartalin.StickyNotes.Common.Common;
import com.gartalin.StickyNotes.appwidget.StickyNotesWidgetConfigure;

import java.io.File;
import java.util.List;

public class Select_Music extends Activity {
    private List<StickyNotesWidgetConfigure.Item> items;
    private ListView listview;
    private Resources res;
    private File[] FileChild;
    /**
     * Number of leading default entries, and so the offset between list positions and FileChild
     * indices.
     */
    private static final int DEFAULT_MUSIC_NUM = 1;
    private static final String TAG = "Select_Music";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res=getResources();
        setContentView(R.layout.appwidget_list);

        Button btn_ok=(Button)findViewById(R.id.appwidget_list_ok);
        btn_ok.setOnClickListener(mOnClick);
        btn_ok.setText(android.R.string.ok);

        listview = (ListView) findViewById(R.id.appwidget_list);
        listview.setItemsCanFocus(false);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(OnitemClick);
        InitListView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    private AdapterView.OnItemClickListener OnitemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            String path= null;
            // Position 0 is the default entry and leaves path null; any position from 1 up to
            // FileChild.length maps to FileChild[position - 1], so with 5 files position 5 plays
            // FileChild[4].
            if (position>=DEFAULT_MUSIC_NUM && FileChild != null && FileChild.length >= position) {
                path = FileChild[position-DEFAULT_MUSIC_NUM].getAbsolutePath();
            }

            // The path stays null for the default entry or for a position with no matching file.
            StickyNotesWidgetConfigure.PlayMusic(res, path,false);
        }
    };
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.appwidget_list_ok:
                // Closes the screen without calling setResult, so the chosen entry is not sent
                // back from here.
                finish();
                break;
            }
        }
    };
    private void InitListView() {
        // The result may be null, and the next line handles that case.
        FileChild = Common.GetAllExtFile("/system/media/audio/ringtones/", "ogg", 35000);
        // With a null result the list holds only the default entry, and the loop below does not
        // run.
        int File_len =(FileChild==null) ? 0 :FileChild.length;
        // the first entry is the default music, files follow it
        String allname[] = new String [File_len+DEFAULT_MUSIC_NUM];
        allname[0] = res.getString(R.string.default_music);
        for (int i=DEFAULT_MUSIC_NUM ; i<allname.length ; i++) {
            allname[i] = FileChild[i-DEFAULT_MUSIC_NUM].getName();
        }

        ArrayAdapter MusicNameList =new ArrayAdapter(
                this,
                android.R.layout.simple_list_item_single_choice,
                allname
        );
        listview.setAdapter(MusicNameList);
    }
}
