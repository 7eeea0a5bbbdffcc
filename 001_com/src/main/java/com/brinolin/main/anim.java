/*
 * Maps each animation name in this group to a fixed int identifier, so other code can name an
 * animation by a constant instead of a literal. Each field is a public static final int with a
 * constant initializer, which makes it a compile-time constant: the compiler copies the number
 * into every class that reads it, and those classes keep the old number until they are recompiled.
 * There is no mutable state and no method, so no call order matters.
 */
package com.brinolin.main;

/**
 * All 87 constants share the prefix 0x7f04 and run without a gap from 0x7f040000 to 0x7f040056 in
 * the order they are declared, so every value here is distinct and the first unused value after
 * the run is 0x7f040057.
 */
public final class anim {
        public static final int alpha_0_to_1 = 0x7f040000;
        public static final int alpha_0_to_1_home = 0x7f040001;
        public static final int alpha_0_to_1_home_short = 0x7f040002;
        public static final int alpha_1_to_0 = 0x7f040003;
        public static final int alpha_1_to_0_home = 0x7f040004;
        public static final int drawer_anim_show = 0x7f040005;
        public static final int fade_in = 0x7f040006;
        public static final int fade_out = 0x7f040007;
        public static final int fast_shake = 0x7f040008;
        public static final int in_from_bottom = 0x7f040009;
        public static final int index_enter = 0x7f04000a;
        public static final int index_exit = 0x7f04000b;
        public static final int interpolator_cycle = 0x7f04000c;
        /**
         * The eight login_ constants form the unbroken run 0x7f04000d to 0x7f040014; being
         * compile-time constants they can also serve as case labels in a switch over an animation
         * id.
         */
        public static final int login_alpha_0_to_1 = 0x7f04000d;
        public static final int login_alpha_1_to_0 = 0x7f04000e;
        public static final int login_bt_alpha_0_to_1 = 0x7f04000f;
        public static final int login_bt_alpha_1_to_0 = 0x7f040010;
        public static final int login_push_left_in = 0x7f040011;
        public static final int login_push_left_out = 0x7f040012;
        public static final int login_slide_top_in = 0x7f040013;
        public static final int login_slide_top_out = 0x7f040014;
        public static final int move_left_in_activity = 0x7f040015;
        public static final int move_left_out_activity = 0x7f040016;
        public static final int move_menu_left = 0x7f040017;
        public static final int move_menu_right = 0x7f040018;
        public static final int move_right_in_activity = 0x7f040019;
        public static final int move_right_out_activity = 0x7f04001a;
        public static final int my_tween_anim_trans = 0x7f04001b;
        /**
         * The nb_pay_ entries take 0x7f04001c to 0x7f04001f, while the nt_wangdianditu_nb_pay_
         * pair further down has its own values 0x7f04003b and 0x7f04003c, so a shared name part
         * does not mean a shared id.
         */
        public static final int nb_pay_slide_left_in = 0x7f04001c;
        public static final int nb_pay_slide_left_out = 0x7f04001d;
        public static final int nb_pay_slide_right_in = 0x7f04001e;
        public static final int nb_pay_slide_right_out = 0x7f04001f;
        public static final int nt_alpha_0_to_1_home_short = 0x7f040020;
        public static final int nt_alpha_1_to_0_home = 0x7f040021;
        public static final int nt_branchmap_v2_city_slide_left_in = 0x7f040022;
        public static final int nt_branchmap_v2_city_slide_left_out = 0x7f040023;
        public static final int nt_branchmap_v2_no_anim = 0x7f040024;
        public static final int nt_branchmap_v2_slide_down = 0x7f040025;
        public static final int nt_branchmap_v2_slide_up = 0x7f040026;
        public static final int nt_left_in = 0x7f040027;
        public static final int nt_left_out = 0x7f040028;
        public static final int nt_merchant_in = 0x7f040029;
        public static final int nt_merchant_out = 0x7f04002a;
        public static final int nt_no_anim = 0x7f04002b;
        /**
         * The nine nt_personalassert_ constants span 0x7f04002c to 0x7f040034; two of them end in
         * slide_down and slide_up just like nt_slide_down and nt_slide_up, yet each name has its
         * own value, so swapping one name for the other selects a different id.
         */
        public static final int nt_personalassert_alpha_0_to_1_home_short = 0x7f04002c;
        public static final int nt_personalassert_alpha_1_to_0_home = 0x7f04002d;
        public static final int nt_personalassert_left_in = 0x7f04002e;
        public static final int nt_personalassert_left_out = 0x7f04002f;
        public static final int nt_personalassert_noanim = 0x7f040030;
        public static final int nt_personalassert_nt_slide_down = 0x7f040031;
        public static final int nt_personalassert_nt_slide_up = 0x7f040032;
        public static final int nt_personalassert_slide_down = 0x7f040033;
        public static final int nt_personalassert_slide_up = 0x7f040034;
        public static final int nt_right_in = 0x7f040035;
        public static final int nt_right_out = 0x7f040036;
        public static final int nt_share_in = 0x7f040037;
        public static final int nt_share_out = 0x7f040038;
        public static final int nt_slide_down = 0x7f040039;
        public static final int nt_slide_up = 0x7f04003a;
        public static final int nt_wangdianditu_nb_pay_slide_right_in = 0x7f04003b;
        public static final int nt_wangdianditu_nb_pay_slide_right_out = 0x7f04003c;
        public static final int nt_wangdianditu_slide_down = 0x7f04003d;
        public static final int nt_wangdianditu_slide_up = 0x7f04003e;
        public static final int out_from_top = 0x7f04003f;
        public static final int push_bottom_in = 0x7f040040;
        public static final int push_bottom_out = 0x7f040041;
        public static final int push_left_out = 0x7f040042;
        public static final int push_right_in = 0x7f040043;
        public static final int push_right_out = 0x7f040044;
        public static final int shake_fast_jump = 0x7f040045;
        public static final int shake_setting_btn_in = 0x7f040046;
        public static final int shake_setting_btn_out = 0x7f040047;
        public static final int shake_x = 0x7f040048;
        public static final int slide_left_in = 0x7f040049;
        public static final int slide_left_out = 0x7f04004a;
        public static final int slide_right_in = 0x7f04004b;
        public static final int slide_right_out = 0x7f04004c;
        public static final int success3 = 0x7f04004d;
        public static final int translate_btm_to_top = 0x7f04004e;
        public static final int translate_keep = 0x7f04004f;
        public static final int translate_top_to_btm = 0x7f040050;
        public static final int ysh_push_bottom_in = 0x7f040051;
        public static final int ysh_push_bottom_out = 0x7f040052;
        public static final int zoom_enter = 0x7f040053;
        public static final int zoom_enter_index = 0x7f040054;
        public static final int zoom_enter_top = 0x7f040055;
        /**
         * zoom_exit closes the run at 0x7f040056, which is 0x56 = 86 above the first value,
         * matching 87 fields counted from zero.
         */
        public static final int zoom_exit = 0x7f040056;
    }
