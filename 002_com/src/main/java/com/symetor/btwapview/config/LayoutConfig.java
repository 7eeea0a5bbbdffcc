/*
 * Holds one shared set of public static layout values (pixel sizes, text sizes, color ints and
 * Android resource ids) that other code reads directly, and swaps them between eight presets. The
 * static initializer runs once, the first time the class is used. It reads the theme id from
 * ThemeManager into colorThemeMode and gives every field a default preset built on the hdpi
 * layouts. Each applyLayoutLevelN method then overwrites a subset of the fields with its own
 * preset. None of them returns anything or resets the fields it skips, so a field's value depends
 * on the whole sequence of calls so far. setScreenSize replaces the 800 by 480 default screen size
 * with real pixel dimensions and is independent of the presets.
 */
package com.symetor.btwapview.config;

import android.graphics.Color;
import android.util.DisplayMetrics;

import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

/**
 * Used only through its static members. Every field is public and writable, and no access is
 * synchronized, so a level switch is a series of plain field writes rather than one atomic change.
 */
public class LayoutConfig {

	/**
	 * The static initializer reads this value, and so does each apply method each time it runs. 0
	 * picks Color.WHITE for activeColor and accentColor, and any other value picks the parsed
	 * "#005bac". Assigning this field and then calling an apply method therefore changes both
	 * colors; assigning it without a later apply call changes neither.
	 */
	public static int colorThemeMode;
	/**
	 * Starts at 800 by 480 from the initializer, and only setScreenSize changes it afterwards. No
	 * apply method reads or writes the screen size, so switching levels leaves it as it was.
	 */
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Every apply method writes the fields from here to primaryButtonDrawable, except
	 * contentPadding, contentSpacing, dialogHeight and dialogTextSize. Only some levels write
	 * those four.
	 */
	public static int headerHeight;
	/**
	 * activeColor and accentColor are assigned with the same expression in every level and in the
	 * initializer, so the two always hold equal values.
	 */
	public static int activeColor;
	/**
	 * inactiveColor, accentTextColor, labelTextColor, highlightColor, lightBackgroundColor and
	 * noneColor are set to -1 in every level and in the initializer, so switching levels never
	 * changes them.
	 */
	public static int inactiveColor;
	public static int titleTextSize;
	public static int accentColor;
	public static int accentTextColor;
	/**
	 * Scales with the level, but the level numbers are not in size order. itemHeight runs 30 at
	 * level 2, 40 at level 1, 64 in the initializer, then 70, 80, 90, 96, 130 and 200 for levels 3
	 * to 8.
	 */
	public static int itemHeight;
	public static int itemWidth;
	public static int iconPadding;
	public static int basePadding;
	public static int smallSpacing;
	/**
	 * basePadding and noMargin are 0 in every preset.
	 */
	public static int noMargin;
	public static int sectionSpacing;
	/**
	 * Only levels 7 and 8 write contentPadding and contentSpacing, as 15 and 8; the initializer
	 * uses 12 and 2. After applyLayoutLevel8 followed by applyLayoutLevel3, both still hold 15 and
	 * 8, because level 3 skips them.
	 */
	public static int contentPadding;
	public static int contentSpacing;
	/**
	 * Written only by levels 3 (60), 7 and 8 (112) and by the initializer (50). For example, level
	 * 3 followed by level 1 leaves 60, because level 1 does not write it.
	 */
	public static int dialogHeight;
	/**
	 * Written only by levels 3 and 5 (20), level 6 (18) and the initializer (14). Levels 7 and 8
	 * skip it, so it keeps whatever an earlier call left.
	 */
	public static int dialogTextSize;
	public static int rowHeight;
	public static int labelTextColor;
	public static int captionTextSize;
	/**
	 * primaryButtonBackground, primaryButtonDrawable and bigButtonDrawable all receive the same
	 * btn_alert_blue_style drawable id, so which of them a view uses makes no visible difference.
	 */
	public static int primaryButtonBackground;
	/**
	 * Holds an R.color id, not a layout id. The value is the same in every preset.
	 */
	public static int buttonLayoutId;
	public static int summaryTextSize;
	public static int tipTextSize;
	public static int highlightColor;
	/**
	 * Differs by level: 16 at level 3, 18 at levels 2 and 4, 20 at the other levels and 17 in the
	 * initializer.
	 */
	public static int hintGravity;
	/**
	 * Comes from com.symetor.common.R, unlike the other resource ids here, which come from
	 * com.brinolin.main.R.
	 */
	public static int whiteColorId;
	public static int bodyTextSize;
	public static int lightBackgroundColor;
	public static int valueTextSize;
	public static int primaryButtonDrawable;
	/**
	 * secondaryButtonDrawable, dividerColor, defaultBackgroundColor, bigButtonDrawable and
	 * bigButtonGreyDrawable are set only in the static initializer. No apply method changes them.
	 */
	public static int secondaryButtonDrawable;
	public static int menuItemLayoutId;
	/**
	 * Holds an R.color id. Every preset assigns it the same value.
	 */
	public static int listIconLabelListLayoutId;
	public static int footerTextSize;
	public static int footerHeight;
	public static int footerTextColor;
	public static int toolbarTextSize;
	public static int tipHeight;
	public static int dividerColor;
	public static int defaultBackgroundColor;
	public static int titleBarHeight;
	public static int toolbarHeight;
	/**
	 * Written only by levels 5 to 8 (293, 300, 440, 440) and the initializer (178). Levels 1 to 4
	 * keep whatever an earlier preset left there.
	 */
	public static int toolbarWidth;
	/**
	 * Written only by level 7 (-5), level 8 (-3) and the initializer (-3).
	 */
	public static int toolbarOffset;
	public static int noneColor;
	/**
	 * iconResA to iconResL hold R.layout ids. They carry the same density suffix as
	 * menuItemLayoutId: hdpi in the initializer, mdpi at level 1, ldpi at level 2, ex1_dpi at
	 * levels 3 and 4, ex2_dpi at level 5, ex3_dpi at level 6 and ex4_dpi at levels 7 and 8. No
	 * apply method uses the hdpi set, so the hdpi layouts never come back once any level has been
	 * applied.
	 */
	public static int iconResA;
	public static int iconResB;
	public static int iconResC;
	public static int iconResD;
	public static int iconResE;
	public static int iconResF;
	public static int iconResG;
	public static int iconResH;
	public static int iconResI;
	public static int iconResJ;
	public static int iconResK;
	public static int iconResL;
	/**
	 * Every level writes imageWidth and imageHeight. Levels 1 and 2 set both to -2, and the other
	 * presets use positive sizes, for example 470 by 119 at level 7. Code that treats them as
	 * sizes must allow for the negative value.
	 */
	public static int imageWidth;
	public static int imageHeight;
	public static int labelPadding;
	public static int rowSpacing;
	public static int rowPadding;
	public static int fieldHeight;
	public static int fieldPadding;
	public static int rightColumnWidth;
	public static int listTextSize;
	public static int listRowHeight;
	public static int cellWidth;
	public static int cellHeight;
	public static int cellSpacing;
	/**
	 * Only levels 3 to 8 and the initializer write captionPadding through bottomInset. Levels 1
	 * and 2 leave the previous values. strokeWidth is 0 except at levels 6 and 7 (5) and level 8
	 * (8).
	 */
	public static int captionPadding;
	public static int leftInset;
	public static int rightInset;
	public static int strokeWidth;
	public static int startInset;
	public static int endInset;
	public static int extraInset;
	public static int bottomInset;
	/**
	 * dotSize and dotSpacing are written only by level 7 (6, 25), level 8 (8, 28) and the
	 * initializer (10, 10). For example, level 7 followed by level 1 leaves dotSize at 6.
	 */
	public static int dotSize;
	public static int dotSpacing;
	public static int bigButtonDrawable;
	public static int bigButtonGreyDrawable;
	public static int badgeWidth;
	public static int badgeHeight;
	public static int thumbWidth;
	public static int thumbHeight;
	/**
	 * smallTextSize is 12 in every preset. microTextSize ranges from 10 at level 2 to 13 at levels
	 * 4 to 8.
	 */
	public static int smallTextSize;
	public static int microTextSize;
	public static int panelWidth;
	public static int panelHeight;
	/**
	 * In every preset edgePaddingA equals edgePaddingB, C equals D and E equals F. Level 2 is the
	 * only one that uses 2, and it uses it for E and F.
	 */
	public static int edgePaddingA;
	public static int edgePaddingB;
	public static int edgePaddingC;
	public static int edgePaddingD;
	public static int edgePaddingE;
	public static int edgePaddingF;
	/**
	 * gapA, gapB and gapE hold the same value in every preset, for example 15 at levels 3 and 4.
	 * gapC and gapD differ at levels 5 (10, 12), 6 (10, 20) and 8 (22, 32).
	 */
	public static int gapA;
	public static int gapB;
	public static int gapC;
	public static int gapD;
	public static int gapE;
	public static int innerPaddingA;
	public static int lineSpacing;
	/**
	 * radiusA equals radiusB, and shadowSizeA equals shadowSizeB, in every preset. The shadow
	 * sizes rise from 12 only at level 7 (20) and level 8 (22).
	 */
	public static int radiusA;
	public static int radiusB;
	public static int shadowSizeA;
	public static int shadowSizeB;
	/**
	 * Every level and the initializer write the fields from here to maxHeight. For example,
	 * keyboardHeight runs 105 at level 2 up to 215 at level 8.
	 */
	public static int keyboardHeight;
	public static int navBarHeight;
	public static int tabHeight;
	public static int tabWidth;
	public static int tabOffset;
	public static int minPadding;
	/**
	 * maxWidth and maxHeight stay at 80 and 32 for levels 1 and 2 and the initializer. They then
	 * rise through 112/42, 115/45 and 125/50 to 150/60 at levels 7 and 8.
	 */
	public static int maxWidth;
	public static int maxHeight;

