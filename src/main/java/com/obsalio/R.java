package com.obsalio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int b_150_next=0x7f020000;
        public static final int b_150_start=0x7f020001;
        public static final int b_260_music=0x7f020002;
        public static final int b_260_sound=0x7f020003;
        public static final int b_305_backtomainmenu=0x7f020004;
        public static final int b_305_godmode=0x7f020005;
        public static final int b_305_keepermode=0x7f020006;
        public static final int b_305_next=0x7f020007;
        public static final int b_305_pointmode=0x7f020008;
        public static final int b_305_soundonoff=0x7f020009;
        public static final int b_305_start=0x7f02000a;
        public static final int b_40_haken_off=0x7f02000b;
        public static final int b_40_haken_on=0x7f02000c;
        public static final int b_40_links=0x7f02000d;
        public static final int b_40_rechts=0x7f02000e;
        public static final int b_50x60_links=0x7f02000f;
        public static final int b_50x60_rechts=0x7f020010;
        public static final int balken_oben=0x7f020011;
        public static final int bomb_tower_icon=0x7f020012;
        public static final int button_backtogame=0x7f020013;
        public static final int button_backtomenu=0x7f020014;
        public static final int button_close=0x7f020015;
        public static final int button_credits=0x7f020016;
        public static final int button_exit=0x7f020017;
        public static final int button_godmode=0x7f020018;
        public static final int button_highscore=0x7f020019;
        public static final int button_keepermode=0x7f02001a;
        public static final int button_leavegame=0x7f02001b;
        public static final int button_mainmenu=0x7f02001c;
        public static final int button_newgame=0x7f02001d;
        public static final int button_options=0x7f02001e;
        public static final int button_pointmode=0x7f02001f;
        public static final int button_resumegame=0x7f020020;
        public static final int button_resumegame_glow=0x7f020021;
        public static final int button_sell=0x7f020022;
        public static final int button_upgrade=0x7f020023;
        public static final int credits=0x7f020024;
        public static final int evil=0x7f020025;
        public static final int fire_tower_icon=0x7f020026;
        public static final int flash_tower_icon=0x7f020027;
        public static final int frost_tower_icon=0x7f020028;
        public static final int god=0x7f020029;
        public static final int godfire_icon=0x7f02002a;
        public static final int godflash_icon=0x7f02002b;
        public static final int godfrost_icon=0x7f02002c;
        public static final int godhelp=0x7f02002d;
        public static final int gold=0x7f02002e;
        public static final int icon=0x7f02002f;
        public static final int info_background=0x7f020030;
        public static final int level=0x7f020031;
        public static final int logo=0x7f020032;
        public static final int nopicturefound=0x7f020033;
        public static final int punkte=0x7f020034;
        public static final int towerhelp=0x7f020035;
        public static final int uhr=0x7f020036;
        public static final int vorschau_map_der_berg=0x7f020037;
        public static final int vorschau_map_der_pfad=0x7f020038;
        public static final int vorschau_map_der_wald=0x7f020039;
        public static final int vorschau_map_die_wege=0x7f02003a;
        public static final int vorschau_map_litemap=0x7f02003b;
        public static final int vorschau_map_zum_tode=0x7f02003c;
        public static final int youlose=0x7f02003d;
        public static final int youwin=0x7f02003e;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int background=0x7f050000;
        public static final int bomb_sound=0x7f050001;
        public static final int fire_sound=0x7f050002;
        public static final int flash_sound=0x7f050003;
        public static final int frost_sound=0x7f050004;
        public static final int godfrost_sound=0x7f050005;
        public static final int silence=0x7f050006;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int map_der_berg_god=0x7f040000;
        public static final int map_der_berg_keeper=0x7f040001;
        public static final int map_der_berg_point=0x7f040002;
        public static final int map_der_pfad_god=0x7f040003;
        public static final int map_der_pfad_keeper=0x7f040004;
        public static final int map_der_pfad_point=0x7f040005;
        public static final int map_der_wald_god=0x7f040006;
        public static final int map_der_wald_keeper=0x7f040007;
        public static final int map_der_wald_point=0x7f040008;
        public static final int map_die_wege_god=0x7f040009;
        public static final int map_die_wege_keeper=0x7f04000a;
        public static final int map_die_wege_point=0x7f04000b;
        public static final int map_litemap_god=0x7f04000c;
        public static final int map_litemap_keeper=0x7f04000d;
        public static final int map_litemap_point=0x7f04000e;
        public static final int map_zum_tode_god=0x7f04000f;
        public static final int map_zum_tode_keeper=0x7f040010;
        public static final int map_zum_tode_point=0x7f040011;
    }
}
