package com.gartalin.StickyNotes;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int text=0x7f060000;
    }
    public static final class dimen {
        public static final int btn_hw=0x7f070000;
        public static final int font_middle=0x7f070003;
        public static final int font_small=0x7f070002;
        public static final int padding=0x7f070005;
        public static final int radiobutton_offset=0x7f070008;
        public static final int text_height=0x7f070007;
        public static final int top_min=0x7f070004;
        public static final int view_hw=0x7f070001;
        public static final int win_width=0x7f070006;
    }
    public static final class drawable {
        public static final int animate_circle=0x7f020000;
        public static final int bluenotemk=0x7f020001;
        public static final int bluenotemk_rect=0x7f020002;
        public static final int bluenotesmall=0x7f020003;
        public static final int bluenotesmall_rect=0x7f020004;
        public static final int circle0=0x7f020005;
        public static final int circle1=0x7f020006;
        public static final int circle2=0x7f020007;
        public static final int circle3=0x7f020008;
        public static final int clock_face_focus=0x7f020009;
        public static final int dialog_divider_light=0x7f02000a;
        public static final int filled_box=0x7f02000b;
        public static final int filled_widget_box=0x7f02000c;
        public static final int greennotemk=0x7f02000d;
        public static final int greennotemk_rect=0x7f02000e;
        public static final int greennotesmall=0x7f02000f;
        public static final int greennotesmall_rect=0x7f020010;
        public static final int greynotemk=0x7f020011;
        public static final int greynotemk_rect=0x7f020012;
        public static final int greynotesmall=0x7f020013;
        public static final int greynotesmall_rect=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int orangenotemk=0x7f020016;
        public static final int orangenotemk_rect=0x7f020017;
        public static final int orangenotesmall=0x7f020018;
        public static final int orangenotesmall_rect=0x7f020019;
        public static final int p3in_selected_red=0x7f02001a;
        public static final int pin_red=0x7f02001b;
        public static final int pin_s_red=0x7f02001c;
        public static final int pin_selected_red=0x7f02001d;
        public static final int pinknotemk=0x7f02001e;
        public static final int pinknotemk_rect=0x7f02001f;
        public static final int pinknotesmall=0x7f020020;
        public static final int pinknotesmall_rect=0x7f020021;
        public static final int rednotemk=0x7f020022;
        public static final int rednotemk_rect=0x7f020023;
        public static final int rednotesmall=0x7f020024;
        public static final int rednotesmall_rect=0x7f020025;
        public static final int seekbar_alpha_style=0x7f020026;
        public static final int seekbar_blue_style=0x7f020027;
        public static final int seekbar_green_style=0x7f020028;
        public static final int seekbar_red_style=0x7f020029;
        public static final int view_box=0x7f02002a;
        public static final int yellownotemk=0x7f02002b;
        public static final int yellownotemk_rect=0x7f02002c;
        public static final int yellownotesmall=0x7f02002d;
        public static final int yellownotesmall_rect=0x7f02002e;
    }
    public static final class id {
        public static final int RadioButton1x1=0x7f0a0012;
        public static final int RadioButton1x2=0x7f0a0014;
        public static final int RadioButton2x2=0x7f0a0013;
        public static final int RadioButton3x3=0x7f0a0015;
        public static final int RadioGroup1=0x7f0a0010;
        public static final int RadioGroup2=0x7f0a0011;
        public static final int RelativeLayout_view=0x7f0a001b;
        public static final int SeekBar_alpha=0x7f0a0004;
        public static final int SeekBar_blue=0x7f0a0003;
        public static final int SeekBar_green=0x7f0a0002;
        public static final int SeekBar_red=0x7f0a0001;
        public static final int alertTitle=0x7f0a001c;
        public static final int appwidget_ScrollView=0x7f0a0020;
        public static final int appwidget_alarm=0x7f0a0006;
        public static final int appwidget_alarmtime=0x7f0a001e;
        public static final int appwidget_content=0x7f0a0007;
        public static final int appwidget_imgbar=0x7f0a001d;
        public static final int appwidget_imgview=0x7f0a0025;
        public static final int appwidget_list=0x7f0a0019;
        public static final int appwidget_list_ok=0x7f0a001a;
        public static final int appwidget_text=0x7f0a0026;
        public static final int appwidget_title=0x7f0a0005;
        public static final int appwidget_view_alarm=0x7f0a001f;
        public static final int appwidget_view_text=0x7f0a0021;
        public static final int config_ButtonDelteAlarm=0x7f0a0018;
        public static final int config_Button_ok=0x7f0a0016;
        public static final int config_TextViewMsg=0x7f0a0017;
        public static final int dismiss=0x7f0a0023;
        public static final int save_aqua=0x7f0a0008;
        public static final int save_blue=0x7f0a0009;
        public static final int save_green=0x7f0a000a;
        public static final int save_grey=0x7f0a000b;
        public static final int save_orange=0x7f0a000f;
        public static final int save_pink=0x7f0a000c;
        public static final int save_red=0x7f0a000d;
        public static final int save_yellow=0x7f0a000e;
        public static final int snooze=0x7f0a0022;
        public static final int view_color=0x7f0a0000;
        public static final int widget_frame=0x7f0a0024;
    }
    public static final class layout {
        public static final int alert_dialog_text_entry=0x7f030000;
        public static final int appwidget_configure=0x7f030001;
        public static final int appwidget_list=0x7f030002;
        public static final int appwidget_view=0x7f030003;
        public static final int main=0x7f030004;
        public static final int sticky_note_widget=0x7f030005;
        public static final int sticky_note_widget1x2=0x7f030006;
        public static final int sticky_note_widget2x2=0x7f030007;
        public static final int sticky_note_widget3x3=0x7f030008;
    }
    public static final class raw {
        public static final int in_call_alarm=0x7f050000;
    }
    public static final class string {
        public static final int alarm_alert_alert_silenced=0x7f080014;
        public static final int alarm_alert_dismiss_text=0x7f080013;
        public static final int alarm_alert_snooze_text=0x7f080015;
        public static final int alarm_delete=0x7f08000b;
        public static final int alarm_setting=0x7f08000a;
        public static final int alarm_time=0x7f080009;
        public static final int app_name=0x7f080004;
        public static final int appwidget_configure_instructions=0x7f080016;
        public static final int choose_color=0x7f080012;
        public static final int color_show=0x7f080017;
        public static final int content=0x7f080006;
        public static final int create_time=0x7f080008;
        public static final int days=0x7f08000c;
        public static final int default_music=0x7f080010;
        public static final int hours=0x7f08000d;
        public static final int label1x1=0x7f080000;
        public static final int label1x2=0x7f080003;
        public static final int label2x2=0x7f080001;
        public static final int label3x3=0x7f080002;
        public static final int minutes=0x7f08000e;
        public static final int new_alarm=0x7f080011;
        public static final int radio_1x1=0x7f080018;
        public static final int radio_1x2=0x7f08001c;
        public static final int radio_2x2=0x7f080019;
        public static final int radio_2x4=0x7f08001d;
        public static final int radio_3x3=0x7f08001a;
        public static final int radio_4x4=0x7f08001b;
        public static final int text_empty=0x7f080007;
        public static final int time_error=0x7f08000f;
        public static final int title=0x7f080005;
    }
    public static final class style {
        public static final int Theme=0x7f090000;
        public static final int Theme_CustomDialog=0x7f090001;
        public static final int Theme_CustomDialogView=0x7f090002;
    }
    public static final class xml {
        public static final int appwidget_provider_1x1=0x7f040000;
        public static final int appwidget_provider_1x2=0x7f040001;
        public static final int appwidget_provider_2x2=0x7f040002;
        public static final int appwidget_provider_3x3=0x7f040003;
    }
}
