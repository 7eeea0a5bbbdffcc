/*
 * A base screen for nearby-branch search that keeps one shared SearchQuery form, edits it from
 * radio buttons, a plus/minus radius stepper, distance buttons and two drop-downs, and reruns the
 * search. doQuery schedules the search on a single background thread with a 200 ms delay. The
 * worker calls branchQueryService.searchNearby, stores the result on the form and reports through
 * onQueryResult, which posts back to the main thread to show toasts and redraw. refreshResultView
 * picks list or map display from the mode button's text, which switchMode toggles. onCreate is
 * final and fixes the setup order: initData runs after the radius stepper reads the form but
 * before the two drop-downs do.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.business.surrounding.ResultListView;
import com.symetor.mbs.nt_branchmap_v2.business.surrounding.ResultMapView;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.QueryType;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.KeyValue;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchQueryService;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchServiceJsonImpl;
import com.symetor.mbs.nt_branchmap_v2.component.view.OptionListView;
import com.symetor.mbs.nt_branchmap_v2.component.view.OptionPopupWindow;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 附近网点查询界面的父类
 * 此处包含列表与地图之间切换、按网点类型与半径查询等功能
 */
@SuppressWarnings("deprecation")
public abstract class BusineseQueryActivity extends AbsctractMapBusineseActivity implements BranchQueryExecutor.QueryCallback{
	/** 查询半径（米） */
	protected static final int[] RADIUS_OPTIONS = new int[] { 500, 1000, 3000, 5000};
	/** 网点类型 */
	protected static final String[] BRANCH_TYPE_LABELS = new String[] { "营业网点", "自助银行", "ATM" };
	
	/**
	 * One thread, so scheduled searches run one at a time in the order they were scheduled;
	 * onDestroy shuts it down.
	 */
	private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
	/** 网点服务 */
	private BranchQueryService branchQueryService = new BranchServiceJsonImpl();
	
	/** 结果列表 */
	protected ResultListView resultListView = null;
	/**
	 * This handler is created in onCreate on the main thread, so posts to it run there, and it
	 * exists before any search can report.
	 */
	private ResultHandler resultHandler = null;
	/** 网点类型 */
	protected TextView branchTypeLabel = null;
	/** 半径 */
	protected TextView radiusLabel = null;
	/** 布局 */
	protected LinearLayout optionsLayout = null;
	/** 列表容器 */
	protected LinearLayout listContainer = null;
	/** 地图容器 */
	protected RelativeLayout mapContainer = null;
	/** 关键字输入框 */
	protected EditText keywordInput = null;
	/** 定位提示 */
	protected TextView locationTipText = null;
	protected ResultMapView secondaryMapView = null;
	protected Button modeSwitchButton; //列表/地图切换按钮
	protected Button confirmButton = null;
	protected Button cancelButton = null;
	protected Button searchButton = null;
	/** 当前半径档位 */
	private int radiusIndex = 0;
	
	private RadioButton outletsRadio;
	private RadioButton selfServiceRadio;
	private RadioButton atmRadio;
	
	/** 网点类型下拉框 */
	protected OptionPopupWindow branchTypeDropDown = null;
	/** 半径下拉框 */
	protected OptionPopupWindow radiusDropDown = null;
	
	protected LinearLayout interestTipLayout; //兴趣提示条
	
	/** 查询表单 */
	protected SearchQuery queryCondition = new SearchQuery();
	
	/**
	 * 绑定所在的结果查询View
	 */
	private void bindResultViews() {
		listContainer = (LinearLayout)findView(ResourceUtil2.getId("list_container"));
		resultListView = (ResultListView)findView(ResourceUtil2.getId("result_list"));
		mapContainer = (RelativeLayout)findView(ResourceUtil2.getId("map_container"));
		mapView = (ResultMapView)findView(ResourceUtil2.getId("new_result_map"));
	}
	
	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		resultHandler = new ResultHandler(this);
		// The content view is set before super.onCreate so that the parent's button lookups find
		// this layout's views.
		setContentView(getContentLayoutId());
		super.onCreate(savedInstanceState);
		interestTipLayout = (LinearLayout)findViewById(ResourceUtil2.getId("interest_tishi"));
		interestTipLayout.setVisibility(View.GONE);
		modeSwitchButton = (Button)findViewById(ResourceUtil2.getId("mode_list"));
		
