package jp.com.PrisaLix;

public final class R {
    public static final class anim {
        public static final int translate_open_enter=0x7f040000;
        public static final int translate_open_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int limitbreak_elec=0x7f020001;
        public static final int limitbreak_elecb=0x7f020002;
        public static final int limitbreak_fire=0x7f020003;
        public static final int limitbreak_fireb=0x7f020004;
        public static final int limitbreak_meteor=0x7f020005;
        public static final int limitbreak_meteor2=0x7f020006;
        public static final int limitbreak_meteorb=0x7f020007;
        public static final int limitbreak_storm=0x7f020008;
        public static final int limitbreak_stormb=0x7f020009;
        public static final int meteor_henshin=0x7f02000a;
        public static final int meteor_henshin2=0x7f02000b;
        public static final int prisalix_x0_y0=0x7f02000c;
        public static final int prisalix_x0_y1=0x7f02000d;
        public static final int prisalix_x0_y1b=0x7f02000e;
        public static final int prisalix_x0_y2=0x7f02000f;
        public static final int prisalix_x0_y2b=0x7f020010;
        public static final int prisalix_x1_y0=0x7f020011;
        public static final int prisalix_x1_y0b=0x7f020012;
        public static final int prisalix_x1_y1=0x7f020013;
        public static final int prisalix_x1_y1b=0x7f020014;
        public static final int prisalix_x1_y2=0x7f020015;
        public static final int prisalix_x2_y0=0x7f020016;
        public static final int prisalix_x2_y0b=0x7f020017;
        public static final int prisalix_x2_y1=0x7f020018;
        public static final int prisalix_x2_y2=0x7f020019;
        public static final int prisalix_x3_y0=0x7f02001a;
        public static final int prisalix_x3_y0b=0x7f02001b;
        public static final int prisalix_x3_y1=0x7f02001c;
        public static final int prisalix_x3_y1_blue=0x7f02001d;
        public static final int prisalix_x3_y1_red=0x7f02001e;
        public static final int prisalix_x3_y1_white=0x7f02001f;
        public static final int prisalix_x3_y1_yellow=0x7f020020;
        public static final int prisalix_x3_y2=0x7f020021;
        public static final int prisalix_x3_y2_blue=0x7f020022;
        public static final int prisalix_x3_y2_red=0x7f020023;
        public static final int prisalix_x3_y2_white=0x7f020024;
        public static final int prisalix_x3_y2_yellow=0x7f020025;
        public static final int prisalix_x4_y0=0x7f020026;
        public static final int prisalix_x4_y1=0x7f020027;
        public static final int prisalix_x4_y1_blue=0x7f020028;
        public static final int prisalix_x4_y1_red=0x7f020029;
        public static final int prisalix_x4_y1_white=0x7f02002a;
        public static final int prisalix_x4_y1_yellow=0x7f02002b;
        public static final int prisalix_x4_y2=0x7f02002c;
        public static final int prisalix_x5_y0=0x7f02002d;
        public static final int prisalix_x5_y1=0x7f02002e;
        public static final int prisalix_x5_y2=0x7f02002f;
        public static final int prisalix_x6_y0=0x7f020030;
        public static final int prisalix_x6_y1=0x7f020031;
        public static final int prisalix_x6_y2=0x7f020032;
        public static final int meteorstormshaft=0x7f020033;
        public static final int meteorstormshaft2=0x7f020034;
        public static final int plate_01=0x7f020035;
        public static final int plate_10=0x7f020036;
        public static final int plate_20=0x7f020037;
        public static final int plate_meteor=0x7f020038;
        public static final int switch01=0x7f020039;
        public static final int switch10=0x7f02003a;
        public static final int switch20=0x7f02003b;
        public static final int switch_meteor=0x7f02003c;
        public static final int switch_storm=0x7f02003d;
    }
    public static final class id {
        public static final int driver=0x7f080000;
        public static final int p100=0x7f080002;
        public static final int p101_lever1=0x7f080003;
        public static final int p102_lever2=0x7f080004;
        public static final int p103_lever3=0x7f080005;
        public static final int p104=0x7f080006;
        public static final int p105=0x7f080007;
        public static final int p106_switch=0x7f080008;
        public static final int p200_btn1=0x7f08000a;
        public static final int p201_btn2=0x7f08000b;
        public static final int p202=0x7f08000c;
        public static final int p203_sphere1=0x7f08000d;
        public static final int p204_sphere2=0x7f08000e;
        public static final int p205_sphere3=0x7f08000f;
        public static final int p206=0x7f080010;
        public static final int p300_btn3=0x7f080012;
        public static final int p301=0x7f080013;
        public static final int p302=0x7f080014;
        public static final int p303_sphere4=0x7f080015;
        public static final int p304=0x7f080016;
        public static final int p305=0x7f080017;
        public static final int p306=0x7f080018;
        public static final int part1_images=0x7f080001;
        public static final int part2_images=0x7f080009;
        public static final int part3_images=0x7f080011;
        public static final int plate=0x7f080019;
        public static final int shaft=0x7f08001a;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int elec_on_ready=0x7f050000;
        public static final int fire_on_ready=0x7f050001;
        public static final int henshin=0x7f050002;
        public static final int limitbreak_elec=0x7f050003;
        public static final int limitbreak_fire=0x7f050004;
        public static final int limitbreak_meteor=0x7f050005;
        public static final int limitbreak_other=0x7f050006;
        public static final int limitbreak_storm=0x7f050007;
        public static final int limitbreak_storm_ok=0x7f050008;
        public static final int limitbreak_storm_waiting=0x7f050009;
        public static final int limitbreak_trigger=0x7f05000a;
        public static final int meteor_on_ready=0x7f05000b;
        public static final int meteor_on_ready_storm=0x7f05000c;
        public static final int meteor_ready=0x7f05000d;
        public static final int switch_on_ready=0x7f05000e;
        public static final int switch_set=0x7f05000f;
        public static final int switch_set_storm=0x7f050010;
        public static final int switch_unset=0x7f050011;
        public static final int waiting=0x7f050012;
        public static final int waiting_elec=0x7f050013;
        public static final int waiting_fire=0x7f050014;
        public static final int waiting_meteor=0x7f050015;
        public static final int waiting_other=0x7f050016;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int DialogEffect=0x7f070000;
    }
}
