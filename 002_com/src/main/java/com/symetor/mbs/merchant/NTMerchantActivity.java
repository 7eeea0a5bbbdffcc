/*
 * Drives a merchant search screen with a surrounding mode (merchants near the located position,
 * filtered by category and radius) and a query mode (merchants in a chosen city, filtered by
 * category and type), shown either as a list or as map markers. Each mode keeps its filters and
 * last result in its own QueryParams from MerchantCache, and the cache field points at the one for
 * the current module. Every picker writes a FilterKey extra into cache and calls queryMerchants,
 * which sends the extras to MerchantServiceDelegate with the inherited callback. Replies reach
 * onResult2, which appends pages to the cached result and calls showResults to fill the list or
 * map. The location callback stores the located point as the surrounding center and re-queries
 * when that tab is checked.
 */
package com.symetor.mbs.merchant;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.mbs.merchant.MerchantCache.QueryParams;
import com.symetor.mbs.merchant.OptionListView.SelectionListener;
import com.symetor.mbs.merchant.MerchantParams.FilterKey;
import com.symetor.mbs.merchant.MerchantParams.QueryType;
import com.symetor.mbs.merchant.activity.NTMerchantQueryActivity;
import com.symetor.mbs.merchant.launcher.MerchantDetailLauncher;
import com.symetor.mbs.merchant.model.MerchantCategory;
import com.symetor.mbs.merchant.model.MerchantGroup;
import com.symetor.mbs.merchant.model.MerchantInfo;
import com.symetor.mbs.merchant.model.MerchantOption;
import com.symetor.mbs.merchant.service.MerchantServiceDelegate;
import com.symetor.mbs.merchant.view.CategoryChooserWindow;
import com.symetor.mbs.merchant.view.MerchantListAdapter;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.FrameworkConstants.ResultMode;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.AreaChooserWindow;
import com.solvodor.framework.map.AreaChooserWindow.OnAreaSelectListener;
import com.solvodor.framework.map.NTMapView;
import com.solvodor.framework.map.OverlayMarker;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.map.PoiOverlay;
import com.solvodor.framework.map.PoiOverlay.OverlayItemListener;
import com.solvodor.framework.map.PoiOverlayItem;
import com.solvodor.framework.map.RegionInfo;
import com.solvodor.framework.view.NTListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索商户主界面。
 */
public class NTMerchantActivity extends NTMerchantQueryActivity {
	/**
	 * Radius choices in metres; initRadiusPanel turns each into an option labelled like "3000米"
	 * and pre-checks the second one, 1000.
	 */
	private static final int[] radiusOptions = { 500, 1000, 3000, 5000 };

	private TextView typeLabel = null;

	/**
	 * Type dropdown for query mode; it stays null until loadTypes has fetched the categories, so
	 * the panel click fetches on first use and afterwards only shows it.
	 */
	private OptionPopupWindow typeAdapter;

	/**
	 * City chooser, built lazily by showCityPicker and reused on later opens.
	 */
	private AreaChooserWindow cityPicker = null;
	// 用于单独分类查询时，查询分类的菜单。
	private CategoryChooserWindow queryCategoryPicker = null;
	/**
	 * Module tabs; the location callback compares the checked id with module_surrounding to decide
	 * whether to re-query.
	 */
	private RadioGroup navBar;
	// 结果展示方式，列表模式和地图模式。
	private ResultMode resultMode = ResultMode.LIST;
	// 当前搜索方式，周边商户和分类查询。
	private QueryType currentModule = null;
	// 缓存周边商户和分类查询的查询参数和结果，切换时先从缓存中查询。
	private QueryParams cache = null;

	// 列表部件。
	private LinearLayout listContainer = null;
	// 列表控件
	private NTListView resultList = null;

	// 地图部件。
	private LinearLayout mapContainer = null;

	// 列表模式下的适配器。
	private MerchantListAdapter resultAdapter = null;

	/**
	 * Category dropdown for surrounding mode; null until loadCategories has found groups in
	 * MerchantCache.
	 */
	private OptionPopupWindow categoryAdapter;

