/*
 * Holds the int identifiers for attribute names, each a public static final constant with a
 * literal value, so the compiler inlines every value into the classes that use it and a renumbered
 * constant only reaches callers after they are recompiled. Unlike the animation and array groups,
 * the values here, all with the prefix 0x7f01, are not listed in numeric order; taken together,
 * though, the 140 fields fill 0x7f010000 through 0x7f01008b once each. The class has no methods
 * and no mutable state.
 */
package com.brinolin.main;

/**
 * Because declaration order and value order differ, finding the highest value means scanning every
 * field rather than trusting position: the last line holds the maximum 0x7f01008b, but the line
 * just before the final three holds only 0x7f01000f, and the next unused value is 0x7f01008c.
 */
public final class attr {
        /**
         * The first fifteen fields count down rather than up, from aspect at 0x7f01000e to
         * mainbackground at 0x7f010000, with two adjacent pairs ascending inside that descent:
         * progressTextColor 0x08 before progressTextWidth 0x09, and segmentCellGo 0x05 before
         * buttonStyle 0x06.
         */
        public static final int aspect = 0x7f01000e;
        public static final int border_color = 0x7f01000d;
        public static final int border_width = 0x7f01000c;
        public static final int enable_false_list = 0x7f01000b;
        public static final int title = 0x7f01000a;
        public static final int progressTextColor = 0x7f010008;
        public static final int progressTextWidth = 0x7f010009;
        public static final int showProgressText = 0x7f010007;
        public static final int segmentCellGo = 0x7f010005;
        public static final int buttonStyle = 0x7f010006;
        public static final int myStyle = 0x7f010004;
        public static final int typeface = 0x7f010003;
        public static final int textwidth = 0x7f010002;
        public static final int settingbackground = 0x7f010001;
        public static final int mainbackground = 0x7f010000;
        /**
         * From textSize at 0x7f010017 the values climb again, one per line; the gap between
         * 0x7f01000e and 0x7f010017 is filled by the eight fields declared near the end of the
         * class.
         */
        public static final int textSize = 0x7f010017;
        public static final int textColor = 0x7f010018;
        public static final int lineSpacingExtra = 0x7f010019;
        public static final int borderWidth = 0x7f01001a;
        public static final int borderColor = 0x7f01001b;
        public static final int borderRadius = 0x7f01001c;
        public static final int passwordLength = 0x7f01001d;
        public static final int passwordWidth = 0x7f01001e;
        public static final int passwordColor = 0x7f01001f;
        public static final int passwordRadius = 0x7f010020;
        public static final int layout_widthPercent = 0x7f010021;
        public static final int layout_heightPercent = 0x7f010022;
        public static final int layout_marginPercent = 0x7f010023;
        public static final int layout_marginLeftPercent = 0x7f010024;
        public static final int layout_marginTopPercent = 0x7f010025;
        public static final int layout_marginRightPercent = 0x7f010026;
        public static final int layout_marginBottomPercent = 0x7f010027;
        public static final int layout_marginStartPercent = 0x7f010028;
        public static final int layout_marginEndPercent = 0x7f010029;
        public static final int layout_textSizePercent = 0x7f01002a;
        public static final int layout_maxWidthPercent = 0x7f01002b;
        public static final int layout_maxHeightPercent = 0x7f01002c;
        public static final int layout_minWidthPercent = 0x7f01002d;
        public static final int layout_minHeightPercent = 0x7f01002e;
        public static final int mode = 0x7f01002f;
        public static final int reflectionColor = 0x7f010030;
        public static final int thumb = 0x7f010031;
        public static final int track = 0x7f010032;
        public static final int textOn = 0x7f010033;
        public static final int textOff = 0x7f010034;
        public static final int thumbTextPadding = 0x7f010035;
        public static final int switchMinWidth = 0x7f010037;
        public static final int switchPadding = 0x7f010038;
        /**
         * switchTextAppearance is 0x7f010036, one below switchMinWidth two lines above, so the
         * three switch entries hold 0x36, 0x37 and 0x38 in a different order from how they appear.
         */
        public static final int switchTextAppearance = 0x7f010036;
        public static final int turnplate_bg_left = 0x7f010039;
        public static final int turnplate_bg_right = 0x7f01003a;
        public static final int theme_text_color = 0x7f01003b;
        public static final int ccb_title_bg = 0x7f01003c;
        public static final int ccb_title_left_btn_back = 0x7f01003d;
        public static final int ccb_title_left_btn_list = 0x7f01003e;
        public static final int ccb_title_right_tohome = 0x7f01003f;
        public static final int ysh_ccb_title_right_tohome = 0x7f010040;
        public static final int shake_setting_button_style = 0x7f010041;
        public static final int suying_main_statment = 0x7f010042;
        public static final int yx_msg_config = 0x7f010043;
        public static final int nt_wangdianditu_title_bar_bg = 0x7f010044;
        public static final int nt_wangdianditu_btn_back = 0x7f010045;
        public static final int nt_wangdianditu_btn_home = 0x7f010046;
        public static final int nt_wangdianditu_btn_refresh = 0x7f010047;
        public static final int gold_deposit_regular = 0x7f010048;
        public static final int gold_deposit_redemption = 0x7f010049;
        public static final int gold_deposit_my_info = 0x7f01004a;
        public static final int nt_personalassert_excut = 0x7f01004b;
        public static final int nt_personalassert_search = 0x7f01004c;
        public static final int annuity_msg_query = 0x7f01004d;
        public static final int annuity_investment_conversion = 0x7f01004e;
        public static final int annuity_investment_setting = 0x7f01004f;
        public static final int annuity_personal_payment = 0x7f010050;
        public static final int annuity_payment_apply = 0x7f010051;
        public static final int annuity_acc_trunout = 0x7f010052;
        public static final int annuity_progress_query = 0x7f010053;
        public static final int ysh_sbjiaofei = 0x7f010054;
        public static final int chat_manager_icon = 0x7f010055;
        public static final int chat_online_service_icon = 0x7f010056;
        public static final int gray_small_icon_wdcx = 0x7f010057;
        public static final int gray_small_icon_wdph = 0x7f010058;
        public static final int gray_small_icon_yyxkh = 0x7f010059;
        public static final int gray_small_icon_yyqk = 0x7f01005a;
        /**
         * gray_small_icon_wdyy and icon_jinianbi are out of step, holding 0x7f01005c and then
         * 0x7f01005b, and the run resumes at 0x7f01005d with home_tab_bg.
         */
        public static final int gray_small_icon_wdyy = 0x7f01005c;
        public static final int icon_jinianbi = 0x7f01005b;
        public static final int home_tab_bg = 0x7f01005d;
        public static final int home_tab_mbank = 0x7f01005e;
        public static final int home_tab_yue = 0x7f01005f;
        public static final int home_tab_shake = 0x7f010060;
        public static final int home_tab_scan = 0x7f010061;
        public static final int home_tab_favor = 0x7f010062;
        public static final int home_title_bg = 0x7f010063;
        public static final int home_title_login = 0x7f010064;
        public static final int home_title_login_wy = 0x7f010065;
        public static final int home_title_login_zb = 0x7f010066;
        public static final int home_title_more = 0x7f010067;
        public static final int textColorLogin = 0x7f010068;
        public static final int textColorMore = 0x7f010069;
        public static final int textColorTab = 0x7f01006a;
        public static final int textColorCard = 0x7f01006b;
        /**
         * textColorYsh (0x7f01006d) and ysh_titlebar_bg (0x7f01006c) are another reversed pair, as
         * are nb_pay_top_back_selector (0x7f010070) and nb_pay_titlebar_bg (0x7f01006f) three
         * lines below, so 0x6c and 0x6f each sit one line later than a running count suggests.
         */
        public static final int textColorYsh = 0x7f01006d;
        public static final int ysh_titlebar_bg = 0x7f01006c;
        public static final int ysh_top_back_selector = 0x7f01006e;
        public static final int nb_pay_top_back_selector = 0x7f010070;
        public static final int nb_pay_titlebar_bg = 0x7f01006f;
        public static final int ebs_ysh_bg = 0x7f010071;
        public static final int textColorShjf = 0x7f010072;
        public static final int yx_titlebar_bg = 0x7f010073;
        public static final int yx_top_back_selector = 0x7f010074;
        public static final int textColorTp = 0x7f010075;
        public static final int iv_safe_center = 0x7f010076;
        public static final int iv_set_icon = 0x7f010077;
        public static final int iv_set_theme_bg = 0x7f010078;
        public static final int iv_set_theme = 0x7f010079;
        public static final int iv_set_check_version = 0x7f01007a;
        public static final int iv_client_present = 0x7f01007b;
        public static final int safety_float_frame = 0x7f01007c;
        public static final int safety_scan = 0x7f01007d;
        public static final int gesture_password = 0x7f01007e;
        public static final int set_cancel = 0x7f01007f;
        public static final int clean_cache = 0x7f010080;
        public static final int set_about = 0x7f010081;
        public static final int myfavor_add_btn = 0x7f010082;
        public static final int ccb_form_text_color = 0x7f010083;
        public static final int nt_title_bar_bg = 0x7f010084;
        public static final int iv_set_custom = 0x7f010085;
        /**
         * jinianbi (0x7f010086) and icon_jinianbi (0x7f01005b) are separate constants with
         * separate values; the shared name part links nothing in the code.
         */
        public static final int jinianbi = 0x7f010086;
        public static final int wodeyuyue = 0x7f010087;
        public static final int custom_online = 0x7f010088;
        /**
         * These eight fields, arrowGreenUp through line, hold 0x7f010015, 0x16, 0x12, 0x13, 0x14,
         * 0x10, 0x11 and 0x0f, exactly the values 0x0f through 0x16 absent from the earlier part
         * of the class; the numbering comes from these literals, not from where the lines sit.
         */
        public static final int arrowGreenUp = 0x7f010015;
        public static final int arrowRedUp = 0x7f010016;
        public static final int circleNormal = 0x7f010012;
        public static final int circleGreen = 0x7f010013;
        public static final int circleRed = 0x7f010014;
        public static final int btnNormal = 0x7f010010;
        public static final int btnTouched = 0x7f010011;
        public static final int line = 0x7f01000f;
        /**
         * The last three fields continue after custom_online's 0x7f010088 with 0x89, 0x8a and
         * 0x8b, making 0x7f01008b the highest attribute value and bringing the total to 0x8b + 1 =
         * 140.
         */
        public static final int ccb_custom_flow_icon_white = 0x7f010089;
        public static final int select_setting = 0x7f01008a;
        public static final int setprivate_logo = 0x7f01008b;
    }
