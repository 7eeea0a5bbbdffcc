/*
 * Enum holders for the map feature: query kinds, list or map view, bank categories with numeric
 * codes, marker icons loaded from drawables, and search modes with codes.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.graphics.drawable.Drawable;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * Common enumerations used in map-related operations.
 */
public abstract class MapEnums {

	/**
	 * 查询类型定义
	 */
	public static enum QueryType {
		SURROUNDING,
		KEYWORD,
		POI_KEYWORD,
		POI_SURROUNDING
	}

	/**
	 * 视图模式(LIST, MAP)定义
	 */
	public static enum ViewMode {
		LIST,
		MAP
	}

	/**
	 * Bank types
	 */
	public static enum BankCategory {
		OUTLETS(1),
		SELF_SERVICE_BANK(2),
		ATM(3),
		/**
		 * POI shares code 1 with OUTLETS, so a code does not identify a single category.
		 */
		POI(1),
		ALL(4);

		private final int code;

		private BankCategory(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}
	}

	/**
	 * Marker icon types
	 */
	public static enum MarkerType {
		BRANCH("nt_branchmap_v2_branch_marker"),
		BRANCH_SELECTED("nt_branchmap_v2_ccb_selected"),
		CURRENT_LOCATION("nt_branchmap_v2_current_location_marker"),
		POI("nt_branchmap_v2_poi_marker"),
		POI_SELECTED("nt_branchmap_v2_interest_selected");

		private final Drawable icon;

		/**
		 * Icons load once when MarkerType is first used, via AppContext; its context must be ready
		 * by then, and every marker of a type shares one Drawable.
		 */
		MarkerType(String resName) {
			icon = AppContext.getInstance().getContext().getResources()
					.getDrawable(ResourceUtil2.getDrawableId(resName));
		}

		public Drawable getIcon() {
			return icon;
		}
	}

	/**
	 * 搜索类型定义
	 */
	public static enum SearchMode {
		SURROUNDING(0),
		KEYWORD(2),
		POI_KEYWORD(1),
		POI_SURROUNDING(3);

		private final int code;

		private SearchMode(int code) {
			this.code = code;
		}
	}

}