	/**
	 * Applies the mdpi preset. It does not write dialogHeight, dialogTextSize, contentPadding,
	 * contentSpacing, toolbarWidth, toolbarOffset, captionPadding to bottomInset, dotSize or
	 * dotSpacing, so those keep their previous values. Statement order inside the method does not
	 * matter, because no assignment reads a field other than colorThemeMode.
	 */
	public static void applyLayoutLevel1() {
		headerHeight = 17;
		// Recomputed from the current colorThemeMode on each call. When the mode is non-zero, the
		// color string is parsed again every time.
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 13;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 40;
		itemWidth = 25;
		iconPadding = 8;
		basePadding = 0;
		smallSpacing = 8;
		noMargin = 0;
		sectionSpacing = 16;
		rowHeight = 52;
		labelTextColor = -1;
		captionTextSize = 13;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		// buttonLayoutId and footerTextColor get the same literal in every level. The static
		// initializer alone gives footerTextColor a different value, so any apply call
		// replaces it.
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 13;
		tipTextSize = 13;
		highlightColor = -1;
		hintGravity = 20;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 13;
		lightBackgroundColor = -1;
		valueTextSize = 13;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		// Takes a different layout per level: progress_dialog_hdpi in the initializer, and
		// progress_dialog_ex1_dpi to progress_dialog_mdpi across the levels, with levels 3 and 4
		// sharing progress_dialog_ex1_dpi and levels 7 and 8 sharing progress_dialog_ex4_dpi.
		menuItemLayoutId = R.layout.progress_dialog_mdpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 13;
		footerHeight = 30;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 13;
		tipHeight = 30;
		titleBarHeight = 14;
		toolbarHeight = 35;
		noneColor = -1;
		iconResA = R.layout.datatable_mdpi;
		iconResB = R.layout.list_menus_mdpi;
		iconResC = R.layout.list_cell_display_des_mdpi;
		iconResD = R.layout.list_cell_display_mdpi;
		iconResE = R.layout.list_cell_display_haveimage_mdpi;
		iconResF = R.layout.list_cell_display_des_haveimage_mdpi;
		iconResG = R.layout.list_actionsheet_dialog_mdpi;
		iconResH = R.layout.gridview_menuitem_mdpi;
		iconResI = R.layout.function_listview_mdpi;
		iconResJ = R.layout.list_cell_display_des_radio_mdpi;
		iconResK = R.layout.list_cell_display_radio_mdpi;
		iconResL = R.layout.syn_gridview_menuitem_mdpi;
		// -2 here instead of a positive size; levels 3 to 8 use values such as 228 by 63.
		imageWidth = -2;
		imageHeight = -2;
		labelPadding = 18;
		rowSpacing = 60;
		rowPadding = 13;
		fieldHeight = 30;
		fieldPadding = 10;
		rightColumnWidth = 30;
		listTextSize = 14;
		listRowHeight = 39;
		cellWidth = 30;
		cellHeight = 26;
		cellSpacing = 40;
		badgeWidth = 15;
		badgeHeight = 20;
		thumbWidth = 75;
		thumbHeight = 150;
		panelWidth = 160;
		panelHeight = 41;
		edgePaddingA = 5;
		edgePaddingB = 5;
		edgePaddingC = 5;
		edgePaddingD = 5;
		edgePaddingE = 5;
		edgePaddingF = 5;
		gapA = 10;
		gapB = 10;
		gapC = 5;
		gapD = 5;
		gapE = 10;
		innerPaddingA = 10;
		lineSpacing = 11;
		radiusA = 6;
		radiusB = 6;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 110;
		navBarHeight = 47;
		microTextSize = 11;
		tabHeight = 50;
		smallTextSize = 12;
		tabWidth = 45;
		tabOffset = -3;
		minPadding = 10;
		maxWidth = 80;
		maxHeight = 32;
	}