	private TextView locationLabel = null;
	private ImageView relocateButton = null;
	private ProgressBar locateProgress = null;

	private LinearLayout surroundingForm = null;
	private LinearLayout queryForm = null;
	private TextView cityLabel = null;
	private TextView titleLabel;
	// 无查询结果时显示的空白页面
	private LinearLayout emptyPanel = null;
	private TextView emptyTitle = null;
	private TextView emptyHint = null;
	// 定位管理类。
	private LocationManager2 locationManager = null;

	/**
	 * Set when the relocate button starts a locate and cleared by the first location callback, so
	 * fixes arriving without a pending request are ignored.
	 */
	private volatile boolean awaitingLocate = false;
	// 是否已获取过地理位置。
	private volatile boolean cityResolved = false;

	/*
	 * 初始化所属分类菜单。
	 */
	private void loadCategories() {
		// 检查缓存中是否有商户分类信息。
		Collection<MerchantGroup> groups = MerchantCache.getInstance().getGroups(null);
		// When no groups are cached, they are fetched, stored under the null key, and
		// loadCategories runs again to build the dropdown. If the fetch fails or returns nothing,
		// only a toast appears and categoryAdapter stays null, so the next click retries.
		if (groups == null || groups.isEmpty()) {
			showError("正在通讯…");
			MerchantServiceDelegate.getInstance().listMerchantsByGroup("00", new FieldListener() {
				@Override
				public void onResult(final Object result, final FrameworkException e) {
					// The reply is handled through the inherited handler, so the toast, cache
					// write and rebuild run on that handler's thread rather than inside the
					// service callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 关闭加载对话框。
							ToastUtil.dismissLoading();
							if (e != null) {
								ToastUtil.show(e.getMessage());
							} else {
								if (result == null || ((Collection<?>) result).isEmpty()) {
									ToastUtil.show("敬请期待");
								} else {
									Collection<MerchantGroup> items = (Collection<MerchantGroup>) result;
									MerchantCache.getInstance().putGroups(null, items);

									// The second pass relies on getGroups(null) returning what
									// putGroups(null, items) just stored, so it takes the else
									// branch and builds the dropdown.
									loadCategories();
								}
							}
						}
					});
				}
			});
		} else {
			List<MerchantOption> items = new ArrayList<MerchantOption>();
			for (MerchantGroup item : groups) {
				items.add(new MerchantOption(item.getDescription(), item));
			}
			// The first group is pre-checked; groups cannot be empty here because that case took
			// the fetching branch.
			items.get(0).setChecked(true);

			final TextView categoryLabel = (TextView) findViewByName("lbl_category");
			// Picking a group writes its value as the CATEGORY filter of the current params and
			// restarts the search from page one.
			categoryAdapter = new OptionPopupWindow(this, items, new SelectionListener() {
				@Override
				public void onSelected(MerchantOption option) {
					categoryLabel.setText(option.getLabel());
					// 更新分类参数。
					cache.putExtra(FilterKey.CATEGORY, option.getValue());
					// 重新查询商户。
					queryMerchants();
				}
			});
			// The dropdown is shown as soon as it is built, so the click that triggered the fetch
			// still opens it.
			categoryAdapter.showAsDropDown(surroundingForm);
		}
	}

	// 请求分类菜单。
	private void loadTypes() {
		showError("正在通讯…");
		// Same fetch-then-show pattern as loadCategories, but the options live only in typeAdapter
		// and not in MerchantCache, so each new activity fetches them again.
		MerchantServiceDelegate.getInstance().listCategories(new FieldListener() {
			@Override
			public void onResult(final Object result, final FrameworkException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 关闭加载对话框。
						ToastUtil.dismissLoading();
						if (e != null) {
							ToastUtil.show(e.getMessage());
						} else {
							if (result == null || ((List<?>) result).isEmpty()) {
								ToastUtil.show("敬请期待");
							} else {
								List<MerchantCategory> items = (List<MerchantCategory>) result;
								List<MerchantOption> options = new ArrayList<MerchantOption>();
								for (MerchantCategory item : items) {
									// Options are labelled with each category's code rather than a
									// description.
									options.add(new MerchantOption(item.getCode(), item));
								}
								// An empty category list is handled above, so at least one
								// option exists here.
								options.get(0).setChecked(true);

								typeAdapter = new OptionPopupWindow(NTMerchantActivity.this, options, new SelectionListener() {
									@Override
									public void onSelected(MerchantOption option) {
										typeLabel.setText(option.getLabel());
										// 更新分类参数。
										cache.putExtra(FilterKey.TYPE, option.getValue());
										// 重新查询商户。
										queryMerchants();
									}
								});
								typeAdapter.showAsDropDown(queryForm);
							}
						}
					}
				});
			}
		});
	}

	private final LocationCallback locationListener = new LocationCallback() {
		@Override
		public void onLocationReceived(LocationInfo data) {
			// Only the first callback after a relocate request is handled; later ones return at
			// once until the button is pressed again.
			if (awaitingLocate) {
				awaitingLocate = false;
			} else {
				return;
			}

			// A fix without city or district counts as a failure; passing the retry text also
			// swaps the spinner back to the relocate button, and a network toast is added when
			// offline.
			if (data == null || data.getCity() == null || data.getDistrict() == null) {
				showLocation("定位失败，请重试。");
				if (!AppContext.isNetworkAvailable()) {
					ToastUtil.show("您的网络环境不给力，请重试！");
				}
				return;
			}

			// The shared PoiInfo in AppContext is created once if missing and otherwise updated in
			// place.
			PoiInfo poiInfo = AppContext.getInstance().getPoi();
			if (poiInfo == null) {
				poiInfo = new PoiInfo();
				AppContext.getInstance().setPoi(poiInfo);
			}
			Logger.info("MerchantActivity", "City code[" + data.getCityCode() + "]");
			poiInfo.setName(data.getCity());
			poiInfo.setDescription(data.getDistrict());
			poiInfo.setDirection(data.getDirection());
			poiInfo.setAccuracy(data.getRadius());
			poiInfo.setLongitude(data.getLongitude() - 0.0000);
			poiInfo.setLatitude(data.getLatitude() - 0.0000);

			// The center goes straight into the surrounding module's params rather than through
			// cache, so it is set even while query mode is showing.
			MerchantCache.getInstance().getParams(QueryType.SURROUNDING).putExtra(FilterKey.CENTER, poiInfo);
			showLocation(poiInfo.getName() + "-" + poiInfo.getDescription());
			cityResolved = true;

			// Re-queries only when the surrounding tab is checked; in query mode the stored center
			// is used later by resolveCityAndQuery.
			if (ResourceUtil2.getId("module_surrounding") == navBar.getCheckedRadioButtonId()) {
				queryMerchants();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MerchantCache comes from getInstance, so it is cleared first to drop params and results
		// left from an earlier screen.
		resetCache();
		setContentView(ResourceUtil2.getLayoutId("nt_merchant_main"));
		surroundingForm = (LinearLayout) findViewByName("surrounding_form");
		queryForm = (LinearLayout) findViewByName("query_form");

		titleLabel = (TextView) findViewByName("lbl_titlebar_title");
		navBar = (RadioGroup) findViewByName("nav_bar");
		initTitleBar();
		// These init calls must run before switchModule and the relocate click, which use the
		// forms, labels and resultAdapter set up here.
		initCategoryPanel();
		initRadiusPanel();
		initResultViews();
		initCityPanel();
		initQueryCategory();
		initTypePanel();

		locationLabel = (TextView) findViewByName("lbl_current_location");
		locateProgress = (ProgressBar) findViewByName("locate_progress_bar");
		emptyPanel = (LinearLayout) findViewById(R.id.empty_container);
		emptyPanel.setVisibility(View.GONE);
		emptyTitle = (TextView) findViewById(R.id.empty_title);
		emptyHint = (TextView) findViewById(R.id.empty_hint);

		// The listener is added before the simulated click starts locating, and that click sets
		// awaitingLocate so the first fix is accepted.
		locationManager = LocationManager2.getInstance(NTMerchantActivity.this);
		initRelocateButton();
		locationManager.addListener(locationListener);
		relocateButton.performClick();

		// Starts in surrounding mode; currentModule is still null, so the switch runs fully and
		// points cache at the surrounding params. Unless a fix has already arrived, it only clears
		// the list and the location callback fires the first query.
		switchModule(findViewByName("module_surrounding"));

	}

	// 查询商户。周边商户模式需已定位；分类查询模式需已选择城市。
	private void queryMerchants() {
		// 隐藏搜索结果为空白页面框
		emptyPanel.setVisibility(View.GONE);
		// The list is emptied and the adapter set again before a new first-page search.
		resultAdapter.clear();
		resultAdapter.notifyDataSetChanged();
		resultList.setAdapter(resultAdapter);
		// 清空上一页结果。
		if (cache != null) {
			// Dropping the old result makes onResult2 store the reply as a fresh result instead of
			// appending it to earlier pages.
			cache.setResult(null);
		}
		// Surrounding needs a located center and returns silently without one, since the location
		// callback will query later; query needs a city and tells the user to pick one; other
		// modules search with no precondition.
		switch (currentModule) {
		case SURROUNDING:
			if (cache.getExtras().get(FilterKey.CENTER) == null) {
				return;
			}
			break;
		case QUERY:
			if (cache.getExtras().get(FilterKey.CITY) == null) {
				ToastUtil.show("请先选择城市");
				return;
			}
			break;
		default:
			break;
		}

		showError("正在通讯…");
		// The module is sent as a filter too, and the search always starts at page 1; later pages
		// come from loadNextPage.
		cache.putExtra(FilterKey.MODULE, currentModule);
		MerchantServiceDelegate.getInstance().findMerchants(cache.getExtras(), 1, callback);
	}

	/**
	 * 描述：显示当前位置
	 * 
	 * @param strLocation
	 *            位置详情
	 */
	public void showLocation(final String strLocation) {
		// A NullPointerException from a view that is still null is logged instead of thrown.
		try {
			// The spinner shows only for the exact "正在定位..." text sent by the relocate button; any
			// other text, failures included, brings the button back.
			if ("正在定位...".equals(strLocation)) {
				relocateButton.setVisibility(View.GONE);
				locateProgress.setVisibility(View.VISIBLE);
			} else {
				locateProgress.setVisibility(View.GONE);
				relocateButton.setVisibility(View.VISIBLE);
			}
			if (locationLabel != null) {
				String text = String.format("您当前位置：%s", strLocation);
				locationLabel.setText(text);
			}
		} catch (NullPointerException e) {
			Logger.error("MerchantActivity", String.format("Update location NPE[%s]", e.getMessage()));
		}
	}

	// 描述：刷新当前位置
	private void initRelocateButton() {
		relocateButton = (ImageView) findViewByName("btn_relocate");
		relocateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info("MerchantActivity", "Before refresh.");
				showLocation("正在定位...");
				// The flag is set after start(); the location callback drops any fix that arrives
				// while it is false.
				locationManager.start();
				awaitingLocate = true;
			}
		});
	}

	// 查询分类信息
	private void initQueryCategory() {
		RelativeLayout panel = (RelativeLayout) findViewByName("query_category_panel");
		final TextView categoryLabel = (TextView) findViewByName("lbl_query_category");

		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on first click and reused afterwards; a selection writes CATEGORY into
				// whichever params cache points at and re-queries.
				if (queryCategoryPicker == null) {
					queryCategoryPicker = new CategoryChooserWindow(NTMerchantActivity.this, new SelectionListener() {
						@Override
						public void onSelected(MerchantOption option) {
							categoryLabel.setText(option.getLabel());
							// 更新分类参数。
							cache.putExtra(FilterKey.CATEGORY, option.getValue());
							// 重新查询商户。
							queryMerchants();
						}
					});
				}
				queryCategoryPicker.showAsDropDown(queryForm);
			}
		});
	}

	// 初始化城市
	private void initCityPanel() {
		// cityLabel keeps the layout's text until a city is shown; switchModule treats the text
		// "城市" as no city chosen yet.
		cityLabel = (TextView) findViewById(R.id.city);
		RelativeLayout panel = (RelativeLayout) findViewByName("city_panel");
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCityPicker();
			}
		});
	}

	// 初始化商家类别
	private void initTypePanel() {
		typeLabel = (TextView) findViewByName("lbl_type");
		RelativeLayout panel = (RelativeLayout) findViewByName("query_type_panel");
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// First click fetches the types and shows them when they arrive; later clicks
				// reuse the built dropdown.
				if (typeAdapter == null) {
					loadTypes();
				} else {
					typeAdapter.showAsDropDown(queryForm);
				}
			}
		});
	}

	// 初始化搜索范围内分类。
	private void initCategoryPanel() {
		RelativeLayout panel = (RelativeLayout) findViewByName("category_panel");
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryDropdown();
			}
		});
	}

	// 初始化搜索范围。
	private void initRadiusPanel() {
		final TextView radiusLabel = (TextView) findViewByName("lbl_radius");

		List<MerchantOption> options = new ArrayList<MerchantOption>();
		for (int i = 0; i < radiusOptions.length; ++i) {
			int item = radiusOptions[i];
			// %s formats the int directly, so 3000 becomes "3000米", and the int itself is the
			// option value written as RADIUS.
			options.add(new MerchantOption(String.format("%s米", item), item));
		}
		// Index 1 marks 1000 metres as the checked choice.
		options.get(1).setChecked(true);
		radiusAdapter = new OptionPopupWindow(this, options, new SelectionListener() {
			@Override
			public void onSelected(MerchantOption option) {
				radiusLabel.setText(option.getLabel());
				// 更新范围参数。
				cache.putExtra(FilterKey.RADIUS, option.getValue());
				// 重新查询商户。
				queryMerchants();
			}
		});

		findViewByName("radius_panel").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radiusAdapter.showAsDropDown(surroundingForm);
			}
		});
	}

	/**
	 * Radius dropdown, built once in initRadiusPanel and shown below the surrounding form.
	 */
	private OptionPopupWindow radiusAdapter;

	private void initResultViews() {
		resultAdapter = new MerchantListAdapter(this);
		listContainer = (LinearLayout) findViewByName("list_container");
		resultList = (NTListView) findViewByName("result_list");
		resultList.setAdapter(resultAdapter);
		resultList.setDivider(ResourceUtil2.getDrawable("nt_merchant_list_hr"));
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are either MerchantInfo items or the "点击查看更多..." string that showResults
				// appends when more pages exist; tapping that string loads the next page.
				Object item = resultAdapter.getItem(position);
				if (item instanceof MerchantInfo) {
					MerchantDetailLauncher.start(NTMerchantActivity.this, 2, ((MerchantInfo) item).getName());
				} else if (item instanceof String) {
					loadNextPage();
				}
			}
		});

		mapContainer = (LinearLayout) findViewByName("map_container");
		mapView = (NTMapView) findViewByName("result_map");
	}

	/**
	 * 显示城市名称。为了页面显示效果故对城市名称进行处理。
	 */
	private void showCityName(RegionInfo city) {
		// Drops every "市" and cuts names longer than two characters: "北京市" becomes "北京", "呼和浩特市"
		// becomes "呼和…". A null name leaves the label unchanged.
		String str = city.getName();
		if (str != null) {
			str = str.replace("市", "");
			if (str.length() > 2) {
				str = str.substring(0, 2) + "…";
			}
			cityLabel.setText(str);
		}
	}

	public void showCityPicker() {
		if (cityPicker == null) {
			cityPicker = new AreaChooserWindow(this, new OnAreaSelectListener() {
				@Override
				public void onAreaSelected(RegionInfo area) {
					Logger.info("MerchantActivity", "select city[" + area.getName() + "]");
					showCityName(area);
					// The city goes into cache, which is the params of the module active when the
					// chooser is used.
					cache.putExtra(FilterKey.CITY, area);
					queryMerchants();
				}
			});
		}
		cityPicker.showAtLocation(queryForm, Gravity.CENTER, 0, 0);
	}

	private void showCategoryDropdown() {
		// First click loads the groups, from cache or the service, before any dropdown exists;
		// later clicks only show it.
		if (categoryAdapter == null) {
			loadCategories();
		} else {
			categoryAdapter.showAsDropDown(surroundingForm);
		}
	}

	/**
	 * 将搜索结果显示在当前界面。
	 */
	private void showResults() {
		emptyPanel.setVisibility(View.GONE);
		try {
			// A non-null remark switches on the no-match message. In list mode the empty panel
			// stays visible even when suggested items follow it, and a total of 0 hides the hint.
			if ((cache.getResult() != null) && (cache.getResult().getRemark() != null)) {
				Logger.info("MerchantActivity", "cache.getPager().getRemark() = [" + cache.getResult().getRemark() + "]");

				if (resultMode == ResultMode.LIST) {
					// 列表模式下没有查到商户时显示空白页面
					emptyPanel.setVisibility(View.VISIBLE);
					if (currentModule == QueryType.SURROUNDING) {
						emptyTitle.setText("指定范围内无符合条件优惠商户");
						if (cache.getResult().getTotal() == 0) {
							emptyHint.setVisibility(View.GONE);
						} else {
							emptyHint.setText("您可能感兴趣的商户：");
							emptyHint.setVisibility(View.VISIBLE);
						}
					} else if (currentModule == QueryType.QUERY) {
						emptyTitle.setText("无符合条件优惠商户");
						emptyHint.setText("");
						emptyHint.setVisibility(View.GONE);
					}
				} else {
					// 如果地图模式下未查询到结果，只提示。
					if (!"done".equals(cache.getResult().getRemark())) {
						if (currentModule == QueryType.SURROUNDING) {
							if (cache.getResult().getTotal() == 0) {
								ToastUtil.show("指定范围内无符合条件优惠商户");
							} else {
								// Custom toast placed 500 pixels above the bottom edge, with the
								// given duration passed to Toast.makeText.
								showToast(this, "指定范围内无符合条件优惠商户，\n　　您可能感兴趣的商户有", 2000, 500);
							}
						} else if (currentModule == QueryType.QUERY) {
							ToastUtil.show("无符合条件优惠商户");
						}
						cache.getResult().setRemark("done");
					}
				}
			}

			// List mode rebuilds the adapter from the whole cached result, which onResult2 keeps
			// as all pages loaded so far.
			if (resultMode == ResultMode.LIST) {
				listContainer.setVisibility(View.VISIBLE);
				mapContainer.setVisibility(View.GONE);
				resultAdapter.clear();
				if (cache.getResult() == null) {
					resultAdapter.notifyDataSetChanged();
				} else {
					List items = cache.getResult().getItems();
					if (items != null && !items.isEmpty()) {
						for (Object item : items) {
							resultAdapter.add(item);
						}
					}
					// A "more" row is appended while getPage() is below getTotal(), and it feeds
					// loadNextPage when tapped.
					if (cache.getResult().getPage() < cache.getResult().getTotal()) {
						resultAdapter.add("点击查看更多...");
					}
					resultAdapter.notifyDataSetChanged();
				}

			} else {
				resultAdapter.clear();
				listContainer.setVisibility(View.GONE);
				Logger.info("MerchantActivity", "11111111");
				mapContainer.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.VISIBLE);

				Logger.info("MerchantActivity", "222222222222");
				// Map mode adds one marker per cached item, tagged with its MerchantInfo so a tap
				// opens that merchant's details; the first merchant's location is passed to
				// showOverlays as origin.
				PoiOverlay overlay = new PoiOverlay(OverlayMarker.MERCHANT.getIcon(), mapView, new OverlayItemListener() {
					@Override
					public void onClick(PoiOverlayItem item) {
						MerchantDetailLauncher.start(NTMerchantActivity.this, 2, ((MerchantInfo) item.getTag()).getName());
					}
				});
				Logger.info("MerchantActivity", "333333333");
				PoiInfo origin = null;
				for (Object obj : cache.getResult().getItems()) {
					MerchantInfo item = (MerchantInfo) obj;
					if (origin == null) {
						origin = item.getLocation();
					}
					PoiOverlayItem overlayItem = new PoiOverlayItem(item.getLocation());
					overlayItem.setTag(item);
					overlay.addItem(overlayItem);
				}
				Logger.info("MerchantActivity", "4444444444");
				mapView.showOverlays(origin, overlay);
				Logger.info("MerchantActivity", "55555555555");
			}
		} catch (NullPointerException e) {
			// Any NullPointerException while drawing is logged and the screen keeps whatever was
			// set up before it.
			Logger.error("MerchantActivity", String.format("Show result NPE[%s]", e.getMessage()));
		}
	}

	@Override
	protected void onResult2(Object body) {
		// Only PagedResult bodies are used; any other body, or null, is ignored.
		if ((body != null) && (body instanceof PagedResult)) {
			PagedResult result = (PagedResult) body;

			// When a result is already cached, the new page's items are appended to the old list
			// and that list is put into the new result, so the cache holds every loaded page with
			// the latest page number and total.
			if (cache.getResult() != null) {
				List items = cache.getResult().getItems();
				items.addAll(result.getItems());
				result.setItems(items);
				cache.setResult(result);
			} else {
				cache.setResult(result);
			}
			// In list mode a remark is marked "done" at once; showResults still shows the empty
			// panel for it, and a later switch to map mode gives no toast.
			if (resultMode == ResultMode.LIST && cache.getResult() != null && cache.getResult().getRemark() != null) {
				cache.getResult().setRemark("done");
			}
			showResults();
		}
	}

	private void resetCache() {
		MerchantCache.getInstance().clear();
	}

	/**
	 * ＜br＞＜b＞描述：＜/b＞ 切换地图/列表模式＜br＞＜b＞功能：＜/b＞ 实时更新＜br＞＜b＞用法：＜/b＞ ＜ul＞ ＜li＞在切换地图/列表图标处调用此方法</li> ＜/ul＞＜br＞＜b＞参数：＜/b＞ ＜ul＞ ＜li＞ButtonView，地图/列表图标</li> ＜/ul＞
	 */
	public void switchMode(View view) {
		// Choosing the mode already active does nothing; switching only redraws the cached result
		// without a new search.
		if (view.getId() == ResourceUtil2.getId("mode_list")) {
			if (resultMode == ResultMode.LIST) {
				return;
			}
			resultMode = ResultMode.LIST;
		} else if (view.getId() == ResourceUtil2.getId("mode_map")) {
			if (resultMode == ResultMode.MAP) {
				return;
			}

			// 切换到地图只显示一页结果。
			if (cache.getResult() != null && cache.getResult().getRemark() != null) {
				cache.getResult().setRemark("done");
			}

			resultMode = ResultMode.MAP;
		}
		showResults();
	}

	/**
	 * 描述：搜索模块切换 三种模块：周边商户、分类查询和摇一摇。
	 * **/
	public void switchModule(View view) {
		// 判断当前选中的模块。

		if (view.getId() == ResourceUtil2.getId("module_surrounding")) {
			// The title is set before the early return, so it updates even when the same tab is
			// chosen again.
			titleLabel.setText("周边商户");
			if (currentModule == QueryType.SURROUNDING) {
				return;
			}
			// 隐藏空白页面
			emptyPanel.setVisibility(View.GONE);
			surroundingForm.setVisibility(View.VISIBLE);
			queryForm.setVisibility(View.GONE);

			currentModule = QueryType.SURROUNDING;
			Logger.info("MerchantActivity", "current module[" + currentModule + "].");

			// Each module has its own params in MerchantCache, so switching back restores that
			// module's filters and results.
			cache = MerchantCache.getInstance().getParams(currentModule);
			Logger.info("MerchantActivity", "cache[" + cache + "].");
		} else if (view.getId() == ResourceUtil2.getId("module_query")) {
			titleLabel.setText("分类查询");
			// 如果需要显示的模块已经是当前模块，则不做变动。
			if (currentModule == QueryType.QUERY) {
				return;
			}

			// 隐藏空白页面
			emptyPanel.setVisibility(View.GONE);
			surroundingForm.setVisibility(View.GONE);
			queryForm.setVisibility(View.VISIBLE);

			currentModule = QueryType.QUERY;
			Logger.info("MerchantActivity", "current module[" + currentModule + "].");

			cache = MerchantCache.getInstance().getParams(currentModule);
			Logger.info("MerchantActivity", "cache[" + cache + "].");

			// 取出上次选中的城市
			RegionInfo city = (RegionInfo) cache.getExtras().get(FilterKey.CITY);
			// A city chosen earlier in this module is shown again.
			if (city != null) {
				showCityName(city);
			}

			// 判断城市页面还是否为"城市"，如果是的话弹出城市
			if (cityLabel.getText().equals("城市")) {
				resultAdapter.clear();
				resultAdapter.notifyDataSetChanged();

				// 判断位置信息是否已拿到
				if (cityResolved) {
					resolveCityAndQuery();
				} else {
					showCityPicker();
				}
				return;
			}
			// 摇一摇
		} else if (view.getId() == ResourceUtil2.getId("module_shake")) {
			// 如果需要显示的模块已经是当前模块，则不做变动。
			if (currentModule == QueryType.SHAKE) {
				return;
			}
			// Shake only records the module; cache still points at the previous module's params.
			currentModule = QueryType.SHAKE;
		}

		// 当查询结果不为空时，显示查询结果
		if (cache != null && cache.getResult() != null && cache.getResult().getItems().size() > 0) {
			showResults();
		} else {
			resultAdapter.clear();
			resultAdapter.notifyDataSetChanged();
			resultList.setAdapter(resultAdapter);
			if (cityResolved && (view.getId() == ResourceUtil2.getId("module_surrounding"))) {
				queryMerchants();
			} else if (view.getId() == ResourceUtil2.getId("module_query")) {
				queryMerchants();
			}
		}
	}

	private void resolveCityAndQuery() {
		Logger.info("MerchantActivity", "查询城市id。");
		// The located center's name is sent to countMerchants, and the Integer reply builds the
		// RegionInfo stored as CITY. The center is present here because cityResolved is set only
		// after it is stored. On failure the city picker opens instead.
		PoiInfo poi = (PoiInfo) MerchantCache.getInstance().getParams(QueryType.SURROUNDING).getExtras().get(FilterKey.CENTER);
		final String cityId = poi.getName();
		showError("正在通讯…");
		MerchantServiceDelegate.getInstance().countMerchants(cityId, new FieldListener() {
			@Override
			public void onResult(final Object result, FrameworkException fe) {
				ToastUtil.dismissLoading();
				if (fe != null) {
					Logger.error("MerchantActivity", fe.getMessage());
					handler.post(new Runnable() {
						@Override
						public void run() {
							showCityPicker();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							RegionInfo city = new RegionInfo((Integer) result);
							city.setName(cityId);
							cache.getExtras().put(FilterKey.CITY, city);
							showCityName(city);
							queryMerchants();
						}
					});
				}
			}
		});
	}

	// 初始化标题栏
	private void initTitleBar() {
		// 左导航按钮
		Button leftBtn = (Button) findViewByName("btn_title_bar_left");
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NTMerchantActivity.this.onBackPressed();
			}
		});
		// 右导航按钮
		Button rightBtn = (Button) findViewByName("btn_title_bar_right");
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NTMerchantActivity.this.logoutAndReturnHome();
			}
		});
	}

	/** 加载下一页 **/
	private void loadNextPage() {
		showError("正在通讯…");
		// Asks for the page after the cached one with the same extras; onResult2 appends its items
		// because the cached result is kept. A cached result must exist.
		MerchantServiceDelegate.getInstance().findMerchants(cache.getExtras(), cache.getResult().getPage() + 1, callback);
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			// The listener is removed so the manager from getInstance stops calling into this
			// destroyed activity.
			locationManager.removeListener(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * 自定义Toast
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 * @param y
	 */
	public static void showToast(Context context, CharSequence text, int duration, int y) {
		// y is the pixel offset from the bottom, and duration is passed straight to
		// Toast.makeText.
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM, 0, y);
		toast.show();
	}
}
