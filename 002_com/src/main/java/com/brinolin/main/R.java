package com.brinolin.main;

public final class R {

	public static final class drawable {
		public static final int _doraemon = 0x7f020000;//_doraemon
		public static final int a_xiugaiyonghuming = 0x7f020001;//a_xiugaiyonghuming
		public static final int aa_097 = 0x7f020002;//aa_097
		public static final int aa_acct_choice = 0x7f020003;//aa_acct_choice
		public static final int aa_acct_unchoice = 0x7f020004;//aa_acct_unchoice
		public static final int aa_arrows = 0x7f020005;//aa_arrows
		public static final int aa_bank_pay = 0x7f020006;//aa_bank_pay
		public static final int aa_bjf = 0x7f020007;//aa_bjf
		public static final int aa_btn_bg = 0x7f020008;//aa_btn_bg
		public static final int aa_cancel_enter = 0x7f020009;//aa_cancel_enter
		public static final int aa_ccb_icon = 0x7f02000a;//aa_ccb_icon
		public static final int aa_checkbox_click = 0x7f02000b;//aa_checkbox_click
		public static final int aa_checkbox_normal = 0x7f02000c;//aa_checkbox_normal
		public static final int aa_checkbox_style = 0x7f02000d;//aa_checkbox_style
		public static final int aa_collection_settings = 0x7f02000e;//aa_collection_settings
		public static final int aa_corner_3dp_white_bg = 0x7f02000f;//aa_corner_3dp_white_bg
		public static final int aa_corner_up_white_bg = 0x7f020010;//aa_corner_up_white_bg
		public static final int aa_corner_white_bg = 0x7f020011;//aa_corner_white_bg
		public static final int aa_fold = 0x7f020012;//aa_fold
		public static final int aa_friend_default_icon = 0x7f020013;//aa_friend_default_icon
		public static final int aa_line1 = 0x7f020014;//aa_line1
		public static final int aa_little_tabview = 0x7f020015;//aa_little_tabview
		public static final int aa_message_dialog_bg = 0x7f020016;//aa_message_dialog_bg
		public static final int aa_pay_one_select_bg = 0x7f020017;//aa_pay_one_select_bg
		public static final int aa_pay_two_select_bg = 0x7f020018;//aa_pay_two_select_bg
		public static final int aa_select_title_btn = 0x7f020019;//aa_select_title_btn
		public static final int aa_shake = 0x7f02001a;//aa_shake
		public static final int aa_shake_gray = 0x7f02001b;//aa_shake_gray
		public static final int aa_state_closed = 0x7f02001c;//aa_state_closed
		public static final int aa_state_collecting = 0x7f02001d;//aa_state_collecting
		public static final int aa_state_not_payed = 0x7f02001e;//aa_state_not_payed
		public static final int aa_state_not_payed_gray = 0x7f02001f;//aa_state_not_payed_gray
		public static final int aa_state_payed = 0x7f020020;//aa_state_payed
		public static final int aa_state_statement = 0x7f020021;//aa_state_statement
		public static final int aa_state_wait_pay = 0x7f020022;//aa_state_wait_pay
		public static final int aa_tabview = 0x7f020023;//aa_tabview
		public static final int aa_uncheckbox_style = 0x7f020024;//aa_uncheckbox_style
		public static final int aa_unfold = 0x7f020025;//aa_unfold
		public static final int aa_warning = 0x7f020026;//aa_warning
		public static final int aashoukuan = 0x7f020027;//aashoukuan
		public static final int aashoukuanchaxun = 0x7f020028;//aashoukuanchaxun
		public static final int about = 0x7f020029;//about
		public static final int about_bg = 0x7f02002a;//about_bg
		public static final int acc_commodity_agr = 0x7f02002b;//acc_commodity_agr
		public static final int acc_commodity_append = 0x7f02002c;//acc_commodity_append
		public static final int acc_commodity_make_more = 0x7f02002d;//acc_commodity_make_more
		public static final int acc_commodity_make_more_click = 0x7f02002e;//acc_commodity_make_more_click
		public static final int acc_commodity_make_null = 0x7f02002f;//acc_commodity_make_null
		public static final int acc_commodity_make_null_click = 0x7f020030;//acc_commodity_make_null_click
		public static final int acc_commodity_margin = 0x7f020031;//acc_commodity_margin
		public static final int acc_commodity_margin_click = 0x7f020032;//acc_commodity_margin_click
		public static final int acc_commodity_mental = 0x7f020033;//acc_commodity_mental
		public static final int acc_commodity_oil = 0x7f020034;//acc_commodity_oil
		public static final int acc_commodity_query = 0x7f020035;//acc_commodity_query
		public static final int acc_commodity_query_click = 0x7f020036;//acc_commodity_query_click
		public static final int acc_commodity_sign = 0x7f020037;//acc_commodity_sign
		public static final int acc_commodity_sign_click = 0x7f020038;//acc_commodity_sign_click
		public static final int acc_commodity_swap = 0x7f020039;//acc_commodity_swap
		public static final int acc_commodity_swap_click = 0x7f02003a;//acc_commodity_swap_click
		public static final int acc_commodity_tab01 = 0x7f02003b;//acc_commodity_tab01
		public static final int acc_commodity_tab02 = 0x7f02003c;//acc_commodity_tab02
		public static final int acc_commodity_tab03 = 0x7f02003d;//acc_commodity_tab03
		public static final int acc_commodity_tab04 = 0x7f02003e;//acc_commodity_tab04
		public static final int acc_commodity_tab05 = 0x7f02003f;//acc_commodity_tab05
		public static final int acc_common_detail_new_pdt = 0x7f020040;//acc_common_detail_new_pdt
		public static final int acc_foreign = 0x7f020041;//acc_foreign
		public static final int acc_foreign_add_cash_deposit_account = 0x7f020042;//acc_foreign_add_cash_deposit_account
		public static final int acc_foreign_cash_deposit_manage = 0x7f020043;//acc_foreign_cash_deposit_manage
		public static final int acc_foreign_close_position = 0x7f020044;//acc_foreign_close_position
		public static final int acc_foreign_comprehensive_inquire = 0x7f020045;//acc_foreign_comprehensive_inquire
		public static final int acc_foreign_contract_inquire = 0x7f020046;//acc_foreign_contract_inquire
		public static final int acc_foreign_deal_inquire = 0x7f020047;//acc_foreign_deal_inquire
		public static final int acc_foreign_doraemon = 0x7f020048;//acc_foreign_doraemon
		public static final int acc_foreign_hold_position_inquire = 0x7f020049;//acc_foreign_hold_position_inquire
		public static final int acc_foreign_manage = 0x7f02004a;//acc_foreign_manage
		public static final int acc_foreign_one_key_close_position = 0x7f02004b;//acc_foreign_one_key_close_position
		public static final int acc_foreign_open_position = 0x7f02004c;//acc_foreign_open_position
		public static final int acc_foreign_pending_order = 0x7f02004d;//acc_foreign_pending_order
		public static final int acc_foreign_pending_order_inquire = 0x7f02004e;//acc_foreign_pending_order_inquire
		public static final int acc_foreign_pending_order_open_position_background = 0x7f02004f;//acc_foreign_pending_order_open_position_background
		public static final int acc_foreign_sign_contract_manage = 0x7f020050;//acc_foreign_sign_contract_manage
		public static final int acc_next_bg = 0x7f020051;//acc_next_bg
		public static final int account_add = 0x7f020052;//account_add
		public static final int account_add_n = 0x7f020053;//account_add_n
		public static final int account_bg = 0x7f020054;//account_bg
		public static final int account_deal_check = 0x7f020055;//account_deal_check
		public static final int account_del = 0x7f020056;//account_del
		public static final int account_del_n = 0x7f020057;//account_del_n
		public static final int account_dwn = 0x7f020058;//account_dwn
		public static final int account_keep_check = 0x7f020059;//account_keep_check
		public static final int account_market = 0x7f02005a;//account_market
		public static final int account_more = 0x7f02005b;//account_more
		public static final int account_more_n = 0x7f02005c;//account_more_n
		public static final int account_please_check = 0x7f02005d;//account_please_check
		public static final int account_price_check = 0x7f02005e;//account_price_check
		public static final int account_qinqin = 0x7f02005f;//account_qinqin
		public static final int account_qinqin_n = 0x7f020060;//account_qinqin_n
		public static final int account_rem = 0x7f020061;//account_rem
		public static final int account_rem_n = 0x7f020062;//account_rem_n
		public static final int account_up = 0x7f020063;//account_up
		public static final int add_account = 0x7f020064;//add_account
		public static final int add_account_gray = 0x7f020065;//add_account_gray
		public static final int add_new_card = 0x7f020066;//add_new_card
		public static final int alert_background = 0x7f020067;//alert_background
		public static final int alert_big_dialog = 0x7f020068;//alert_big_dialog
		public static final int alert_button_clicked = 0x7f020069;//alert_button_clicked
		public static final int alert_button_normal = 0x7f02006a;//alert_button_normal
		public static final int alert_button_selected = 0x7f02006b;//alert_button_selected
		public static final int alert_button_style = 0x7f02006c;//alert_button_style
		public static final int alert_confirm_button_style = 0x7f02006d;//alert_confirm_button_style
		public static final int alert_dialog = 0x7f02006e;//alert_dialog
		public static final int alert_dialog_bg = 0x7f02006f;//alert_dialog_bg
		public static final int alert_dialog_gray = 0x7f020070;//alert_dialog_gray
		public static final int alert_singe_but = 0x7f020071;//alert_singe_but
		public static final int all_button_selector = 0x7f020072;//all_button_selector
		public static final int among_ed = 0x7f020073;//among_ed
		public static final int android_erwm = 0x7f020074;//android_erwm
		public static final int annuity_acc_trunout = 0x7f020075;//annuity_acc_trunout
		public static final int annuity_acc_trunout_doraemon = 0x7f020076;//annuity_acc_trunout_doraemon
		public static final int annuity_base_msg_query_bg = 0x7f020077;//annuity_base_msg_query_bg
		public static final int annuity_investment_conversion = 0x7f020078;//annuity_investment_conversion
		public static final int annuity_investment_conversion_doraemon = 0x7f020079;//annuity_investment_conversion_doraemon
		public static final int annuity_investment_query_gray = 0x7f02007a;//annuity_investment_query_gray
		public static final int annuity_investment_query_gray_round = 0x7f02007b;//annuity_investment_query_gray_round
		public static final int annuity_investment_query_white = 0x7f02007c;//annuity_investment_query_white
		public static final int annuity_investment_query_white_round = 0x7f02007d;//annuity_investment_query_white_round
		public static final int annuity_investment_setting = 0x7f02007e;//annuity_investment_setting
		public static final int annuity_investment_setting_doraemon = 0x7f02007f;//annuity_investment_setting_doraemon
		public static final int annuity_msg_query = 0x7f020080;//annuity_msg_query
		public static final int annuity_msg_query_doraemon = 0x7f020081;//annuity_msg_query_doraemon
		public static final int annuity_payment_apply = 0x7f020082;//annuity_payment_apply
		public static final int annuity_payment_apply_doraemon = 0x7f020083;//annuity_payment_apply_doraemon
		public static final int annuity_personal_payment = 0x7f020084;//annuity_personal_payment
		public static final int annuity_personal_payment_doraemon = 0x7f020085;//annuity_personal_payment_doraemon
		public static final int annuity_progress_query = 0x7f020086;//annuity_progress_query
		public static final int annuity_progress_query_doraemon = 0x7f020087;//annuity_progress_query_doraemon
		public static final int app_install_download_progressbar = 0x7f020088;//app_install_download_progressbar
		public static final int arrow = 0x7f020089;//arrow
		public static final int arrow_pointer_down = 0x7f02008a;//arrow_pointer_down
		public static final int arrow_pointer_right = 0x7f02008b;//arrow_pointer_right
		public static final int arrows_image = 0x7f02008c;//arrows_image
		public static final int atms_electronic_wallet = 0x7f02008d;//atms_electronic_wallet
		public static final int atms_guidao_yunnan = 0x7f02008e;//atms_guidao_yunnan
		public static final int atms_hongshan_xinjiang = 0x7f02008f;//atms_hongshan_xinjiang
		public static final int atms_item_default = 0x7f020090;//atms_item_default
		public static final int atms_item_more = 0x7f020091;//atms_item_more
		public static final int atms_yuetongka_guangdong = 0x7f020092;//atms_yuetongka_guangdong
		public static final int audiopay_bg = 0x7f020093;//audiopay_bg
		public static final int back_bg = 0x7f020094;//back_bg
		public static final int back_bg_on = 0x7f020095;//back_bg_on
		public static final int back_button_style = 0x7f020096;//back_button_style
		public static final int back_click = 0x7f020097;//back_click
		public static final int back_icon = 0x7f020098;//back_icon
		public static final int back_normal = 0x7f020099;//back_normal
		public static final int background = 0x7f02009a;//background
		public static final int background_view_rounded_single = 0x7f02009b;//background_view_rounded_single
		public static final int background_view_rounded_top = 0x7f02009c;//background_view_rounded_top
		public static final int bangzhu = 0x7f02009d;//bangzhu
		public static final int baodanchaxun = 0x7f02009e;//baodanchaxun
		public static final int baozhengjinchaxun = 0x7f02009f;//baozhengjinchaxun
		public static final int bar_bg = 0x7f0200a0;//bar_bg
		public static final int bar_btn_bg = 0x7f0200a1;//bar_btn_bg
		public static final int bar_cancel = 0x7f0200a2;//bar_cancel
		public static final int bar_dotted_line = 0x7f0200a3;//bar_dotted_line
		public static final int bar_full_line = 0x7f0200a4;//bar_full_line
		public static final int bar_ok = 0x7f0200a5;//bar_ok
		public static final int bean = 0x7f0200a6;//bean
		public static final int beiyong = 0x7f0200a7;//beiyong
		public static final int bg = 0x7f0200a8;//bg
		public static final int bg1 = 0x7f0200a9;//bg1
		public static final int bg2 = 0x7f0200aa;//bg2
		public static final int bg3 = 0x7f0200ab;//bg3
		public static final int bg4 = 0x7f0200ac;//bg4
		public static final int bg5 = 0x7f0200ad;//bg5
		public static final int bg_bottom_nfc_dialog = 0x7f0200ae;//bg_bottom_nfc_dialog
		public static final int bg_detail = 0x7f0200af;//bg_detail
		public static final int bg_middle_nfc_dialog = 0x7f0200b0;//bg_middle_nfc_dialog
		public static final int bg_n = 0x7f0200b1;//bg_n
		public static final int bg_nn = 0x7f0200b2;//bg_nn
		public static final int bg_single = 0x7f0200b3;//bg_single
		public static final int bg_text = 0x7f0200b4;//bg_text
		public static final int bg_title_nfc_dialog = 0x7f0200b5;//bg_title_nfc_dialog
		public static final int bgerweim = 0x7f0200b6;//bgerweim
		public static final int big_blue_button_click = 0x7f0200b7;//big_blue_button_click
		public static final int big_blue_button_normal = 0x7f0200b8;//big_blue_button_normal
		public static final int big_blue_button_style = 0x7f0200b9;//big_blue_button_style
		public static final int big_blue_button_style_v1 = 0x7f0200ba;//big_blue_button_style_v1
		public static final int big_blue_default = 0x7f0200bb;//big_blue_default
		public static final int big_blue_icon_credit_epaycard = 0x7f0200bc;//big_blue_icon_credit_epaycard
		public static final int big_blue_icon_credit_epaycard_doraemon = 0x7f0200bd;//big_blue_icon_credit_epaycard_doraemon
		public static final int big_blue_icon_credit_fqjycx_doraemon = 0x7f0200be;//big_blue_icon_credit_fqjycx_doraemon
		public static final int big_blue_icon_credit_ghhk = 0x7f0200bf;//big_blue_icon_credit_ghhk
		public static final int big_blue_icon_credit_ghhk_doraemon = 0x7f0200c0;//big_blue_icon_credit_ghhk_doraemon
		public static final int big_blue_icon_credit_jfcx = 0x7f0200c1;//big_blue_icon_credit_jfcx
		public static final int big_blue_icon_credit_jfcx_doraemon = 0x7f0200c2;//big_blue_icon_credit_jfcx_doraemon
		public static final int big_blue_icon_credit_qxghhk = 0x7f0200c3;//big_blue_icon_credit_qxghhk
		public static final int big_blue_icon_credit_qxghhk_doraemon = 0x7f0200c4;//big_blue_icon_credit_qxghhk_doraemon
		public static final int big_blue_icon_credit_rmbhk = 0x7f0200c5;//big_blue_icon_credit_rmbhk
		public static final int big_blue_icon_credit_rmbhk_doraemon = 0x7f0200c6;//big_blue_icon_credit_rmbhk_doraemon
		public static final int big_blue_icon_credit_sqjdcx = 0x7f0200c7;//big_blue_icon_credit_sqjdcx
		public static final int big_blue_icon_credit_sqjdcx_doraemon = 0x7f0200c8;//big_blue_icon_credit_sqjdcx_doraemon
		public static final int big_blue_icon_credit_thhjh = 0x7f0200c9;//big_blue_icon_credit_thhjh
		public static final int big_blue_icon_credit_xjfqsq = 0x7f0200ca;//big_blue_icon_credit_xjfqsq
		public static final int big_blue_icon_credit_xjfqsq_doraemon = 0x7f0200cb;//big_blue_icon_credit_xjfqsq_doraemon
		public static final int big_blue_icon_credit_xykgs = 0x7f0200cc;//big_blue_icon_credit_xykgs
		public static final int big_blue_icon_credit_xykgs_doraemon = 0x7f0200cd;//big_blue_icon_credit_xykgs_doraemon
		public static final int big_blue_icon_credit_xykkk = 0x7f0200ce;//big_blue_icon_credit_xykkk
	}

