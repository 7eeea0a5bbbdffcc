package com.vellarex.mobilepayment.ysh.customfee;

import android.content.Intent;

import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;

import java.util.List;

/**
 * 自定义缴费项目的新增与修改：依次选择省份、城市、缴费类型、缴费项目和缴费单位
 */
public abstract class CustomFeeModifyParentActivity extends BaseActivity {

	/** 修改时传入的自定义缴费项目 */
	public static final String EXTRA_MODIFY_INFO = "modifyInfo";

	/** 修改的自定义缴费项目；新增时为 null */
	protected ProductInfo modifyInfo;

	protected List<Province> provinces;
	protected List<ServiceItem> feeTypes;
	protected List<OrderInfo> payUnitList;

	protected Province selectedProvince;
	protected City selectedCity;
	protected ServiceItem selectedFeeType;
	protected ServiceItem selectedFeeItem;
	protected OrderInfo selectedPayUnit;

	protected FeeService feeService;

	protected void handleIntent(Intent intent) {
		feeService = FeeService.getInstance(getApplicationContext());
		modifyInfo = intent == null ? null : (ProductInfo) intent.getSerializableExtra(EXTRA_MODIFY_INFO);
	}

	/**
	 * 省份列表和缴费类型（后台线程调用）
	 */
	@SuppressWarnings("unchecked")
	protected void loadInitialData() {
		LoadResult regions = RegionLoader.getInstance(this).loadRegions();
		if (regions != null && regions.isSuccess() && regions.getData() instanceof List) {
			provinces = (List<Province>) regions.getData();
		}
		PaymentItemRepository repository = new PaymentItemRepository(this, AppPaths.ccbSettingOne);
		if (repository.loadBillTypes(null, null)) {
			feeTypes = repository.getItems();
		}
	}

	/**
	 * 所选缴费类型下的缴费项目（后台线程调用）
	 */
	protected void loadFeeItemDetails() {
		if (selectedFeeType == null || !selectedFeeType.getSortedChildren().isEmpty()) {
			return;
		}
		String province = selectedProvince == null ? null : selectedProvince.getId();
		String city = selectedCity == null ? null : selectedCity.getId();
		PaymentItemRepository repository = new PaymentItemRepository(this, AppPaths.ccbSettingOne);
		if (repository.loadBillTypes(province, city)) {
			selectedFeeType.getSortedChildren().addAll(repository.getAvailableChildren(selectedFeeType.getCode()));
		}
	}

	/**
	 * 所选城市、缴费项目下的缴费单位（后台线程调用）
	 */
	@SuppressWarnings("unchecked")
	protected void loadPayUnitData() {
		if (selectedProvince == null || selectedCity == null || selectedFeeItem == null) {
			return;
		}
		ResponseResult result = BillQueryService.getInstance(this).queryOpunBills(selectedProvince.getId(),
				selectedCity.getId(), selectedFeeItem.getCode());
		if (result != null && result.isSuccess() && result.getPayload() instanceof List) {
			payUnitList = (List<OrderInfo>) result.getPayload();
		}
	}
}