		locationTipText = (TextView)findView(ResourceUtil2.getId("tip_location"));
		
		outletsRadio = (RadioButton)this.findViewById(R.id.radio0);
		selfServiceRadio = (RadioButton)this.findViewById(R.id.radio1);
		atmRadio = (RadioButton)this.findViewById(R.id.radio2);
		// The radio is preset from the form's default branch kind, because initData has not run
		// yet; a null kind would throw here.
		if(queryCondition.getBranchKind().equals(BankCategory.SELF_SERVICE_BANK)) {
			selfServiceRadio.setChecked(true);
		} else if(queryCondition.getBranchKind().equals(BankCategory.ATM)) {
			atmRadio.setChecked(true);
		} else if(queryCondition.getBranchKind().equals(BankCategory.OUTLETS)) {
			outletsRadio.setChecked(true);
		}
		
		
		// A radio click sets the kind and searches at once, with none of the empty-keyword checks
		// the stepper and drop-downs make.
		outletsRadio.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				queryCondition.setBranchKind(BankCategory.OUTLETS);
				doQuery();
			}
    	});
		
		selfServiceRadio.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				queryCondition.setBranchKind(BankCategory.SELF_SERVICE_BANK);
				doQuery();
			}
    	});
		
		atmRadio.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				queryCondition.setBranchKind(BankCategory.ATM);
				doQuery();
			}
    	});
		
		
		
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.interest_radio_group_info_ll);
		NewBankBranchMapController.getInstance().setTopLayout(topLayout);
		
		View iknowLink = findViewById(R.id.isee_link);
		// This shows a progress toast and loads data for the controller's current map info;
		// without a network it hides the progress and shows a retry message.
		iknowLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showProgress("正在通讯获取数据，请稍候...");
				BranchEntry mapInfo = NewBankBranchMapController.getInstance().getMapInfo();
				
				if(AppContext.isNetworkAvailable()){
					NewBankBranchMapController.getInstance().loadData(mapInfo);
				}else{
					ToastUtil.hideProgress();
					ToastUtil.showToast("您的网络环境不给力，请重试！");
				}
			}
		});
		
		
		// The stepper is bound before initData, so it shows the default radius, while the
		// drop-downs bound afterwards see the radius from initData.
		bindRadiusControls();
		bindResultViews();
		initData(savedInstanceState);
		bindBranchTypeSelector();
		bindRadiusSelector();
		closeKeyboard(this.getRootView());
	}

	@Override
	public void onQueryResult(final SearchQuery query, final FrameworkException e) {
		// onQueryResult is called on the scheduler thread, so all toast and view work is posted to
		// the main thread.
		resultHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.hideProgress();
				if(e != null) {
					// This one error code is reported as no results, with a message that depends
					// on whether the query was keyword-based; any other error shows its own
					// message.
					if ("0760Z1111111".equals(e.getCode())) {
						if(MapEnums.QueryType.POI_KEYWORD.equals(query.getType()) || MapEnums.QueryType.KEYWORD.equals(query.getType())) {
							ToastUtil.showToast("无符合查询条件的结果，请重新输入关键字。");
						}
						else {
							ToastUtil.showToast("无符合查询条件的结果，请更改查询条件后重新搜索。");
						}
					}
					else {
						ToastUtil.showToast(e.getMessage());
					}
				}
				// On an exception, doQuery leaves the form's previous result in place, so this
				// check and the redraw below use whatever result the form already held.
				if (query.getResult() == null) {
					if(MapEnums.QueryType.POI_KEYWORD.equals(query.getType()) || MapEnums.QueryType.KEYWORD.equals(query.getType())) {
						ToastUtil.showToast("无符合查询条件的结果，请重新输入关键字。");
					}
					else {
						ToastUtil.showToast("无符合查询条件的结果，请更改查询条件后重新搜索。");
					}
				}
				refreshResultView();
			}
		});
	}


		/**
		 * 按当前模式以列表或地图展示查询结果
		 */
		protected void refreshResultView() {
			try{
				// The button names the mode it switches to, so the text "地图" means the list is
				// showing. A NullPointerException, for example from a view missing in a subclass
				// layout, is logged and does not crash the screen.
				if(modeSwitchButton.getText().equals("地图")){ /*列表模式*/
					listContainer.setVisibility(View.VISIBLE);  //显示列表
					
					// This reads the result from the shared form, which is the same object that
					// doQuery passes as the query.
					resultListView.show(queryCondition.getResult());
					mapContainer.setVisibility(View.GONE);
					
				}else{ /*地图模式*/
					mapContainer.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.GONE);
					mapView.showResult(queryCondition);
				}
			}catch (NullPointerException e) {
				Logger.error("NewQueryActivity", String.format("Show result NPE[%s]", e.getMessage()));
			}
		}
	
	
	/**
	 * 绑定半径加减控件
	 */
	protected void bindRadiusControls() {
		final TextView tvShowCenter = (TextView) findViewById(R.id.radius_center);
		final ImageView plusImage = (ImageView) findViewById(R.id.radius_plus);
		final ImageView minusImage = (ImageView) findViewById(R.id.radius_minus);
		
		final ImageView level4 = (ImageView) findViewById(R.id.max5);
		final ImageView level3 = (ImageView) findViewById(R.id.max4);
		final ImageView level2 = (ImageView) findViewById(R.id.max3);
		final ImageView level1 = (ImageView) findViewById(R.id.max2);
		
    	// The icons are stored low to high, so list index i lines up with RADIUS_OPTIONS[i]; for
    	// example 3000 m is index 2, and the first three icons are visible.
    	final List<ImageView> brushIconList = new ArrayList<ImageView>();
    	brushIconList.add(level1);
    	brushIconList.add(level2);
    	brushIconList.add(level3);
    	brushIconList.add(level4);
		
		tvShowCenter.setText(queryCondition.getRadius() + "米");
		// If the form's radius matches no option, radiusIndex keeps its value, 0 on the first
		// bind, while the label still shows the form's radius.
		for(int i = 0; i < RADIUS_OPTIONS.length; i ++) {
			if(RADIUS_OPTIONS[i] == queryCondition.getRadius()) {
				radiusIndex = i;
			}
		}
		// Icons above radiusIndex are not touched here, so their starting visibility comes from
		// the layout.
		for(int i = 0; i <= radiusIndex; i ++) {
			brushIconList.get(i).setVisibility(View.VISIBLE);
		}
		
		plusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 3 is the last index of the four options; for example, plus at 1000 m (index 1)
				// moves to index 2, shows the third icon and labels 3000米.
				if(radiusIndex < 3) {
					radiusIndex++;
					brushIconList.get(radiusIndex).setVisibility(View.VISIBLE);
					tvShowCenter.setText(RADIUS_OPTIONS[radiusIndex]+ "米");
					queryCondition.setRadius(RADIUS_OPTIONS[radiusIndex]);
					refreshResultView();//刷新结果展示
					// A plain keyword query with an empty keyword is only redrawn, not searched;
					// otherwise the branch kind is resynced from the checked radio before the
					// search.
					if(!(queryCondition.getType() == QueryType.KEYWORD && (queryCondition.getKeyword() == null || queryCondition.getKeyword().length() == 0))) {
						if ( outletsRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.OUTLETS);
				        }else if ( selfServiceRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.SELF_SERVICE_BANK);
				        }else if ( atmRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.ATM);
				        }
				        doQuery();
					}
				}
			}
    	});
		minusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radiusIndex > 0) {
					// The current top icon is hidden before the index drops, so at 500 m (index 0)
					// minus does nothing.
					brushIconList.get(radiusIndex).setVisibility(View.GONE);
					radiusIndex--;
					tvShowCenter.setText(RADIUS_OPTIONS[radiusIndex]+ "米");
					queryCondition.setRadius(RADIUS_OPTIONS[radiusIndex]);
					refreshResultView();//刷新结果展示
					if(!(queryCondition.getType() == QueryType.KEYWORD && (queryCondition.getKeyword() == null || queryCondition.getKeyword().length() == 0))) {
						if ( outletsRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.OUTLETS);
				        }else if ( selfServiceRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.SELF_SERVICE_BANK);
				        }else if ( atmRadio.isChecked() ) {
				        	queryCondition.setBranchKind(BankCategory.ATM);
				        }
				        doQuery();
					}
				}
			}
    	});
	}
	
	
	/** 列表  地图 转换 */
	public void switchMode(View v) {
		// Switching also hides the controller's top layout; text other than the two mode labels is
		// left as it is and only triggers a redraw.
		NewBankBranchMapController.getInstance().getTopLayout().setVisibility(View.GONE);
		
		if (modeSwitchButton.getText().equals("列表")) {
			modeSwitchButton.setText("地图");
		} else if (modeSwitchButton.getText().equals("地图")) {
			modeSwitchButton.setText("列表");
		}
		refreshResultView();
	}
	
	/**
	 * 按所点击的距离设置半径并重新查询
	 */
	public void distanceCheck(View view) {
		// This updates only the form, not radiusIndex or the stepper and drop-down labels; an
		// unmatched view id leaves the radius as it was but still searches.
		if(view.getId() == R.id.ditancecheck_5){
			queryCondition.setRadius(500);
		} 
		else if(view.getId() == R.id.ditancecheck_10){
			queryCondition.setRadius(1000);
		} 
		else if(view.getId() == R.id.ditancecheck_30){
			queryCondition.setRadius(3000);
		} 
		else if(view.getId() == R.id.ditancecheck_50){
			queryCondition.setRadius(5000);
		}
		doQuery();
	}
	
	
	protected void doQuery() {
		// The task reads the form when it runs 200 ms later, so edits made in the meantime are
		// included. Each call schedules its own task, so rapid clicks run several searches in
		// turn. Only the centre, radius and branch kind are sent.
		scheduleQuery(new Runnable() {
			@Override
			public void run() {
				try {
					final SearchResult result = branchQueryService.searchNearby( 
															queryCondition.getCenter(),
															queryCondition.getRadius(),
															queryCondition.getBranchKind());
					// The result is stored on the shared form before the callback, so
					// refreshResultView reads it from there.
					queryCondition.setResult(result);
					onQueryResult(queryCondition, null);
				} catch (FrameworkException e) {
					onQueryResult(queryCondition, e);//抛出异常
				}
			}
		});
	}
	
	/**
	 * 绑定网点类型，监听器等
	 */
	protected void bindBranchTypeSelector() {
		this.branchTypeLabel = (TextView) this.findViewById(ResourceUtil2.getId("form_field_branch_type"));
		List<KeyValue> options = new ArrayList<KeyValue>();
		// Each option's value is its index, later used as a BankCategory ordinal, so the label
		// order must match the enum order; for example "ATM" at index 2 maps to
		// BankCategory.values()[2].
		for(int j = 0; j < BRANCH_TYPE_LABELS.length; j ++) {
			options.add(new KeyValue(BRANCH_TYPE_LABELS[j], j));
		}
		this.branchTypeDropDown = new OptionPopupWindow(this, options, new OptionListView.OptionSelectListener() {
			@Override
			public void onOptionSelected(KeyValue option) {
				BankCategory branchCategory = BankCategory.values()[(Integer)option.getValue()];
				branchTypeLabel.setText(option.getKey());
				queryCondition.setBranchKind(branchCategory);
				refreshResultView();
				// For keyword and POI keyword queries, the search is skipped while the keyword is
				// empty or the area or its name is missing.
				if((queryCondition.getType() == QueryType.KEYWORD || queryCondition.getType() == QueryType.POI_KEYWORD) && (queryCondition.getKeyword() == null || queryCondition.getKeyword().length() == 0 || queryCondition.getArea() == null || queryCondition.getArea().getName() == null)) { 
					// 仅关键字查询时，未选择关键字不查询。
					return;
				}
				doQuery();
			}
		});
		// The ordinal indexes BRANCH_TYPE_LABELS, so a kind with an ordinal above 2 would throw
		// ArrayIndexOutOfBoundsException.
		int branchCategoryIndex = queryCondition.getBranchKind().ordinal();
		this.branchTypeDropDown.selectIndex(branchCategoryIndex);
		this.branchTypeLabel.setText(BRANCH_TYPE_LABELS[branchCategoryIndex]);
		this.branchTypeLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drop-down opens 12 pixels higher than directly under the label.
				branchTypeDropDown.showAsDropDown(branchTypeLabel, 0, -12);
			}
		});
	}
	/**
	 * 绑定半径选择
	 */
	protected void bindRadiusSelector() {
		this.radiusLabel = (TextView) this.findViewById(ResourceUtil2.getId("form_field_radius"));
		List<KeyValue> options = new ArrayList<KeyValue>();
		// This local shadows the field, so choosing from this drop-down never moves the stepper's
		// index; for example, a form radius of 1000 gives index 1 and the label 1000米.
		int radiusIndex = 0;
		for (int i = 0; i < RADIUS_OPTIONS.length; i++) {
			int radius = RADIUS_OPTIONS[i];
			if (queryCondition.getRadius() == radius) {
				radiusIndex = i;
			}
			// The key is the shown label and the value is the radius in metres, which the listener
			// below reads back.
			options.add(new KeyValue(String.format("%s米", radius), radius));
		}
		this.radiusDropDown = new OptionPopupWindow(this, options, new OptionListView.OptionSelectListener() {
			@Override
			public void onOptionSelected(KeyValue option) {
				radiusLabel.setText(option.getKey());
				int radius = (Integer)option.getValue();
				queryCondition.setRadius(radius);
				refreshResultView();
				// Only a plain KEYWORD query with an empty keyword skips the search here; a
				// POI_KEYWORD query still searches.
				if(!(queryCondition.getType() == QueryType.KEYWORD && (queryCondition.getKeyword() == null || queryCondition.getKeyword().length() == 0))) {
					doQuery();
				}
			}
		});
		this.radiusDropDown.selectIndex(radiusIndex);
		this.radiusLabel.setText(String.format("%s米", RADIUS_OPTIONS[radiusIndex]));
		this.radiusLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radiusDropDown.showAsDropDown(radiusLabel, 0, -12);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// shutdownNow drops delayed searches that have not started before the parent destroys the
		// map.
		scheduler.shutdownNow();
		super.onDestroy();
	}
	
	/**
	 * 将任务延迟200毫秒后执行
	 * @param task 任务
	 */
	private void scheduleQuery(Runnable task) {	
		// The 200 ms delay means each search starts a short time after the click that asked for
		// it.
		scheduler.schedule(task, 200l, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 初始化地图数据
	 * 
	 * @param savedState 保存的状态
	 */
	protected abstract void initData(Bundle savedState);
	
	/**
	 * 获取界面布局
	 * @return 布局id
	 */
	protected abstract int getContentLayoutId();
	
	/**
	 * 处理当前结果
	 */
	@SuppressWarnings({ "rawtypes", "unchecked"})
	private static class ResultHandler extends Handler {
        // A strong reference, so the handler keeps the activity reachable while it is alive.
        private final BusineseQueryActivity activity;
        public ResultHandler(BusineseQueryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void handleMessage(Message message) {
            // Only messages with what == 100 are handled: a FrameworkException in obj is shown as
            // a toast, and a null obj triggers a redraw.
            if (100 == message.what) {
            	FrameworkException e = (FrameworkException) message.obj;
            	if(e != null) {
					ToastUtil.showToast(e.getMessage());
				}
				else {
					activity.refreshResultView();
				}
            }
        }
    }
	
}
