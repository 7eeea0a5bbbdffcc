/*
 * Lets the user pick a province and city. A background RegionLoadTask fills the shared static
 * province list, or reuses it when it is already filled, and sorts it by initial. buildRegionIndex
 * then turns that list into lettered sections for the main list, plus a letter-to-position map
 * used by the side letter bar. Typing in the search box swaps the main list for a flat list of
 * matching cities. Choosing a province opens a city dialog unless it is a single-city 市 entry.
 * Every choice ends in returnCity2, which saves the pair through RegionStore and finishes with
 * them as extras.
 */
package com.solvodor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.symetor.utils.AppHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.EbsLetterListView;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地区选择
 */
public class EbsPListActivity extends NTActivity implements LocationCallback {
	private Button returnButton;
	/**
	 * Shared across instances of the activity, so a later launch reuses provinces already loaded;
	 * it is written by RegionLoadTask on its background thread.
	 */
	static List<Province> regions;
	private ListView regionListView;
	private ListView cityListView;
	private CascadeAdapter regionAdapter;
	/**
	 * Maps each section initial to the index in regions of the first province with that initial;
	 * built by buildRegionIndex, so it stays null until regions exist.
	 */
	private HashMap<String, Integer> letterPositions;
	private EbsLetterListView letterListView;
	String cityName;
	String province;
	private Handler handler;
	private OverlayHider hideOverlayTask;
	private TextView overlayView;
	private EditText searchInput;
	private Button emptyButton;
	WindowManager windowManager;
	Context context;
	public Dialog loadingDialog;
	/**
	 * Counts returnCity2 calls so that only the first selection produces a result; later taps,
	 * such as a quick second click, are logged and ignored.
	 */
	private AtomicInteger returnCount = new AtomicInteger(0);
	RegionLoader regionLoader;
	private LoadResult regionResult;

	/**
	 * Order matters here: initSearch sets windowManager and emptyButton before createOverlay and
	 * initButtons use them. buildRegionIndex only fills the list here when regions is already
	 * cached; otherwise the load task builds it when it finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ebs_activity_region);
		applySkin();
		context=this;
		handler = new Handler();
		cityListView = (ListView) findViewById(R.id.city_listview);
		regionListView = (ListView) findViewById(R.id.roundList);
		letterListView = (EbsLetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		hideOverlayTask = new OverlayHider();
		initSearch();
		createOverlay();
		showCurrentCity();
		buildRegionIndex();
		initButtons();
	}

	private void applySkin() {
		try {
			// The skin comes from the skinid extra and defaults to a bundled background; the value
			// 65529 selects the theme bitmap from AppHelper instead of a resource id. Any failure
			// leaves the layout's own background.
			int skinResId = getIntent().getIntExtra("skinid", R.drawable.ebs_region_bg1_fyqq);
			if (skinResId == 65529) {
				findViewById(R.id.bg_content).setBackgroundDrawable(new BitmapDrawable(AppHelper.loadThemeBackground()));
			} else {
				findViewById(R.id.bg_content).setBackgroundResource(skinResId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the province and cityname extras, logs them and writes the located-city label into
	 * gpsCityText, which onLocationReceived also updates.
	 */
	private void showCurrentCity() {
		Intent intent = getIntent();
		province = intent.getStringExtra("province");
		cityName = intent.getStringExtra("cityname");
		com.symetor.common.log.Logger.debug("location address province " + province + " city" + cityName);
		gpsCityText = (TextView) findViewById(R.id.cityGPS);
		if (!TextUtils.isEmpty(cityName)) {
			gpsCityText.setText("您当前定位的城市 :" + cityName + "   ");
		} else {
			gpsCityText.setText("您当前定位的城市 :    ");
		}
		gpsCityText.setText("    ");
	}

	TextView gpsCityText;

	private class LetterTouchListener implements EbsLetterListView.OnLetterChangedListener {
		@Override
		public void onLetterChanged(String letter) {
			if (letterPositions.get(letter) != null) {
				int position = letterPositions.get(letter);
				regionListView.setSelection(position);
				overlayView.setText(letter);
				overlayView.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}
	}

