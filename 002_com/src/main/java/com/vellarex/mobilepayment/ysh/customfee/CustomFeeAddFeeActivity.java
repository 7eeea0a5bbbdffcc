/*
 * Runs the add-or-edit form for a bill payee. The user picks province, city, fee category, fee
 * item and collecting unit in a cascade, then fills in a contract number and up to two remark
 * fields. Each popup records a position, and a matching select method applies it and clears every
 * later selection. The select method then either refreshes the form or starts LoadTask, which
 * fetches data for the current loadStep in the background and rebuilds the form. When modifyInfo
 * is non-null the selectors are locked and submission sends the stored record's values. SubmitTask
 * sends the parameters and onSubmitResult opens the success screen or shows an error.
 */
package com.vellarex.mobilepayment.ysh.customfee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.brinolin.main.R;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.view.SearchPopupWindow;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.list.view.FormBuilder;
import com.vellarex.list.view.FormRow;
import com.vellarex.accountpayment.pay.dialog.CardListPopupBuilder;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The current selections, the loaded lists, modifyInfo, feeService and the load methods are not
 * declared here, so they come from CustomFeeModifyParentActivity.
 */
public class CustomFeeAddFeeActivity extends CustomFeeModifyParentActivity {

	private Context context;
	private Dialog progressDialog;
	private LinearLayout mainContainer;
	private LinearLayout noticeContainer;
	private View mainView;
	private View noticeView;

	private TextView provinceText;
	private TextView cityText;
	private TextView feeTypeText;
	private TextView feeItemText;
	private TextView payUnitText;
	private EditText contractInput;
	private TextView contractLabel;
	private View contractRow;
	private EditText remark1Input;
	private TextView remark1Label;
	private View remark1Row;
	private EditText remark2Input;
	private TextView remark2Label;
	private View remark2Row;
	private View remark1Divider;
	private View remark2Divider;

	/**
	 * Positions last clicked in each popup. They persist between popups and are turned into
	 * selections only by the matching select method.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int feeTypeIndex = 0;
	private int feeItemIndex = 0;
	private int payUnitIndex = 0;

	private String defaultHint = "";
	/**
	 * Chooses what LoadTask fetches and how buildForm behaves: 0 loads base data and recreates the
	 * form views, 1 loads item details and collecting units and keeps the existing views.
	 */
	private int loadStep = 0;
	private HashMap<String, String> addParams;
	/**
	 * Written by SubmitTask on a background thread and read by onSubmitResult on the UI thread
	 * after the task finishes. modifyResponse below works the same way.
	 */
	ResponseResult addResponse;
	private HashMap<String, String> modifyParams;
	ResponseResult modifyResponse;

	private String provinceValue = "";
	private String cityValue = "";
	private String feeTypeValue = "";
	private String feeItemValue = "";
	private String payUnitValue = "";
	private String contractNoValue = "";
	private String remarkValue = "";
	private String smsFlagValue = "";

	private CardListPopupBuilder provincePopup;
	private CardListPopupBuilder cityPopup;
	private CardListPopupBuilder feeTypePopup;
	private CardListPopupBuilder feeItemPopup;