	/**
	 * Applies the ldpi preset, the smallest one, which comes out below level 1. For example,
	 * itemHeight is 30 against 40 and titleTextSize is 12 against 13. It skips the same fields as
	 * level 1.
	 */
	public static void applyLayoutLevel2() {
		headerHeight = 16;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 12;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 30;
		itemWidth = 20;
		iconPadding = 5;
		basePadding = 0;
		smallSpacing = 5;
		noMargin = 0;
		sectionSpacing = 16;
		rowHeight = 35;
		labelTextColor = -1;
		captionTextSize = 12;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 12;
		tipTextSize = 12;
		highlightColor = -1;
		hintGravity = 18;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 12;
		lightBackgroundColor = -1;
		valueTextSize = 12;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ldpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 12;
		footerHeight = 30;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 12;
		tipHeight = 25;
		titleBarHeight = 13;
		toolbarHeight = 25;
		noneColor = -1;
		iconResA = R.layout.datatable_ldpi;
		iconResB = R.layout.list_menus_ldpi;
		iconResC = R.layout.list_cell_display_des_ldpi;
		iconResD = R.layout.list_cell_display_ldpi;
		iconResE = R.layout.list_cell_display_haveimage_ldpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ldpi;
		iconResG = R.layout.list_actionsheet_dialog_ldpi;
		iconResH = R.layout.gridview_menuitem_ldpi;
		iconResI = R.layout.function_listview_ldpi;
		iconResJ = R.layout.list_cell_display_des_radio_ldpi;
		iconResK = R.layout.list_cell_display_radio_ldpi;
		iconResL = R.layout.syn_gridview_menuitem_ldpi;
		imageWidth = -2;
		imageHeight = -2;
		labelPadding = 7;
		rowSpacing = 30;
		rowPadding = 7;
		fieldHeight = 25;
		fieldPadding = 8;
		rightColumnWidth = 20;
		listTextSize = 14;
		listRowHeight = 32;
		cellWidth = 28;
		cellHeight = 23;
		cellSpacing = 25;
		badgeWidth = 10;
		badgeHeight = 15;
		thumbWidth = 60;
		thumbHeight = 150;
		panelWidth = 150;
		panelHeight = 40;
		edgePaddingA = 5;
		edgePaddingB = 5;
		edgePaddingC = 5;
		edgePaddingD = 5;
		// The only preset where edgePaddingE and edgePaddingF drop to 2.
		edgePaddingE = 2;
		edgePaddingF = 2;
		gapA = 10;
		gapB = 10;
		gapC = 5;
		gapD = 5;
		gapE = 10;
		innerPaddingA = 6;
		lineSpacing = 11;
		radiusA = 6;
		radiusB = 6;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 105;
		navBarHeight = 45;
		microTextSize = 10;
		tabHeight = 48;
		smallTextSize = 12;
		tabWidth = 40;
		tabOffset = -2;
		minPadding = 10;
		maxWidth = 80;
		maxHeight = 32;
	}

