/*
 * Enums shared by the branch-map code: modules, display modes, branch types with their result
 * adapters, search modes and marker icons.
 */
package com.symetor.mbs.wandianditu;

import android.graphics.drawable.Drawable;

import com.symetor.mbs.wandianditu.service.adapter.DateInfoAdapter;
import com.symetor.mbs.wandianditu.service.adapter.OutletAdapter;
import com.symetor.mbs.wandianditu.service.adapter.QueueNumberAdapter;
import com.symetor.mbs.wandianditu.service.adapter.QueueStatusAdapter;
import com.symetor.mbs.wandianditu.service.adapter.TypedAdapter;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

public abstract class MapTypes {

	/**
	 * Declaration order differs from code: KEYWORD is ordinal 1 but code 2. CacheManager stores
	 * modules by name, so neither matters for saved settings.
	 */
	public enum ModuleType {

		// 附近查询
		SURROUNDING (0),
		KEYWORD (2),
		// POI 查询
		POI_KEYWORD (1),
		POI_SURROUNDING (3),
		QUEUING(4);
		
		private final int code;
		
		ModuleType (int code) {
			this.code = code;
		}

	}

	/**
	 * 网点显示模式
	 */
	public static enum DisplayMode {
		LIST,
		MAP
		;
	}

	/**
	 * 网点类型
	 */
	public enum BranchType {
		/**
		 * 查询网点
		 */
		OUTLETS (1, new OutletAdapter ()),
		/**
		 * 查询自助银行
		 */
		SELF_SERVICE_BANK (2, new QueueStatusAdapter ()),
		/**
		 * 查询全部 ATM
		 */
		ATM (3, new DateInfoAdapter ()),
		/**
		 * 查询全部 POI
		 */
		POI (1, new QueueNumberAdapter ()),
		/**
		 * 全部
		 */
		ALL (4, null)
		;

		/**
		 * OUTLETS and POI share code 1, so getCode does not identify a constant, and ALL has no
		 * adapter. Each adapter is created once and shared.
		 */
		private final int code;
		private final TypedAdapter<?> strategy;

		private BranchType (int code, TypedAdapter<?> strategy) {
			this.code = code;
			this.strategy = strategy;
		}

		public int getCode () {
			return this.code;
		}
	}

	/**
	 * 查询类型
	 */
	public enum SearchMode {

		SURROUNDING,
		KEYWORD,
		POI_KEYWORD,
		POI_SURROUNDING;
	}

	/**
	 * 地图覆盖物的类型（marker）
	 */
	public enum MarkerType {

		BRANCH ("nt_wangdianditu_branch_marker"),

		CURRENT_LOCATION ("nt_wangdianditu_current_location_marker"),

		POI ("nt_wangdianditu_poi_marker");

		private final Drawable drawable;

		/**
		 * Resolved when the enum is first used, so AppContext must hold a context by then. Each
		 * constant shares one Drawable among all its markers.
		 */
		private MarkerType (String name) {
			drawable = AppContext.getInstance (
					).getContext ().getResources ().getDrawable (
							ResourceUtil2.getDrawableId (name));
		}

		public Drawable getDrawable2 () {
			return this.drawable;
		}
		
	}
}
