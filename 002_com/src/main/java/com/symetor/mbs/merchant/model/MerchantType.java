/*
 * Fixed set of merchant filter types, each carrying a service code, a display label and an icon
 * resolved from a drawable resource name.
 */
package com.symetor.mbs.merchant.model;

import android.graphics.drawable.Drawable;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

public enum MerchantType {
	ALL("00", "全部", "nt_merchant_type_hot"),

	HOT("3000001", "热门商户", "nt_merchant_type_hot"),
	// 周边热门商户

	PREFERENCE("3000002", "特惠商户", "nt_merchant_type_preference"),
	// 周边特惠商户

	PROMOTION("3000003", "促销商户", "nt_merchant_type_promotion"),
	// 周边促销商户

	CAR("3000004", "洗车商户", "nt_merchant_type_car"),

	INTEGRAL("3000005", "积分商户", "nt_merchant_type_integral"),

	HIGH_END("3000006", "高端专享", "nt_merchant_type_high_end"),

	STAGES("3000007", "分期商户", "nt_merchant_type_stages");

	private String code;
	private String label;
	private Drawable icon;

	MerchantType(String code, String label, String iconName) {
		this.code = code;
		this.label = label;
		// Runs for every value when the enum first loads, so AppContext must already hold a
		// context before MerchantType is first used.
		this.icon = AppContext.getInstance().getContext().getResources().getDrawable(ResourceUtil2.getDrawableId(iconName));

	}

	public String getLabel() {
		return this.label;
	}

	public String getCode() {
		return this.code;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * Scans the values in declaration order, so fromCode("3000002") returns PREFERENCE; an unknown
	 * or null code leaves type null.
	 */
	public static MerchantType fromCode(String code) {
		MerchantType type = null;
		for (int i = 0; i < values().length; i++) {
			type = values()[i];

			if (type.code.equals(code)) {
				break;
			}

			// Resetting here makes the loop end with null when nothing matched.
			type = null;
		}

		return type;
	}
}