	/**
	 * Applies the ex1_dpi preset. It is the first level to write dialogHeight (60), dialogTextSize
	 * (20) and the inset group from captionPadding to bottomInset. It still skips contentPadding,
	 * contentSpacing, toolbarWidth, toolbarOffset, dotSize and dotSpacing.
	 */
	public static void applyLayoutLevel3() {
		headerHeight = 19;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 14;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 70;
		itemWidth = 45;
		iconPadding = 9;
		basePadding = 0;
		smallSpacing = 10;
		noMargin = 0;
		sectionSpacing = 16;
		dialogHeight = 60;
		dialogTextSize = 20;
		rowHeight = 90;
		labelTextColor = -1;
		captionTextSize = 14;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 14;
		tipTextSize = 14;
		highlightColor = -1;
		hintGravity = 16;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 14;
		lightBackgroundColor = -1;
		valueTextSize = 14;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex1_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 14;
		footerHeight = 60;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 14;
		tipHeight = 60;
		titleBarHeight = 15;
		toolbarHeight = 60;
		noneColor = -1;
		iconResA = R.layout.datatable_ex1_dpi;
		iconResB = R.layout.list_menus_ex1_dpi;
		iconResC = R.layout.list_cell_display_des_ex1_dpi;
		iconResD = R.layout.list_cell_display_ex1_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex1_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex1_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex1_dpi;
		iconResH = R.layout.gridview_menuitem_ex1_dpi;
		iconResI = R.layout.function_listview_ex1_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex1_dpi;
		iconResK = R.layout.list_cell_display_radio_ex1_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex1_dpi;
		imageWidth = 228;
		imageHeight = 63;
		labelPadding = 17;
		rowSpacing = 70;
		rowPadding = 16;
		fieldHeight = 60;
		fieldPadding = 18;
		rightColumnWidth = 65;
		listTextSize = 17;
		listRowHeight = 63;
		cellWidth = 46;
		cellHeight = 46;
		cellSpacing = 55;
		captionPadding = 18;
		leftInset = 22;
		rightInset = 24;
		strokeWidth = 0;
		startInset = 0;
		endInset = 0;
		extraInset = 0;
		bottomInset = 30;
		badgeWidth = 25;
		badgeHeight = 35;
		thumbWidth = 73;
		thumbHeight = 160;
		panelWidth = 130;
		panelHeight = 46;
		edgePaddingA = 10;
		edgePaddingB = 10;
		edgePaddingC = 5;
		edgePaddingD = 5;
		edgePaddingE = 5;
		edgePaddingF = 5;
		gapA = 15;
		gapB = 15;
		gapC = 10;
		gapD = 10;
		gapE = 15;
		innerPaddingA = 15;
		lineSpacing = 14;
		radiusA = 10;
		radiusB = 10;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 115;
		navBarHeight = 50;
		microTextSize = 12;
		tabHeight = 54;
		smallTextSize = 12;
		tabWidth = 49;
		tabOffset = -3;
		minPadding = 10;
		maxWidth = 112;
		maxHeight = 42;
	}

	/**
	 * Uses the same ex1_dpi layouts as level 3 but larger sizes, for example itemHeight 80 against
	 * 70 and footerHeight 65 against 60. It does not write dialogHeight or dialogTextSize, so
	 * after level 3 then level 4 those remain 60 and 20.
	 */
	public static void applyLayoutLevel4() {
		headerHeight = 20;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 14;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 80;
		itemWidth = 45;
		iconPadding = 10;
		basePadding = 0;
		smallSpacing = 10;
		noMargin = 0;
		sectionSpacing = 16;
		rowHeight = 90;
		labelTextColor = -1;
		captionTextSize = 14;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 14;
		tipTextSize = 14;
		highlightColor = -1;
		hintGravity = 18;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 14;
		lightBackgroundColor = -1;
		valueTextSize = 14;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex1_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 14;
		footerHeight = 65;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 14;
		tipHeight = 65;
		titleBarHeight = 16;
		toolbarHeight = 65;
		noneColor = -1;
		iconResA = R.layout.datatable_ex1_dpi;
		iconResB = R.layout.list_menus_ex1_dpi;
		iconResC = R.layout.list_cell_display_des_ex1_dpi;
		iconResD = R.layout.list_cell_display_ex1_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex1_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex1_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex1_dpi;
		iconResH = R.layout.gridview_menuitem_ex1_dpi;
		iconResI = R.layout.function_listview_ex1_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex1_dpi;
		iconResK = R.layout.list_cell_display_radio_ex1_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex1_dpi;
		imageWidth = 228;
		imageHeight = 64;
		labelPadding = 17;
		rowSpacing = 70;
		rowPadding = 16;
		fieldHeight = 70;
		fieldPadding = 20;
		rightColumnWidth = 70;
		listTextSize = 17;
		listRowHeight = 72;
		cellWidth = 49;
		cellHeight = 49;
		cellSpacing = 66;
		captionPadding = 18;
		leftInset = 22;
		rightInset = 24;
		strokeWidth = 0;
		startInset = 0;
		endInset = 0;
		extraInset = 0;
		bottomInset = 30;
		badgeWidth = 25;
		badgeHeight = 36;
		thumbWidth = 90;
		thumbHeight = 160;
		panelWidth = 184;
		panelHeight = 53;
		edgePaddingA = 10;
		edgePaddingB = 10;
		edgePaddingC = 5;
		edgePaddingD = 5;
		edgePaddingE = 5;
		edgePaddingF = 5;
		gapA = 15;
		gapB = 15;
		gapC = 10;
		gapD = 10;
		gapE = 15;
		innerPaddingA = 18;
		lineSpacing = 15;
		radiusA = 10;
		radiusB = 10;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 115;
		navBarHeight = 52;
		microTextSize = 13;
		tabHeight = 56;
		smallTextSize = 12;
		tabWidth = 50;
		tabOffset = -3;
		minPadding = 10;
		maxWidth = 115;
		maxHeight = 45;
	}

