/*
 * Base screen for searching bank branches: it builds a filter bar (branch type, radius, keyword,
 * city) around one SearchQuery, sends that query to BranchService and shows the answer either as a
 * list or on a map. onCreate fixes the order: the subclass supplies the layout and sets up its
 * views, the filters then read the current query, and initData runs last. Filter changes and Enter
 * in the keyword box update query, redraw the current result through showResult and may call
 * doQuery. The service answers through onResult4, which posts to the main thread, hides the
 * progress indicator and either shows a message or calls showResult. The list-or-map mode lives in
 * the MapStateHolder singleton, so switchMode and showResult both read it from there.
 */
package com.symetor.mbs.wandianditu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.CacheManager;
import com.symetor.mbs.wandianditu.MapTypes;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.model.Area;
import com.symetor.mbs.wandianditu.model.NamedValue;
import com.symetor.mbs.wandianditu.BranchService.QueryCallback;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryActivity extends AbsctractMapActivity implements QueryCallback {
	/**
	 * Order must match MapTypes.BranchType, because a menu position is turned into an enum with
	 * values()[index] and the enum's ordinal is used to index this array.
	 */
	protected static final String[] BRANCH_TYPE_NAMES = { "营业网点", "自助银行", "ATM" };
	/**
	 * Radius choices in metres; the menu labels each one as its number followed by 米.
	 */
	protected static final int[] RADIUS_OPTIONS = { 500, 1000, 3000, 5000 };

	protected ResultListView resultListView = null;
	protected QueryHandler handler = null;
	protected TextView branchTypeText = null;
	protected TextView radiusText = null;
	protected LinearLayout areaLayout = null;
	protected LinearLayout listContainer = null;
	protected LinearLayout mapContainer = null;
	protected EditText keyWordInput = null;
	protected TextView locationText = null;
	protected ResultMapView resultMapView = null;
	protected OptionPopupWindow branchTypeMenu = null;
	protected OptionPopupWindow radiusMenu = null;
	private AreaChooserWindow cityPicker = null;
	protected Button backButton = null;
	protected Button backListButton = null;
	protected Button backHomeButton = null;
	/**
	 * Search state edited by every filter and passed to BranchService. It must be non-null before
	 * onCreate reaches initBranchTypeFilter, which reads it at once, so a subclass sets it (for
	 * example with setQuery) no later than initViews.
	 */
	protected SearchQuery query = null;

	private void bindBackButton() {
		backButton = (Button) findView(ResourceUtil2.getId("btn_back"));
		// 返回按钮点击监听
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QueryActivity.this.onBackPressed();
				}
			});
		}
	}

	private void bindBackListButton() {
		backListButton = (Button) findView(ResourceUtil2.getId("btn_back_list"));
		// 返回按钮点击监听
		if (backListButton != null) {
			backListButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QueryActivity.this.onBackPressed();
				}
			});
		}
	}

	private void bindBackHomeButton() {
		backHomeButton = (Button) findView(ResourceUtil2.getId("btn_back_home"));
		// 返回按钮点击监听
		if (backHomeButton != null) {
			backHomeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the two buttons above, this one logs out and goes home instead of
					// going back.
					QueryActivity.this.logoutAndReturnHome();
				}
			});
		}
	}

	/**
	 * Runs after the init methods, so it looks up areaLayout a second time and fills mapView, the
	 * map field from the parent class that showResult uses.
	 */
	private void bindViews() {
		areaLayout = (LinearLayout) findView(ResourceUtil2.getId("area"));
		listContainer = (LinearLayout) findView(ResourceUtil2.getId("list_container"));
		resultListView = (ResultListView) findView(ResourceUtil2.getId("result_list"));
		mapContainer = (LinearLayout) findView(ResourceUtil2.getId("map_container"));
		mapView = (ResultMapView) findView(ResourceUtil2.getId("result_map"));
		locationText = (TextView) findView(ResourceUtil2.getId("tip_location"));
	}

	@Override
	@SuppressLint("NewApi")
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MapStateHolder.getInstance().register(this);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created on the main thread, so work posted to it from onResult4 runs on the UI thread.
		handler = new QueryHandler(this);

		// Comes after requestWindowFeature, which Android requires, and before every view lookup
		// below.
		setContentView(this.getLayoutId());
		initViews();
		bindBackButton();
		bindBackListButton();
		bindBackHomeButton();
		initBranchTypeFilter();
		initRadiusFilter();
		initKeyWordInput();
		initAreaLayout();
		bindViews();

		// initData runs only after all filters have read query, so changes it makes to query are
		// not reflected in the filter labels.
		initData(savedInstanceState);

		// The layout must contain the mode_list and mode_map radio buttons, since findView's
		// result is cast and used without a null check.
		setModeChecked(MapStateHolder.getInstance().getDisplayMode());
	}

	/**
	 * 初始化Activity布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化Activity视图参数
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initData(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The service may call this off the UI thread, so all work is posted to handler.
	 */
	@Override
	public void onResult4(final SearchQuery query, final FrameworkException e) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.hideProgress();

				if (e != null) {

					// This one error code is treated like an empty result: keyword searches ask
					// for a new keyword, other searches ask for changed conditions. Any other
					// error shows its own message.
					if ("0760Z1111111".equals(e.getErrorCode())) {
						if (MapTypes.SearchMode.POI_KEYWORD.equals(query.getSearchMode())
								|| MapTypes.SearchMode.KEYWORD.equals(query.getSearchMode())) {
							ToastUtil.show("无符合查询条件的结果，请重新输入关键字。");
						} else {
							ToastUtil.show("无符合查询条件的结果，请更改查询条件后重新搜索。");
						}
					} else {
						ToastUtil.show(e.getMessage());
					}
				} else {
					// A successful call with a null branch result counts as "no match", with the
					// same two messages as above.
					if (query.getBranchResult() == null) {
						if (MapTypes.SearchMode.POI_KEYWORD.equals(query.getSearchMode())
								|| MapTypes.SearchMode.KEYWORD.equals(query.getSearchMode())) {
							ToastUtil.show("无符合查询条件的结果，请重新输入关键字。");
						} else {
							ToastUtil.show("无符合查询条件的结果，请更改查询条件后重新搜索。");
						}

					} else {

						showResult();
					}
				}
			}
		});
	}

	/**
	 * Any mode other than LIST checks the map button.
	 */
	public void setModeChecked(MapTypes.DisplayMode mode) {
		if (mode == MapTypes.DisplayMode.LIST) {
			((RadioButton) findView(ResourceUtil2.getId("mode_list"))).setChecked(true);
		} else {
			((RadioButton) findView(ResourceUtil2.getId("mode_map"))).setChecked(true);
		}
	}

	public void setQuery(SearchQuery query) {
		this.query = query;
	}

	/**
	 * In list mode the raw result goes to ResultListView.show(Object), which accepts a List or a
	 * PagedResult. A null query or a missing view raises a NullPointerException, which is logged
	 * here instead of crashing the screen.
	 */
	protected void showResult() {
		try {
			if (MapStateHolder.getInstance().getDisplayMode() == MapTypes.DisplayMode.LIST) {
				listContainer.setVisibility(View.VISIBLE);
				resultListView.show(query.getBranchResult());// 显示一页结果
				mapContainer.setVisibility(View.GONE);
			} else {
				mapContainer.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				mapView.applyResult(query);
			}
		} catch (NullPointerException e) {
			Logger.error("QueryActivity", String.format("Show result NPE[%s]", e.getMessage()));
		}
	}

	/**
	 * 初始化切换城市视图
	 */
	protected void initAreaLayout() {
		// areaLayout is used at once, so the layout must contain the area view; its root view is
		// handed to AppContext.
		areaLayout = (LinearLayout) findViewById(ResourceUtil2.getId("area"));
		AppContext.getInstance().setRootView(areaLayout.getRootView());
		areaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCityPicker();
			}
		});
	}

	/**
	 * 初始化网点类型
	 */
	protected void initBranchTypeFilter() {
		branchTypeText = (TextView) findViewById(ResourceUtil2.getId("form_field_branch_type")); // 网点类型下拉框
		List<NamedValue> options = new ArrayList<NamedValue>();

		// Each option's value is its index, which onSelect turns back into a BranchType.
		for (int index = 0; index < BRANCH_TYPE_NAMES.length; ++index)
			options.add(new NamedValue(BRANCH_TYPE_NAMES[index], Integer.valueOf(index)));

		this.branchTypeMenu = new OptionPopupWindow(this, options, new OptionListView.OptionSelectListener() {
			@Override
			public void onSelect(NamedValue selectedItem) {
				MapTypes.BranchType branchType = MapTypes.BranchType.values()[((Integer) selectedItem.getValue()).intValue()];
				branchTypeText.setText(selectedItem.getName());

				query.setBranchType(branchType);

				// The current result is redrawn first; a new search then runs only when the
				// condition below holds.
				showResult();

				// Non-keyword modes always search again. KEYWORD and POI_KEYWORD modes search only
				// when the keyword is non-empty and the area is set with a non-zero id.
				if (!(query.getSearchMode() == MapTypes.SearchMode.KEYWORD || query.getSearchMode() == MapTypes.SearchMode.POI_KEYWORD) || (query.getKeyword() != null && query.getKeyword().length() != 0) && (query.getArea() != null && query.getArea().getId() != 0)) {
					doQuery();
				}
			}
		});

		// Needs query already set, and an ordinal below 3, or the array lookup fails.
		int selectedIndex = query.getBranchType().ordinal();

		this.branchTypeMenu.selectOption(selectedIndex);
		this.branchTypeText.setText(BRANCH_TYPE_NAMES[selectedIndex]);
		this.branchTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the menu under the label, shifted 12 pixels up.
				branchTypeMenu.showAsDropDown(branchTypeText, 0, -12);
			}
		});
	}

	protected void initKeyWordInput() {
		keyWordInput = (EditText) findViewById(ResourceUtil2.getId("form_field_key_word"));

		keyWordInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyIndex, KeyEvent keyEvent) {
				boolean result = false;

				// Acts on key down only, so one press of Enter triggers one search. Enter is
				// always consumed, even with an empty keyword; other keys return false and reach
				// the EditText.
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyIndex == KeyEvent.KEYCODE_ENTER) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

						String keyWord = keyWordInput.getText().toString().trim();

						// The text is trimmed, so a keyword of spaces only counts as empty.
						if (keyWord.length() == 0) {
							ToastUtil.show("关键字不能为空，请输入。");

						} else {
							query.setKeyword(keyWord);

							// Subclass hook, called before the redraw and the search.
							onKeyWordInput(keyWord);

							showResult();
							doQuery();
						}

						result = true;
					}
				}

				return (result);
			}
		});

		keyWordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps query's keyword in step with every edit, so the filter listeners' keyword
				// checks see the current text even without Enter.
				String keyWord = keyWordInput.getText().toString().trim();

				query.setKeyword(keyWord);
			}
		});
	}

	/**
	 * 初始化半径
	 */
	protected void initRadiusFilter() {
		radiusText = (TextView) findViewById(ResourceUtil2.getId("form_field_radius"));

		List<NamedValue> options = new ArrayList<NamedValue>();
		int initialRadiusIndex = 0;

		// Finds the menu position of query's radius. For 3000 the index becomes 2 and the label
		// shows 3000米; a radius not in the list leaves index 0, so 500米 is shown.
		for (int index = 0; index < RADIUS_OPTIONS.length; ++index) {
			int radius = RADIUS_OPTIONS[index];

			if (query.getRadius() == radius)
				initialRadiusIndex = index;

			options.add(new NamedValue(String.format("%s米", radius), Integer.valueOf(radius)));
		}

		radiusMenu = new OptionPopupWindow(this, options, new OptionListView.OptionSelectListener() {
			@Override
			public void onSelect(NamedValue selectedItem) {
				radiusText.setText(selectedItem.getName());
				int radius = ((Integer) selectedItem.getValue()).intValue();
				query.setRadius(radius);

				showResult();
				// Only KEYWORD mode needs a non-empty keyword here; every other mode, POI_KEYWORD
				// included, always searches again.
				if (!(query.getSearchMode() == MapTypes.SearchMode.KEYWORD)
						|| (query.getKeyword() != null && query.getKeyword().length() != 0)) {
					doQuery();
				}
			}
		});

		radiusMenu.selectOption(initialRadiusIndex);
		radiusText.setText(String.format("%s米", RADIUS_OPTIONS[initialRadiusIndex]));
		radiusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radiusMenu.showAsDropDown(radiusText, 0, -12);
			}
		});
	}

	/**
	 * 切换模式，地图->列表，列表->地图
	 */
	public void switchMode(View view) {
		// Choosing the mode already shown returns without a redraw. A view with another id changes
		// nothing but still redraws.
		if (view.getId() == ResourceUtil2.getId("mode_list")) {
			if (MapStateHolder.getInstance().getDisplayMode() == MapTypes.DisplayMode.LIST) {
				return;
			}
			MapStateHolder.getInstance().setDisplayMode(MapTypes.DisplayMode.LIST);
		} else if (view.getId() == ResourceUtil2.getId("mode_map")) {
			if (MapStateHolder.getInstance().getDisplayMode() == MapTypes.DisplayMode.MAP) {
				return;
			}
			MapStateHolder.getInstance().setDisplayMode(MapTypes.DisplayMode.MAP);
		}
		showResult();
	}

	/**
	 * 显示切换城市选择页面
	 */
	public void showCityPicker() {
		// The picker is built once and reused on later opens.
		if (cityPicker == null) {
			cityPicker = new AreaChooserWindow(this, new AreaChooserWindow.OnAreaSelectedListener() {
				@Override
				public void onAreaSelected(Area selectedArea) {

					Logger.debug("QueryActivity", "select city[" + selectedArea.getName() + "]");
					updateCityLabel(selectedArea);
					// The chosen area is written into the cached KEYWORD and POI_KEYWORD queries;
					// no search is started here.
					CacheManager.getInstance().getEntry(MapTypes.ModuleType.KEYWORD).getQuery().setArea(selectedArea);
					CacheManager.getInstance().getEntry(MapTypes.ModuleType.POI_KEYWORD).getQuery().setArea(selectedArea);
				}
			});
		}
		cityPicker.showAtLocation(areaLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Empty by default; subclasses override it to react to a confirmed keyword.
	 */
	protected void onKeyWordInput(String keyWord) {

	}

	/**
	 * The progress indicator stays up until onResult4 hides it.
	 */
	protected void doQuery() {
		ToastUtil.showProgress("正在通讯获取数据，请稍候...");
		BranchService.getInstance().queryBranches(query, QueryActivity.this);
	}

	protected void updateCityLabel(Area area) {
		String cityName = area.getName();

		if (cityName != null) {
			// Removes every 市, then cuts names longer than two characters: a four-character name
			// becomes its first two characters plus …. A null name leaves the label unchanged.
			cityName = cityName.replace("市", "");

			if (cityName.length() > 2)
				cityName = cityName.substring(0, 2) + "…";

			locationText.setText(cityName);
		}
	}

	/**
	 * Handles only messages with what 100, whose obj is a FrameworkException or null; a non-null
	 * exception shows its message, and null redraws the result.
	 */
	protected static class QueryHandler extends Handler {
		private final QueryActivity activity;

		public QueryHandler(QueryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if ((100 == msg.what)) {
				FrameworkException e = (FrameworkException) msg.obj;
				if (e != null) {
					ToastUtil.show(e.getMessage());
				} else {
					activity.showResult();

				}
			}

		}
	}
}
