/*
 * Lets the user pick a region from a background-loaded province list and returns the chosen
 * Province, City and optional District to the caller. RegionLoadTask fills provinceJson and the
 * static provinces list, and on success buildGroupedList groups provinces by initial letter.
 * Clicking a province drills down to its cities (regrouped in place when hasArea, otherwise in a
 * dialog), then to districts in a dialog; typing in the search box filters cities by name or
 * pinyin initials. loadCities must run for a city before loadDistricts, because it fills cityJson
 * as a side effect. The letter overlay is added to a WindowManager, so every exit path removes it
 * before finishing.
 */
package com.solvodor.framework.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.District;
import com.symetor.common.ui.region.EbsLetterListView;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.PinyinUtils;
import com.symetor.common.ui.region.Province;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.data.region.RegionRepository;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表展示页面
 * 
 */
public class NTPListActivity extends NTActivity implements LocationCallback {
	/**
	 * Floating letter shown while the side bar is touched; addOverlay adds it to windowManager and
	 * it stays invisible until a letter with a group is touched.
	 */
	private TextView overlayView;
	/**
	 * Taken from the main application context when inFrame, otherwise from this activity; the
	 * overlay must be removed through this same manager.
	 */
	private WindowManager windowManager;
	private CascadeAdapter groupedAdapter;
	/**
	 * Parallel lists: groupedItems[k] holds the provinces whose initial is groupTitles[k]; kept so
	 * the province view can be restored after search or city drill-down.
	 */
	private List<List<Object>> groupedItems;
	private List<String> groupTitles;
	private ListView groupListView;
	private ListView cityListView;
	private Handler handler;
	private EbsLetterListView letterListView;
	private HideOverlayTask hideOverlayTask;
	/**
	 * Maps a group title to the index of its first item in the list that was grouped;
	 * LetterSelectListener scrolls with it. It is swapped between province and city maps, and
	 * provinceLetterIndex keeps the province one for restoring.
	 */
	private HashMap<String, Integer> letterIndex;
	private HashMap<String, Integer> provinceLetterIndex;
	private Button returnButton;
	private TextView locationText;
	private EditText searchInput;
	private Button emptyButton;
	private Context context;
	private String province;
	private String cityName;
	private boolean inFrame;
	/**
	 * Static, so every instance shares it; each RegionLoadTask run replaces it.
	 */
	static List<Province> provinces;
	private RegionRepository regionRepository;
	private LoadResult loadResult;
	/**
	 * Province id to province JSON, filled by RegionLoadTask; loadCities looks provinces up here
	 * by id.
	 */
	private HashMap<String, JSONObject> provinceJson;
	// 加载城市和区的映射关系
	private HashMap<String, JSONObject> cityJson = new HashMap<String, JSONObject>();
	// 是否显示三级选择
	Boolean hasArea = false;
	// 加载动画
	public Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ebs_activity_region);
		applySkin();
		context = this;
		this.handler = new Handler();
		this.cityListView = (ListView) findViewById(R.id.city_listview);
		this.groupListView = (ListView) findViewById(R.id.roundList);
		this.letterListView = (EbsLetterListView) findViewById(R.id.cityLetterListView);
		this.letterListView
				.setOnTouchingLetterChangedListener(new LetterSelectListener());
		this.hideOverlayTask = new HideOverlayTask();
		// These extras are read before initViews because initDialog and the window manager choice
		// depend on inFrame.
		this.hasArea = getIntent().getBooleanExtra("hasArea", false);
		this.inFrame = getIntent().getBooleanExtra("isInFrame", true);
		initViews();
		// addOverlay needs the windowManager set in initViews, and bindListeners needs emptyButton
		// from initViews, so this order is required.
		addOverlay();
		showLocation();
		bindListeners();
	}

	/**
	 * 应用皮肤
	 */
	private void applySkin() {
		try {
			// Falls back to the default background drawable when no skinid extra is given; any
			// failure only prints the stack trace.
			int resource = getIntent().getIntExtra("skinid",
					R.drawable.ebs_region_bg1_fyqq);
			findViewById(R.id.bg_content).setBackgroundResource(resource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示地址信息
	 */
	private void showLocation() {

		Intent mIntent = getIntent();
		// Either extra may be absent and so null; TextUtils.isEmpty below treats null like an
		// empty string.
		this.province = mIntent.getStringExtra("province");
		this.cityName = mIntent.getStringExtra("cityname");
		Logger.debug("location address province " + this.province + " city"
				+ this.cityName);

		locationText = (TextView) findViewById(R.id.cityGPS);
		if (!TextUtils.isEmpty(cityName)) {
			locationText.setText("您当前定位的城市 :" + cityName + "   ");
		} else {
			locationText.setText("您当前定位的城市 :    ");
		}
		locationText.setText("    ");
	}

	/**
	 * 查询
	 * 
	 * @param filterText
	 */
	private void filterResults(CharSequence filterText) {
		// 搜索内容为空时恢复
		boolean isForZero = filterText.length() < 1;

		// Clearing the search text restores whichever view the search replaced.
		if (isForZero) {
			// 如果传区域的参数，并且需要展示相应的区域弹窗
			if (hasArea == true) {
				// With hasArea, search results were put into groupedAdapter itself, so the
				// province groups and their letter index are put back.
				if (groupedAdapter != null) {
					letterIndex = provinceLetterIndex;
					groupedAdapter.setData(groupedItems, groupTitles);
					// UI 更新
					groupedAdapter.notifyDataSetChanged();
				}
			} else {

				// 如果不需要展示区域弹窗，直接展示，不需要二次点击弹窗
				this.groupListView.setVisibility(View.VISIBLE);
				this.cityListView.setVisibility(View.GONE);

			}

		} else {
			// A search typed before loading has finished changes nothing.
			if (provinces == null || provinces.size() == 0) {
				return;
			}

			List<Object> filterDateList = new ArrayList<Object>();
			for (Province province : provinces) {

				// loadCities is rerun for every province on each keystroke, which also refills
				// cityJson so later district lookups work.
				List<City> cities = loadCities(province);
				if (cities != null) {
					for (City city : cities) {
						// 根据城市查询
						String pinyin = city.getPinyin();
						// A city matches when its name contains the text, or when its pinyin (the
						// initials string loadCities stores) starts with it; startsWith is
						// case-sensitive.
						if (city.getName().contains(filterText)
								|| (pinyin != null && pinyin
										.startsWith(filterText.toString()))) {

							filterDateList.add(city);
						}
					}
				}
			}
			// With hasArea the matches become one untitled group in the grouped list, so clicks go
			// through the groupListView listener's City branch.
			if (hasArea) {

				List<List<Object>> filterCityList = new ArrayList<List<Object>>();
				filterCityList.add(filterDateList);
				groupedAdapter.setData(filterCityList, null);
				groupedAdapter.notifyDataSetChanged();

			} else {
				// Without hasArea the matches go to a flat RegionListAdapter in cityListView,
				// which hides the grouped list until the text is cleared or back is pressed.
				this.groupListView.setVisibility(View.GONE);

				this.cityListView.setVisibility(View.VISIBLE);
				this.cityListView.setAdapter(new RegionListAdapter(this,
						filterDateList));

				this.cityListView
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								if (hasArea == true) {
									Object object = ((RegionListAdapter) cityListView
											.getAdapter()).getItemAt(position);

									// 城市列表
									if (object instanceof City) {
										City city = ((City) ((RegionListAdapter) cityListView
												.getAdapter())
												.getItemAt(position));
										if (NTPListActivity.this
												.loadDistricts(city) != null
												&& NTPListActivity.this
														.loadDistricts(city)
														.size() > 0) {
											final List districts = NTPListActivity.this
													.loadDistricts(city);

											((RegionListAdapter) cityListView
													.getAdapter())
													.setItems(districts);
											((RegionListAdapter) cityListView
													.getAdapter())
													.notifyDataSetChanged();
										}
									}
									// 区县
									else if (object instanceof District) {
										District area = ((District) ((RegionListAdapter) cityListView
												.getAdapter())
												.getItemAt(position));
										// Rebuilds the city from the fields loadDistricts copied
										// onto the district: postalCode holds the city name and
										// pinyin holds the city id.
										City city = new City(
												area.getPostalCode(),
												area.getPinyin());
										Province province = new Province(area
												.getEnglishName(), area
												.getAbbreviation());
										NTPListActivity.this.finishWithResult(
												province, city, area);
									}
								} else {
									// The Province is rebuilt from the province name and id that
									// loadCities copied into the city's englishName and
									// abbreviation fields.
									City city = ((City) ((RegionListAdapter) cityListView
											.getAdapter()).getItemAt(position));

									Province aProvince = new Province(city
											.getEnglishName(), city
											.getAbbreviation());
									NTPListActivity.this.finishWithResult(
											aProvince, city, null);

								}
							}

						});
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		initDialog();
		if (this.inFrame) {
			// In frame mode the overlay and dialogs are attached to the application's main context
			// rather than to this activity.
			this.windowManager = (WindowManager) CcbApplication.jsonResults().mainContext
					.getSystemService(Context.WINDOW_SERVICE);
		} else {
			this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}

		this.searchInput = (EditText) findViewById(R.id.search_input);
		this.emptyButton = (Button) findViewById(R.id.region_empty_concent);
		this.searchInput.addTextChangedListener(new SearchTextWatcher());

		this.regionRepository = new RegionRepository();
		// Loading is asynchronous; buildGroupedList runs from onPostExecute only when the load
		// succeeded.
		new RegionLoadTask().execute("");
	}

	/**
	 * 构造分组列表
	 */
	private void buildGroupedList() {
		// Groups adjacent provinces with the same initial, which relies on sortProvinces having
		// ordered them. Example: initials A, B, B, C give groups [A], [B, B], [C], titles A, B, C,
		// and letterIndex A→0, B→1, C→3.
		if (provinces != null) {
			this.groupedItems = new ArrayList<List<Object>>();
			this.groupTitles = new ArrayList<String>();
			this.letterIndex = new HashMap<>();

			// 查询省信息
			int provinceLength = provinces.size();
			List<Object> group = new ArrayList<Object>();
			// The single-space sentinel matches no initial, so the first province opens a group
			// without flushing an empty one.
			String lastTag = " ";
			for (int i = 0; i < provinceLength; i++) {
				Province tmpProvince = provinces.get(i);
				String tmpTag = tmpProvince.getInitial();

				if (tmpTag.equalsIgnoreCase(lastTag)) {
					group.add(tmpProvince);
				} else {
					if (!" ".equals(lastTag)) {
						this.groupedItems.add(group);
					}
					group = new ArrayList<Object>();
					group.add(tmpProvince);
					this.groupTitles.add("" + tmpTag);
					this.letterIndex.put("" + tmpTag, i);
					lastTag = tmpTag;
				}

				// The last group is never closed by a change of initial, so it is appended on the
				// final iteration.
				if (i == provinceLength - 1) {
					this.groupedItems.add(group);
				}
			}

			this.provinceLetterIndex = this.letterIndex;
			// 省份列表加载
			this.groupedAdapter = new CascadeAdapter(this.groupedItems, this,
					this.groupTitles);
			this.groupListView.setAdapter(this.groupedAdapter);
			// 省份列表 item 点击事件
			this.groupListView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// With hasArea the adapter may hold provinces or, after a drill-down
							// or search, cities, so the clicked item's type decides the action.
							if (hasArea) {
								// 省份列表适配器
								NTPListActivity.this.groupedAdapter = (CascadeAdapter) groupListView
										.getAdapter();

								// 点中省份列表
								Object object = NTPListActivity.this.groupedAdapter
										.getItemAt(position);
								if (object instanceof Province) {
									// 加载所有市信息
									Province province = (Province) NTPListActivity.this.groupedAdapter
											.getItemAt(position);
									province
											.setCities(NTPListActivity.this
													.loadCities(province));
									// 直辖市
									if (province.getCities().get(0).getName()
											.equals(province.getName())) {
										// 加载所有区域信息
										province.getCities().get(0)
												.setDistricts(
														NTPListActivity.this
																.loadDistricts(province
																		.getCities()
																		.get(0)));
										if (province.getCities().get(0)
												.getDistricts() != null
												&& province.getCities().get(0)
														.getDistricts().size() > 0) {
											NTPListActivity.this
													.showCityDialog((Object) province
															.getCities().get(0));
										}
									} else {
										// Otherwise the province's cities replace the provinces in
										// the same adapter, grouped by areaCode, the initial
										// letter loadCities computed. Cities are sorted by pinyin
										// initials, so same-letter cities are normally adjacent.
										List<List<Object>> groupedAdapterCities = new ArrayList<List<Object>>();
										List<String> groupedAdapterCitytitles = new ArrayList<String>();
										// letterIndex is replaced with city positions, so the side
										// bar now jumps within the city list until the province
										// list is shown again.
										letterIndex = new HashMap<>();

										List<Object> citygroup = new ArrayList<Object>();
										String cityLastTag = " ";
										int cityLength = province.getCities()
												.size();
										for (int i = 0; i < province
												.getCities().size(); i++) {
											City city1 = province
													.getCities().get(i);
											String tmpAreaCode = city1
													.getAreaCode();
											// Same sentinel and last-group handling as the
											// province grouping; letterIndex values here are
											// positions within the province's city list.
											if (tmpAreaCode.equalsIgnoreCase(cityLastTag)) {
												citygroup.add(city1);
											} else {
												if (!" ".equals(cityLastTag)) {
													groupedAdapterCities
															.add(citygroup);
												}
												citygroup = new ArrayList<Object>();
												citygroup.add(city1);
												groupedAdapterCitytitles
														.add("" + tmpAreaCode);
												letterIndex.put(
														"" + tmpAreaCode, i);
												cityLastTag = tmpAreaCode;
											}
											if (i == cityLength - 1) {
												groupedAdapterCities
														.add(citygroup);
											}
										}
										NTPListActivity.this.groupedAdapter
												.setData(groupedAdapterCities,
														groupedAdapterCitytitles);
										NTPListActivity.this.groupedAdapter
												.notifyDataSetChanged();
									}
								} else if (object instanceof City) {
									// A city with no districts does nothing when clicked;
									// otherwise its districts are offered in a dialog.
									City city = (City) object;
									// 加载所有区域信息
									city.setDistricts(NTPListActivity.this
											.loadDistricts(city));
									if (city.getDistricts() != null
											&& city.getDistricts().size() > 0) {
										NTPListActivity.this
												.showCityDialog(object);
									}
								}
							} else {
								// 省份列表适配器

								// 点中省份列表
								Province province = ((Province) ((CascadeAdapter) groupListView
										.getAdapter()).getItemAt(position));
								// 加载所有市信息
								province.setCities(NTPListActivity.this
										.loadCities(province));
								// A province with exactly one city whose name contains 市 finishes
								// immediately with that city and no district; every other province
								// opens the city dialog.
								if (province.getCities().size() == 1
										&& province.getName().contains("市")) {
									NTPListActivity.this.finishWithResult(
											province, province.getCities()
													.get(0), null);
								} else {
									// 展示二级列表
									NTPListActivity.this
											.showCityDialog((Object) province);
								}
							}
						}

					});
		}
	}

	/**
	 * 返回结果
	 * 
	 * @param province
	 * @param city
	 * @param district
	 */
	private void finishWithResult(Province province, City city,
			District district) {
		// Both branches remove the overlay first; otherwise it would stay in the window manager
		// after the activity is gone. In frame mode the result goes through finish(Intent);
		// otherwise RESULT_OK is set. district is null when the user stopped at city level.
		if (this.inFrame) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("region", province);
			returnIntent.putExtra("city", city);
			returnIntent.putExtra("area", district);
			// 移除弹出框
			this.windowManager.removeView(this.overlayView);
			finish(returnIntent);
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("region", province);
			returnIntent.putExtra("city", city);
			returnIntent.putExtra("area", district);
			this.windowManager.removeView(this.overlayView);
			this.setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}

	/**
	 * 展示城市弹框
	 * 
	 * @param object
	 */
	private void showCityDialog(Object object) {
		AlertDialog.Builder regionCityDialog = null;
		if (this.inFrame) {
			regionCityDialog = new AlertDialog.Builder(CcbApplication.jsonResults().mainContext);
		} else {
			regionCityDialog = new AlertDialog.Builder(this);
		}
		// The layout is set on the window after show(), so the dialog displays
		// ebs_region_city_list rather than builder content.
		final AlertDialog cityDialog = regionCityDialog.create();
		cityDialog.show();
		final Window window = cityDialog.getWindow();
		window.setContentView(R.layout.ebs_region_city_list);

		final ListView cityList = (ListView) window
				.findViewById(R.id.city_listview);
		// Tapping the city_relative area closes the dialog without choosing anything.
		window.findViewById(R.id.city_relative).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						cityDialog.dismiss();
					}
				});
		// A Province lists its cities and a City lists its districts; callers load those lists
		// before calling.
		List items = null;

		if (object instanceof Province) {
			items = (List) ((Province) object).getCities();
		} else if (object instanceof City) {
			items = (List) ((City) object).getDistricts();
		}

		cityList.setAdapter(new RegionListAdapter(this, items));

		cityList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Object object = ((RegionListAdapter) cityList
						.getAdapter()).getItemAt(position);
				// 区县
				if (object instanceof District) {
					// 取消 dialog
					District area = ((District) ((RegionListAdapter) cityList
							.getAdapter()).getItemAt(position));
					// City and Province are rebuilt from the fields loadDistricts copied onto the
					// district (city name and id, province name and id).
					City city = new City(area.getPostalCode(), area.getPinyin());
					Province province = new Province(
							area.getEnglishName(), area.getAbbreviation());
					cityDialog.dismiss();
					NTPListActivity.this.finishWithResult(province, city, area);
				}
				// 城市
				else if (object instanceof City) {
					// 取消 dialog
					City city = (City) (((RegionListAdapter) cityList
							.getAdapter()).getItemAt(position));
					Province province = new Province(city
							.getEnglishName(), city.getAbbreviation());
					cityDialog.dismiss();

					NTPListActivity.this.finishWithResult(province, city, null);
				}
			}

		});

	}

	/**
	 * 系统返回
	 */
	@Override
	public void onBackPressed() {
		// Back steps up one level at a time: flat search results go back to the grouped list; a
		// city-level grouped list, including hasArea search results whose first item is a City,
		// goes back to the provinces; otherwise the activity closes.
		if (cityListView != null && cityListView.getVisibility() == View.VISIBLE) {
			this.groupListView.setVisibility(View.VISIBLE);
			this.cityListView.setVisibility(View.GONE);
		} else if (groupedAdapter != null && groupedAdapter.getCount() > 0
				&& groupedAdapter.getItemAt(0) instanceof City) {
			// 当前为市列表，恢复省份列表
			groupedAdapter.setData(groupedItems, groupTitles);
			groupedAdapter.notifyDataSetChanged();
			letterIndex = provinceLetterIndex;
		} else {
			// The overlay is removed here because the system back path does not go through
			// finishWithResult.
			this.windowManager.removeView(this.overlayView);
			super.onBackPressed();
		}
	}

	/**
	 * 弹窗返回
	 */
	@Override
	public boolean handleBack(String viewName, int keyCode, KeyEvent keyEvent) {
		// Routes the framework's back handling to the same logic and consumes the event.
		onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy() {
		// getParent is checked because a finish path may already have removed the overlay, and
		// removing a view that is not attached throws.
		if (this.overlayView != null && this.overlayView.getParent() != null) {
			this.windowManager.removeView(this.overlayView);
		}
		super.onDestroy();
	}

	/**
	 * 添加弹出框
	 */
	private void addOverlay() {
		LayoutInflater inflater;
		if (this.inFrame) {
			inflater = LayoutInflater.from(CcbApplication.jsonResults().mainContext);
		} else {
			inflater = LayoutInflater.from(this);
		}
		this.overlayView = (TextView) inflater.inflate(
				R.layout.ebs_region_overlay, null);
		this.overlayView.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay never steals input from the lists
		// beneath it.
		android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		this.windowManager.addView(this.overlayView, layoutParams);
	}

	/**
	 * 绑定按钮监听
	 */
	private void bindListeners() {
		this.returnButton = (Button) findViewById(R.id.city_return);
		this.returnButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The return button behaves exactly like the back key.
				onBackPressed();
			}

		});

		this.emptyButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, so filterResults restores the full list;
				// an empty box is left alone to avoid a redundant refilter.
				if (NTPListActivity.this.searchInput != null
						&& !NTPListActivity.this.searchInput.getText()
								.toString().isEmpty()) {
					NTPListActivity.this.searchInput.setText("");
				}
			}
		});
	}

	/**
	 * 省份排序
	 * 
	 * @param provinces
	 */
	private void sortProvinces(List<Province> provinces) {
		if (provinces != null) {
			// Orders by initial with String.compareTo, so grouping sees equal initials next to
			// each other; uppercase letters sort before lowercase.
			Collections.sort(provinces, new Comparator() {
				public int compareProvinces(Province first,
						Province second) {
					return first.getInitial().compareTo(
							second.getInitial());
				}

				public int compare(Object first, Object second) {
					return this.compareProvinces((Province) first,
							(Province) second);
				}

			});
		}
	}

	/**
	 * 市排序
	 * 
	 * @param cities
	 */
	private void sortCities(List<City> cities) {
		if (cities != null) {
			// Orders cities by their pinyin initials string, which loadCities sets on every city
			// before sorting.
			Collections.sort(cities, new Comparator() {

				public int compareCities(City first, City second) {
					return first.getPinyin().compareTo(
							second.getPinyin());
				}

				public int compare(Object first, Object second) {
					return this.compareCities((City) first,
							(City) second);
				}

			});
		}
	}

	/**
	 * 加载市信息
	 * 
	 * @param province
	 */
	private List<City> loadCities(Province province) {
		List<City> cityList = new ArrayList<City>();
		// Looks the province up by id in provinceJson, so this works only after RegionLoadTask has
		// filled it.
		JSONObject mJSONObject = provinceJson.get(province
				.getId());
		try {
			JSONArray cities = mJSONObject.getJSONArray("cities");
			int length = cities.length();
			for (int i = 0; i < length; i++) {
				JSONObject cityJSON = cities.getJSONObject(i);
				// Each city's JSON is remembered by city id so loadDistricts can find its counties
				// later.
				cityJson.put(cityJSON.optString("cityid"), cityJSON);
				City child = new City();
				child.setName(cityJSON.optString("cityname"));
				child.setId(cityJSON.optString("cityid"));
				// The province id and name are copied onto each city so a result can rebuild the
				// Province from a City alone.
				child.setAbbreviation(province.getId());
				child.setEnglishName(province.getName());
				child.setAreaCode(PinyinUtils.getInitialLetter(child.getName()));
				child.setPinyin(PinyinUtils.toPinyinInitials(cityJSON
						.optString("cityname")));
				cityList.add(child);
			}
			sortCities(cityList);
		} catch (JSONException e1) {
			ToastUtil.showMessage("系统错误，请联系客服！");
		}
		return cityList;
	}

	/**
	 * 加载区信息
	 * 
	 * @param city
	 */
	private List<District> loadDistricts(City city) {
		List<District> children = new ArrayList<District>();
		// Only cities already passed through loadCities are in cityJson.
		JSONObject cityJSON = cityJson.get(city.getId());
		try {
			JSONArray child = cityJSON.getJSONArray("countys");
			for (int i = 0; i < child.length(); i++) {
				JSONObject countyJSON = child.getJSONObject(i);
				District now = new District();
				now.setId(countyJSON.optString("countyid"));
				now.setName(countyJSON.optString("countyname"));
				// Parent data is stored in reused fields: pinyin holds the city id and postalCode
				// the city name, while abbreviation and englishName carry the province id and
				// name.
				now.setPinyin(city.getId());
				now.setPostalCode(city.getName());
				now.setAbbreviation(city.getAbbreviation());
				now.setEnglishName(city.getEnglishName());
				now.setSearchKey(PinyinUtils.toPinyinInitials(countyJSON
						.optString("countyname")));
				children.add(now);
			}
		} catch (JSONException e1) {
			ToastUtil.showMessage("系统错误，请联系客服！");
		}
		return children;
	}

	/**
	 * Lists City or District objects for the flat search view and the drill-down dialogs.
	 */
	public class RegionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<Object> items;

		/**
		 * 适配器
		 * 
		 * @param context
		 * @param items
		 */
		public RegionListAdapter(Context context, List<Object> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		/**
		 * Replaces the list without refreshing; callers call notifyDataSetChanged afterwards.
		 */
		public void setItems(List<Object> districts) {
			this.items = districts;
		}

		/**
		 * 获取 item 数据
		 * 
		 * @param position
		 */
		public Object getItemAt(int position) {
			return this.items.get(position);
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.ebs_region_city_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(com.symetor.android.mif.R.id.textValue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 城市列表
			if (items.get(position) instanceof City) {
				holder.textView.setText(((City) items.get(position)).getName());
			}
			// 区域列表
			else if (items.get(position) instanceof District) {
				holder.textView.setText(((District) items.get(position))
						.getName());
			}
			TextView textView = holder.textView;
			int size = items.size();
			// Every row gets a -2 top margin so adjacent row borders overlap; the first row is
			// reset to 0. Example with three items: positions 0, 1, 2 get top-rounded, square and
			// bottom-rounded backgrounds.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, -2, 0, 0);
			holder.textView.setLayoutParams(lp);
			// 列表只有一个 item
			if (size == 1 && position == 0) {
				textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_and_top_round);
				lp.setMargins(0, 0, 0, 0);
			}
			// 列表有一个以上 item
			else {
				// 如果是第一个
				if (position == 0) {
					textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_top_round);
					lp.setMargins(0, 0, 0, 0);
				}
				// 如果是最后一个，则显示下圆角
				else if (position == size - 1) {
					textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_round);
				} else {
					textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_no_round);
				}

			}
			// lp was modified after the first setLayoutParams, so it is set again to apply the
			// final margins.
			holder.textView.setLayoutParams(lp);
			return convertView;

		}

		class ViewHolder {
			TextView textView;
		}

	}

	/**
	 * 隐藏弹出框
	 * 
	 */
	private class HideOverlayTask implements Runnable {
		private HideOverlayTask() {
		}

		/**
		 * Posted by LetterSelectListener to hide the letter overlay after the delay.
		 */
		public void run() {
			NTPListActivity.this.overlayView.setVisibility(View.GONE);
		}
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence filterText, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence filterText, int start,
				int before, int count) {
			// Each text change refilters, so results follow every keystroke.
			NTPListActivity.this.filterResults(filterText);
		}

	}

	/**
	 * 侧边导航栏监听事件
	 * 
	 * 
	 */
	private class LetterSelectListener implements
			EbsLetterListView.OnLetterChangedListener {

		private LetterSelectListener() {
		}

		@Override
		public void onLetterChanged(String letter) {
			// Letters that have no group in the current list are ignored.
			if (NTPListActivity.this.letterIndex.get(letter) != null) {
				int i = NTPListActivity.this.letterIndex
						.get(letter).intValue();
				NTPListActivity.this.groupListView.setSelection(i);
				NTPListActivity.this.overlayView.setText(letter);
				NTPListActivity.this.overlayView.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the timer, so the overlay stays visible
				// while the finger slides and hides 1.5 s after the last change.
				NTPListActivity.this.handler
						.removeCallbacks(NTPListActivity.this.hideOverlayTask);
				NTPListActivity.this.handler.postDelayed(
						NTPListActivity.this.hideOverlayTask, 1500L);
			}
		}

	}

	class RegionLoadTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Load outcome read by handleResult: 1 means data loaded, 2 means the repository returned
		 * no data, 3 means the repository load failed.
		 */
		int status = 1;

		/**
		 * 开始读取
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// loadingDialog must exist before execute, which is why initViews calls initDialog
			// first.
			NTPListActivity.this.loadingDialog.show();
		};

		@Override
		protected Integer doInBackground(String... params) {
			return loadData(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		/**
		 * load data
		 * 
		 * @param params
		 */
		protected Integer loadData(String... params) {
			status = 1;

			// The repository is queried only while provinceJson is still null or empty, so a retry
			// after success reuses the loaded data; this runs on the background thread.
			if (provinceJson == null || provinceJson.size() <= 0) {
				loadResult = regionRepository.loadRegionData();
				if (loadResult.isSuccess()) {
					provinceJson = (HashMap<String, JSONObject>) loadResult
							.getData();
					if (provinceJson == null || provinceJson.size() == 0) {
						status = 2;// 没有查询到数据
					} else {
						status = 1;
					}
				} else {
					status = 3;// 查询失败
				}
			}

			// provinces is always replaced; if provinceJson is still null the loop throws, the
			// catch logs it and provinces stays empty.
			try {
				provinces = new ArrayList<Province>();
				for (JSONObject provinceObj : NTPListActivity.this.provinceJson
						.values()) {
					Province child = new Province();
					child.setName(provinceObj.optString("name"));
					child.setId(provinceObj.optString("provinceid"));
					// The province with id 500000 is always put under C instead of the computed
					// initial.
					if ("500000".equals(child.getId())) {
						// 编号 500000 的省份固定归入 C 组
						child.setInitial("C");
					} else {
						child.setInitial(PinyinUtils.getInitialLetter(child
								.getName()));
					}

					provinces.add(child);
				}
				// Sorting here is what lets buildGroupedList group by adjacent initials.
				sortProvinces(provinces);
			} catch (Exception e) {
				LogUtil.error("NtPListActivity", e.getMessage(), e);
			}

			return status;
		}

		/**
		 * 根据读取结果处理
		 * 
		 * @param result
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// The status field is checked rather than result; both hold the value returned by
			// loadData.
			if (status == 2 || status == 3) {
				Toast.makeText(NTPListActivity.this.getApplicationContext(),
						"获取数据失败", Toast.LENGTH_SHORT).show();
				DialogUtil
						.showDialog(
								inFrame ? CcbApplication.jsonResults().mainContext
										: NTPListActivity.this, false,
								"查询失败", null, "确定再次查询，取消返回！",
								"取消",
								new DialogUtil.DialogButtonListener() {
									public void onDialogButtonClicked(Dialog dialog) {
										// Cancel leaves the picker, removing the overlay first as
										// every exit path does.
										dialog.dismiss();
										NTPListActivity.this.windowManager
												.removeView(NTPListActivity.this.overlayView);
										finish();
									}
								}, "确定",
								new DialogUtil.DialogButtonListener() {
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										// Confirm retries with a new task, since an AsyncTask
										// instance can be executed only once.
										new RegionLoadTask().execute("");

									}
								});
			} else {
				// Runs on the UI thread, so the adapter and listeners can be set up directly.
				buildGroupedList();
			}
		}
	}

	/**
	 * 初始化弹框
	 */
	private void initDialog() {
		// Uses the same context choice as the overlay and dialogs so the loading dialog appears in
		// the same window.
		if (this.inFrame) {
			loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().mainContext);
		} else {
			loadingDialog = DialogUtil.createLoadingDialog(this);
		}
	}

	@Override
	public void onLocationReceived(LocationInfo info) {
		// Only an empty location city resets the label to the placeholder; a non-empty city leaves
		// it unchanged.
		if (TextUtils.isEmpty(info.getCity())) {
			this.locationText.setText("您当前定位的城市 :    ");
		}
	}
}