	/**
	 * Applies the ex2_dpi preset. It is the first level to write toolbarWidth. It writes
	 * dialogTextSize but not dialogHeight.
	 */
	public static void applyLayoutLevel5() {
		headerHeight = 20;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 15;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 90;
		itemWidth = 50;
		iconPadding = 10;
		basePadding = 0;
		smallSpacing = 10;
		noMargin = 0;
		sectionSpacing = 18;
		dialogTextSize = 20;
		rowHeight = 102;
		labelTextColor = -1;
		captionTextSize = 15;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 15;
		tipTextSize = 15;
		highlightColor = -1;
		hintGravity = 20;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 15;
		lightBackgroundColor = -1;
		valueTextSize = 15;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex2_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 15;
		footerHeight = 70;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 15;
		tipHeight = 70;
		titleBarHeight = 16;
		toolbarHeight = 72;
		// The first level where toolbarWidth is written. Levels 1 to 4 leave it at the
		// initializer's 178 or an earlier preset's value.
		toolbarWidth = 293;
		noneColor = -1;
		iconResA = R.layout.datatable_ex2_dpi;
		iconResB = R.layout.list_menus_ex2_dpi;
		iconResC = R.layout.list_cell_display_des_ex2_dpi;
		iconResD = R.layout.list_cell_display_ex2_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex2_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex2_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex2_dpi;
		iconResH = R.layout.gridview_menuitem_ex2_dpi;
		iconResI = R.layout.function_listview_ex2_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex2_dpi;
		iconResK = R.layout.list_cell_display_radio_ex2_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex2_dpi;
		imageWidth = 306;
		imageHeight = 82;
		labelPadding = 20;
		rowSpacing = 85;
		rowPadding = 15;
		fieldHeight = 70;
		fieldPadding = 20;
		rightColumnWidth = 70;
		listTextSize = 15;
		listRowHeight = 78;
		cellWidth = 59;
		cellHeight = 59;
		cellSpacing = 60;
		captionPadding = 20;
		leftInset = 22;
		rightInset = 28;
		strokeWidth = 0;
		startInset = 0;
		endInset = 0;
		extraInset = 0;
		bottomInset = 30;
		badgeWidth = 30;
		badgeHeight = 45;
		thumbWidth = 100;
		thumbHeight = 160;
		panelWidth = 186;
		panelHeight = 66;
		edgePaddingA = 5;
		edgePaddingB = 5;
		edgePaddingC = 5;
		edgePaddingD = 5;
		edgePaddingE = 10;
		edgePaddingF = 10;
		gapA = 20;
		gapB = 20;
		gapC = 10;
		gapD = 12;
		gapE = 20;
		innerPaddingA = 20;
		lineSpacing = 15;
		radiusA = 10;
		radiusB = 10;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 129;
		navBarHeight = 59;
		microTextSize = 13;
		tabHeight = 80;
		smallTextSize = 12;
		tabWidth = 50;
		tabOffset = -3;
		minPadding = 11;
		maxWidth = 115;
		maxHeight = 45;
	}

	/**
	 * Applies the ex3_dpi preset. Compared with level 5 it widens toolbarWidth to 300, lowers
	 * dialogTextSize to 18 and is the first to give strokeWidth a non-zero value (5).
	 */
	public static void applyLayoutLevel6() {
		headerHeight = 20;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 15;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 96;
		itemWidth = 56;
		iconPadding = 10;
		basePadding = 0;
		smallSpacing = 10;
		noMargin = 0;
		sectionSpacing = 16;
		dialogTextSize = 18;
		rowHeight = 102;
		labelTextColor = -1;
		captionTextSize = 15;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 15;
		tipTextSize = 15;
		highlightColor = -1;
		hintGravity = 20;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 15;
		lightBackgroundColor = -1;
		valueTextSize = 15;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex3_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 15;
		footerHeight = 70;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 15;
		tipHeight = 70;
		titleBarHeight = 16;
		toolbarHeight = 72;
		toolbarWidth = 300;
		noneColor = -1;
		iconResA = R.layout.datatable_ex3_dpi;
		iconResB = R.layout.list_menus_ex3_dpi;
		iconResC = R.layout.list_cell_display_des_ex3_dpi;
		iconResD = R.layout.list_cell_display_ex3_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex3_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex3_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex3_dpi;
		iconResH = R.layout.gridview_menuitem_ex3_dpi;
		iconResI = R.layout.function_listview_ex3_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex3_dpi;
		iconResK = R.layout.list_cell_display_radio_ex3_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex3_dpi;
		imageWidth = 345;
		imageHeight = 85;
		labelPadding = 20;
		rowSpacing = 80;
		rowPadding = 15;
		fieldHeight = 70;
		fieldPadding = 20;
		rightColumnWidth = 70;
		listTextSize = 15;
		listRowHeight = 82;
		cellWidth = 59;
		cellHeight = 59;
		cellSpacing = 62;
		badgeWidth = 30;
		badgeHeight = 45;
		thumbWidth = 100;
		thumbHeight = 165;
		captionPadding = 20;
		leftInset = 20;
		rightInset = 30;
		// Non-zero for the first time here; levels 3 to 5 and the initializer set 0.
		strokeWidth = 5;
		startInset = 0;
		extraInset = 0;
		endInset = 0;
		bottomInset = 40;
		panelWidth = 186;
		panelHeight = 66;
		edgePaddingA = 5;
		edgePaddingB = 5;
		edgePaddingC = 5;
		edgePaddingD = 5;
		edgePaddingE = 10;
		edgePaddingF = 10;
		gapA = 20;
		gapB = 20;
		gapC = 10;
		gapD = 20;
		gapE = 20;
		innerPaddingA = 20;
		lineSpacing = 15;
		radiusA = 10;
		radiusB = 10;
		shadowSizeA = 12;
		shadowSizeB = 12;
		keyboardHeight = 130;
		navBarHeight = 62;
		microTextSize = 13;
		tabHeight = 82;
		smallTextSize = 12;
		tabWidth = 50;
		tabOffset = -3;
		minPadding = 11;
		maxWidth = 125;
		maxHeight = 50;
	}