	private class OverlayHider implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Runs on every edit, so each keystroke rebuilds the filtered city list from scratch.
		 */
		@Override
		public void onTextChanged(CharSequence letter, int start, int before, int count) {
			filterRegions(letter);
		}
	}

	/**
	 * An empty keyword restores the sectioned province list. Any other text hides it and shows
	 * cityListView with cities whose name contains the text or whose pinyin starts with it; for
	 * example, typing 广 collects every city with 广 in its name. While regions is empty nothing is
	 * rebuilt.
	 */
	private void filterRegions(CharSequence keywords) {
		if (keywords.length() < 1) {
			regionListView.setVisibility(View.VISIBLE);
			cityListView.setVisibility(View.GONE);
		} else {
			regionListView.setVisibility(View.GONE);
			cityListView.setVisibility(View.VISIBLE);
			if (regions != null && regions.size() != 0) {
				List<City> cities = new ArrayList();
				Iterator iterRegions = regions.iterator();
				while (iterRegions.hasNext()) {
					Province province = (Province) iterRegions.next();
					List citys = province.getCities();
					// Provinces without a city list are skipped rather than failing.
					if (citys == null){
						continue;
					}
					Iterator iterCity = citys.iterator();
					while (iterCity.hasNext()) {
						City city = (City) iterCity.next();
						String pinyin = city.getPinyin();
						if((city.getName().contains(keywords) || (pinyin != null && pinyin.startsWith(keywords.toString())))){
							cities.add(city);
							// The owning province's id and name are stored in the city's
							// abbreviation and englishName fields, because the click handler below
							// has only the City and rebuilds a Province from them.
							city.setAbbreviation(province.getId());
							city.setEnglishName(province.getName());
						}
					}
				}
				cityListView.setAdapter(new CityListAdapter(this, cities));
				cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City city = ((CityListAdapter) cityListView.getAdapter()).getRegion(position);
						Province region = new Province(city.getEnglishName(), city.getAbbreviation());
						EbsPListActivity.this.returnCity2(region, city);
					}
				});
			}
		}
	}

	private void initSearch() {
		createLoadingDialog();
		// The window manager is taken from the application's currentContext; createOverlay and
		// returnCity2 use it to add and remove the overlay.
		windowManager = (WindowManager) CcbApplication.jsonResults().currentContext.getSystemService("window");
		searchInput = (EditText) findViewById(R.id.search_input); 
		emptyButton = (Button) findViewById(R.id.region_empty_concent); 
		searchInput.addTextChangedListener(new SearchTextWatcher());
		regionLoader = RegionLoader.getInstance(this);
		// Loading starts on every creation; the task skips the loader when regions is already
		// filled.
		new RegionLoadTask().execute("");
	}

	/**
	 * Groups the sorted provinces into runs of equal initial. With initials A, A, B: index 0
	 * differs from the starting blank, so section [p0] opens with title A and A→0, and index 1
	 * joins it. Index 2 closes [p0, p1], opens [p2] with B→2 and, being the last index, adds [p2].
	 * The blank start value keeps an empty section from being added first.
	 */
	private void buildRegionIndex() {
		if (regions == null) {
			return;
		}
		List sectionsList = new ArrayList();
		List titlesList = new ArrayList();
		letterPositions = new HashMap();

		List currentSection = new ArrayList();
		int index = 0;
		int regionCount = regions.size();
		String initial = " ";
		while (index < regionCount) {
			Province region = regions.get(index);
			String initial2 = region.getInitial();
			if(initial2.equalsIgnoreCase(initial)) {
				currentSection.add(region);
			} else {
				if(!" ".equals(initial)) {
					sectionsList.add(currentSection);
				}
				currentSection = new ArrayList();
				currentSection.add(region);
				titlesList.add("" + initial2);
				letterPositions.put("" + initial2, index);
				initial = initial2;
			}
			if ((index == regionCount - 1) && (currentSection.size() > 0)) {
				sectionsList.add(currentSection);
			}
			index++;
		}
		regionAdapter = new CascadeAdapter(sectionsList, this, titlesList);
		regionListView.setAdapter(regionAdapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Province region = (Province) ((CascadeAdapter) regionListView.getAdapter()).getRegionAt(pos);
				// A province with exactly one city and 市 in its name is treated as a city itself
				// and returned at once; other provinces open the city picker dialog.
				if ((region.getCities().size() == 1) && (region.getName().contains("市"))){
					returnCity2(region, region.getCities().get(0));
				} else {
					showCityDialog(region);
				}
			}
		});
	}

	/**
	 * Only the first call goes through. The counter reaches 1, and the province and city are put
	 * into the result intent and saved with RegionStore. Then the overlay is removed and the
	 * activity finishes with the intent. A second call sees 2 and returns without doing anything.
	 */
	private void returnCity2(Province province, City city) {
		this.returnCount.incrementAndGet();
		Logger.info(this.tag, String.format(
				"%n%nCall returnCity(%s, %s) [%s]times...%n%n", new Object[] {
						province.getName(), city.getName(),
						Integer.valueOf(this.returnCount.intValue()) }));
		if (this.returnCount.intValue() > 1) {
			Logger.warn(this.tag, "returnCity ignore");
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("region", province);
			// Links the city to its province here as well, so the dialog path carries the same
			// fields as the search path.
			if ((province != null) && (city != null)) {
				city.setAbbreviation(province.getId());
				city.setEnglishName(province.getName());
			}
			intent.putExtra("city", city);
			RegionStore.saveRegion(this, province, city);
			this.windowManager.removeView(this.overlayView);
			finish(intent);
			return;
		}
	}

	/**
	 * The dialog is built on the application's current context and shown first, then its window
	 * content is replaced with the city list layout. Tapping the city_relative area dismisses it;
	 * picking a city dismisses it and returns that city with this province.
	 */
	private void showCityDialog(final Province region) {
		final AlertDialog cityDialog = new AlertDialog.Builder(
				CcbApplication.jsonResults().currentContext).create();
		cityDialog.show();
		Window window = cityDialog.getWindow();
		window.setContentView(R.layout.ebs_region_city_list);
		final ListView cityListView = (ListView) window
				.findViewById(R.id.city_listview);
		window.findViewById(R.id.city_relative).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityDialog.dismiss();
					}
				});
		cityListView.setAdapter(new CityListAdapter(this, region.getCities()));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				City city = ((CityListAdapter) cityListView.getAdapter())
						.getRegion(position);
				cityDialog.dismiss();
				returnCity2(region, city);
			}
		});
	}

	/**
	 * Used when the user gives up after a failed load; the overlay is removed before finishing so
	 * it does not outlive the activity.
	 */
	private void dismissAndFinish() {
		removeOverlay();
		finish();
	}

	/**
	 * Removal can run more than once, since returnCity2, back press and onDestroy each remove the
	 * overlay, so an exception from a second removal is logged and swallowed.
	 */
	private void removeOverlay() {
		try {
			windowManager.removeView(overlayView);
		} catch (Throwable t) {
			Logger.error(tag, "Can't remove overlay", t);
		}
	}

	@Override
	public void onBackPressed() {
		removeOverlay();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending hide so OverlayHider does not run against the removed overlay after
		// destruction.
		handler.removeCallbacks(hideOverlayTask);
		removeOverlay();
		super.onDestroy();
	}

	private void createOverlay() {
		this.overlayView = ((TextView) LayoutInflater.from(
				CcbApplication.jsonResults().currentContext).inflate(
				R.layout.ebs_region_overlay, null));
		this.overlayView.setVisibility(View.INVISIBLE);
		// The overlay is a wrap-content application window that takes neither focus nor touches,
		// so the views under it keep receiving input; it starts invisible until a letter is
		// touched.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,  WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		this.windowManager.addView(this.overlayView, layoutParams);
	}

	private void initButtons() {
		this.returnButton = ((Button) findViewById(R.id.city_return));
		this.returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EbsPListActivity.this.onBackPressed();
			}
		});
		// Clearing the search text fires SearchTextWatcher with empty text, which brings back the
		// province list.
		this.emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EbsPListActivity.this.searchInput != null) {
					EbsPListActivity.this.searchInput.setText("");
				}
			}
		});
	}

	/**
	 * Sorts provinces in place by initial so equal initials sit together, which buildRegionIndex
	 * relies on. Collections.sort is stable, so provinces sharing an initial keep their loaded
	 * order.
	 */
	private void sortRegions(List regions) {
		if (regions == null) {
			return;
		}
		Collections.sort(regions, new Comparator() {
			@Override
			public int compare(Object first, Object second) {
				Province province1 = (Province) first;
				Province province2 = (Province) second;
				return compareProvinces(province1, province2);
			}

			public int compareProvinces(Province province1, Province province2) {
				return province1.getInitial().compareTo(province2.getInitial());
			}
		});
	}

	private void createLoadingDialog() {
		loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentContext);
	}

	/**
	 * Only an empty city from the location callback changes the label, resetting it to the prompt
	 * with no city.
	 */
	@Override
	public void onLocationReceived(LocationInfo info) {
		if (TextUtils.isEmpty(info.getCity())) {
			this.gpsCityText.setText("您当前定位的城市 :    ");
		}
	}

	class RegionLoadTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Load outcome code: 1 means loaded or already cached, 2 means the loader succeeded but
		 * returned no provinces, 3 means the loader failed.
		 */
		int state = 1;

		@Override
		protected Integer doInBackground(String... params) {
			return loadRegions(params);
		} 

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		/**
		 * Runs on the background thread. When regions already holds provinces the loader is
		 * skipped and state stays 1. The list is sorted in either case, and sortRegions ignores
		 * null.
		 */
		protected Integer loadRegions(String... params) {
			state = 1;
			if ((regions == null) || (regions.size() <= 0)) {
				regionResult = regionLoader.loadRegions();
				if (regionResult.isSuccess()) {
					regions = (List<Province>) regionResult.getData();
					if ((regions == null) || (regions.size() == 0)) {
						state = 2;
					} else {
						state = 1;
					}
				} else {
					state = 3;
				}
			}
			sortRegions(regions);
			return state;
		}

		/**
		 * Runs on the UI thread after loading. Codes 2 and 3 show a toast and a confirm dialog:
		 * cancel closes the activity and confirm starts a fresh RegionLoadTask. Code 1 builds the
		 * sectioned list.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if ((result == 2) || (result == 3)) {// 弹出对话框
				Toast.makeText(getApplicationContext(),
						"获取数据失败", Toast.LENGTH_SHORT).show();
				DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentContext, false, "查询失败", null, "确定再次查询，取消返回！" , "取消", 
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								dismissAndFinish();
							}
						}, "确定", new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								new RegionLoadTask().execute("");
							}
						});
			} else {
				buildRegionIndex();
			}
		}
	}

	/**
	 * Lists City names for both the search results and the province dialog; getItem returns only
	 * the position, so callers use getRegion to get the City.
	 */
	public class CityListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<City> cities;

		public CityListAdapter(Context context, List<City> cities) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.cities = cities;
		}

		public City getRegion(int pos) {
			return this.cities.get(pos);
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses recycled rows through ViewHolder. The background rounds the list's outer corners:
		 * a lone row gets both, the first row the top, the last row the bottom, and middle rows
		 * none. Rows after the first get a -2 px top margin so adjacent borders overlap. The same
		 * params object is changed after the first setLayoutParams, so it is applied again at the
		 * end.
		 */
		@Override
		public View getView(int pos, View targetView, ViewGroup parent) {
			ViewHolder holder;
			if (targetView == null) {
				holder = new ViewHolder();
				targetView = this.inflater.inflate(
						R.layout.ebs_region_city_list_item, null);
				holder.textView = ((TextView) targetView.findViewById(com.symetor.android.mif.R.id.textValue));
				targetView.setTag(holder);
			} else {
				holder = (ViewHolder) targetView.getTag();
			}
			holder.textView.setText(this.cities.get(pos).getName());
			int regionSize = this.cities.size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, -2, 0, 0);
			holder.textView.setLayoutParams(params);
			if ((regionSize == 1) && (pos == 0)) {
				holder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_and_top_round);
				params.setMargins(0, 0, 0, 0);
			} else if (pos == 0) {
				holder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_top_round);
				params.setMargins(0, 0, 0, 0);
			} else if (pos == (regionSize - 1)) {
				holder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_round);
			} else {
				holder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_no_round);
			}
			holder.textView.setLayoutParams(params);
			return targetView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
}