	/**
	 * Name lists handed to the popups. The refresh methods clear and refill them in place, so each
	 * list object is reused once created.
	 */
	private List<String> provinceNames;
	private List<String> cityNames;
	private List<String> feeTypeNames;
	private List<String> feeItemNames;
	/**
	 * Holds the fee-type children in the same order as feeItemNames, minus any skipped item, so a
	 * popup position can index it directly.
	 */
	private List<ServiceItem> wuhanBillers;
	/**
	 * Each entry's value is the position of its unit in payUnitList.
	 */
	private List<NamedValue> payUnitOptions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ysh_customfee_addfee);

		context = this;

		initTitleBar("我的缴费", null);

		Intent intent = getIntent();
		// The parent handles the intent here; isModifyMode then depends on whether modifyInfo ends
		// up non-null.
		handleIntent(intent);

		// The lists filled here are cleared by the refresh inside buildForm and rebuilt from
		// whatever data is loaded.
		loadDefaults();
		// buildForm must run before any load, because refresh writes to the TextViews that
		// bindFormFields finds here.
		buildForm();
		// Step 0 makes LoadTask fetch base data. Its onPostExecute calls buildForm again, which
		// recreates the form with that data.
		loadStep = 0;
		startLoad();
	}

	// 是否是修改模式
	private boolean isModifyMode() {
		return modifyInfo != null;
	}


	/**
	 * 开始加载,此加载当有数据交互后,在此进行处理
	 */
	private void startLoad() {
		// A new task is created on every call because an AsyncTask instance can execute only once.
		// The string argument is not read by loadStepData.
		LoadTask loadTask = new LoadTask();
		loadTask.execute("");
	}


	/**
	 * 显示表单
	 */
	private void buildForm() {
		// 引入添加列表
		if (loadStep == 0) {
			// 处理表单元素
			mainContainer = (LinearLayout) findViewById(R.id.qr_code_container);
			noticeContainer = (LinearLayout) findViewById(R.id.notice_container);
			mainView = FormBuilder.buildForm(context, buildFormRows());
			mainContainer.removeAllViews();
			mainContainer.addView(mainView);

			noticeView = FormBuilder.buildForm(context, buildNoticeRows());
			noticeContainer.removeAllViews();
			noticeContainer.addView(noticeView);

			// 将关键字段进行绑定引用对象保存，以方便后续操作
			bindFormFields(mainView);
		}
		// Runs for both steps and relies on bindFormFields having run at least once; otherwise the
		// bound TextViews are still null.
		refresh();

	}

	/**
	 * 提取所有关键字段控件用于读取用户输入
	 *
	 * @param formView 表单渲染后的根视图
	 */
	private void bindFormFields(View formView) {
		// These ids must match the ones given to the FormRow objects in buildFormRows. Changing
		// one side without the other leaves a field null.
		provinceText = (TextView) formView.findViewById(2576);
		cityText = (TextView) formView.findViewById(2592);
		feeTypeText = (TextView) formView.findViewById(2608);
		feeItemText = (TextView) formView.findViewById(2624);
		payUnitText = (TextView) formView.findViewById(2640);

		// 合同号（EditText + 标签）
		contractInput = (EditText) formView.findViewById(42497);
		contractLabel = (TextView) formView.findViewById(42496);
		// contractRow is the divider under the contract row (42500). The contract row itself
		// stays visible, as every payee needs its contract number.
		contractRow = formView.findViewById(42500);

		// 备注1
		remark1Row = formView.findViewById(42515);
		remark1Divider = formView.findViewById(42516);
		remark1Input = (EditText) formView.findViewById(42513);
		remark1Label = (TextView) formView.findViewById(42512);

		// 备注2
		remark2Row = formView.findViewById(42531);
		remark2Divider = formView.findViewById(42534);
		remark2Input = (EditText) formView.findViewById(42529);
		remark2Label = (TextView) formView.findViewById(42528);

		// The remark rows stay hidden until a collecting unit supplies their labels in
		// refreshRemarkFields. If any lookup returned null, the exception skips the remaining
		// calls in this block.
		try {
			contractRow.setVisibility(View.GONE);
			remark1Row.setVisibility(View.GONE);
			remark1Divider.setVisibility(View.GONE);
			remark2Row.setVisibility(View.GONE);
			remark2Divider.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		applyInputFilters();
	}

	private void applyInputFilters() {
		EditTextHelper helper = new EditTextHelper();
		// getVisibility checks the input's own flag, not its row's, so hiding a row above does not
		// change these checks.
		if (contractInput != null && contractInput.getVisibility() == View.VISIBLE) {
			helper.setKeyboardType(contractInput, -1);
		}
		if (remark1Input != null && remark1Input.getVisibility() == View.VISIBLE) {
			helper.setKeyboardType(remark1Input, -1);
		}
		if (remark2Input != null && remark2Input.getVisibility() == View.VISIBLE) {
			helper.setKeyboardType(remark2Input, -1);
		}
		helper.requestFocusOn(this);
	}

	private List<FormRow> buildFormRows() {
		List<FormRow> rows = new ArrayList<FormRow>();

		// 修改模式下选择项不可点击
		boolean isAdd;
		// In modify mode the five selector rows get false, and each show*Dialog method also
		// returns at once, so saved records cannot change their payee.
		if(isModifyMode()){
			isAdd =false;
		}else{
			isAdd = true;
		}
		// 省份
		rows.add(new FormRow("所在省份：", "请选择", 2576, 2577, isAdd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProvinceDialog();
			}
		}));

		// 城市
		rows.add(new FormRow("所在城市：", "请选择", 2592, 2593, isAdd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCityDialog();
			}
		}));

		// 缴费类别
		rows.add(new FormRow("缴费类别：", "请选择", 2608, 2609, isAdd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFeeTypeDialog();
			}
		}));

		// 缴费项目
		rows.add(new FormRow("缴费项目：", "请选择", 2624, 2625, isAdd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFeeItemDialog();
			}
		}));

		// 收款单位
		rows.add(new FormRow("收款单位：", "请选择", 2640, 2641, isAdd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPayUnitDialog();
			}
		}));

		// The label, input, layout and separator ids of each text row are what bindFormFields
		// looks up. The shared starting label is replaced from the collecting unit's fields in
		// refreshRemarkFields.
		FormRow contractRow = new FormRow("合同号：", "", "请输入", 42497, false);
		contractRow.setLabelId(42496);
		contractRow.setInputId(42497);
		contractRow.setLayoutId(42499);
		contractRow.setSeparatorId(42500);

		FormRow remark1Row = new FormRow("合同号：", "", "请输入", 42513, false);
		remark1Row.setLabelId(42512);
		remark1Row.setInputId(42513);
		remark1Row.setLayoutId(42515);
		remark1Row.setSeparatorId(42516);

		FormRow remark2Row = new FormRow("合同号：", "", "请输入", 42529, false);
		remark2Row.setLabelId(42528);
		remark2Row.setInputId(42529);
		remark2Row.setLayoutId(42531);
		remark2Row.setSeparatorId(42534);

		rows.add(contractRow);
		rows.add(remark1Row);
		rows.add(remark2Row);
		return rows;
	}


	private List<FormRow> buildNoticeRows() {
		List<FormRow> rows = new ArrayList<FormRow>();
		rows.add(new FormRow("站内信提醒：", "是"));
		rows.add(new FormRow("短信提醒：", "", " ", "否", 2832, 2833, false, true, null));
		rows.add(new FormRow("接收手机号：", "13800000000"));
		return rows;
	}


	@Override
	public void onClick(View v) {
		// The parent's handling runs first. Cancel and submit are then checked separately by view
		// id.
		super.onClick(v);
		if (v.getId() == R.id.cancel) {
			finish();
		}
		if (v.getId() == R.id.submit) {
			submit();
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// 验证
		if (!validateStep(5)) {
			return;
		}
		// 入库
		if (isModifyMode()) {
			submitModify(0);
		}  else {
			submitAdd(0);
		}

	}


	/**
	 * 加载默认值
	 */
	private void loadDefaults() {
		fillDemoData();
	}

	/**
	 * 刷新页面数据操作
	 */
	private void refresh() {
		refreshTextViews();
		refreshOptionLists();
	}

	/**
	 * 刷新下拉框内的选项（更新options数据源）
	 */
	private void refreshOptionLists() {
		refreshProvinceList();
		refreshCityList();
		refreshFeeTypeList();
		refreshFeeItemList();
		refreshPayUnitList();
	}


	/**
	 * 更新文本内容到FormBuilder创建的TextView中
	 */
	private void refreshTextViews() {

		// 获取默认值
		provinceValue = "";
		cityValue = "";
		feeTypeValue = "";
		feeItemValue = "";
		payUnitValue = "";
		contractNoValue = "";
		remarkValue = "";
		try {
			provinceValue = selectedProvince.getName();
			cityValue = selectedCity.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			feeTypeValue = selectedFeeType.getName();
			feeItemValue = selectedFeeItem.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			payUnitValue = selectedPayUnit.getDisplayName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In add mode modifyInfo is null, so the first call throws. contractNoValue and
		// remarkValue stay empty and smsFlagValue keeps its previous value.
		try {
			contractNoValue = modifyInfo.getContractNo();
			remarkValue = " ";
			smsFlagValue = "否";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty selections read "请选择" in add mode and stay blank in modify mode, where the
		// selectors cannot be opened.
		defaultHint = isModifyMode() ? "" : "请选择";
		provinceValue = TextUtils.isEmpty(provinceValue) ? defaultHint : provinceValue;
		cityValue = TextUtils.isEmpty(cityValue) ? defaultHint : cityValue;
		feeTypeValue = TextUtils.isEmpty(feeTypeValue) ? defaultHint : feeTypeValue;
		feeItemValue = TextUtils.isEmpty(feeItemValue) ? defaultHint : feeItemValue;
		payUnitValue = TextUtils.isEmpty(payUnitValue) ? defaultHint : payUnitValue;
		contractNoValue = TextUtils.isEmpty(contractNoValue) ? "" : contractNoValue;
		remarkValue = TextUtils.isEmpty(remarkValue) ? "" : remarkValue;

		provinceText.setText(provinceValue);
		cityText.setText(cityValue);
		feeTypeText.setText(feeTypeValue);
		feeItemText.setText(feeItemValue);
		payUnitText.setText(payUnitValue);
		// Runs on every refresh, so any contract number typed before a new selection is replaced
		// by the stored one, or by empty text in add mode.
		contractInput.setText(contractNoValue);

		refreshRemarkFields();
	}

	/**
	 * 切换省份后更新联动数据及界面展示内容
	 */
	private void selectProvince() {
		Province selectItem = null;
		// On the first pick selectedProvince is null, so the comparison throws after selectItem is
		// set. The exception is caught and the new item is still applied. Picking the same id
		// returns early, so later selections survive.
		try {
			selectItem = provinces.get(provinceIndex);
			if (selectItem.getId().equals(selectedProvince.getId())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every later selection depends on the province, so all of them are cleared.
		selectedProvince = selectItem;
		selectedCity = null;
		selectedFeeType = null;
		selectedFeeItem = null;
		selectedPayUnit = null;
		refresh();
	}

	/**
	 * 切换城市后更新联动数据及界面展示内容
	 */
	private void selectCity() {
		City selectItem = null;
		try {
			selectItem = selectedProvince.getCities().get(cityIndex);
			if (selectItem.getId().equals(selectedCity.getId())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		selectedCity = selectItem;
		selectedFeeType = null;
		selectedFeeItem = null;
		selectedPayUnit = null;

		// When no fee types are loaded yet, a step-0 load fetches them and rebuilds the form.
		// Otherwise the existing lists are only refreshed for the new city.
		if (feeTypes == null) {
			// 设置加载项目
			loadStep = 0;

			// 开始加载
			startLoad();
		} else {
			refresh();
		}
	}

	/**
	 * 切换缴费类别后更新联动数据及界面展示内容
	 */
	private void selectFeeType() {
		ServiceItem selectItem = null;
		try {
			selectItem = feeTypes.get(feeTypeIndex);
			if (selectItem.getCode().equals(selectedFeeType.getCode())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		selectedFeeType = selectItem;
		selectedFeeItem = null;
		selectedPayUnit = null;
		refresh();
	}


	/**
	 * 切换缴费项目后更新联动数据及界面展示内容
	 */
	private void selectFeeItem() {
		ServiceItem selectItem = null;
		try {
			// The list indexed here must be the one refreshFeeItemList built feeItemNames from.
			// For example, children [A, 交通罚款, B] show as [A, B] for the filtered city. Position 1
			// then picks B from wuhanBillers, whereas getSortedChildren().get(1) would give 交通罚款.
			if (selectedProvince != null && selectedProvince.getCities() != null) {
				City city = selectedProvince.getCities().get(cityIndex);
				if (city.getName().equals("武汉市")) {
					selectItem = wuhanBillers.get(feeItemIndex);
				} else {
					selectItem = selectedFeeType.getSortedChildren().get(feeItemIndex);
				}
			} else {
				selectItem = selectedFeeType.getSortedChildren().get(feeItemIndex);
			}

			if (selectItem.getCode().equals(selectedFeeItem.getCode())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		selectedFeeItem = selectItem;
		selectedPayUnit = null;

		// 设置加载项目
		loadStep = 1;

		// 开始加载
		startLoad();
	}

	/**
	 * 切换收款单位后更新联动数据及界面展示内容
	 */
	private void selectPayUnit() {
		OrderInfo selectItem = null;
		try {
			// Units are compared by getAmount, the same value submitAdd sends as billMerchant. Two
			// units with equal values count as the same choice.
			selectItem = payUnitList.get(payUnitIndex);
			if (selectItem.getAmount().equals(selectedPayUnit.getAmount())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		selectedPayUnit = selectItem;

		loadStep = 0;
		// Only the text and remark rows are refreshed, because none of the option lists depends on
		// the chosen unit.
		refreshTextViews();
	}



	/**
	 * 选择省份对话框
	 */
	private void showProvinceDialog() {
		if (isModifyMode()) {
			return;
		}
		if (!validateStep(0)) {
			return;
		}
		// Item clicks only record the position. The selection is applied when the second listener
		// fires, so the last clicked position wins, and with no click the previous index is
		// reused.
		provincePopup = new CardListPopupBuilder(context, mainContainer, provinceNames,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						provinceIndex = position;
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectProvince();
					}
				});

		provincePopup.show();
	}


	/**
	 * 选择城市对话框
	 */
	private void showCityDialog() {
		if (isModifyMode()) {
			return;
		}
		if (!validateStep(1)) {
			return;
		}
		cityPopup = new CardListPopupBuilder(context, mainContainer, cityNames, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						cityIndex = position;
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectCity();
					}
				});
		cityPopup.show();
	}


	/**
	 * 选择缴费类别对话框
	 */
	private void showFeeTypeDialog() {
		if (isModifyMode()) {
			return;
		}
		if (!validateStep(2)) {
			return;
		}
		feeTypePopup = new CardListPopupBuilder(context, mainContainer, feeTypeNames,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						feeTypeIndex = position;
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectFeeType();
					}
				});

		feeTypePopup.show();
	}


	/**
	 * 选择缴费项目对话框
	 */
	private void showFeeItemDialog() {
		if (isModifyMode()) {
			return;
		}
		if (!validateStep(3)) {
			return;
		}

		feeItemPopup = new CardListPopupBuilder(context, mainContainer, feeItemNames,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						feeItemIndex = position;
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectFeeItem();
					}
				});

		feeItemPopup.show();
	}

	/**
	 * 收款单位搜索弹窗选项选择后处理
	 */
	private void showPayUnitDialog() {
		if (isModifyMode()) {
			return;
		}
		if (!validateStep(4)) {
			return;
		}

		// The popup height is the screen height minus the title area's measured height, which is
		// zero before the layout has been measured.
		int topHeight = findViewById(R.id.title_back_area).getMeasuredHeight();
		SearchPopupWindow.show(new SearchPopupWindow.SearchSelectListener() {

			@Override
			public void onItemSelected(NamedValue selected) {
				// The value is the position stored by refreshPayUnitList, so it indexes
				// payUnitList directly.
				int index = (Integer) selected.getValue();
				payUnitIndex = index;
				selectPayUnit();
			}
		}, payUnitOptions, CardNoFormatter.getScreenHeight(this) - topHeight);
	}




	/**
	 * 验证必要条件满足
	 *
	 * @param step 已经完成的步骤数量
	 * @return 若条件未满足返回false
	 */
	private boolean validateStep(int step) {
		// step is the number of selections that must already exist. Checks run in cascade order
		// and stop at the first gap. For example, step 3 with province and city set and no fee
		// type shows "请选择类别", whose "选择" button opens the fee-type popup.
		if (step == 0) {
			return true;
		}

		if (selectedProvince == null && step > 0) {// 需选择省份
			showConfirmDialog("请选择省份", new DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					showProvinceDialog();
				}
			});
			return false;
		} else if (selectedCity == null && step > 1) {// 需选择城市
			showConfirmDialog("请选择城市", new DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					showCityDialog();
				}
			});
			return false;
		} else if (selectedFeeType == null && step > 2) {// 需选择缴费类型
			showConfirmDialog("请选择类别", new DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					showFeeTypeDialog();
				}
			});
			return false;
		} else if (selectedFeeItem == null && step > 3) {// 需选择缴费项目
			showConfirmDialog("请选择缴费项目", new DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					showFeeItemDialog();
				}
			});
			return false;
		} else if (selectedPayUnit == null && step > 4) {// 需选择缴费单位
			showConfirmDialog("请选择缴费单位", new DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					showPayUnitDialog();
				}
			});
			return false;
		}

		return true;
	}

	/**
	 * 操作条件提示框
	 *
	 * @param message 提示给用户的错误信息
	 * @param btnMethod 修改后操作按钮指向的方法
	 */
	private void showConfirmDialog(String message, DialogButtonListener btnMethod) {
		// The dialog is attached to the application's current activity. "返回" only dismisses it,
		// while "选择" runs the given listener, which dismisses and opens the missing selector.
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
				getResources().getDrawable(R.drawable.ysh_metion), message, "返回",
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, "选择",
				btnMethod);
	}

	/**
	 * 数据加载内部工具类，用于进行耗时加载操作
	 */
	class LoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. loadStepData reads loadStep at that moment, so the value set
			// just before startLoad decides the work.
			return loadStepData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadDone(result);
		}

		protected void onLoadDone(String result) {
			super.onPostExecute(result);
			// onPreExecute of this task always ran first, so progressDialog is set by now.
			progressDialog.dismiss();

			// 构造界面
			buildForm();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A newly created dialog is not shown here. An existing hidden one is shown again.
			if (progressDialog == null) {
				progressDialog = DialogUtil.createProgressDialog(CcbApplication.jsonResults().currentActivity);
			} else if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		protected String loadStepData(String... params) {
			try {
				if (loadStep == 0) {
					// 加载基础数据
					loadInitialData();
				} else if (loadStep == 1) {
					// 加载具体项目
					loadFeeItemDetails();
					loadPayUnitData();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	}



	/**
	 * 刷新省份选项数据源
	 */
	private void refreshProvinceList() {
		if (provinceNames == null) {
			provinceNames = new ArrayList<String>();
		}
		provinceNames.clear();
		if (provinces != null) {
			for (Province item : provinces) {
				provinceNames.add(item.getName());
			}
		}
	}

	/**
	 * 刷新城市选项数据源
	 */
	private void refreshCityList() {
		if (cityNames == null) {
			cityNames = new ArrayList<String>();
		}
		cityNames.clear();
		if (selectedProvince != null) {
			List<City> selectCities = selectedProvince.getCities();
			if (selectCities != null) {
				for (City item : selectCities) {
					cityNames.add(item.getName());
				}
			}
		}
	}

	/**
	 * 刷新缴费类型选项数据源
	 */
	private void refreshFeeTypeList() {
		if (feeTypeNames == null) {
			feeTypeNames = new ArrayList<String>();
		}
		feeTypeNames.clear();
		if (feeTypes != null) {
			for (ServiceItem item : feeTypes) {
				feeTypeNames.add(item.getName());
			}
		}
	}

	/**
	 * 刷新缴费项目选项数据源
	 */
	private void refreshFeeItemList() {
		if (feeItemNames == null) {
			feeItemNames = new ArrayList<String>();
		}
		feeItemNames.clear();
		// Cleared and refilled on every refresh with exactly the items added to feeItemNames, for
		// every city, so positions in both lists always line up.
		if (wuhanBillers != null) {
			wuhanBillers.clear();
		}

		if (selectedFeeType != null) {
			List<ServiceItem> selectFeeItems = selectedFeeType.getSortedChildren();
			if (selectFeeItems != null) {
				for (ServiceItem item : selectFeeItems) {
					// 武汉市不展示交通罚款
					if (selectedProvince != null && selectedProvince.getCities() != null
							&& selectedProvince.getCities().get(cityIndex).getName().equals("武汉市")
							&& item.getName().equals("交通罚款")) {
						continue;
					}
					feeItemNames.add(item.getName());
					if (wuhanBillers == null) {
						wuhanBillers = new ArrayList<ServiceItem>();
					}
					wuhanBillers.add(item);
				}
			}
		}
	}

	/**
	 * 刷新收款单位选项数据源
	 */
	private void refreshPayUnitList() {
		if (payUnitOptions == null) {
			payUnitOptions = new ArrayList<NamedValue>();
		}
		payUnitOptions.clear();
		if (payUnitList != null) {
			for (int i = 0; i < payUnitList.size(); i++) {
				// The value stored is the position i, which the search popup hands back as the
				// chosen index.
				payUnitOptions.add(new NamedValue(payUnitList.get(i).getDisplayName(), i));
			}
		}
	}

	/**
	 * 提交完成后操作
	 */
	private void onSubmitResult() {
		// The response field is picked by the same mode test that chose which request was sent.
		ResponseResult result = isModifyMode() ? modifyResponse : addResponse;
		// A null response means the background request did not store one, for example after an
		// exception in requestSubmit.
		if (result == null) {
			showMessageDialog("请求失败，请重试", false);
			return;
		}
		if (!result.isSuccess()) {
			showMessageDialog("请求失败，请重试", false);
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(context, CustomFeeAddFeeSuccessActivity.class);
			startActivity(intent);
			// The static flag on CustomFeeActivity is set only after a successful response.
			CustomFeeActivity.resultCode = 1;
		}
	}


	private void submitAdd(int step) {
		addParams = new HashMap<String, String>();
		// Collecting-unit fields map to request keys: getPhone to branchCode, getAmount to
		// billMerchant, getDisplayName to billMerchantDesc and getStatus to busnFlag.
		addParams.put("branchCode", selectedPayUnit.getPhone());
		addParams.put("channel", "3");
		addParams.put("billMerchant", selectedPayUnit.getAmount());
		addParams.put("contractNo", contractInput.getText().toString());//合同号
		addParams.put("billMerchantDesc", selectedPayUnit.getDisplayName());
		addParams.put("billItem", selectedFeeItem.getCode());
		addParams.put("itemDesc", selectedFeeItem.getName());
		addParams.put("provCode", selectedProvince.getId());

		String cityCode = "";
		// When the unit reports isPaid, the province id is sent as cityCode; otherwise the
		// selected city's id is sent.
		if (selectedPayUnit.isPaid()) {
			cityCode = selectedProvince.getId();
		} else {
			cityCode = selectedCity.getId();
		}

		addParams.put("cityCode", cityCode);
		addParams.put("busnFlag", selectedPayUnit.getStatus());

		// These keys are sent empty in add mode; submitModify fills them from the stored record.
		addParams.put("funcCode", "");
		addParams.put("amount", "");
		addParams.put("billDate", "");
		addParams.put("accNo", "");
		// Remark inputs are read whether or not their rows are visible, so hidden rows send their
		// current text, normally empty.
		addParams.put("remark1Content", remark1Input.getText().toString());
		addParams.put("remark2Content", remark2Input.getText().toString());

		// 开始加载
		SubmitTask submitTask = new SubmitTask();
		submitTask.execute("");
	}

	private void submitModify(int step) {
		modifyParams = new HashMap<String, String>();
		// The contract number is the only value taken from the screen. The rest comes from
		// modifyInfo.
		modifyParams.put("contractNo", contractInput.getText().toString());
		modifyParams.put("billItem", modifyInfo.getBillItem());
		modifyParams.put("itemDesc", modifyInfo.getItemDesc());
		modifyParams.put("provCode", modifyInfo.getProvCode());
		modifyParams.put("cityCode", modifyInfo.getCityCode());
		modifyParams.put("busnFlag", modifyInfo.getBusnFlag());
		modifyParams.put("funcCode", modifyInfo.getFuncCode());
		modifyParams.put("amount", modifyInfo.getAmount());

		modifyParams.put("billDate", modifyInfo.getBillDate());
		modifyParams.put("accNo", modifyInfo.getAccNo());
		modifyParams.put("remark1Content", modifyInfo.getRemark1Content());
		modifyParams.put("remark2Content", modifyInfo.getRemark2Content());

		// 开始加载
		SubmitTask submitTask = new SubmitTask();
		submitTask.execute("");
	}



	/**
	 * 填充示例选项数据
	 */
	private void fillDemoData() {
		// 省份
		provinceNames = new ArrayList<String>();
		// Fixed names fill the popup lists until the first refresh rebuilds them from loaded data.
		provinceNames.add("北京");
		provinceNames.add("上海");
		provinceNames.add("广东");
		// 城市
		cityNames = new ArrayList<String>();
		cityNames.add("广州");
		cityNames.add("珠海");
		cityNames.add("深圳");
		// 缴费类别
		feeTypeNames = new ArrayList<String>();
		feeTypeNames.add("生活缴费");
		feeTypeNames.add("行政教育");
		feeTypeNames.add("娱乐出行");
		// 缴费项目
		feeItemNames = new ArrayList<String>();
		feeItemNames.add("手机话费");
		feeItemNames.add("固定话费");
		feeItemNames.add("水费");
		feeItemNames.add("电费");
		feeItemNames.add("光纤宽带");
		// 缴费单位
		payUnitOptions = new ArrayList<NamedValue>();
		payUnitOptions.add(new NamedValue("北京移动", 0));
		payUnitOptions.add(new NamedValue("北京电信", 1));
		payUnitOptions.add(new NamedValue("北京联通", 2));
	}

	/**
	 * 按收款单位的字段说明设置合同号及备注项的标签、输入提示与显示状态
	 */
	private void refreshRemarkFields() {
		// With no collecting unit, all three optional rows are hidden and the contract label is
		// reset.
		if (selectedPayUnit == null) {
			if (contractLabel != null) {
				contractLabel.setText("合同号：");
				contractRow.setVisibility(View.GONE);
			}
			if (remark1Row != null) {
				remark1Row.setVisibility(View.GONE);
			}
			if (remark2Row != null) {
				remark2Row.setVisibility(View.GONE);
			}
			return;
		}

		try {
			contractRow.setVisibility(View.GONE);
			remark1Row.setVisibility(View.GONE);
			remark2Row.setVisibility(View.GONE);
			// 合同号标签
			String[] pt = splitDisplayParts(selectedPayUnit.getPayType());
			contractLabel.setText(pt[0]);
			// 备注1
			String[] ch = splitDisplayParts(selectedPayUnit.getChannel());
			if (ch != null && ch.length > 0) {
				showRemarkRow(remark1Label, remark1Input, remark1Divider, remark1Row, ch);
				// The divider under the contract row is shown only when a remark 1 row follows it.
				contractRow.setVisibility(View.VISIBLE);
				remark1Divider.setVisibility(View.GONE);
			}
			// 备注2
			String[] cn = splitDisplayParts(selectedPayUnit.getCardNo());
			if (cn != null && cn.length > 0) {
				showRemarkRow(remark2Label, remark2Input, remark2Divider, remark2Row, cn);
				// Remark 1's divider is shown only when a remark 2 row follows it. Remark 2's
				// divider is always hidden since nothing follows it.
				remark1Divider.setVisibility(View.VISIBLE);
			} else {
				remark1Divider.setVisibility(View.GONE);
			}
			remark2Divider.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 修改模式下填入原有备注内容
		try {
			// In add mode modifyInfo is null, so this throws and the remark inputs keep their
			// text.
			String r1 = modifyInfo.getRemark1Content();
			String r2 = modifyInfo.getRemark2Content();
			remark1Input.setText(TextUtils.isEmpty(r1)?"":r1);
			remark2Input.setText(TextUtils.isEmpty(r2)?"":r2);
			AppLogger.error("","Remark1Content:"+r1+"  Remark2Content"+r2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示备注行并设置标签/输入提示，无效字段时隐藏
	 */
	private void showRemarkRow(TextView labelView, EditText inputView,
							  View dividerView, View rowView, String[] parts) {
		// Both callers pass only non-null parts, so the else branch is not reached from this
		// class. When no hint is given, the input keeps its previous hint.
		if (parts != null) {
			labelView.setText(parts[0]);
			// splitDisplayParts returns one entry when nothing follows the separator, so parts[1]
			// is read only when it exists.
			if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
				inputView.setHint(parts[1]);
			}
			dividerView.setVisibility(View.VISIBLE);
			rowView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
			rowView.setVisibility(View.GONE);
		}
	}

	/**
	 * 拆分显示字段: "标签-&-提示文字" 或 "标签（提示文字）"
	 * 若字段为空或"1"返回null，否则拆分为 [标签, 提示文字]
	 */
	private String[] splitDisplayParts(String field) {
		// A null, empty or "1" field means the row is not used, and callers hide or skip it.
		if (field == null || "".equals(field) || "1".equals(field)) {
			return null;
		}
		String displayStr = field;
		// At most one leading and one trailing '#' is removed.
		if (displayStr.startsWith("#", 0)) {
			displayStr = displayStr.substring(1);
		}
		if (displayStr.endsWith("#")) {
			displayStr = displayStr.substring(0, displayStr.length()-1);
		}
		// A full-width "（" becomes the separator and "）" is dropped. For example, "#户号（请输入）#"
		// becomes "户号-&-请输入" and splits into ["户号", "请输入"].
		if (displayStr.contains("-&-") || displayStr.contains("（")) {
			displayStr = displayStr.replace("-&-", "-&-").replace("（", "-&-").replace("）", "");
		} else {
			// With no separator the whole text is the label and the hint is empty. For example,
			// "户号" gives ["户号", ""].
			String[] results = new String[2];
			results[0] = displayStr;
			results[1] = "";
			return results;
		}
		return displayStr.split("-&-");
	}


	class SubmitTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestSubmit(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSubmitDone(result);
		}

		protected void onSubmitDone(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// 刷新完成
			onSubmitResult();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = DialogUtil.createProgressDialog(CcbApplication.jsonResults().currentActivity);
			} else if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		protected String requestSubmit(String... params) {
			String thisLoginID = "";
			String sessionId = "";
			try {
				// Both ids are read in one try block. In add mode modifyInfo is null, so the user
				// id is already set when getSessionId throws, and sessionId stays empty.
				thisLoginID = JumpUtils.getUserId();
				sessionId = modifyInfo.getSessionId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The server time is passed as the first argument of both requests.
			String cutOffDay = ServerTimeSync.getServerTime();
			if (isModifyMode()) {
				// Modify mode sends the session id with the stored record's values; add mode sends
				// the user id with the values built in submitAdd.
				modifyResponse = feeService.submitThirdPartyBill(cutOffDay, sessionId, modifyParams);
			} else {
				addResponse = feeService.submitBill(cutOffDay, thisLoginID, addParams);
			}
			return "";
		}
	}
}
