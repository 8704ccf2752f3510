package it.torrabex.tools;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int backgroundTransparent=0x7f010002;
    }
    public static final class drawable {
        public static final int air=0x7f020000;
        public static final int alarm=0x7f020001;
        public static final int app=0x7f020002;
        public static final int applee=0x7f020003;
        public static final int arrow=0x7f020004;
        public static final int asleep=0x7f020005;
        public static final int attention=0x7f020006;
        public static final int away=0x7f020007;
        public static final int bgg=0x7f020008;
        public static final int blue_bt=0x7f020009;
        public static final int bt_select=0x7f02000a;
        public static final int bt_selected=0x7f02000b;
        public static final int bty=0x7f02000c;
        public static final int burn=0x7f02000d;
        public static final int cd=0x7f02000e;
        public static final int charging_light_off=0x7f02000f;
        public static final int charging_light_on=0x7f020010;
        public static final int check_bt_selector=0x7f020011;
        public static final int desktopbg=0x7f020012;
        public static final int disk=0x7f020013;
        public static final int dividerline=0x7f020014;
        public static final int explorer=0x7f020015;
        public static final int firefox=0x7f020016;
        public static final int ftp=0x7f020017;
        public static final int fusion=0x7f020018;
        public static final int gameranger=0x7f020019;
        public static final int guide_lock=0x7f02001a;
        public static final int hotsync=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int index_down=0x7f02001d;
        public static final int index_up=0x7f02001e;
        public static final int lock=0x7f02001f;
        public static final int lock_bt_select=0x7f020020;
        public static final int lock_bt_selector=0x7f020021;
        public static final int message=0x7f020022;
        public static final int msgr=0x7f020023;
        public static final int ngn=0x7f020024;
        public static final int ngx=0x7f020025;
        public static final int online=0x7f020026;
        public static final int opera=0x7f020027;
        public static final int orgi_bt=0x7f020028;
        public static final int quicktime=0x7f020029;
        public static final int radiation=0x7f02002a;
        public static final int realone=0x7f02002b;
        public static final int recycle=0x7f02002c;
        public static final int robo=0x7f02002d;
        public static final int sb_bg=0x7f02002e;
        public static final int sb_bg1=0x7f02002f;
        public static final int seekbar_img=0x7f020030;
        public static final int select_bg=0x7f020031;
        public static final int set_bt_selector=0x7f020032;
        public static final int switch_off_normal=0x7f020033;
        public static final int switch_on_normal=0x7f020034;
        public static final int tab_main_nav_on=0x7f020035;
        public static final int tab_main_nav_selector=0x7f020036;
        public static final int thumb=0x7f020037;
        public static final int thumbs=0x7f020038;
        public static final int wake=0x7f020039;
        public static final int windows=0x7f02003a;
        public static final int wmp=0x7f02003b;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int adView=0x7f060004;
        public static final int bt_es=0x7f060003;
        public static final int bt_ss=0x7f060001;
        public static final int cb_noshow=0x7f060011;
        public static final int gallery=0x7f060005;
        public static final int img1=0x7f060006;
        public static final int iv_air=0x7f060013;
        public static final int iv_float=0x7f060008;
        public static final int iv_lock=0x7f060014;
        public static final int iv_notify=0x7f06000a;
        public static final int iv_status=0x7f06000c;
        public static final int iv_tab=0x7f06000f;
        public static final int ll_option=0x7f06000d;
        public static final int seekBar1=0x7f060012;
        public static final int textView2=0x7f060009;
        public static final int textView3=0x7f060007;
        public static final int tv_descript=0x7f06000e;
        public static final int tv_end=0x7f060002;
        public static final int tv_name=0x7f060010;
        public static final int tv_start=0x7f060000;
        public static final int tv_tv=0x7f06000b;
    }
    public static final class layout {
        public static final int air_set_layout=0x7f030000;
        public static final int appwidget_configure_layout=0x7f030001;
        public static final int floating=0x7f030002;
        public static final int lock_set_layout=0x7f030003;
        public static final int lw_layout=0x7f030004;
        public static final int main=0x7f030005;
        public static final int msg_layout=0x7f030006;
        public static final int tab_layout=0x7f030007;
        public static final int user_layout=0x7f030008;
        public static final int wake_set_layout=0x7f030009;
        public static final int widget2_layout=0x7f03000a;
        public static final int widget_layout=0x7f03000b;
    }
    public static final class string {
        public static final int airplane=0x7f050004;
        public static final int app_name=0x7f050000;
        public static final int lock_descript=0x7f050001;
        public static final int wake_descript=0x7f050002;
        public static final int cancel=0x7f05000b;
        public static final int close_time=0x7f05000a;
        public static final int lock=0x7f050003;
        public static final int noset=0x7f050007;
        public static final int open_time=0x7f050009;
        public static final int seticon=0x7f050005;
        public static final int setname=0x7f050008;
        public static final int setting=0x7f050006;
        public static final int user_des=0x7f05000c;
    }
    public static final class styleable {
        public static final int[] HelloGallery = {
            0x0101004c
        };
        public static final int HelloGallery_android_galleryItemBackground = 0;
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
        public static final int net_youmi_android_AdView_textColor = 1;
    }
    public static final class xml {
        public static final int airmodewidget=0x7f040000;
        public static final int lockwidget=0x7f040001;
        public static final int my_admin=0x7f040002;
    }
}