	/**
	 * Applies the first ex4_dpi preset. Levels 7 and 8 write every field that any apply method
	 * writes, except dialogTextSize. So after either of them, only dialogTextSize and the
	 * initializer-only fields can still hold values from earlier calls.
	 */
	public static void applyLayoutLevel7() {
		headerHeight = 20;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 15;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 130;
		itemWidth = 70;
		iconPadding = 12;
		basePadding = 0;
		smallSpacing = 12;
		noMargin = 0;
		sectionSpacing = 18;
		contentPadding = 15;
		contentSpacing = 8;
		dialogHeight = 112;
		rowHeight = 110;
		labelTextColor = -1;
		captionTextSize = 15;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 15;
		tipTextSize = 15;
		highlightColor = -1;
		hintGravity = 20;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 15;
		lightBackgroundColor = -1;
		valueTextSize = 15;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex4_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 15;
		footerHeight = 110;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 15;
		tipHeight = 70;
		titleBarHeight = 16;
		toolbarHeight = 110;
		toolbarWidth = 440;
		// -5 here against -3 at level 8, while tabOffset is -5 at both levels.
		toolbarOffset = -5;
		// Written before noneColor rather than near labelPadding as in other levels. This has no
		// effect, because the assignments are independent.
		imageWidth = 470;
		imageHeight = 119;
		noneColor = -1;
		iconResA = R.layout.datatable_ex4_dpi;
		iconResB = R.layout.list_menus_ex4_dpi;
		iconResC = R.layout.list_cell_display_des_ex4_dpi;
		iconResD = R.layout.list_cell_display_ex4_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex4_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex4_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex4_dpi;
		iconResH = R.layout.gridview_menuitem_ex4_dpi;
		iconResI = R.layout.function_listview_ex4_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex4_dpi;
		iconResK = R.layout.list_cell_display_radio_ex4_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex4_dpi;
		labelPadding = 35;
		rowSpacing = 85;
		rowPadding = 20;
		fieldHeight = 70;
		fieldPadding = 20;
		rightColumnWidth = 70;
		listTextSize = 15;
		listRowHeight = 115;
		cellWidth = 59;
		cellHeight = 59;
		cellSpacing = 100;
		badgeWidth = 40;
		badgeHeight = 55;
		thumbWidth = 162;
		thumbHeight = 220;
		captionPadding = 20;
		leftInset = 20;
		rightInset = 30;
		strokeWidth = 5;
		startInset = 0;
		extraInset = 0;
		endInset = 0;
		bottomInset = 45;
		dotSize = 6;
		dotSpacing = 25;
		panelWidth = 250;
		panelHeight = 85;
		edgePaddingA = 10;
		edgePaddingB = 10;
		edgePaddingC = 8;
		edgePaddingD = 8;
		edgePaddingE = 15;
		edgePaddingF = 15;
		gapA = 30;
		gapB = 30;
		gapC = 20;
		gapD = 20;
		gapE = 30;
		innerPaddingA = 20;
		lineSpacing = 15;
		radiusA = 10;
		radiusB = 10;
		shadowSizeA = 20;
		shadowSizeB = 20;
		keyboardHeight = 209;
		navBarHeight = 90;
		microTextSize = 13;
		tabHeight = 106;
		smallTextSize = 12;
		tabWidth = 65;
		tabOffset = -5;
		minPadding = 11;
		maxWidth = 150;
		maxHeight = 60;
	}