	public static final class styleable {
		public static final int CToolBar_buttonStyle = 2;//CToolBar_buttonStyle
		public static final int CToolBar_myStyle = 0;//CToolBar_myStyle
		public static final int CToolBar_segmentCellGo = 1;//CToolBar_segmentCellGo
		public static final int[] CToolBar = {//CToolBar
				2130771972, 2130771973, 2130771974
		};
		public static final int Ccb_Custom_progressTextColor = 1;//Ccb_Custom_progressTextColor
		public static final int Ccb_Custom_progressTextWidth = 2;//Ccb_Custom_progressTextWidth
		public static final int Ccb_Custom_showProgressText = 0;//Ccb_Custom_showProgressText
		public static final int Ccb_Custom_title = 3;//Ccb_Custom_title
		public static final int Ccb_Custom_enable_false_list = 4;//Ccb_Custom_enable_false_list
		public static final int[] Ccb_Custom = {//Ccb_Custom
				2130771975, 2130771976, 2130771977, 2130771978,
				2130771979
		};
		public static final int CircleImageView_border_color = 1;//CircleImageView_border_color
		public static final int CircleImageView_border_width = 0;//CircleImageView_border_width
		public static final int[] CircleImageView = {//CircleImageView
				2130771980, 2130771981
		};
		public static final int[] Gallery = {//Gallery
				16842828
		};
		public static final int Gallery_android_galleryItemBackground = 0;//Gallery_android_galleryItemBackground
		public static final int LockPatternView_aspect = 0;//LockPatternView_aspect
		public static final int LockPatternView_line = 1;//LockPatternView_line
		public static final int LockPatternView_btnNormal = 2;//LockPatternView_btnNormal
		public static final int LockPatternView_btnTouched = 3;//LockPatternView_btnTouched
		public static final int LockPatternView_circleNormal = 4;//LockPatternView_circleNormal
		public static final int LockPatternView_circleGreen = 5;//LockPatternView_circleGreen
		public static final int LockPatternView_circleRed = 6;//LockPatternView_circleRed
		public static final int LockPatternView_arrowGreenUp = 7;//LockPatternView_arrowGreenUp
		public static final int LockPatternView_arrowRedUp = 8;//LockPatternView_arrowRedUp
		public static final int[] LockPatternView = {//LockPatternView
				2130771982, 2130771983, 2130771984, 2130771985,
				2130771986, 2130771987, 2130771988, 2130771989,
				2130771990
		};
		public static final int MyTextView_lineSpacingExtra = 4;//MyTextView_lineSpacingExtra
		public static final int MyTextView_textColor = 3;//MyTextView_textColor
		public static final int MyTextView_textSize = 2;//MyTextView_textSize
		public static final int MyTextView_textwidth = 0;//MyTextView_textwidth
		public static final int MyTextView_typeface = 1;//MyTextView_typeface
		public static final int[] MyTextView = {//MyTextView
				2130771970, 2130771971, 2130771991, 2130771992,
				2130771993
		};
		public static final int PasswordInputView_borderColor = 1;//PasswordInputView_borderColor
		public static final int PasswordInputView_borderRadius = 2;//PasswordInputView_borderRadius
		public static final int PasswordInputView_borderWidth = 0;//PasswordInputView_borderWidth
		public static final int PasswordInputView_passwordColor = 5;//PasswordInputView_passwordColor
		public static final int PasswordInputView_passwordLength = 3;//PasswordInputView_passwordLength
		public static final int PasswordInputView_passwordRadius = 6;//PasswordInputView_passwordRadius
		public static final int PasswordInputView_passwordWidth = 4;//PasswordInputView_passwordWidth
		public static final int[] PasswordInputView = {//PasswordInputView
				2130771994, 2130771995, 2130771996, 2130771997,
				2130771998, 2130771999, 2130772000
		};
		public static final int PercentLayout_Layout_layout_heightPercent = 1;//PercentLayout_Layout_layout_heightPercent
		public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;//PercentLayout_Layout_layout_marginBottomPercent
		public static final int PercentLayout_Layout_layout_marginEndPercent = 8;//PercentLayout_Layout_layout_marginEndPercent
		public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;//PercentLayout_Layout_layout_marginLeftPercent
		public static final int PercentLayout_Layout_layout_marginPercent = 2;//PercentLayout_Layout_layout_marginPercent
		public static final int PercentLayout_Layout_layout_marginRightPercent = 5;//PercentLayout_Layout_layout_marginRightPercent
		public static final int PercentLayout_Layout_layout_marginStartPercent = 7;//PercentLayout_Layout_layout_marginStartPercent
		public static final int PercentLayout_Layout_layout_marginTopPercent = 4;//PercentLayout_Layout_layout_marginTopPercent
		public static final int PercentLayout_Layout_layout_maxHeightPercent = 11;//PercentLayout_Layout_layout_maxHeightPercent
		public static final int PercentLayout_Layout_layout_maxWidthPercent = 10;//PercentLayout_Layout_layout_maxWidthPercent
		public static final int PercentLayout_Layout_layout_minHeightPercent = 13;//PercentLayout_Layout_layout_minHeightPercent
		public static final int PercentLayout_Layout_layout_minWidthPercent = 12;//PercentLayout_Layout_layout_minWidthPercent
		public static final int PercentLayout_Layout_layout_textSizePercent = 9;//PercentLayout_Layout_layout_textSizePercent
		public static final int PercentLayout_Layout_layout_widthPercent = 0;//PercentLayout_Layout_layout_widthPercent
		public static final int[] PercentLayout_Layout = {//PercentLayout_Layout
				2130772001, 2130772002, 2130772003, 2130772004,
				2130772005, 2130772006, 2130772007, 2130772008,
				2130772009, 2130772010, 2130772011, 2130772012,
				2130772013, 2130772014
		};
		public static final int PullToRefresh_mode = 0;//PullToRefresh_mode
		public static final int[] PullToRefresh = {//PullToRefresh
				2130772015
		};
		public static final int ShimmerView_reflectionColor = 0;//ShimmerView_reflectionColor
		public static final int[] ShimmerView = {//ShimmerView
				2130772016
		};
		public static final int Switch_switchMinWidth = 6;//Switch_switchMinWidth
		public static final int Switch_switchPadding = 7;//Switch_switchPadding
		public static final int Switch_switchTextAppearance = 5;//Switch_switchTextAppearance
		public static final int Switch_textOff = 3;//Switch_textOff
		public static final int Switch_textOn = 2;//Switch_textOn
		public static final int Switch_thumb = 0;//Switch_thumb
		public static final int Switch_thumbTextPadding = 4;//Switch_thumbTextPadding
		public static final int Switch_track = 1;//Switch_track
		public static final int[] Switch = {//Switch
				2130772017, 2130772018, 2130772019, 2130772020,
				2130772021, 2130772022, 2130772023, 2130772024
		};
		public static final int TextAppearance_android_textColor = 3;//TextAppearance_android_textColor
		public static final int TextAppearance_android_textColorHighlight = 4;//TextAppearance_android_textColorHighlight
		public static final int TextAppearance_android_textColorHint = 5;//TextAppearance_android_textColorHint
		public static final int TextAppearance_android_textColorLink = 6;//TextAppearance_android_textColorLink
		public static final int TextAppearance_android_textSize = 0;//TextAppearance_android_textSize
		public static final int TextAppearance_android_textStyle = 2;//TextAppearance_android_textStyle
		public static final int TextAppearance_android_typeface = 1;//TextAppearance_android_typeface
		public static final int[] TextAppearance = {//TextAppearance
				16842901, 16842902, 16842903, 16842904,
				16842905, 16842906, 16842907
		};
		public static final int Theme_annuity_acc_trunout = 25;//Theme_annuity_acc_trunout
		public static final int Theme_annuity_investment_conversion = 21;//Theme_annuity_investment_conversion
		public static final int Theme_annuity_investment_setting = 22;//Theme_annuity_investment_setting
		public static final int Theme_annuity_msg_query = 20;//Theme_annuity_msg_query
		public static final int Theme_annuity_payment_apply = 24;//Theme_annuity_payment_apply
		public static final int Theme_annuity_personal_payment = 23;//Theme_annuity_personal_payment
		public static final int Theme_annuity_progress_query = 26;//Theme_annuity_progress_query
		public static final int Theme_ccb_custom_flow_icon_white = 80;//Theme_ccb_custom_flow_icon_white
		public static final int Theme_ccb_form_text_color = 74;//Theme_ccb_form_text_color
		public static final int Theme_ccb_title_bg = 3;//Theme_ccb_title_bg
		public static final int Theme_ccb_title_left_btn_back = 4;//Theme_ccb_title_left_btn_back
		public static final int Theme_ccb_title_left_btn_list = 5;//Theme_ccb_title_left_btn_list
		public static final int Theme_ccb_title_right_tohome = 6;//Theme_ccb_title_right_tohome
		public static final int Theme_chat_manager_icon = 28;//Theme_chat_manager_icon
		public static final int Theme_chat_online_service_icon = 29;//Theme_chat_online_service_icon
		public static final int Theme_clean_cache = 71;//Theme_clean_cache
		public static final int Theme_custom_online = 79;//Theme_custom_online
		public static final int Theme_ebs_ysh_bg = 56;//Theme_ebs_ysh_bg
		public static final int Theme_gesture_password = 69;//Theme_gesture_password
		public static final int Theme_gold_deposit_my_info = 17;//Theme_gold_deposit_my_info
		public static final int Theme_gold_deposit_redemption = 16;//Theme_gold_deposit_redemption
		public static final int Theme_gold_deposit_regular = 15;//Theme_gold_deposit_regular
		public static final int Theme_gray_small_icon_wdcx = 30;//Theme_gray_small_icon_wdcx
		public static final int Theme_gray_small_icon_wdph = 31;//Theme_gray_small_icon_wdph
		public static final int Theme_gray_small_icon_wdyy = 35;//Theme_gray_small_icon_wdyy
		public static final int Theme_gray_small_icon_yyqk = 33;//Theme_gray_small_icon_yyqk
		public static final int Theme_gray_small_icon_yyxkh = 32;//Theme_gray_small_icon_yyxkh
		public static final int Theme_home_tab_bg = 36;//Theme_home_tab_bg
		public static final int Theme_home_tab_favor = 41;//Theme_home_tab_favor
		public static final int Theme_home_tab_mbank = 37;//Theme_home_tab_mbank
		public static final int Theme_home_tab_scan = 40;//Theme_home_tab_scan
		public static final int Theme_home_tab_shake = 39;//Theme_home_tab_shake
		public static final int Theme_home_tab_yue = 38;//Theme_home_tab_yue
		public static final int Theme_home_title_bg = 42;//Theme_home_title_bg
		public static final int Theme_home_title_login = 43;//Theme_home_title_login
		public static final int Theme_home_title_login_wy = 44;//Theme_home_title_login_wy
		public static final int Theme_home_title_login_zb = 45;//Theme_home_title_login_zb
		public static final int Theme_home_title_more = 46;//Theme_home_title_more
		public static final int Theme_icon_jinianbi = 34;//Theme_icon_jinianbi
		public static final int Theme_iv_client_present = 66;//Theme_iv_client_present
		public static final int Theme_iv_safe_center = 61;//Theme_iv_safe_center
		public static final int Theme_iv_set_check_version = 65;//Theme_iv_set_check_version
		public static final int Theme_iv_set_custom = 76;//Theme_iv_set_custom
		public static final int Theme_iv_set_icon = 62;//Theme_iv_set_icon
		public static final int Theme_iv_set_theme = 64;//Theme_iv_set_theme
		public static final int Theme_iv_set_theme_bg = 63;//Theme_iv_set_theme_bg
		public static final int Theme_jinianbi = 77;//Theme_jinianbi
		public static final int Theme_myfavor_add_btn = 73;//Theme_myfavor_add_btn
		public static final int Theme_nb_pay_titlebar_bg = 54;//Theme_nb_pay_titlebar_bg
		public static final int Theme_nb_pay_top_back_selector = 55;//Theme_nb_pay_top_back_selector
		public static final int Theme_nt_personalassert_excut = 18;//Theme_nt_personalassert_excut
		public static final int Theme_nt_personalassert_search = 19;//Theme_nt_personalassert_search
		public static final int Theme_nt_title_bar_bg = 75;//Theme_nt_title_bar_bg
		public static final int Theme_nt_wangdianditu_btn_back = 12;//Theme_nt_wangdianditu_btn_back
		public static final int Theme_nt_wangdianditu_btn_home = 13;//Theme_nt_wangdianditu_btn_home
		public static final int Theme_nt_wangdianditu_btn_refresh = 14;//Theme_nt_wangdianditu_btn_refresh
		public static final int Theme_nt_wangdianditu_title_bar_bg = 11;//Theme_nt_wangdianditu_title_bar_bg
		public static final int Theme_safety_float_frame = 67;//Theme_safety_float_frame
		public static final int Theme_safety_scan = 68;//Theme_safety_scan
		public static final int Theme_select_setting = 81;//Theme_select_setting
		public static final int Theme_set_about = 72;//Theme_set_about
		public static final int Theme_set_cancel = 70;//Theme_set_cancel
		public static final int Theme_setprivate_logo = 82;//Theme_setprivate_logo
		public static final int Theme_shake_setting_button_style = 8;//Theme_shake_setting_button_style
		public static final int Theme_suying_main_statment = 9;//Theme_suying_main_statment
		public static final int Theme_textColorCard = 50;//Theme_textColorCard
		public static final int Theme_textColorLogin = 47;//Theme_textColorLogin
		public static final int Theme_textColorMore = 48;//Theme_textColorMore
		public static final int Theme_textColorShjf = 57;//Theme_textColorShjf
		public static final int Theme_textColorTab = 49;//Theme_textColorTab
		public static final int Theme_textColorTp = 60;//Theme_textColorTp
		public static final int Theme_textColorYsh = 52;//Theme_textColorYsh
		public static final int Theme_theme_text_color = 2;//Theme_theme_text_color
		public static final int Theme_turnplate_bg_left = 0;//Theme_turnplate_bg_left
		public static final int Theme_turnplate_bg_right = 1;//Theme_turnplate_bg_right
		public static final int Theme_wodeyuyue = 78;//Theme_wodeyuyue
		public static final int Theme_ysh_ccb_title_right_tohome = 7;//Theme_ysh_ccb_title_right_tohome
		public static final int Theme_ysh_sbjiaofei = 27;//Theme_ysh_sbjiaofei
		public static final int Theme_ysh_titlebar_bg = 51;//Theme_ysh_titlebar_bg
		public static final int Theme_ysh_top_back_selector = 53;//Theme_ysh_top_back_selector
		public static final int Theme_yx_msg_config = 10;//Theme_yx_msg_config
		public static final int Theme_yx_titlebar_bg = 58;//Theme_yx_titlebar_bg
		public static final int Theme_yx_top_back_selector = 59;//Theme_yx_top_back_selector
		public static final int[] Theme = {//Theme
				2130772025, 2130772026, 2130772027, 2130772028,
				2130772029, 2130772030, 2130772031, 2130772032,
				2130772033, 2130772034, 2130772035, 2130772036,
				2130772037, 2130772038, 2130772039, 2130772040,
				2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046, 2130772047, 2130772048,
				2130772049, 2130772050, 2130772051, 2130772052,
				2130772053, 2130772054, 2130772055, 2130772056,
				2130772057, 2130772058, 2130772059, 2130772060,
				2130772061, 2130772062, 2130772063, 2130772064,
				2130772065, 2130772066, 2130772067, 2130772068,
				2130772069, 2130772070, 2130772071, 2130772072,
				2130772073, 2130772074, 2130772075, 2130772076,
				2130772077, 2130772078, 2130772079, 2130772080,
				2130772081, 2130772082, 2130772083, 2130772084,
				2130772085, 2130772086, 2130772087, 2130772088,
				2130772089, 2130772090, 2130772091, 2130772092,
				2130772093, 2130772094, 2130772095, 2130772096,
				2130772097, 2130772098, 2130772099, 2130772100,
				2130772101, 2130772102, 2130772103, 2130772104,
				2130772105, 2130772106, 2130772107
		};
	}
}
