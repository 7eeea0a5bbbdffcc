/*
 * Maps each style name to an int ID in the Android form 0xPPTTEEEE. Every value shares package
 * byte 0x7f and type byte 0x0a and differs only in the low 16-bit entry index. The fields are
 * compile-time constants, so Java copies their values into any class that reads them, and changing
 * one here has no effect on callers until they are recompiled. The indices run 0x0000 through
 * 0x014f with no gap and no repeat, one per field, but lines are ordered by name rather than by
 * ID, so a field's position says nothing about its value.
 */
package com.brinolin.main;

/**
 * Holds no state and has no methods; callers read the fields directly, and a lookup through
 * android.content.res.Resources with an ID that the packaged resource table lacks throws
 * Resources.NotFoundException.
 */
public final class style {
	/**
	 * The IDs fall into two runs, 0x0000 to 0x0026 (39 fields) and 0x0027 to 0x014f (297 fields);
	 * each run rises in name order on its own, and the listing interleaves the two.
	 */
	public static final int AnimBottom=0x7f0a0000;
	public static final int AnimationFade=0x7f0a0001;
	public static final int AppBaseTheme=0x7f0a0002;
	/**
	 * AppStartTheme jumps to 0x0027 between AppBaseTheme 0x0002 and AppTheme 0x0003 because it
	 * opens the upper run, whose next member, AppThemeNoAnim, is 0x0028.
	 */
	public static final int AppStartTheme=0x7f0a0027;
	public static final int AppTheme=0x7f0a0003;
	public static final int AppThemeNoAnim=0x7f0a0028;
	public static final int AppThemeSearch=0x7f0a0004;
	public static final int AppThemeWaitDialog=0x7f0a0005;
	public static final int AudioFileInfoOverlayText2=0x7f0a0029;
	public static final int ButtonGreen=0x7f0a002a;
	public static final int ButtonRed=0x7f0a002b;
	public static final int CCBTheme=0x7f0a0006;
	public static final int CommonTitle=0x7f0a002c;
	public static final int CustomCheckboxNewTheme=0x7f0a002d;
	public static final int CustomCheckboxTheme=0x7f0a002e;
	public static final int CustomCheckboxThemeSpace=0x7f0a002f;
	public static final int CustomListItem=0x7f0a0030;
	public static final int CustomRadioBtn=0x7f0a0007;
	public static final int DatePopupAnimation=0x7f0a0008;
	/**
	 * Dialog (0x0031) and the lowercase dialog (0x0050) are separate fields with separate IDs
	 * because Java names are case-sensitive; using one in place of the other still compiles but
	 * refers to a different style.
	 */
	public static final int Dialog=0x7f0a0031;
	public static final int IndexDialogStyle=0x7f0a0009;
	public static final int LeftEditBoxStyle=0x7f0a0032;
	public static final int LockScreenBase=0x7f0a0033;
	public static final int LoginEditText=0x7f0a0034;
	public static final int MyDialogStyle=0x7f0a000a;
	public static final int MyDialogStyleBottom=0x7f0a000b;
	public static final int NoAnimationActivity=0x7f0a0035;
	public static final int One_Point_Touch=0x7f0a0036;
	public static final int RadioLeftButtonStyle=0x7f0a0037;
	public static final int ShakeAnimBottom=0x7f0a000c;
	public static final int SmbConnectionDialogStyle=0x7f0a0038;
	public static final int TextStyle2=0x7f0a0039;
	public static final int TextStyle4=0x7f0a003a;
	public static final int TextStyle5=0x7f0a003b;
	public static final int TextStyle6=0x7f0a003c;
	/**
	 * Name order compares character codes, so a name sorts before any longer name it prefixes and
	 * TextStyle6 precedes Theme_Dialog because 'e' is below 'h'; Theme_Dialog (0x000d, lower run)
	 * thus comes right before Theme_Dialog_Guid (0x003d, upper run).
	 */
	public static final int Theme_Dialog=0x7f0a000d;
	public static final int Theme_Dialog_Guid=0x7f0a003d;
	public static final int Theme_Translucent=0x7f0a003e;
	public static final int Theme_Translucent_NFC=0x7f0a003f;
	public static final int Transparent=0x7f0a0040;
	/**
	 * The lowercase names begin here, after every uppercase one, and the upper run continues at
	 * 0x0041 straight after Transparent's 0x0040.
	 */
	public static final int aa_font_black_style=0x7f0a0041;
	public static final int aa_font_blue_style=0x7f0a0042;
	public static final int acc_no_set=0x7f0a0043;
	public static final int animation=0x7f0a0044;
	/**
	 * btn_blue_small_style takes 0x000e, continuing the lower run from Theme_Dialog's 0x000d even
	 * though eight upper-run fields sit between them in the listing.
	 */
	public static final int btn_blue_small_style=0x7f0a000e;
	public static final int btn_style_bg_blue_small=0x7f0a000f;
	public static final int button=0x7f0a0010;
	public static final int button_width_match_parent=0x7f0a0011;
	public static final int ccbDialog=0x7f0a0045;
	public static final int ccb_style_title=0x7f0a0012;
	public static final int chat_content_date_style=0x7f0a0046;
	public static final int chat_text_date_style=0x7f0a0047;
	public static final int chat_text_name_style=0x7f0a0048;
	public static final int commonDialog=0x7f0a0049;
	public static final int content_page_large_count_text=0x7f0a004a;
	public static final int content_page_large_text=0x7f0a004b;
	public static final int content_page_large_text_right=0x7f0a004c;
	public static final int content_page_small_text=0x7f0a004d;
	public static final int content_page_small_text_right=0x7f0a004e;
	public static final int custom_dialog=0x7f0a004f;
	public static final int dialog=0x7f0a0050;
	public static final int dialog_btn=0x7f0a0013;
	public static final int dialog_close_btn=0x7f0a0014;
	public static final int dialog_delete_btn=0x7f0a0015;
	public static final int diver_contact_view_style=0x7f0a0051;
	public static final int ebs_ysh_activity_theme=0x7f0a0052;
	public static final int ebs_ysh_activity_theme_trans=0x7f0a0053;
	public static final int edittext_style=0x7f0a0054;
	public static final int finance_option_btn=0x7f0a0055;
	public static final int finance_tab_style=0x7f0a0016;
	public static final int font_normal=0x7f0a0017;
	public static final int fund_tab_style=0x7f0a0018;
	public static final int iphoneswitchtextviewleftblue=0x7f0a0056;
	public static final int iphoneswitchtextviewleftwhite=0x7f0a0057;
	public static final int iphoneswitchtextviewrightblue=0x7f0a0058;
	public static final int iphoneswitchtextviewrightwhite=0x7f0a0059;
	public static final int iphonewaitdialog=0x7f0a005a;
	/**
	 * item_city (0x0019) shares its suffix with nt_item_city (0x00be) and with the item_city
	 * fields of both nt_ map groups (0x0094 and 0x0104); each is its own constant with its own ID.
	 */
	public static final int item_city=0x7f0a0019;
	public static final int item_provice=0x7f0a001a;
	public static final int jst_message_tool_button=0x7f0a005b;
	public static final int layout_allFilled_style=0x7f0a005c;
	public static final int layout_allWraped_style=0x7f0a005d;
	public static final int layout_heightfilled_style=0x7f0a005e;
	public static final int layout_widthfilled_style=0x7f0a005f;
	/**
	 * list_item (0x001b) belongs to the lower run, while list_item_chevron, list_item_single and
	 * list_item_top take 0x0060 through 0x0062 from the upper run.
	 */
	public static final int list_item=0x7f0a001b;
	public static final int list_item_chevron=0x7f0a0060;
	public static final int list_item_single=0x7f0a0061;
	public static final int list_item_top=0x7f0a0062;
	public static final int mbs_btn_style_bg_blue_small=0x7f0a0063;
	public static final int mbs_pop_anim_style=0x7f0a0064;
	public static final int more_dialog=0x7f0a0065;
	public static final int more_dialog_option=0x7f0a0066;
	public static final int more_dialog_title=0x7f0a0067;
	/**
	 * These four names show the code order 'D' (0x44) < 'R' (0x52) < '_' (0x5f) < 's' (0x73);
	 * myRatingBar takes 0x001c from the lower run, and the other three take 0x0068, 0x0069 and
	 * 0x006a.
	 */
	public static final int myDialogToastStyle=0x7f0a0068;
	public static final int myRatingBar=0x7f0a001c;
	public static final int my_txt=0x7f0a0069;
	public static final int mystyle=0x7f0a006a;
	public static final int nb_pay_AnimationActivity=0x7f0a006b;
	public static final int nb_pay_AppBaseTheme=0x7f0a006c;
	public static final int nb_pay_AppTheme=0x7f0a006d;
	public static final int nb_pay_transparent=0x7f0a006e;
	public static final int nightTheme=0x7f0a006f;
	public static final int normalTheme=0x7f0a0070;
	/**
	 * The 14 nt_booking_v2_ fields take 0x0071 through 0x007e as a block with no other field
	 * between them.
	 */
	public static final int nt_booking_v2_arrows_right=0x7f0a0071;
	public static final int nt_booking_v2_btn_cancel=0x7f0a0072;
	public static final int nt_booking_v2_btn_ok=0x7f0a0073;
	public static final int nt_booking_v2_button_75=0x7f0a0074;
	public static final int nt_booking_v2_button_normal=0x7f0a0075;
	public static final int nt_booking_v2_delete_right=0x7f0a0076;
	public static final int nt_booking_v2_form_height=0x7f0a0077;
	public static final int nt_booking_v2_hr_input=0x7f0a0078;
	public static final int nt_booking_v2_list_item_name=0x7f0a0079;
	public static final int nt_booking_v2_number_booking_text=0x7f0a007a;
	public static final int nt_booking_v2_number_booking_text2=0x7f0a007b;
	public static final int nt_booking_v2_text_input=0x7f0a007c;
	public static final int nt_booking_v2_text_prompt=0x7f0a007d;
	public static final int nt_booking_v2_text_select_input=0x7f0a007e;
	public static final int nt_bottom_nav_button=0x7f0a007f;
	/**
	 * The 42 nt_branchmap_v2_ fields (0x0080 to 0x00a9) have the same suffixes in the same order
	 * as the 42 nt_wangdianditu_ fields (0x00f0 to 0x0119), so each pair differs by 0x70:
	 * anim_slide is 0x0080 here and 0x00f0 there, and title is 0x00a8 against 0x0118.
	 */
	public static final int nt_branchmap_v2_anim_slide=0x7f0a0080;
	public static final int nt_branchmap_v2_btn_cancel=0x7f0a0081;
	public static final int nt_branchmap_v2_btn_ok=0x7f0a0082;
	public static final int nt_branchmap_v2_button_61=0x7f0a0083;
	public static final int nt_branchmap_v2_button_75=0x7f0a0084;
	public static final int nt_branchmap_v2_button_normal=0x7f0a0085;
	public static final int nt_branchmap_v2_current_location=0x7f0a0086;
	public static final int nt_branchmap_v2_detail_highlight=0x7f0a0087;
	public static final int nt_branchmap_v2_detail_name=0x7f0a0088;
	public static final int nt_branchmap_v2_detail_normal=0x7f0a0089;
	public static final int nt_branchmap_v2_font_highlight=0x7f0a008a;
	public static final int nt_branchmap_v2_font_highlight_large=0x7f0a008b;
	public static final int nt_branchmap_v2_font_normal=0x7f0a008c;
	public static final int nt_branchmap_v2_history_item_clear=0x7f0a008d;
	public static final int nt_branchmap_v2_history_item_keyword=0x7f0a008e;
	public static final int nt_branchmap_v2_input_field=0x7f0a008f;
	public static final int nt_branchmap_v2_input_hr=0x7f0a0090;
	public static final int nt_branchmap_v2_input_label=0x7f0a0091;
	public static final int nt_branchmap_v2_input_row=0x7f0a0092;
	public static final int nt_branchmap_v2_input_value=0x7f0a0093;
	public static final int nt_branchmap_v2_item_city=0x7f0a0094;
	public static final int nt_branchmap_v2_item_highlight=0x7f0a0095;
	public static final int nt_branchmap_v2_item_normal=0x7f0a0096;
	public static final int nt_branchmap_v2_item_provice=0x7f0a0097;
	public static final int nt_branchmap_v2_item_red=0x7f0a0098;
	public static final int nt_branchmap_v2_keyword=0x7f0a0099;
	public static final int nt_branchmap_v2_list_item_address=0x7f0a009a;
	public static final int nt_branchmap_v2_list_item_distance=0x7f0a009b;
	public static final int nt_branchmap_v2_list_item_more=0x7f0a009c;
	public static final int nt_branchmap_v2_list_item_name=0x7f0a009d;
	public static final int nt_branchmap_v2_location_address=0x7f0a009e;
	public static final int nt_branchmap_v2_location_name=0x7f0a009f;
	public static final int nt_branchmap_v2_mode_button=0x7f0a00a0;
	public static final int nt_branchmap_v2_module_button=0x7f0a00a1;
	public static final int nt_branchmap_v2_number_booking_radioBtn_date=0x7f0a00a2;
	public static final int nt_branchmap_v2_number_booking_text=0x7f0a00a3;
	public static final int nt_branchmap_v2_option_label=0x7f0a00a4;
	public static final int nt_branchmap_v2_spinner_item=0x7f0a00a5;
	public static final int nt_branchmap_v2_symbol_button=0x7f0a00a6;
	public static final int nt_branchmap_v2_tip_label=0x7f0a00a7;
	public static final int nt_branchmap_v2_title=0x7f0a00a8;
	public static final int nt_branchmap_v2_yes_no_button=0x7f0a00a9;
	/**
	 * The nt_ names that sort between the two map groups run on without a gap from nt_btn_back at
	 * 0x00aa to nt_textview_title at 0x00ef.
	 */
	public static final int nt_btn_back=0x7f0a00aa;
	public static final int nt_btn_confirm_dialog=0x7f0a00ab;
	public static final int nt_btn_home=0x7f0a00ac;
	public static final int nt_btn_transparent_titlebar=0x7f0a00ad;
	public static final int nt_buttom_button=0x7f0a00ae;
	public static final int nt_button_base=0x7f0a00af;
	public static final int nt_cancel_button=0x7f0a00b0;
	public static final int nt_ccb_slide_window=0x7f0a00b1;
	public static final int nt_ccb_style_title=0x7f0a00b2;
	public static final int nt_common_layout_border=0x7f0a00b3;
	public static final int nt_confirm_button=0x7f0a00b4;
	public static final int nt_font_highlight=0x7f0a00b5;
	public static final int nt_font_highlight_large=0x7f0a00b6;
	public static final int nt_font_highlight_s22=0x7f0a00b7;
	public static final int nt_font_normal=0x7f0a00b8;
	public static final int nt_input_field=0x7f0a00b9;
	public static final int nt_input_row=0x7f0a00ba;
	public static final int nt_input_row_label=0x7f0a00bb;
	public static final int nt_input_row_selection=0x7f0a00bc;
	public static final int nt_input_row_value=0x7f0a00bd;
	public static final int nt_item_city=0x7f0a00be;
	public static final int nt_item_provice=0x7f0a00bf;
	public static final int nt_list_row=0x7f0a00c0;
	public static final int nt_list_row_label=0x7f0a00c1;
	public static final int nt_list_row_selection=0x7f0a00c2;
	public static final int nt_list_row_value=0x7f0a00c3;
	public static final int nt_map_current_location=0x7f0a00c4;
	public static final int nt_map_mode_button=0x7f0a00c5;
	/**
	 * The twelve nt_merchant_ fields hold 0x00c6 through 0x00d1.
	 */
	public static final int nt_merchant_list_item_address=0x7f0a00c6;
	public static final int nt_merchant_list_item_distance=0x7f0a00c7;
	public static final int nt_merchant_list_item_more=0x7f0a00c8;
	public static final int nt_merchant_list_item_name=0x7f0a00c9;
	public static final int nt_merchant_nav_button=0x7f0a00ca;
	public static final int nt_merchant_shake_voice_switch=0x7f0a00cb;
	public static final int nt_merchant_share_animation=0x7f0a00cc;
	public static final int nt_merchant_share_button_popupWindow=0x7f0a00cd;
	public static final int nt_merchant_share_button_popupWindow_bottomBtn=0x7f0a00ce;
	public static final int nt_merchant_share_button_popupWindow_cancelBtn=0x7f0a00cf;
	public static final int nt_merchant_share_button_popupWindow_middleBtn=0x7f0a00d0;
	public static final int nt_merchant_share_button_popupWindow_topBtn=0x7f0a00d1;
	public static final int nt_option_label=0x7f0a00d2;
	public static final int nt_overlay_location_address=0x7f0a00d3;
	public static final int nt_overlay_location_name=0x7f0a00d4;
	public static final int nt_personalassert_anim_slide=0x7f0a00d5;
	public static final int nt_personalassert_anim_window=0x7f0a00d6;
	public static final int nt_personalassert_noanim_window=0x7f0a00d7;
	public static final int nt_personalassert_number_personalasset_text=0x7f0a00d8;
	public static final int nt_personalassert_option_label=0x7f0a00d9;
	public static final int nt_right_in_right_out=0x7f0a00da;
	public static final int nt_right_semicircle_button=0x7f0a00db;
	/**
	 * The 16 nt_share_ fields hold 0x00dc through 0x00eb; nt_share_AppBaseTheme and
	 * nt_share_AppTheme come before nt_share_alertText because uppercase 'A' sorts below lowercase
	 * 'a'.
	 */
	public static final int nt_share_AppBaseTheme=0x7f0a00dc;
	public static final int nt_share_AppTheme=0x7f0a00dd;
	public static final int nt_share_alertText=0x7f0a00de;
	public static final int nt_share_animation=0x7f0a00df;
	public static final int nt_share_authorization_theme=0x7f0a00e0;
	public static final int nt_share_button_alertDialog=0x7f0a00e1;
	public static final int nt_share_button_attend=0x7f0a00e2;
	public static final int nt_share_button_attend_cancel=0x7f0a00e3;
	public static final int nt_share_button_common=0x7f0a00e4;
	public static final int nt_share_button_share=0x7f0a00e5;
	public static final int nt_share_button_share_cancel=0x7f0a00e6;
	public static final int nt_share_navigationBtn=0x7f0a00e7;
	public static final int nt_share_progress_dialog=0x7f0a00e8;
	public static final int nt_share_titleText=0x7f0a00e9;
	public static final int nt_share_translucent_bg=0x7f0a00ea;
	public static final int nt_share_translucent_window=0x7f0a00eb;
	public static final int nt_slide=0x7f0a00ec;
	public static final int nt_tab_button=0x7f0a00ed;
	public static final int nt_tab_button_t40=0x7f0a00ee;
	public static final int nt_textview_title=0x7f0a00ef;
	/**
	 * Each field here pairs by suffix with an nt_branchmap_v2_ field 0x70 below it, e.g.
	 * yes_no_button is 0x0119 here and 0x00a9 there; the pairs are distinct constants and the code
	 * does not tie one to the other.
	 */
	public static final int nt_wangdianditu_anim_slide=0x7f0a00f0;
	public static final int nt_wangdianditu_btn_cancel=0x7f0a00f1;
	public static final int nt_wangdianditu_btn_ok=0x7f0a00f2;
	public static final int nt_wangdianditu_button_61=0x7f0a00f3;
	public static final int nt_wangdianditu_button_75=0x7f0a00f4;
	public static final int nt_wangdianditu_button_normal=0x7f0a00f5;
	public static final int nt_wangdianditu_current_location=0x7f0a00f6;
	public static final int nt_wangdianditu_detail_highlight=0x7f0a00f7;
	public static final int nt_wangdianditu_detail_name=0x7f0a00f8;
	public static final int nt_wangdianditu_detail_normal=0x7f0a00f9;
	public static final int nt_wangdianditu_font_highlight=0x7f0a00fa;
	public static final int nt_wangdianditu_font_highlight_large=0x7f0a00fb;
	public static final int nt_wangdianditu_font_normal=0x7f0a00fc;
	public static final int nt_wangdianditu_history_item_clear=0x7f0a00fd;
	public static final int nt_wangdianditu_history_item_keyword=0x7f0a00fe;
	public static final int nt_wangdianditu_input_field=0x7f0a00ff;
	public static final int nt_wangdianditu_input_hr=0x7f0a0100;
	public static final int nt_wangdianditu_input_label=0x7f0a0101;
	public static final int nt_wangdianditu_input_row=0x7f0a0102;
	public static final int nt_wangdianditu_input_value=0x7f0a0103;
	public static final int nt_wangdianditu_item_city=0x7f0a0104;
	public static final int nt_wangdianditu_item_highlight=0x7f0a0105;
	public static final int nt_wangdianditu_item_normal=0x7f0a0106;
	public static final int nt_wangdianditu_item_provice=0x7f0a0107;
	public static final int nt_wangdianditu_item_red=0x7f0a0108;
	public static final int nt_wangdianditu_keyword=0x7f0a0109;
	public static final int nt_wangdianditu_list_item_address=0x7f0a010a;
	public static final int nt_wangdianditu_list_item_distance=0x7f0a010b;
	public static final int nt_wangdianditu_list_item_more=0x7f0a010c;
	public static final int nt_wangdianditu_list_item_name=0x7f0a010d;
	public static final int nt_wangdianditu_location_address=0x7f0a010e;
	public static final int nt_wangdianditu_location_name=0x7f0a010f;
	public static final int nt_wangdianditu_mode_button=0x7f0a0110;
	public static final int nt_wangdianditu_module_button=0x7f0a0111;
	public static final int nt_wangdianditu_number_booking_radioBtn_date=0x7f0a0112;
	public static final int nt_wangdianditu_number_booking_text=0x7f0a0113;
	public static final int nt_wangdianditu_option_label=0x7f0a0114;
	public static final int nt_wangdianditu_spinner_item=0x7f0a0115;
	public static final int nt_wangdianditu_symbol_button=0x7f0a0116;
	public static final int nt_wangdianditu_tip_label=0x7f0a0117;
	public static final int nt_wangdianditu_title=0x7f0a0118;
	public static final int nt_wangdianditu_yes_no_button=0x7f0a0119;
	/**
	 * nt_yes_no_button (0x011a) follows the whole nt_wangdianditu_ block because 'y' sorts after
	 * 'w', and it is separate from the yes_no_button fields of both map groups.
	 */
	public static final int nt_yes_no_button=0x7f0a011a;
	public static final int number_invest_finance_text=0x7f0a011b;
	public static final int number_personalexchange_text=0x7f0a011c;
	public static final int payment_dialog=0x7f0a011d;
	public static final int popwindow_style=0x7f0a011e;
	public static final int progressbar_download_atms=0x7f0a011f;
	public static final int qiu_button11=0x7f0a0120;
	public static final int qiu_button12=0x7f0a0121;
	/**
	 * segmentGo (0x001d) comes from the lower run, yet shoplist_leftright_set after it takes
	 * 0x0122, exactly one past qiu_button12's 0x0121 before it.
	 */
	public static final int segmentGo=0x7f0a001d;
	public static final int shoplist_leftright_set=0x7f0a0122;
	public static final int shoplist_set=0x7f0a0123;
	public static final int style0=0x7f0a0124;
	public static final int style1=0x7f0a0125;
	/**
	 * The nine suying_ fields take 0x0126 through 0x012e.
	 */
	public static final int suying_font_normal=0x7f0a0126;
	public static final int suying_list_item_more=0x7f0a0127;
	public static final int suying_option_btn=0x7f0a0128;
	public static final int suying_radio_income=0x7f0a0129;
	public static final int suying_text_income=0x7f0a012a;
	public static final int suying_text_money=0x7f0a012b;
	public static final int suying_text_product_name=0x7f0a012c;
	public static final int suying_text_yesterday=0x7f0a012d;
	public static final int suying_textview_title=0x7f0a012e;
	/**
	 * The table_ names split across both runs: table_item_normal through table_padd3 are 0x001e to
	 * 0x0022, table_padd_collection jumps to 0x012f, and table_padding, table_padding1 and
	 * table_set resume at 0x0023 to 0x0025.
	 */
	public static final int table_item_normal=0x7f0a001e;
	public static final int table_left_padding=0x7f0a001f;
	public static final int table_padd=0x7f0a0020;
	public static final int table_padd2=0x7f0a0021;
	public static final int table_padd3=0x7f0a0022;
	public static final int table_padd_collection=0x7f0a012f;
	public static final int table_padding=0x7f0a0023;
	public static final int table_padding1=0x7f0a0024;
	public static final int table_set=0x7f0a0025;
	public static final int tel_num_set=0x7f0a0130;
	public static final int textcolor=0x7f0a0131;
	public static final int textviewleftblue=0x7f0a0132;
	public static final int textviewleftwhite=0x7f0a0133;
	public static final int textviewrightblue=0x7f0a0134;
	public static final int textviewrightwhite=0x7f0a0135;
	public static final int theme_default=0x7f0a0136;
	public static final int theme_doraemon=0x7f0a0137;
	/**
	 * top_imagebtn (0x0026) is the last lower-run ID, and the upper run resumes with tvItem_style
	 * at 0x0138.
	 */
	public static final int top_imagebtn=0x7f0a0026;
	/**
	 * tvItem_style sorts before tvstyle_account_msg_bottmbtn because 'I' (0x49) is below 's'
	 * (0x73).
	 */
	public static final int tvItem_style=0x7f0a0138;
	public static final int tvstyle_account_msg_bottmbtn=0x7f0a0139;
	/**
	 * The last 22 fields, all ysh_, take 0x013a through 0x014f in name order; ysh_AnimBottom
	 * (0x013a) is a different ID from AnimBottom (0x0000).
	 */
	public static final int ysh_AnimBottom=0x7f0a013a;
	public static final int ysh_AnimationActivity=0x7f0a013b;
	public static final int ysh_ccb_style_title=0x7f0a013c;
	public static final int ysh_edittext_style=0x7f0a013d;
	public static final int ysh_img_style=0x7f0a013e;
	public static final int ysh_list_adpter_row=0x7f0a013f;
	public static final int ysh_list_adpter_row_label=0x7f0a0140;
	public static final int ysh_list_adpter_row_value=0x7f0a0141;
	public static final int ysh_no_payment_record_tip=0x7f0a0142;
	public static final int ysh_nt_tvButton_style=0x7f0a0143;
	public static final int ysh_popwindowItemstyle=0x7f0a0144;
	public static final int ysh_tvButton_small_style=0x7f0a0145;
	public static final int ysh_tvButton_style=0x7f0a0146;
	/**
	 * Within the ysh_tv group, '_' (0x5f) below 's' puts ysh_tvButton_small_style before
	 * ysh_tvButton_style, and 'B' < 'G' < 'I' < 'R' < 'S' < 's' orders the rest through
	 * ysh_tvstyle_pay_account.
	 */
	public static final int ysh_tvGCard_style=0x7f0a0147;
	public static final int ysh_tvItem_style=0x7f0a0148;
	public static final int ysh_tvItem_white_style=0x7f0a0149;
	public static final int ysh_tvRecordItem_style=0x7f0a014a;
	public static final int ysh_tvStyle=0x7f0a014b;
	public static final int ysh_tvstyle_pay_account=0x7f0a014c;
	public static final int ysh_wuhan_traffic_fine_border=0x7f0a014d;
	public static final int ysh_wuhan_yes_no_button=0x7f0a014e;
	/**
	 * Its index 0x014f is 335 in decimal, the last of the 336 indices counted from zero.
	 */
	public static final int ysh_yy_hospital_list_item_hospital_name=0x7f0a014f;

}
