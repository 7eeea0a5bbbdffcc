/*
 * Renders merchant search results and a "load more" row in one list. Each MerchantInfo row shows
 * the address fields and a formatted distance. It also gets one icon per category and a name width
 * capped so the name does not push out the icons, distance and arrow. Any String item is drawn
 * with the separate "more" layout and left unfilled.
 */
package com.symetor.mbs.merchant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.merchant.model.MerchantInfo;
import com.symetor.mbs.merchant.model.MerchantType;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.map.PoiInfo;

public class MerchantListAdapter extends ArrayAdapter<Object> {
	/**
	 * One params object is shared by every type icon across all rows, giving each a 4 dp right
	 * margin.
	 */
	private static LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	static {
		buttonLayoutParams.setMargins(0, 0, CardNoFormatter.dipToPx(4),
				0);
	}
	/** 布局加载器. */
	private final LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public MerchantListAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("nt_merchant_list_item"));
	}

	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		Object item = getItem(position);

		View view = null;
		// A new view is inflated on every call and convertView is never reused, so a "more" row
		// and a merchant row never share a view.
		if (item instanceof String)
			view = inflater.inflate(
					ResourceUtil2.getLayoutId("nt_merchant_list_item_more"), null);
		else
			view = inflater.inflate(ResourceUtil2.getLayoutId("nt_merchant_list_item"),
					null);

		if (item instanceof MerchantInfo) {
			MerchantInfo merchantInfo = (MerchantInfo) item;
			PoiInfo location = merchantInfo.getLocation();

			TextView merchantName = (TextView) view.findViewById(ResourceUtil2
					.getId("lbl_merchant_name"));
			if (merchantName != null)
				merchantName.setText(merchantInfo.getAddress());

			TextView merchantAddr = (TextView) view.findViewById(ResourceUtil2
					.getId("lbl_merchant_address"));
			if (merchantAddr != null)
				merchantAddr.setText(location.getAddress());

			TextView merchantDistance = (TextView) view
					.findViewById(ResourceUtil2.getId("lbl_merchant_distance"));
			if (merchantDistance != null) {
				if (merchantInfo.getDistance() > 0) {
					merchantDistance.setText(formatDistance((int) merchantInfo
							.getDistance()));
				} else {
					merchantDistance.setText("");
				}
			}

			// 填充商户类型图标
			LinearLayout merchantTypeLayoutl = (LinearLayout) view
					.findViewById(ResourceUtil2.getId("lyt_merchant_type"));
			// Old icons are removed first, so the number of icons matches the current categories.
			merchantTypeLayoutl.removeAllViews();
			if (merchantInfo.getCategories() != null
					&& merchantInfo.getCategories().length > 0) {
				for (MerchantType mType : merchantInfo.getCategories()) {
					ImageView imgView = new ImageView(getContext());
					imgView.setLayoutParams(buttonLayoutParams);
					imgView.setImageDrawable(mType.getIcon());
					merchantTypeLayoutl.addView(imgView);
				}
			}
			//最大可显示宽度 减去 右面箭头+距离+边距+商户类型1 留给 商户名称
			merchantTypeLayoutl.measure(0, 0);
			// Measuring with 0 (UNSPECIFIED) specs gives each view's natural width before layout
			// has happened.
			int vw = merchantTypeLayoutl.getMeasuredWidth();
			merchantDistance.measure(0, 0);
			int dw = merchantDistance.getMeasuredWidth();
			View img_merchant_list_right = view.findViewById(ResourceUtil2.getId("img_merchant_list_right"));
			img_merchant_list_right.measure(0, 0);
			int arrowImgw = img_merchant_list_right.getMeasuredWidth();
			int leftright = CardNoFormatter.dipToPx(31);
			// Example: screen 1080 px, arrow 40, distance text 100, 31 dp as 93 px, icons 60 gives
			// max name width 1080-40-100-93-60 = 787 px. No cap is set when there are no icons,
			// since vw is then 0.
			if(merchantName!=null && vw!=0){
				merchantName.setMaxWidth(AppContext.getScreenSize().x - arrowImgw - dw-leftright - vw);
			}
		}
		return view;
	}

	/**
	 * 计算距离.
	 * 
	 * @param distance
	 *            距离
	 * @return 以文字方式显示的距离
	 */
	private String formatDistance(int distance) {
		String quailfier = "米";
		// Example: 12345 gives round(12.345) = 12 with the kilometre suffix. Exactly 10000 stays
		// in metres, because the test is strictly greater.
		if (distance > 10000) {
			distance = (int) Math.round((double) distance / 1000);
			quailfier = "公里";
		}

		return distance + quailfier;
	}
}