	/**
	 * Shares the ex4_dpi layouts with level 7 but uses the largest sizes, for example itemHeight
	 * 200, footerHeight 150 and badgeWidth 80. It writes the same set of fields as level 7.
	 */
	public static void applyLayoutLevel8() {
		headerHeight = 20;
		activeColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		inactiveColor = -1;
		titleTextSize = 15;
		accentColor = colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		accentTextColor = -1;
		itemHeight = 200;
		itemWidth = 130;
		iconPadding = 15;
		basePadding = 0;
		smallSpacing = 15;
		noMargin = 0;
		sectionSpacing = 18;
		contentPadding = 15;
		contentSpacing = 8;
		dialogHeight = 112;
		rowHeight = 110;
		labelTextColor = -1;
		captionTextSize = 15;
		primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		buttonLayoutId = R.color.index_title_color;
		summaryTextSize = 15;
		tipTextSize = 15;
		highlightColor = -1;
		hintGravity = 20;
		whiteColorId = com.symetor.common.R.color.white;
		bodyTextSize = 15;
		lightBackgroundColor = -1;
		valueTextSize = 15;
		primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		menuItemLayoutId = R.layout.progress_dialog_ex4_dpi;
		listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		footerTextSize = 15;
		footerHeight = 150;
		footerTextColor = R.color.index_title_color;
		toolbarTextSize = 15;
		tipHeight = 70;
		titleBarHeight = 16;
		toolbarHeight = 150;
		toolbarWidth = 440;
		toolbarOffset = -3;
		imageWidth = 480;
		imageHeight = 170;
		noneColor = -1;
		iconResA = R.layout.datatable_ex4_dpi;
		iconResB = R.layout.list_menus_ex4_dpi;
		iconResC = R.layout.list_cell_display_des_ex4_dpi;
		iconResD = R.layout.list_cell_display_ex4_dpi;
		iconResE = R.layout.list_cell_display_haveimage_ex4_dpi;
		iconResF = R.layout.list_cell_display_des_haveimage_ex4_dpi;
		iconResG = R.layout.list_actionsheet_dialog_ex4_dpi;
		iconResH = R.layout.gridview_menuitem_ex4_dpi;
		iconResI = R.layout.function_listview_ex4_dpi;
		iconResJ = R.layout.list_cell_display_des_radio_ex4_dpi;
		iconResK = R.layout.list_cell_display_radio_ex4_dpi;
		iconResL = R.layout.syn_gridview_menuitem_ex4_dpi;
		labelPadding = 35;
		rowSpacing = 85;
		rowPadding = 20;
		fieldHeight = 70;
		fieldPadding = 20;
		rightColumnWidth = 70;
		listTextSize = 15;
		listRowHeight = 115;
		cellWidth = 59;
		cellHeight = 59;
		cellSpacing = 100;
		// Twice level 7's width (80 against 40), while cellWidth and cellHeight stay at 59.
		badgeWidth = 80;
		badgeHeight = 95;
		thumbWidth = 172;
		thumbHeight = 220;
		captionPadding = 20;
		leftInset = 20;
		rightInset = 30;
		strokeWidth = 8;
		startInset = 0;
		extraInset = 0;
		endInset = 0;
		bottomInset = 47;
		dotSize = 8;
		dotSpacing = 28;
		panelWidth = 345;
		panelHeight = 115;
		edgePaddingA = 12;
		edgePaddingB = 12;
		edgePaddingC = 10;
		edgePaddingD = 10;
		edgePaddingE = 18;
		edgePaddingF = 18;
		gapA = 32;
		gapB = 32;
		gapC = 22;
		gapD = 32;
		gapE = 32;
		innerPaddingA = 22;
		lineSpacing = 15;
		radiusA = 12;
		radiusB = 12;
		shadowSizeA = 22;
		shadowSizeB = 22;
		keyboardHeight = 215;
		navBarHeight = 112;
		microTextSize = 13;
		tabHeight = 146;
		smallTextSize = 12;
		tabWidth = 65;
		tabOffset = -5;
		minPadding = 11;
		maxWidth = 150;
		maxHeight = 60;
	}

	/**
	 * Copies heightPixels and widthPixels from the given metrics, with no checks. A null argument
	 * throws NullPointerException when its fields are read. The stored values stay until the next
	 * call; apply methods leave them alone.
	 */
	public static void setScreenSize(DisplayMetrics displayMetrics) {
		LayoutConfig.screenHeight = displayMetrics.heightPixels;
		LayoutConfig.screenWidth = displayMetrics.widthPixels;
	}

