/*
 * Holds a flat table of 500 int constants that other code reads by name as keys for layout
 * measurements such as margins, paddings, text sizes, heights and widths. Every value shares the
 * upper sixteen bits 0x7f07 and differs only in the low sixteen bits, so callers should rely on
 * the names, never on arithmetic between the numbers. The class keeps no state and has no methods;
 * each field is static final with a constant initializer, so Java copies the number into every
 * class that reads it when that class is compiled. A changed value therefore reaches a caller only
 * after that caller is recompiled.
 */
package com.brinolin.main;

/**
 * Marked final so no subclass can add entries or hide one of these fields; callers reach each key
 * statically as dimen.name and never need an instance.
 */
public final class dimen {

	/**
	 * The smallest key in the table: its low sixteen bits are all zero. In decimal it is
	 * 2131165184 (127 times 16777216 plus 7 times 65536). The top byte 0x7f keeps the sign bit
	 * clear, so this and every other value here is a positive int.
	 */
	public static final int textsize = 0x7f070000;
	/**
	 * Holds 0x7f070013, low part 0x13 or 19, yet it is declared second. Source order does not
	 * follow value order anywhere in this table: the aa_ keys right below hold 0x01 to 0x08.
	 * Moving a declaration up or down changes no value.
	 */
	public static final int activity_horizontal_margin = 0x7f070013;
	public static final int activity_vertical_margin = 0x7f070014;
	/**
	 * The aa_ keys take the unbroken run 0x01 to 0x08 in the same order they are declared, so
	 * together with textsize they fill 0x00 through 0x08.
	 */
	public static final int aa_margin_big = 0x7f070001;
	public static final int aa_margin_mid = 0x7f070002;
	public static final int aa_margin_normal = 0x7f070003;
	public static final int aa_margin_small = 0x7f070004;
	public static final int aa_padding_mid = 0x7f070005;
	public static final int aa_text_big = 0x7f070006;
	public static final int aa_text_mid = 0x7f070007;
	public static final int aa_text_normal = 0x7f070008;
	/**
	 * The acc_commodity_ keys continue the run at 0x09 up to 0x12, after which the two activity
	 * margins take 0x13 and 0x14. Counting textsize, that makes 0x00 through 0x14 an unbroken
	 * range spread over four name groups.
	 */
	public static final int acc_commodity_detail_iamge_height = 0x7f070009;
	public static final int acc_commodity_detail_iamge_width = 0x7f07000a;
	public static final int acc_commodity_layout_margin_large = 0x7f07000b;
	public static final int acc_commodity_layout_margin_normal = 0x7f07000c;
	public static final int acc_commodity_layout_margin_xmid = 0x7f07000d;
	public static final int acc_commodity_margin_top_larger = 0x7f07000e;
	public static final int acc_commodity_margin_top_normal = 0x7f07000f;
	public static final int acc_commodity_margin_top_or_bottom = 0x7f070010;
	public static final int acc_commodity_padding_outer1_horiztonal = 0x7f070011;
	public static final int acc_commodity_padding_top_or_bottom = 0x7f070012;
	/**
	 * The annuity_ group sits here by name but holds 0x12e to 0x138, far above its neighbours at
	 * 0x12 and 0x15. Eleven keys with the suffixes large through textsize_mid fill those eleven
	 * values exactly: 0x138 minus 0x12e is 10.
	 */
	public static final int annuity_layout_margin_large = 0x7f07012e;
	public static final int annuity_layout_margin_mid = 0x7f07012f;
	public static final int annuity_layout_margin_normal = 0x7f070130;
	public static final int annuity_layout_margin_small = 0x7f070131;
	public static final int annuity_layout_margin_small_01 = 0x7f070132;
	public static final int annuity_layout_margin_xmid = 0x7f070133;
	public static final int annuity_layout_margin_xnormal = 0x7f070134;
	public static final int annuity_layout_margin_xsmall = 0x7f070135;
	public static final int annuity_layout_margin_xxsmall = 0x7f070136;
	public static final int annuity_padding_outer1_horiztonal = 0x7f070137;
	public static final int annuity_textsize_mid = 0x7f070138;
	/**
	 * These two datacell keys, 0x15 and 0x16, pick up right where the activity margins stopped at
	 * 0x14.
	 */
	public static final int btw_datacell_des_textsize = 0x7f070015;
	public static final int btw_datacell_display_textsize = 0x7f070016;
	/**
	 * The btw_hdpi_ triple holds 0x125 to 0x127, well apart from the other btw_ screen-density
	 * triples declared further down, so one family cannot be found from another by adding an
	 * offset.
	 */
	public static final int btw_hdpi_textsize_des = 0x7f070125;
	public static final int btw_hdpi_textsize_display = 0x7f070126;
	public static final int btw_hdpi_xml_minheight = 0x7f070127;
	/**
	 * ccb_divider_height holds 0x182 and ccb_padding_xlarge_top holds 0x183. The two are adjacent
	 * in value even though thirty declarations lie between them, while most other ccb_ keys sit in
	 * the low range between 0x17 and 0x51.
	 */
	public static final int ccb_divider_height = 0x7f070182;
	public static final int ccb_grid_row_space = 0x7f070017;
	public static final int ccb_hint_txt_size_normal = 0x7f070018;
	public static final int ccb_hint_txt_size_small = 0x7f070019;
	public static final int ccb_input_btn_margin_top = 0x7f07001a;
	public static final int ccb_input_field_height = 0x7f07001b;
	public static final int ccb_line_height = 0x7f07001c;
	public static final int ccb_list_divider_height = 0x7f07001d;
	public static final int ccb_login_txt_size_large = 0x7f07001e;
	public static final int ccb_login_txt_size_mid = 0x7f07001f;
	public static final int ccb_login_txt_size_normal = 0x7f070020;
	public static final int ccb_login_txt_size_small = 0x7f070021;
	public static final int ccb_padding_big = 0x7f070022;
	public static final int ccb_padding_large = 0x7f070023;
	public static final int ccb_padding_large2 = 0x7f070024;
	public static final int ccb_padding_large3 = 0x7f070025;
	public static final int ccb_padding_mid = 0x7f070026;
	public static final int ccb_padding_mid_txt = 0x7f070027;
	public static final int ccb_padding_mid_zb = 0x7f070028;
	public static final int ccb_padding_normal = 0x7f070029;
	public static final int ccb_padding_outer1_horiztonal = 0x7f07002a;
	public static final int ccb_padding_outer1_vertical = 0x7f07002b;
	public static final int ccb_padding_outer2_horiztonal = 0x7f07002c;
	public static final int ccb_padding_outer2_horiztonal_zb1 = 0x7f07002d;
	public static final int ccb_padding_outer2_vertical = 0x7f07002e;
	public static final int ccb_padding_outer3_vertical = 0x7f07002f;
	public static final int ccb_padding_small = 0x7f070030;
	public static final int ccb_padding_small2 = 0x7f070031;
	public static final int ccb_padding_small3 = 0x7f070032;
	public static final int ccb_padding_xlarge = 0x7f070033;
	public static final int ccb_padding_xlarge_top = 0x7f070183;
	public static final int ccb_padding_xsmall = 0x7f070034;
	public static final int ccb_pop_head_height = 0x7f070035;
	public static final int ccb_pop_head_height_padding = 0x7f070036;
	public static final int ccb_pop_item_height = 0x7f070037;
	public static final int ccb_pop_item_margin_left = 0x7f070128;
	public static final int ccb_pop_item_padding_left = 0x7f070038;
	public static final int ccb_pop_item_padding_right = 0x7f070039;
	public static final int ccb_pop_margin_btm = 0x7f07003a;
	public static final int ccb_pop_margin_top = 0x7f07003b;
	public static final int ccb_pop_window_height = 0x7f07003c;
	public static final int ccb_txt_size_comm_title = 0x7f07003d;
	public static final int ccb_txt_size_hlarge = 0x7f07003e;
	public static final int ccb_txt_size_index = 0x7f07003f;
	public static final int ccb_txt_size_index2 = 0x7f070040;
	public static final int ccb_txt_size_index_m = 0x7f070041;
	public static final int ccb_txt_size_large = 0x7f070042;
	/**
	 * The number in the name is not the value: ccb_txt_size_large_25 holds 0x7f070156 and
	 * ccb_txt_size_large_26 holds 0x7f070157, not 25 or 26. Code that needs the size itself must
	 * look it up through the key.
	 */
	public static final int ccb_txt_size_large_25 = 0x7f070156;
	public static final int ccb_txt_size_large_26 = 0x7f070157;
	public static final int ccb_txt_size_mid = 0x7f070043;
	public static final int ccb_txt_size_normal = 0x7f070044;
	public static final int ccb_txt_size_phone_recharge = 0x7f070045;
	public static final int ccb_txt_size_small = 0x7f070046;
	public static final int ccb_txt_size_small_m = 0x7f070047;
	public static final int ccb_txt_size_small_zb = 0x7f070048;
	public static final int ccb_txt_size_title = 0x7f070049;
	public static final int ccb_txt_size_title2 = 0x7f07004a;
	public static final int ccb_txt_size_top_title = 0x7f07004b;
	public static final int ccb_txt_size_xlarge = 0x7f07004c;
	public static final int ccb_txt_size_xxlarge = 0x7f070129;
	public static final int ccb_txt_size_zb = 0x7f07004d;
	public static final int ccb_txt_size_zb4 = 0x7f07004e;
	/**
	 * Three separate keys, 0x4f, 0x50 and 0x51. Despite its name, ccb_unit_1px holds 0x7f070050,
	 * not 1, so it cannot stand in for a one-pixel length in arithmetic.
	 */
	public static final int ccb_unit_1dp = 0x7f07004f;
	public static final int ccb_unit_1px = 0x7f070050;
	public static final int ccb_unit_1sp = 0x7f070051;
	public static final int cmw_detail_txt_size_small = 0x7f070052;
	public static final int cmw_txt_size_mid = 0x7f070053;
	public static final int drawer_dial_margin_left = 0x7f070054;
	public static final int drawer_level_one_img_txt_space = 0x7f070055;
	public static final int drawer_level_one_item_height = 0x7f070056;
	public static final int drawer_level_one_left_img_size = 0x7f070057;
	public static final int drawer_level_one_pad_left = 0x7f070058;
	public static final int drawer_level_one_right_img_size = 0x7f070059;
	public static final int drawer_level_one_txt_size_btm = 0x7f07005a;
	public static final int drawer_level_one_txt_size_top = 0x7f07005b;
	public static final int drawer_level_two_img_txt_space = 0x7f07005c;
	public static final int drawer_level_two_item_height = 0x7f07005d;
	public static final int drawer_level_two_left_img_size = 0x7f07005e;
	public static final int drawer_level_two_pad_left = 0x7f07005f;
	public static final int drawer_level_two_padding = 0x7f070060;
	public static final int drawer_level_two_right_img_size = 0x7f070061;
	public static final int drawer_level_two_txt_size = 0x7f070062;
	public static final int drawer_width = 0x7f070063;
	/**
	 * The eacc_idcard_ pair holds 0x191 and 0x192, while the eacc_login_ keys that follow hold
	 * 0x64 to 0x74; the shared prefix does not mean neighbouring values.
	 */
	public static final int eacc_idcard_height = 0x7f070191;
	public static final int eacc_idcard_width = 0x7f070192;
	public static final int eacc_login_arrow_margin_right = 0x7f070064;
	public static final int eacc_login_button_margin_bottom = 0x7f070065;
	public static final int eacc_login_button_margin_left = 0x7f070066;
	public static final int eacc_login_button_margin_right = 0x7f070067;
	public static final int eacc_login_button_margin_top = 0x7f070068;
	public static final int eacc_login_choose_layout_margin_bottom = 0x7f070069;
	public static final int eacc_login_choose_layout_margin_top = 0x7f07006a;
	public static final int eacc_login_close_margin_right = 0x7f07006b;
	public static final int eacc_login_close_margin_top = 0x7f07006c;
	public static final int eacc_login_input_layout_margin_left = 0x7f07006d;
	public static final int eacc_login_input_layout_margin_right = 0x7f07006e;
	public static final int eacc_login_input_margin_left = 0x7f07006f;
	public static final int eacc_login_input_margin_right = 0x7f070070;
	public static final int eacc_login_setpassword_tip_margin_bottom = 0x7f070071;
	public static final int eacc_login_setpassword_tip_padding_left = 0x7f070072;
	public static final int eacc_login_submit_layout_margin_bottom = 0x7f070073;
	public static final int eacc_menu_layout_padding_h = 0x7f070074;
	public static final int ebs_ysh_ccb_txt_size_bt = 0x7f070075;
	public static final int ebs_ysh_ccb_txt_size_ev = 0x7f070076;
	public static final int ebs_ysh_ccb_txt_size_tv = 0x7f070077;
	/**
	 * foreign_trading_market_item_height holds 0x158. That value belongs to the run 0x153 to
	 * 0x15c, most of which is declared much further down next to the noble_metal_ trading keys.
	 */
	public static final int foreign_trading_market_item_height = 0x7f070158;
	public static final int fund_list_arrow_margin_left = 0x7f070078;
	public static final int fund_list_center_padding = 0x7f070079;
	public static final int fund_list_padding = 0x7f07007a;
	public static final int fund_padding_large = 0x7f07007b;
	public static final int fund_padding_left_or_right = 0x7f07007c;
	public static final int fund_padding_mid = 0x7f07007d;
	public static final int fund_padding_small = 0x7f07007e;
	public static final int fund_padding_top = 0x7f07007f;
	public static final int fund_padding_top_or_bottom = 0x7f070080;
	public static final int fund_tab_padding_h = 0x7f070081;
	public static final int fund_tab_padding_v = 0x7f070082;
	public static final int home_nav_btn_margin_left = 0x7f070083;
	public static final int integration_confirmpage_margin_bottom = 0x7f070084;
	public static final int integration_confirmpage_margin_left = 0x7f070085;
	public static final int integration_confirmpage_margin_right = 0x7f070086;
	public static final int integration_confirmpage_margin_top = 0x7f070087;
	public static final int integration_firstpage_margin_bottom = 0x7f070088;
	public static final int integration_firstpage_margin_left = 0x7f070089;
	public static final int integration_firstpage_margin_right = 0x7f07008a;
	public static final int integration_firstpage_margin_top = 0x7f07008b;
	public static final int integration_password_hint_size = 0x7f07008c;
	public static final int list_layout_radio_btn_marginBottom = 0x7f07008d;
	public static final int loss_btn_bottum = 0x7f07008e;
	public static final int loss_btn_top = 0x7f07008f;
	public static final int loss_textsize = 0x7f070090;
	public static final int loss_top_but = 0x7f070091;
	public static final int loss_top_text = 0x7f070092;
	public static final int myfavor_add_padding = 0x7f070093;
	public static final int myfavor_add_padding2 = 0x7f070094;
	public static final int myfavor_done_padding_btm = 0x7f070095;
	public static final int myfavor_done_padding_right = 0x7f070096;
	public static final int myfavor_tab_txt_padding_btm = 0x7f070097;
	/**
	 * noble_meta_ and noble_prompt_ keys take 0x98 to 0x9e, while the noblemetal_ group just below
	 * jumps to 0x139. The slightly different spellings are separate fields with separate values.
	 */
	public static final int noble_meta_detail_iamge_height = 0x7f070098;
	public static final int noble_meta_detail_iamge_width = 0x7f070099;
	public static final int noble_prompt_margin_bottom_large = 0x7f07009a;
	public static final int noble_prompt_margin_bottom_normal = 0x7f07009b;
	public static final int noble_prompt_margin_top_larger = 0x7f07009c;
	public static final int noble_prompt_margin_top_normal = 0x7f07009d;
	public static final int noble_prompt_margin_top_small = 0x7f07009e;
	/**
	 * Same eleven suffixes as the annuity_ group, taking the next eleven values, 0x139 to 0x143. A
	 * caller that picks one family's key cannot reach another family's matching entry by any fixed
	 * offset written in the code.
	 */
	public static final int noblemetal_layout_margin_large = 0x7f070139;
	public static final int noblemetal_layout_margin_mid = 0x7f07013a;
	public static final int noblemetal_layout_margin_normal = 0x7f07013b;
	public static final int noblemetal_layout_margin_small = 0x7f07013c;
	public static final int noblemetal_layout_margin_small_01 = 0x7f07013d;
	public static final int noblemetal_layout_margin_xmid = 0x7f07013e;
	public static final int noblemetal_layout_margin_xnormal = 0x7f07013f;
	public static final int noblemetal_layout_margin_xsmall = 0x7f070140;
	public static final int noblemetal_layout_margin_xxsmall = 0x7f070141;
	public static final int noblemetal_padding_outer1_horiztonal = 0x7f070142;
	public static final int noblemetal_textsize_mid = 0x7f070143;
	/**
	 * The nt_ activity margins, for example 0x1ab and 0x1ac here, lie near the top of the table,
	 * while most other nt_ keys hold values between 0x9f and 0xb9.
	 */
	public static final int nt_booking_v2_activity_horizontal_margin = 0x7f0701ab;
	public static final int nt_booking_v2_activity_vertical_margin = 0x7f0701ac;
	public static final int nt_booking_v2_img_warn_height = 0x7f07009f;
	public static final int nt_booking_v2_img_warn_width = 0x7f0700a0;
	public static final int nt_branchmap_v2_activity_horizontal_margin = 0x7f0701ad;
	public static final int nt_branchmap_v2_activity_vertical_margin = 0x7f0701ae;
	public static final int nt_branchmap_v2_overlay_margin_top = 0x7f0700a1;
	public static final int nt_confirm_button_height = 0x7f0700a2;
	public static final int nt_merchant_attent_btn_height = 0x7f0700a3;
	/**
	 * The horizontal margin holds 0x124 but its vertical partner holds 0x1b1, so the two cannot be
	 * derived from each other even though the names differ only in one word.
	 */
	public static final int nt_merchant_activity_horizontal_margin = 0x7f070124;
	public static final int nt_merchant_activity_vertical_margin = 0x7f0701b1;
	public static final int nt_merchant_rounded_rectangle_bg_padding_Top = 0x7f0700a4;
	public static final int nt_merchant_rounded_rectangle_bg_padding_left = 0x7f0700a5;
	public static final int nt_merchant_rounded_rectangle_bg_padding_right = 0x7f0700a6;
	public static final int nt_nav_button_height = 0x7f0700a7;
	public static final int nt_overlay_margin_top = 0x7f0700a8;
	public static final int nt_personalassert_activity_horizontal_margin = 0x7f0701b2;
	public static final int nt_personalassert_activity_vertical_margin = 0x7f0701b3;
	public static final int nt_share_attend_weixin_margin_bottom = 0x7f0700a9;
	public static final int nt_share_attend_weixin_margin_left = 0x7f0700aa;
	public static final int nt_share_attend_weixin_margin_right = 0x7f0700ab;
	public static final int nt_share_attend_weixin_margin_top = 0x7f0700ac;
	public static final int nt_share_attent_btn_height = 0x7f0700ad;
	public static final int nt_share_common_btn_height = 0x7f0700ae;
	public static final int nt_share_grid_view_padding_top = 0x7f0700af;
	public static final int nt_share_grid_view_spacing_vertical = 0x7f0700b0;
	public static final int nt_share_save_btn_margin_top = 0x7f0700b1;
	public static final int nt_share_share_btn_height = 0x7f0700b2;
	public static final int nt_share_share_btn_width = 0x7f0700b3;
	/**
	 * nt_share_text_size holds 0x123, which breaks from the nt_share_ run of 0xa9 to 0xb3 just
	 * above it.
	 */
	public static final int nt_share_text_size = 0x7f070123;
	public static final int nt_small_button_height = 0x7f0700b4;
	public static final int nt_title_bar_height = 0x7f070144;
	public static final int nt_wangdianditu_activity_horizontal_margin = 0x7f0701b8;
	public static final int nt_wangdianditu_activity_vertical_margin = 0x7f0701b9;
	public static final int nt_wangdianditu_img_warn_height = 0x7f0700b5;
	public static final int nt_wangdianditu_img_warn_width = 0x7f0700b6;
	public static final int nt_wangdianditu_main_panel_padding_left = 0x7f0700b7;
	public static final int nt_wangdianditu_main_panel_padding_right = 0x7f0700b8;
	public static final int nt_wangdianditu_overlay_margin_top = 0x7f0700b9;
	public static final int openservice_margin_bottom = 0x7f0700ba;
	public static final int openservice_margin_left = 0x7f0700bb;
	public static final int openservice_margin_right = 0x7f0700bc;
	public static final int openservice_margin_top = 0x7f0700bd;
	public static final int pension_apply_prompt_margin_bottom_large = 0x7f0700be;
	public static final int pension_apply_prompt_margin_bottom_normal = 0x7f0700bf;
	public static final int pension_apply_prompt_margin_top_larger = 0x7f0700c0;
	public static final int pension_apply_prompt_margin_top_normal = 0x7f0700c1;
	public static final int pension_apply_prompt_margin_top_small = 0x7f0700c2;
	public static final int pension_business_progress_result_button_margin_top = 0x7f0700c3;
	public static final int pension_business_progress_result_button_padding_right = 0x7f0700c4;
	public static final int pension_business_progress_result_button_padding_right2 = 0x7f0700c5;
	public static final int pension_business_progress_result_button_text_size = 0x7f0700c6;
	public static final int pension_business_progress_result_button_text_size2 = 0x7f0700c7;
	public static final int pension_business_progress_result_container_margin_bottom = 0x7f0700c8;
	public static final int pension_business_progress_result_container_margin_top = 0x7f0700c9;
	public static final int pension_business_progress_result_margin_padding = 0x7f0700ca;
	/**
	 * shadow_width, 0xcb, and nfc_shadow_width near the end, 0x1a9, are two independent keys.
	 * Changing which one a view reads changes which entry it gets.
	 */
	public static final int shadow_width = 0x7f0700cb;
	public static final int shake_add_et_padding_left = 0x7f0700cc;
	public static final int shake_add_linear_padding_bottom = 0x7f0700cd;
	public static final int shake_add_linear_padding_top = 0x7f0700ce;
	public static final int shake_add_padding_left_right = 0x7f0700cf;
	public static final int shake_add_suc_padding_bottom = 0x7f0700d0;
	public static final int shake_address_padding_bottom = 0x7f0700d1;
	public static final int shake_address_padding_left = 0x7f0700d2;
	public static final int shake_address_padding_right = 0x7f0700d3;
	public static final int shake_address_padding_top = 0x7f0700d4;
	public static final int shake_des_padding_bottom = 0x7f0700d5;
	public static final int shake_des_padding_left = 0x7f0700d6;
	public static final int shake_des_padding_right = 0x7f0700d7;
	public static final int shake_des_padding_top = 0x7f0700d8;
	public static final int shake_des_sv_padding_top = 0x7f0700d9;
	public static final int shake_des_textview_padding_right = 0x7f0700da;
	public static final int shake_everyday_address_padding_normall = 0x7f0700db;
	public static final int shake_everyday_address_padding_unormall = 0x7f0700dc;
	public static final int shake_everyday_address_padding_usmall = 0x7f0700dd;
	public static final int shake_everyday_btn_padding_normal = 0x7f0700de;
	public static final int shake_everyday_btn_padding_small = 0x7f0700df;
	public static final int shake_everyday_icon_padding_large = 0x7f0700e0;
	public static final int shake_everyday_icon_padding_middle = 0x7f0700e1;
	public static final int shake_everyday_icon_padding_normal = 0x7f0700e2;
	public static final int shake_everyday_icon_padding_normal_margin = 0x7f0700e3;
	public static final int shake_everyday_padding_large_01 = 0x7f0700e4;
	/**
	 * The shake_everyday_pop_ keys mix two ranges: some hold values from 0xe5 to 0xf2 and others
	 * from 0x147 to 0x152, with 0x12a and 0x12b in between. Sorting them by name gives no hint of
	 * this split.
	 */
	public static final int shake_everyday_pop_address_large = 0x7f070147;
	public static final int shake_everyday_pop_address_mid = 0x7f070148;
	public static final int shake_everyday_pop_address_small = 0x7f070149;
	public static final int shake_everyday_pop_marginbtm_msmall = 0x7f0700e5;
	public static final int shake_everyday_pop_marginbtm_normal = 0x7f07012a;
	public static final int shake_everyday_pop_marginbtm_small = 0x7f0700e6;
	public static final int shake_everyday_pop_marginbtm_ularge = 0x7f0700e7;
	public static final int shake_everyday_pop_marginbtm_xsmall = 0x7f0700e8;
	public static final int shake_everyday_pop_marginleft_large = 0x7f07014a;
	public static final int shake_everyday_pop_margintop_normal = 0x7f0700e9;
	public static final int shake_everyday_pop_margintop_small = 0x7f07014b;
	public static final int shake_everyday_pop_margintop_xnormal = 0x7f0700ea;
	public static final int shake_everyday_pop_normal = 0x7f0700eb;
	public static final int shake_everyday_pop_paddding_btm = 0x7f0700ec;
	public static final int shake_everyday_pop_padding_btm_large = 0x7f07012b;
	public static final int shake_everyday_pop_padding_doublemnormal = 0x7f07014c;
	public static final int shake_everyday_pop_padding_large = 0x7f07014d;
	public static final int shake_everyday_pop_padding_left = 0x7f07014e;
	public static final int shake_everyday_pop_padding_mid = 0x7f0700ed;
	public static final int shake_everyday_pop_padding_mnormal = 0x7f0700ee;
	public static final int shake_everyday_pop_padding_msnormal = 0x7f07014f;
	public static final int shake_everyday_pop_padding_mxmid = 0x7f0700ef;
	public static final int shake_everyday_pop_padding_normal = 0x7f0700f0;
	public static final int shake_everyday_pop_padding_normal_middle = 0x7f070150;
	public static final int shake_everyday_pop_padding_small = 0x7f070151;
	public static final int shake_everyday_pop_padding_snormal = 0x7f0700f1;
	public static final int shake_everyday_pop_padding_xsmall = 0x7f070152;
	public static final int shake_everyday_pop_padding_xsnormal = 0x7f0700f2;
	public static final int shake_everyday_textsize_large = 0x7f0700f3;
	public static final int shake_everyday_textsize_middle = 0x7f0700f4;
	public static final int shake_everyday_textsize_normal = 0x7f0700f5;
	public static final int shake_everyday_textsize_small = 0x7f0700f6;
	public static final int shake_everyday_textsize_xlarge = 0x7f0700f7;
	public static final int shake_everyday_textsize_xnormal = 0x7f0700f8;
	public static final int shake_everyday_textsize_xsmall = 0x7f07012c;
	public static final int shake_everyday_view_padding_large = 0x7f0700f9;
	public static final int shake_everyday_view_padding_large_margin = 0x7f0700fa;
	public static final int shake_everyday_view_padding_middle = 0x7f0700fb;
	public static final int shake_everyday_view_padding_normal = 0x7f0700fc;
	public static final int shake_everyday_view_padding_xlarge = 0x7f0700fd;
	public static final int shake_everyday_view_padding_xlarge_margin = 0x7f0700fe;
	public static final int shake_everyday_view_padding_xxlarge = 0x7f0700ff;
	/**
	 * The shake_main_ keys form one unbroken run from 0x100 to 0x10d in declaration order.
	 */
	public static final int shake_main_list_min_height = 0x7f070100;
	public static final int shake_main_list_padding = 0x7f070101;
	public static final int shake_main_list_textview_padding_left = 0x7f070102;
	public static final int shake_main_list_textview_padding_right = 0x7f070103;
	public static final int shake_main_padding_bottom = 0x7f070104;
	public static final int shake_main_padding_left = 0x7f070105;
	public static final int shake_main_padding_right = 0x7f070106;
	public static final int shake_main_padding_top = 0x7f070107;
	public static final int shake_main_textview_des_size = 0x7f070108;
	public static final int shake_main_textview_hint_size = 0x7f070109;
	public static final int shake_main_textview_padding_left = 0x7f07010a;
	public static final int shake_main_textview_prize_size = 0x7f07010b;
	public static final int shake_main_textview_size = 0x7f07010c;
	public static final int shake_main_textview_suc_size = 0x7f07010d;
	public static final int share_button_padding_bottom = 0x7f07010e;
	public static final int share_button_padding_left = 0x7f07010f;
	public static final int share_button_padding_right = 0x7f070110;
	public static final int share_button_padding_top = 0x7f070111;
	public static final int side_bar_text_size = 0x7f070112;
	public static final int slidingmenu_offset = 0x7f070113;
	public static final int trade_padding_bottom = 0x7f070114;
	public static final int trade_text_size = 0x7f070115;
	/**
	 * The turnplate_ names are used as they stand; their six keys hold 0x116 through 0x11b in
	 * order.
	 */
	public static final int turnplate_dxref = 0x7f070116;
	public static final int turnplate_rc2c = 0x7f070117;
	public static final int turnplate_text_height = 0x7f070118;
	public static final int turnplate_txt_size_mid = 0x7f070119;
	public static final int turnplate_txt_size_small = 0x7f07011a;
	public static final int turnplate_txt_size_title = 0x7f07011b;
	/**
	 * The ysh_ keys repeat many ccb_ and drawer_ names with a prefix, but not at a fixed distance.
	 * ysh_ccb_divider_height minus ccb_divider_height is 0x1d0 minus 0x182, which is 78, while
	 * ysh_ccb_padding_big minus ccb_padding_big is 0x1d1 minus 0x22, which is 431.
	 */
	public static final int ysh_activity_horizontal_margin = 0x7f0701ce;
	public static final int ysh_activity_vertical_margin = 0x7f0701cf;
	public static final int ysh_ccb_divider_height = 0x7f0701d0;
	public static final int ysh_ccb_padding_big = 0x7f0701d1;
	/**
	 * Holds 0x1d3; the 0x1d2 between it and ysh_ccb_padding_big belongs to ysh_ccb_padding_large,
	 * which is declared near the end of the class.
	 */
	public static final int ysh_ccb_padding_mid = 0x7f0701d3;
	public static final int ysh_ccb_padding_small = 0x7f0701d4;
	public static final int ysh_ccb_padding_xlarge = 0x7f0701d5;
	public static final int ysh_ccb_padding_xsmall = 0x7f0701d6;
	public static final int ysh_ccb_pop_window_height = 0x7f0701d7;
	public static final int ysh_ccb_txt_size_index = 0x7f0701d8;
	public static final int ysh_ccb_txt_size_large = 0x7f0701d9;
	public static final int ysh_ccb_txt_size_mid = 0x7f0701da;
	/**
	 * Unlike its ysh_ccb_ neighbours in the 0x1d0 range, ysh_ccb_txt_size_small holds the low
	 * value 0x12d.
	 */
	public static final int ysh_ccb_txt_size_small = 0x7f07012d;
	public static final int ysh_ccb_txt_size_title = 0x7f0701db;
	public static final int ysh_ccb_txt_size_top_title = 0x7f0701dc;
	public static final int ysh_ccb_txt_size_xlarge = 0x7f0701dd;
	public static final int ysh_ccb_unit_1dp = 0x7f0701de;
	public static final int ysh_ccb_unit_1px = 0x7f0701df;
	public static final int ysh_ccb_unit_1sp = 0x7f0701e0;
	public static final int ysh_drawer_dial_margin_left = 0x7f0701e1;
	public static final int ysh_drawer_level_one_img_txt_space = 0x7f0701e2;
	public static final int ysh_drawer_level_one_item_height = 0x7f0701e3;
	public static final int ysh_drawer_level_one_left_img_size = 0x7f0701e4;
	public static final int ysh_drawer_level_one_pad_left = 0x7f0701e5;
	public static final int ysh_drawer_level_one_right_img_size = 0x7f0701e6;
	public static final int ysh_drawer_level_one_txt_size_btm = 0x7f0701e7;
	public static final int ysh_drawer_level_one_txt_size_top = 0x7f0701e8;
	public static final int ysh_drawer_level_two_img_txt_space = 0x7f0701e9;
	public static final int ysh_drawer_level_two_item_height = 0x7f0701ea;
	public static final int ysh_drawer_level_two_left_img_size = 0x7f0701eb;
	public static final int ysh_drawer_level_two_pad_left = 0x7f0701ec;
	public static final int ysh_drawer_level_two_padding = 0x7f0701ed;
	public static final int ysh_drawer_level_two_right_img_size = 0x7f0701ee;
	public static final int ysh_drawer_level_two_txt_size = 0x7f0701ef;
	/**
	 * ysh_drawer_width holds 0x1f0 while drawer_width holds 0x63; the ysh_drawer_ run goes from
	 * 0x1e1 to 0x1f0 in declaration order.
	 */
	public static final int ysh_drawer_width = 0x7f0701f0;
	/**
	 * The ysh_key_board_ pair holds 0x1f1 and 0x1f2; the plain key_board_ pair further down holds
	 * 0x198 and 0x199 and is a separate entry.
	 */
	public static final int ysh_key_board_margin_top = 0x7f0701f1;
	public static final int ysh_key_board_txt_size = 0x7f0701f2;
	public static final int ysh_list_indent = 0x7f0701f3;
	/**
	 * These seven ysh_txt_size_ keys fall back into the low range, 0x11c to 0x122, far from the
	 * other ysh_ values.
	 */
	public static final int ysh_txt_size_big_btn = 0x7f07011c;
	public static final int ysh_txt_size_big_content = 0x7f07011d;
	public static final int ysh_txt_size_content = 0x7f07011e;
	public static final int ysh_txt_size_small_btn = 0x7f07011f;
	public static final int ysh_txt_size_small_title = 0x7f070120;
	public static final int ysh_txt_size_tip = 0x7f070121;
	public static final int ysh_txt_size_title = 0x7f070122;
	/**
	 * These three keys, 0x153 to 0x155, fill the gap between shake_everyday_pop_padding_xsmall at
	 * 0x152 and ccb_txt_size_large_25 at 0x156, even though they are declared after the whole ysh_
	 * block.
	 */
	public static final int acc_commodity_info_item_buyprice_padding_right = 0x7f070153;
	public static final int acc_commodity_info_item_height = 0x7f070154;
	public static final int acc_commodity_info_item_sellprice_padding_right = 0x7f070155;
	/**
	 * The noble_metal_trading_market_ keys take 0x159 to 0x15c. With
	 * foreign_trading_market_item_height at 0x158 and the entries above, that closes an unbroken
	 * run from 0x153 to 0x15c spread over four name groups.
	 */
	public static final int noble_metal_trading_market_item_buyprice_padding_right = 0x7f070159;
	public static final int noble_metal_trading_market_item_height = 0x7f07015a;
	public static final int noble_metal_trading_market_item_height_end = 0x7f07015b;
	public static final int noble_metal_trading_market_item_sellprice_padding_right = 0x7f07015c;
	/**
	 * nt_dialog_btn_height, 0x1b0, and nt_ccb_txt_size_top_title, 0x1af, are declared in the
	 * opposite order to their values.
	 */
	public static final int nt_dialog_btn_height = 0x7f0701b0;
	public static final int nt_ccb_txt_size_top_title = 0x7f0701af;
	/**
	 * Java names are case sensitive, so these upper-case keys, 0x15d and 0x15e, are separate from
	 * the lower-case title field at 0x1cd.
	 */
	public static final int TITLE_BTN_SIZE = 0x7f07015d;
	public static final int TITLE_TEXT_SIZE = 0x7f07015e;
	public static final int base_head_bar_height = 0x7f07015f;
	public static final int btn_checkpay_size = 0x7f070160;
	/**
	 * Width is declared before height but holds the higher value: btn_sms_width is 0x162 and
	 * btn_sms_height is 0x161.
	 */
	public static final int btn_sms_width = 0x7f070162;
	public static final int btn_sms_height = 0x7f070161;
	/**
	 * Each btw_ density triple is declared from xml_minheight down to des, while the values rise
	 * from des to xml_minheight. Here des is 0x16f, display 0x170 and xml_minheight 0x171.
	 */
	public static final int btw_ldpi_xml_minheight = 0x7f070171;
	public static final int btw_ldpi_textsize_display = 0x7f070170;
	public static final int btw_ldpi_textsize_des = 0x7f07016f;
	/**
	 * The ex1 to ex4 triples take three consecutive values each: ex1 from 0x163 to 0x165, ex2 from
	 * 0x166 to 0x168, ex3 from 0x169 to 0x16b, ex4 from 0x16c to 0x16e. For example,
	 * btw_ex3dpi_xml_minheight is 0x169 plus 2, which is 0x16b. With ldpi and mdpi, the run
	 * reaches 0x174.
	 */
	public static final int btw_ex1dpi_xml_minheight = 0x7f070165;
	public static final int btw_ex1dpi_textsize_display = 0x7f070164;
	public static final int btw_ex1dpi_textsize_des = 0x7f070163;
	public static final int btw_ex2dpi_xml_minheight = 0x7f070168;
	public static final int btw_ex2dpi_textsize_display = 0x7f070167;
	public static final int btw_ex2dpi_textsize_des = 0x7f070166;
	public static final int btw_ex3dpi_xml_minheight = 0x7f07016b;
	public static final int btw_ex3dpi_textsize_display = 0x7f07016a;
	public static final int btw_ex3dpi_textsize_des = 0x7f070169;
	public static final int btw_ex4dpi_xml_minheight = 0x7f07016e;
	public static final int btw_ex4dpi_textsize_display = 0x7f07016d;
	public static final int btw_ex4dpi_textsize_des = 0x7f07016c;
	/**
	 * The glod_investment_ names are used as they stand; the three keys hold 0x193 to 0x195.
	 */
	public static final int glod_investment_margin_normal = 0x7f070193;
	public static final int glod_investment_padding_large = 0x7f070194;
	public static final int glod_investment_padding_mid = 0x7f070195;
	public static final int info_list_item_title_font_size = 0x7f070197;
	/**
	 * The mdpi triple closes the btw_ density run at 0x172 to 0x174, with des lowest as in the
	 * other triples.
	 */
	public static final int btw_mdpi_xml_minheight = 0x7f070174;
	public static final int btw_mdpi_textsize_display = 0x7f070173;
	public static final int btw_mdpi_textsize_des = 0x7f070172;
	public static final int nt_transparent_btn_height = 0x7f070145;
	public static final int nt_transparent_btn_width = 0x7f070146;
	/**
	 * Radius sits one below width in both families: custom_ev_border_radius is 0x186 against 0x187
	 * for the width, and default_ev_password_radius is 0x18b against 0x18c.
	 */
	public static final int custom_ev_border_width = 0x7f070187;
	public static final int custom_ev_border_radius = 0x7f070186;
	public static final int custom_ev_password_width = 0x7f070188;
	public static final int default_ev_border_width = 0x7f07018a;
	public static final int default_ev_border_radius = 0x7f070189;
	public static final int default_ev_password_width = 0x7f07018c;
	public static final int default_ev_password_radius = 0x7f07018b;
	/**
	 * dialog_button_height, 0x18d, is a different key from nt_dialog_btn_height, 0x1b0, so the two
	 * entries can hold different sizes.
	 */
	public static final int dialog_button_height = 0x7f07018d;
	public static final int dialog_min_height = 0x7f07018e;
	public static final int dp_large_size = 0x7f07018f;
	public static final int dp_unit = 0x7f070190;
	public static final int ppmetals_padding_mid = 0x7f0701c1;
	/**
	 * The third family with the annuity_ suffix set: eleven keys from 0x177 to 0x181, so
	 * cash_textsize_mid is 0x177 plus 10. These follow button_height and button_margin at 0x175
	 * and 0x176, which are declared near the end.
	 */
	public static final int cash_layout_margin_large = 0x7f070177;
	public static final int cash_layout_margin_mid = 0x7f070178;
	public static final int cash_layout_margin_normal = 0x7f070179;
	public static final int cash_layout_margin_small = 0x7f07017a;
	public static final int cash_layout_margin_small_01 = 0x7f07017b;
	public static final int cash_layout_margin_xmid = 0x7f07017c;
	public static final int cash_layout_margin_xnormal = 0x7f07017d;
	public static final int cash_layout_margin_xsmall = 0x7f07017e;
	public static final int cash_layout_margin_xxsmall = 0x7f07017f;
	public static final int cash_padding_outer1_horiztonal = 0x7f070180;
	public static final int cash_textsize_mid = 0x7f070181;
	/**
	 * As with the other numbered names, text_size_22 holds 0x7f0701cb and text_size_18 holds
	 * 0x7f0701ca, not 22 or 18.
	 */
	public static final int text_size_22 = 0x7f0701cb;
	/**
	 * The ppmetals_ keys run from 0x1be to 0x1c5 but are declared out of order;
	 * ppmetals_padding_mid at 0x1c1 sits several lines above this group.
	 */
	public static final int ppmetals_title_minheight = 0x7f0701c5;
	public static final int ppmetals_padding_normal = 0x7f0701c2;
	public static final int ppmetals_margin_bottom_small = 0x7f0701be;
	public static final int ppmetals_margin_bottom_usmall = 0x7f0701bf;
	public static final int ppmetals_padding_large = 0x7f0701c0;
	public static final int ppmetals_padding_small = 0x7f0701c3;
	public static final int ppmetals_padding_xmid = 0x7f0701c4;
	/**
	 * The field named none is an ordinary key with the nonzero value 0x7f0701aa, like every other
	 * field, so code cannot treat it as a marker for a missing entry.
	 */
	public static final int none = 0x7f0701aa;
	public static final int padding_small = 0x7f0701bd;
	public static final int padding_large = 0x7f0701bb;
	public static final int padding_medium = 0x7f0701bc;
	public static final int title = 0x7f0701cd;
	public static final int text_size_18 = 0x7f0701ca;
	/**
	 * height40dp holds 0x196, not 40. As with margin_ and text_size_, any size in the name is not
	 * the value of the field.
	 */
	public static final int height40dp = 0x7f070196;
	public static final int sms_txt_size_index = 0x7f0701c8;
	public static final int textview_padding_left = 0x7f0701cc;
	public static final int key_board_margin_top = 0x7f070198;
	public static final int key_board_txt_size = 0x7f070199;
	public static final int ysh_ccb_padding_large = 0x7f0701d2;
	/**
	 * Declared left, right, top, bottom, but the values are 0x1b5, 0x1b6, 0x1b7 and 0x1b4, so
	 * bottom is lowest.
	 */
	public static final int nt_share_weibosdk_dialog_left_margin = 0x7f0701b5;
	public static final int nt_share_weibosdk_dialog_right_margin = 0x7f0701b6;
	public static final int nt_share_weibosdk_dialog_top_margin = 0x7f0701b7;
	public static final int nt_share_weibosdk_dialog_bottom_margin = 0x7f0701b4;
	/**
	 * The margin_ values rise in the order the names sort as text, not by the number in them:
	 * margin_10 is 0x19d, margin_15 0x19e, margin_2 0x19f, margin_20 0x1a0, margin_30 0x1a1,
	 * margin_40 0x1a2 and margin_5 0x1a3. After them, margin_50 is 0x1a4 and margin_60 0x1a5.
	 */
	public static final int margin_60 = 0x7f0701a5;
	public static final int margin_50 = 0x7f0701a4;
	public static final int margin_30 = 0x7f0701a1;
	public static final int margin_20 = 0x7f0701a0;
	public static final int margin_40 = 0x7f0701a2;
	public static final int margin_15 = 0x7f07019e;
	public static final int margin_10 = 0x7f07019d;
	public static final int margin_5 = 0x7f0701a3;
	public static final int margin_2 = 0x7f07019f;
	/**
	 * margin_height takes 0x1a6, the value right after margin_60, which matches that text order,
	 * since letters sort after digits.
	 */
	public static final int margin_height = 0x7f0701a6;
	public static final int text15sp = 0x7f0701c9;
	public static final int orderid_padding_left = 0x7f0701ba;
	/**
	 * button_height, 0x175, and button_margin, 0x176, sit right below the cash_ run that starts at
	 * 0x177.
	 */
	public static final int button_height = 0x7f070175;
	public static final int button_margin = 0x7f070176;
	/**
	 * Medium is declared after small but holds the lower value: chart_medium_font_size is 0x184
	 * and chart_small_font_size is 0x185.
	 */
	public static final int chart_small_font_size = 0x7f070185;
	public static final int chart_medium_font_size = 0x7f070184;
	/**
	 * list_first_col_wid is 0x19a, list_indent 0x19b and this key 0x19c. list_indent is separate
	 * from ysh_list_indent, which holds 0x1f3.
	 */
	public static final int list_item_height = 0x7f07019c;
	public static final int list_first_col_wid = 0x7f07019a;
	public static final int list_indent = 0x7f07019b;
	/**
	 * The nfc_ keys hold 0x1a7 to 0x1a9 with padding_large lowest, so their declaration order
	 * again differs from their value order.
	 */
	public static final int nfc_shadow_width = 0x7f0701a9;
	public static final int nfc_padding_large = 0x7f0701a7;
	public static final int nfc_padding_small = 0x7f0701a8;
	/**
	 * prompt_dialog_min_width holds 0x1c6 and record_btn_size 0x1c7; the last field declared is
	 * not the largest value, because ysh_list_indent holds 0x1f3. A new field must not reuse a
	 * value already in this table, or two names would look up the same entry.
	 */
	public static final int prompt_dialog_min_width = 0x7f0701c6;
	public static final int record_btn_size = 0x7f0701c7;

}
