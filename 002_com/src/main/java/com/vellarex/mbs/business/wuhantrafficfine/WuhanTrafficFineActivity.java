/*
 * A screen for looking up traffic fines before paying them. onCreate builds the three payment-type
 * options and wires the title buttons and the area and type pickers. It reads the city and bill
 * type from the intent, binds the shared WuhanTrafficFineController, then asks FineService2 for
 * the supported fine items. Service results arrive on a callback and are posted to a main-looper
 * handler as runnables that are given this activity. The next button asks for city units while no
 * fine order is chosen; once one is, it hands that order to the controller and starts the query
 * for the selected payment type. Static accessors let other classes in this package read and set
 * the private fields.
 */
package com.vellarex.mbs.business.wuhantrafficfine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.vellarex.mbs.business.wuhantrafficfine.service.FineService2;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic fine payment screen
 */
public class WuhanTrafficFineActivity extends NTActivity {

	/**
	 * Filled once in onCreate and shown by the payment-type picker; the NamedValue values are
	 * PaymentType constants.
	 */
	private List<NamedValue> paymentTypeOptions = new ArrayList<NamedValue>();

	/**
	 * The options passed to the area picker when the area view is tapped.
	 */
	private List<NamedValue> areaOptions = new ArrayList<NamedValue>();

	/**
	 * Starts as ELECTRONIC_POLICE, which is the label shown first in onCreate. setPaymentType
	 * changes it, and proceedToPayment passes it to the controller.
	 */
	private PaymentType paymentType = PaymentType.ELECTRONIC_POLICE;

	private View titleBar = null;

	private TextView paymentTypeView = null;

	private ServiceItem billType = null;

	private City city = null;

	/**
	 * Null until setFineOrder is called; proceedToPayment branches on whether it is set.
	 */
	private OrderInfo fineOrder = null;

	/**
	 * Service callbacks post their results through this handler, so result handling runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The assigned value is returned so that a caller can set and use it in one expression.
	 */
	static PaymentType setPaymentType(WuhanTrafficFineActivity activity, PaymentType paymentType) {
		activity.paymentType = paymentType;
		return paymentType;
	}

	static OrderInfo setFineOrder(WuhanTrafficFineActivity activity, OrderInfo fineOrder) {
		activity.fineOrder = fineOrder;
		return fineOrder;
	}

	static City cityOf(WuhanTrafficFineActivity activity) {
		return activity.city;
	}

	static ServiceItem billTypeOf(WuhanTrafficFineActivity activity) {
		return activity.billType;
	}

	static TextView paymentTypeViewOf(WuhanTrafficFineActivity activity) {
		return activity.paymentTypeView;
	}

	static OrderInfo fineOrderOf(WuhanTrafficFineActivity activity) {
		return activity.fineOrder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置功能入口
		setEntrance(true);
		setMenu(true);

		// 初始化付款类型列表
		paymentTypeOptions.add(new NamedValue(PaymentType.ELECTRONIC_POLICE.getLabel(),
				PaymentType.ELECTRONIC_POLICE, true));
		paymentTypeOptions.add(new NamedValue(PaymentType.WRITTEN_DECISION.getLabel(),
				PaymentType.WRITTEN_DECISION));
		paymentTypeOptions.add(new NamedValue(PaymentType.ORDER.getLabel(), PaymentType.ORDER));

		// 设置内容界面
		setContentView(ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_01"));

		// 设置标题
		titleBar = findViewByName("title_bar");
		((TextView) findViewByName("lbl_titlebar_title")).setText("交通罚款");

		// The title-bar buttons get listeners only when the layout provides them, so a layout
		// without them does not fail.
		Button backBtn = (Button) findViewByName("btn_title_bar_left");
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WuhanTrafficFineActivity.this.onBackPressed();
				}
			});
		}

		Button rightBtn = (Button) findViewByName("btn_title_bar_right");
		if (rightBtn != null) {
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The right button's action is delegated to CcbApplication.jsonResults().
					CcbApplication.jsonResults().onRightButtonClick();
				}
			});
		}

		// 区域
		TextView area = (TextView) findViewByName("area");
		area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new AreaSelectListener is built on each tap and given this activity to report
				// the choice back.
				OptionPopupWindow.show(new AreaSelectListener(WuhanTrafficFineActivity.this),
						areaOptions);
			}
		});

		// 罚款类别
		paymentTypeView = (TextView) findViewByName("paymentType");
		// The view starts with the current type's label; PaymentTypeSelectListener is given this
		// activity so it can update the type.
		paymentTypeView.setText(paymentType.getLabel());
		paymentTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OptionPopupWindow.show(new PaymentTypeSelectListener(WuhanTrafficFineActivity.this),
						paymentTypeOptions);
			}
		});

		// 查询
		Button nextBtn = (Button) findViewByName("btn_next");
		// The click goes through a LoginListener, whose doLogin hook is what runs
		// proceedToPayment.
		nextBtn.setOnClickListener(new LoginListener() {

			@Override
			protected void doLogin() {
				WuhanTrafficFineActivity.this.proceedToPayment();
			}
		});

		// 获取地区
		city = (City) getIntent().getSerializableExtra("city");
		if (null == city) {
			city = RegionStore.getSavedRegion(this);
		}

		// Unlike city, billType has no fallback and is read only from the intent.
		billType = (ServiceItem) getIntent().getSerializableExtra("billtype");

		// Binding here lets the controller take its bill type and city before any query page
		// opens.
		WuhanTrafficFineController.getInstance().bindActivity(this);
		LogUtil.debug("WuhanTrafficFineActivity", String.format(
				"City:[id:%s,region_code:%s,bankCode:%s]", city.getLevel(), city.getAbbreviation(),
				city.getId()));

		// billType must be set by now, because queryFineList reads
		// billType.getCode().
		queryFineList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 查询所有可支持查询的罚款项目
	 */
	private void queryFineList() {
		// Progress is shown before the request; the result and error are posted to the main thread
		// as a FineItemsResultRunnable.
		ToastUtil.showProgress("");
		// The request is sent with the city's abbreviation and the bill type's code.
		FineService2.getInstance().requestPayment(this, city.getAbbreviation(),
				billType.getCode(), new FrameworkCallbacks.FieldListener() {

					@Override
					public void onResult(Object result, FrameworkException error) {
						handler.post(new FineItemsResultRunnable(WuhanTrafficFineActivity.this, error, result));
					}
				});
	}

	/**
	 * 查询所选区域可支持查询的罚款项目
	 */
	private void queryFinesForCity() {
		ToastUtil.showProgress("");
		// The request is sent with the whole City object; its result is posted as a
		// CityUnitResultRunnable.
		FineService2.getInstance().selectRegion(this, city, new FrameworkCallbacks.FieldListener() {

			@Override
			public void onResult(Object result, FrameworkException error) {
				handler.post(new CityUnitResultRunnable(WuhanTrafficFineActivity.this, error, result));
			}
		});
	}

	/**
	 * 罚款查询
	 */
	private void proceedToPayment() {
		// With no fine order chosen yet, the next button first asks for the city's units instead
		// of starting a query.
		if (null == fineOrder) {
			queryFinesForCity();
		} else {
			// The merchant is set before startQuery, so later query methods put this order into
			// their "merchant" parameter.
			WuhanTrafficFineController.getInstance().setMerchant(fineOrder);
			WuhanTrafficFineController.getInstance().startQuery(this, paymentType);
		}
	}

}