	static {
		// Runs first in the initializer because the activeColor and accentColor lines below read
		// colorThemeMode. The ThemeManager singleton is looked up here, when the class is first
		// used.
		LayoutConfig.colorThemeMode = ThemeManager.getInstance().getThemeId();
		// Defaults that hold until setScreenSize is called.
		LayoutConfig.screenHeight = 800;
		LayoutConfig.screenWidth = 480;
		LayoutConfig.headerHeight = 20;
		LayoutConfig.activeColor = LayoutConfig.colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		LayoutConfig.inactiveColor = -1;
		LayoutConfig.titleTextSize = 13;
		LayoutConfig.accentColor = LayoutConfig.colorThemeMode == 0 ? Color.WHITE
				: Color.parseColor("#005bac");
		LayoutConfig.accentTextColor = -1;
		// The initializer's preset matches no level; itemHeight 64 lies between level 1 (40) and
		// level 3 (70). It is the only source of the hdpi layout ids below.
		LayoutConfig.itemHeight = 64;
		LayoutConfig.itemWidth = 42;
		LayoutConfig.iconPadding = 8;
		LayoutConfig.basePadding = 0;
		LayoutConfig.smallSpacing = 8;
		LayoutConfig.noMargin = 0;
		LayoutConfig.sectionSpacing = 16;
		LayoutConfig.contentPadding = 12;
		LayoutConfig.contentSpacing = 2;
		LayoutConfig.dialogHeight = 50;
		LayoutConfig.dialogTextSize = 14;
		LayoutConfig.rowHeight = 78;
		LayoutConfig.labelTextColor = -1;
		LayoutConfig.captionTextSize = 13;
		LayoutConfig.primaryButtonBackground = com.brinolin.main.R.drawable.btn_alert_blue_style;
		LayoutConfig.buttonLayoutId = R.color.index_title_color;
		LayoutConfig.summaryTextSize = 13;
		LayoutConfig.tipTextSize = 13;
		LayoutConfig.highlightColor = -1;
		LayoutConfig.hintGravity = 17;
		LayoutConfig.whiteColorId = com.symetor.common.R.color.white;
		LayoutConfig.bodyTextSize = 13;
		LayoutConfig.lightBackgroundColor = -1;
		LayoutConfig.valueTextSize = 13;
		LayoutConfig.primaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		LayoutConfig.secondaryButtonDrawable = com.brinolin.main.R.drawable.btn_alert_grey_style;
		// Assigns progress_dialog_hdpi, which no apply method sets, so this value is lost after
		// the first apply call.
		LayoutConfig.menuItemLayoutId = R.layout.progress_dialog_hdpi;
		LayoutConfig.listIconLabelListLayoutId = R.color.btw_pagecode_go_btn_text_color;
		LayoutConfig.footerTextSize = 13;
		LayoutConfig.footerHeight = 55;
		// Differs from the value every apply method writes (R.color.index_title_color), so this one is seen only
		// before the first apply call.
		LayoutConfig.footerTextColor = R.color.btw_segment_btn_text_color;
		LayoutConfig.toolbarTextSize = 13;
		LayoutConfig.tipHeight = 55;
		LayoutConfig.dividerColor = -7829368;
		LayoutConfig.defaultBackgroundColor = -1;
		LayoutConfig.titleBarHeight = 15;
		LayoutConfig.toolbarHeight = 40;
		LayoutConfig.toolbarWidth = 178;
		LayoutConfig.toolbarOffset = -3;
		LayoutConfig.noneColor = -1;
		LayoutConfig.iconResA = R.layout.datatable_hdpi;
		LayoutConfig.iconResB = R.layout.list_menus_hdpi;
		LayoutConfig.iconResC = R.layout.list_cell_display_des_hdpi;
		LayoutConfig.iconResD = R.layout.list_cell_display_hdpi;
		LayoutConfig.iconResE = R.layout.list_cell_display_haveimage_hdpi;
		LayoutConfig.iconResF = R.layout.list_cell_display_des_haveimage_hdpi;
		LayoutConfig.iconResG = R.layout.list_actionsheet_dialog_hdpi;
		LayoutConfig.iconResH = R.layout.gridview_menuitem_hdpi;
		LayoutConfig.iconResI = R.layout.function_listview_hdpi;
		LayoutConfig.iconResJ = R.layout.list_cell_display_des_radio_hdpi;
		LayoutConfig.iconResK = R.layout.list_cell_display_radio_hdpi;
		LayoutConfig.iconResL = R.layout.syn_gridview_menuitem_hdpi;
		LayoutConfig.imageWidth = 200;
		LayoutConfig.imageHeight = 63;
		LayoutConfig.labelPadding = 15;
		LayoutConfig.rowSpacing = 60;
		LayoutConfig.rowPadding = 14;
		LayoutConfig.fieldHeight = 50;
		LayoutConfig.fieldPadding = 15;
		LayoutConfig.rightColumnWidth = 50;
		LayoutConfig.listTextSize = 17;
		LayoutConfig.listRowHeight = 63;
		LayoutConfig.cellWidth = 45;
		LayoutConfig.cellHeight = 42;
		LayoutConfig.cellSpacing = 49;
		LayoutConfig.captionPadding = 18;
		LayoutConfig.leftInset = 16;
		LayoutConfig.rightInset = 16;
		LayoutConfig.strokeWidth = 0;
		LayoutConfig.startInset = 0;
		LayoutConfig.endInset = 0;
		LayoutConfig.extraInset = 0;
		LayoutConfig.bottomInset = 30;
		// 10 and 10 here, against 6/25 at level 7 and 8/28 at level 8. Other levels leave these
		// values untouched.
		LayoutConfig.dotSize = 10;
		LayoutConfig.dotSpacing = 10;
		LayoutConfig.bigButtonDrawable = com.brinolin.main.R.drawable.btn_alert_blue_style;
		LayoutConfig.bigButtonGreyDrawable = com.brinolin.main.R.drawable.btn_alert_grey_style;
		LayoutConfig.badgeWidth = 20;
		LayoutConfig.badgeHeight = 25;
		LayoutConfig.thumbWidth = 75;
		LayoutConfig.thumbHeight = 150;
		LayoutConfig.smallTextSize = 12;
		LayoutConfig.microTextSize = 11;
		LayoutConfig.panelWidth = 130;
		LayoutConfig.panelHeight = 53;
		LayoutConfig.edgePaddingA = 5;
		LayoutConfig.edgePaddingB = 5;
		LayoutConfig.edgePaddingC = 5;
		LayoutConfig.edgePaddingD = 5;
		LayoutConfig.edgePaddingE = 5;
		LayoutConfig.edgePaddingF = 5;
		LayoutConfig.gapA = 10;
		LayoutConfig.gapB = 10;
		LayoutConfig.gapC = 10;
		LayoutConfig.gapD = 10;
		LayoutConfig.gapE = 10;
		LayoutConfig.innerPaddingA = 12;
		LayoutConfig.lineSpacing = 11;
		LayoutConfig.radiusA = 6;
		LayoutConfig.radiusB = 6;
		LayoutConfig.shadowSizeA = 12;
		LayoutConfig.shadowSizeB = 12;
		LayoutConfig.keyboardHeight = 115;
		LayoutConfig.navBarHeight = 49;
		// Ends the default preset. Each of these last fields is also written by every apply
		// method, so the defaults last only until the first level is applied.
		LayoutConfig.tabHeight = 52;
		LayoutConfig.tabWidth = 45;
		LayoutConfig.tabOffset = -3;
		LayoutConfig.minPadding = 10;
		LayoutConfig.maxWidth = 80;
		LayoutConfig.maxHeight = 32;
	}
}
