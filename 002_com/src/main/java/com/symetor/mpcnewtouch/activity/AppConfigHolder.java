package com.symetor.mpcnewtouch.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

/**
 * The chart panel of the precious-metal product last opened from the quote list (agency, account
 * and two-way precious metals): a header with the product name and a follow star, above the
 * K-line / minute charts of KlineController.
 */
public class AppConfigHolder extends KlineController {

	private static AppConfigHolder instance = null;

	private Context hostContext;
	private View hostRootView;
	private View panelView;
	private String productCode;
	private int requestId = -1;
	private int refreshPeriod;

	public static AppConfigHolder getInstance() {
		if (instance == null) {
			instance = new AppConfigHolder();
		}
		return instance;
	}

	/**
	 * Only remembers where the panel will be shown; the view is built by getView and its
	 * namesakes.
	 */
	@Override
	public void init(Context context) {
		this.hostContext = context;
	}

	public void setGroup(Context group) {
		init(group);
	}

	public void bindActivity(Activity activity) {
		init(activity);
	}

	/**
	 * Shows the given product instead of the row last opened from the list.
	 */
	public void setCurrentProduct(String productCode) {
		this.productCode = productCode;
	}

	public void setRootView(View rootView) {
		this.hostRootView = rootView;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * The product on show: the panel's, else the row last opened from a quote list, else an
	 * empty one (two decimals) until its first quote.
	 */
	public DataSnapshot getCurrent() {
		DataSnapshot item = getQuote() != null ? getQuote() : selectedProduct();
		return item != null ? item : new DataSnapshot();
	}

	public String getProductCode() {
		if (productCode != null) {
			return productCode;
		}
		String code = QuoteListManager.getInstance().getSelectedCode();
		return code != null ? code : getSelectedCode();
	}

	/**
	 * The agreement code of an agency precious-metal product is its code in the quote list.
	 */
	public String getAgrCode() {
		return getProductCode();
	}

	public String getProductType() {
		return QuoteListManager.getInstance().getSelectedType();
	}

	public int getMarketType() {
		return TradeConfig.getInstance().getMarketType();
	}

	public View getView(boolean showTime, int period) {
		return buildView(0, showTime, period);
	}

	public View obtainView(boolean showTime, int period) {
		return buildView(R.id.fivestar, showTime, period);
	}

	public View createHeaderView(boolean showTime, int period) {
		return buildView(R.id.favorite_icon, showTime, period);
	}

	public View createMarketView(boolean showTime, int period) {
		return buildView(R.id.market_five_favorite, showTime, period);
	}

	/**
	 * The product the panel shows: the one set by setCurrentProduct, else the row last opened
	 * from the precious-metal quote list.
	 */
	protected DataSnapshot selectedProduct() {
		DataSnapshot item = null;
		if (productCode != null) {
			item = MarketDataManager.getInstance().store.getSnapshot(productCode);
			if (item == null) {
				item = new DataSnapshot();
				item.setInstId(productCode);
			}
		} else {
			item = QuoteListManager.getInstance().getSelectedItem();
		}
		return item;
	}

	private View buildView(int starId, boolean showTime, int period) {
		if (showTime) {
			refreshPeriod = period;
		}
		DataSnapshot item = selectedProduct();
		panelView = View.inflate(hostContext, R.layout.quote_detail_panel, null);
		if (starId != 0) {
			panelView.findViewById(starId).setVisibility(View.VISIBLE);
		}
		if (item != null) {
			if (item.getName() == null) {
				item.setName(item.getInstId());
			}
			((TextView) panelView.findViewById(R.id.quote_detail_name)).setText(item.getName());
			setQuote(item);
			setSelectedCode(item.getInstId());
			// the chart views read the current product from the shared K-line controller
			KlineController.getInstance().setQuote(item);
			super.init(hostContext);
			View chart = getRootView();
			if (chart.getParent() != null) {
				((ViewGroup) chart.getParent()).removeView(chart);
			}
			((FrameLayout) panelView.findViewById(R.id.quote_detail_chart)).addView(chart);
		}
		return panelView;
	}
}
