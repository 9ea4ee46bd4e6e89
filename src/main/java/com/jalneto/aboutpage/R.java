package com.jalneto.aboutpage;

public final class R {
    public static final class array {
        public static final int days=0x7f060004;
        public static final int description_list=0x7f060001;
        public static final int lunar_days=0x7f060002;
        public static final int lunar_months=0x7f060003;
        public static final int version_list=0x7f060000;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class drawable {
        public static final int about_jalneto=0x7f020000;
        public static final int about_facebook=0x7f020001;
        public static final int about_market=0x7f020002;
        public static final int about_rate=0x7f020003;
        public static final int fifteen_notification=0x7f020004;
        public static final int glass_black=0x7f020005;
        public static final int glass_blue=0x7f020006;
        public static final int glass_green=0x7f020007;
        public static final int glass_nothing=0x7f020008;
        public static final int glass_red=0x7f020009;
        public static final int glass_transparent=0x7f02000a;
        public static final int glass_white=0x7f02000b;
        public static final int glass_yellow=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int one_notification=0x7f02000e;
    }
    public static final class id {
        public static final int BANNER=0x7f080000;
        public static final int IAB_BANNER=0x7f080002;
        public static final int IAB_LEADERBOARD=0x7f080003;
        public static final int IAB_MRECT=0x7f080001;
        public static final int about_btn_facebook=0x7f080006;
        public static final int about_btn_market=0x7f080007;
        public static final int about_btn_rate=0x7f080005;
        public static final int about_iv_rate=0x7f080004;
        public static final int about_other_info_content=0x7f08000a;
        public static final int about_other_info_title=0x7f080009;
        public static final int about_tv_version=0x7f080008;
        public static final int adView=0x7f08000e;
        public static final int alarm_btn_cancel=0x7f08000d;
        public static final int alarm_btn_delete=0x7f08000b;
        public static final int alarm_btn_ok=0x7f08000c;
        public static final int alarm_et_msg=0x7f080010;
        public static final int alarm_tp_time=0x7f08000f;
        public static final int disp_day=0x7f080018;
        public static final int disp_main=0x7f080016;
        public static final int disp_mth=0x7f080017;
        public static final int gallery=0x7f080011;
        public static final int listview=0x7f080012;
        public static final int main_btn_about=0x7f080013;
        public static final int text=0x7f080015;
        public static final int image=0x7f080014;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int ad_layout=0x7f030001;
        public static final int alarm_setup=0x7f030002;
        public static final int gallerypreference_layout=0x7f030003;
        public static final int listviewpreference_layout=0x7f030004;
        public static final int main_layout=0x7f030005;
        public static final int notification_layout=0x7f030006;
        public static final int widget_black=0x7f030007;
        public static final int widget_blue=0x7f030008;
        public static final int widget_green=0x7f030009;
        public static final int widget_nobackground=0x7f03000a;
        public static final int widget_red=0x7f03000b;
        public static final int widget_transparent=0x7f03000c;
        public static final int widget_white=0x7f03000d;
        public static final int widget_yellow=0x7f03000e;
    }
    public static final class string {
        public static final int about_box=0x7f050017;
        public static final int about_jalneto=0x7f050007;
        public static final int about_changes=0x7f050008;
        public static final int about_display=0x7f050001;
        public static final int about_email=0x7f050003;
        public static final int about_facebook=0x7f050004;
        public static final int about_market=0x7f050005;
        public static final int about_other_info_content=0x7f05000a;
        public static final int about_other_info_title=0x7f050009;
        public static final int about_rate=0x7f050006;
        public static final int about_website=0x7f050002;
        public static final int alarm1=0x7f05001c;
        public static final int alarm2=0x7f05001d;
        public static final int alarm3=0x7f05001e;
        public static final int alarm_list=0x7f05000c;
        public static final int alarm_summary=0x7f05001f;
        public static final int alarm_time=0x7f050015;
        public static final int app_name=0x7f050000;
        public static final int day=0x7f05001a;
        public static final int enable_notification=0x7f050014;
        public static final int how_to=0x7f050020;
        public static final int month=0x7f050019;
        public static final int next_actual_day=0x7f050016;
        public static final int pick_colour=0x7f050013;
        public static final int restore_colour=0x7f050012;
        public static final int week=0x7f05001b;
        public static final int widget_actual_day_colour=0x7f050010;
        public static final int widget_bg=0x7f05000d;
        public static final int widget_day_colour=0x7f05000f;
        public static final int widget_mth_colour=0x7f05000e;
        public static final int widget_previous_day_colour=0x7f050011;
        public static final int widget_setup=0x7f05000b;
        public static final int year=0x7f050018;
    }
    public static final class style {
        public static final int About_TitleBar=0x7f070000;
        public static final int About_TitleBarAction=0x7f070001;
        public static final int About_TitleBarSeparator=0x7f070002;
        public static final int About_TitleBarText=0x7f070003;
        public static final int ActionBar_TitleBar=0x7f070004;
        public static final int ActionBar_TitleBarAction=0x7f070005;
        public static final int ActionBar_TitleBarSeparator=0x7f070006;
        public static final int ActionBar_TitleBarText=0x7f070007;
    }
    public static final class styleable {
        public static final int[] GalleryTheme = {
            0x0101004c
        };
        public static final int GalleryTheme_android_galleryItemBackground = 0;
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001
        };
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
    };
    public static final class xml {
        public static final int alarm_list=0x7f040000;
        public static final int widget_display=0x7f040001;
        public static final int widget_setup=0x7f040002;
    }
}
