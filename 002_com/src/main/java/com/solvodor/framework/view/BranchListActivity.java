/*
 * Lets the user pick a bank branch from a list grouped by initial letter, or narrow it by typing,
 * and returns the choice through an Intent holding "region" and "city" extras. onCreate sets up
 * the views, attaches a floating letter overlay to the window manager and starts LoadRegionsTask,
 * which fills the static regionList off the UI thread. Only after that task succeeds does
 * buildRegionIndex group the list and install the adapter and click handler. Touching the letter
 * sidebar jumps to a group and flashes the overlay. Every exit path must detach the overlay from
 * the window manager, because it is not part of the activity's own layout.
 */
package com.solvodor.framework.view;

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
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.EbsLetterListView;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.solvodor.framework.NTActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市弹出页面
 * 
 */
public class BranchListActivity extends NTActivity implements
		LocationCallback {
	// 控制视图
	WindowManager windowManager;
	// 弹框视图
	private TextView overlayText;
	/**
	 * Letter sidebar; its changes go to LetterChangeListener, which scrolls regionListView.
	 */
	private EbsLetterListView letterListView;

	/**
	 * Location names read from the launching Intent in showCurrentCity, may be null; the field
	 * province is shadowed by the loop variable in filterCities.
	 */
	String province, cityName;

	/**
	 * Static, so it is shared by every instance and outlives the activity; loadRegions calls the
	 * loader only while it is null or empty.
	 */
	static List<Province> regionList;

	private CascadeAdapter regionAdapter;
	/**
	 * Maps an initial letter to the index of the first entry with that initial in the sorted
	 * regionList; rebuilt by each buildRegionIndex call.
	 */
	private HashMap<String, Integer> letterIndexMap;

	/**
	 * Created in onCreate on the UI thread, so the delayed hide task also runs there.
	 */
	private Handler handler;

	private HideOverlayTask hideOverlayTask; // 弹框隐藏任务

	private ListView regionListView;
	private Button returnButton;

	RegionLoader regionManager;

	/**
	 * 页面上下文
	 */
	Context context;

	// 标题
	private TextView titleText;
	private EditText searchInput;
	private Button emptyButton;

	TextView gpsCityText;

	public Dialog progressDialog;
	private LoadResult loadResult;
	private ListView cityListView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ebs_activity_region);

		try {
			// 背景
			int bgid = this.getIntent().getIntExtra("skinid",R.drawable.ebs_region_bg1_fyqq);
			// The extra defaults to a drawable resource; only the exact value 0xFFF9 switches to a
			// bitmap from the theme helper. Any failure here just leaves the layout's own
			// background.
			if (bgid == 0xFFF9)
				findViewById(R.id.bg_content).setBackgroundDrawable(
						new BitmapDrawable(com.symetor.utils.AppHelper.loadThemeBackground()));
			else
				findViewById(R.id.bg_content).setBackgroundResource(bgid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context = this;
		handler = new Handler();

		cityListView = (ListView) findViewById(R.id.city_listview);
		regionListView = (ListView) findViewById(R.id.roundList);
		letterListView = (EbsLetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterChangeListener());
		hideOverlayTask = new HideOverlayTask();

		// initViews must run before addOverlay, since it obtains the windowManager that addOverlay
		// uses.
		initViews();
		addOverlay();
		showCurrentCity();
		// On a first launch regionList is still null, so this does nothing; the index is built
		// later from showLoadResult.
		buildRegionIndex(); // 建立索引
		bindListeners(); // BindListeners
	}

	/**
	 * 当前位置的城市
	 */
	private void showCurrentCity() {
		Intent intent = this.getIntent();
		province = intent.getStringExtra("province");
		cityName = intent.getStringExtra("cityname");
		Logger.debug("location address province " + province + " city"
				+ cityName);
		// Whatever either branch below writes, the final setText leaves the label blank.
		gpsCityText = (TextView) findViewById(R.id.cityGPS);
		if (!TextUtils.isEmpty(cityName))
			gpsCityText.setText("您当前定位的城市 :" + cityName + "   ");
		else
			gpsCityText.setText("您当前定位的城市 :    ");
		//暂时影藏GPS功能
		gpsCityText.setText("    ");

	}

	/**
	 * 模糊搜索城市
	 * 
	 * @param cs
	 */
	private void filterCities(CharSequence cs) {
		// An empty query brings back the grouped list and hides the results list.
		if (cs.length() < 1) {
			regionListView.setVisibility(View.VISIBLE);
			cityListView.setVisibility(View.GONE);
			return;
		} else {
			regionListView.setVisibility(View.GONE);
			cityListView.setVisibility(View.VISIBLE);
			// When regionList is null or empty, the results list is made visible but keeps
			// whatever adapter it had before.
			if (regionList != null && regionList.size() != 0) {
				List<City> list = new ArrayList<City>();
				for (Province province : regionList) {
					// 匹配地市
					List<City> citys = province.getCities();
					if (citys != null) {
						for (City city : citys) {
							String fullpy = city.getPinyin();
							if(fullpy == null){
								fullpy = "";
							}
							// A match is case-sensitive: either the name contains the query, or
							// the pinyin starts with it, so a city with pinyin "beijing" matches
							// "bei" but not "jing". A null pinyin matches only by name.
							if (city.getName().contains(cs)
									|| fullpy.startsWith(cs.toString())) {
								list.add(city);
								// The owning province's id and name are kept on the City so the
								// click handler can rebuild a Province without searching
								// regionList again.
								city.setAbbreviation(province.getId());
								city.setEnglishName(province.getName());
							}
						}
					}
				}
				cityListView.setAdapter(new RegionCityAdapter(
						BranchListActivity.this, list));
				cityListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								City city = ((RegionCityAdapter) cityListView
										.getAdapter()).getCityAt(position);
								Province province = new Province(city
										.getEnglishName(), city
										.getAbbreviation());
								finishWithSelection(province, city);
							}
						});
			}
		}
	}

	private void initViews() {
		createProgressDialog();
		// Uses the application's current context rather than this activity for the window service
		// and for the overlay inflation.
		windowManager = (WindowManager) CcbApplication.jsonResults().currentContext
				.getSystemService(Context.WINDOW_SERVICE);
		searchInput = (EditText) findViewById(R.id.search_input);
		// 清除模糊匹配内容按钮
		emptyButton = (Button) findViewById(R.id.region_empty_concent);

		searchInput.addTextChangedListener(new SearchTextWatcher());

		findViewById(R.id.search).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择分行");

		regionManager = RegionLoader.getInstance(this);
		// AsyncTask instances run only once, so each load, including the retry, builds a new task.
		new LoadRegionsTask().execute("");
	}

	/**
	 * Splits the sorted regionList into runs of equal initials. For initials A, A, B: index 0
	 * opens [A0] with A mapped to 0; index 1 joins it; index 2 closes it, opens [B2] with B mapped
	 * to 2; the last index closes [B2], giving [[A0, A1], [B2]] and initials [A, B]. It relies on
	 * sortRegions having made equal initials adjacent.
	 */
	private void buildRegionIndex() {
		List<Province> regions = regionList;
		if (regions != null) {
			List<List<Object>> dataList = new ArrayList<List<Object>>();
			List<String> initialList = new ArrayList<String>();
			String lastInitial = " ";
			letterIndexMap = new HashMap<String, Integer>();

			List<Object> currentList = new ArrayList<Object>();
			int total = regions.size();

			for (int i = 0; i < total; i++) {
				Province region = regions.get(i);
				String initial = region.getInitial();

				// Initials are compared ignoring case here, but the map key and initialList keep
				// each group's first spelling.
				if (initial.equalsIgnoreCase(lastInitial)) {
					currentList.add(region);
				} else {
					// The initial " " marks that no group has been opened yet, so nothing is
					// flushed before the first one.
					if (!" ".equals(lastInitial)) {
						dataList.add(currentList);
					}
					currentList = new ArrayList<Object>();
					currentList.add(region);
					initialList.add(initial + "");
					letterIndexMap.put(initial + "", i);
					lastInitial = initial;
				}
				// The final group is never closed by a following initial, so it is added on the
				// last index; an empty list adds nothing and yields an empty adapter.
				if (i == total - 1) {
					dataList.add(currentList);
				}
			}
			regionAdapter = new CascadeAdapter(dataList, this, initialList);
			regionListView.setAdapter(regionAdapter);
			regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Province province = (Province) ((CascadeAdapter) regionListView.getAdapter())
							.getRegionAt(position);
					finishWithSelection(province, null);
				}
			});
		}
	}

	/**
	 * Passes the branch and the matched city (null when chosen from the grouped list) back through
	 * finish(intent).
	 */
	private void finishWithSelection(Province province, City city) {
		Intent intent = new Intent();
		intent.putExtra("region", province);
		intent.putExtra("city", city);
		// The overlay lives directly in the window manager, so it has to be detached before
		// finishing.
		windowManager.removeView(overlayText);
		finish(intent);
	}

	private void closeAndFinish() {
		windowManager.removeView(overlayText);
		finish();
	}

	@Override
	public void onBackPressed() {
		windowManager.removeView(overlayText);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// After one of the exit paths has removed the overlay it has no parent, so this check
		// stops a second removal.
		if (overlayText != null && overlayText.getParent() != null) {
			windowManager.removeView(overlayText);
		}
		super.onDestroy();
	}

	private void addOverlay() {
		overlayText = (TextView) LayoutInflater.from(
				CcbApplication.jsonResults().currentContext).inflate(
				R.layout.ebs_region_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so touches reach the list underneath; it starts
		// invisible and is shown only by LetterChangeListener.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlayText, lp);
	}

	private class HideOverlayTask implements Runnable {
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	private class LetterChangeListener implements EbsLetterListView.OnLetterChangedListener {
		public void onLetterChanged(String letter) {
			// Letters with no branch group are ignored, leaving the list and overlay unchanged.
			if (letterIndexMap.get(letter) != null) {
				int position = letterIndexMap.get(letter);
				regionListView.setSelection(position);
				overlayText.setText(letter);
				overlayText.setVisibility(View.VISIBLE);
				// Each change cancels the pending hide and posts a new one, so the overlay
				// disappears 1.5 s after the last letter touched.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}

	}

	private void bindListeners() {
		returnButton = (Button) findViewById(R.id.city_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the overlay is removed before leaving.
				BranchListActivity.this.onBackPressed();
			}
		});

		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchInput != null) {
					// Clearing the text fires SearchTextWatcher, which restores the grouped list.
					searchInput.setText("");
				}
			}
		});
	}

	/**
	 * 按首字母排序
	 * 
	 * @param regionList
	 */
	private void sortRegions(List<Province> regionList) {
		// Sorts in place, ascending by initial with String.compareTo, which is case-sensitive;
		// Collections.sort is stable, so entries sharing an initial keep their order. A null list
		// is ignored.
		if (regionList == null) {
			return;
		}
		// 排序器
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return compareRegions((Province) a, (Province) b);
			}

			public int compareRegions(Province a, Province b) {
				String nameA = a.getInitial();
				String nameB = b.getInitial();
				return nameA.compareTo(nameB);
			}
		};
		Collections.sort(regionList, comp);
	}

	private void createProgressDialog() {
		progressDialog = DialogUtil
				.createLoadingDialog(CcbApplication.jsonResults().currentContext);
	}

	class LoadRegionsTask extends
			AsyncTask<String, String, Integer> {

		/**
		 * 1 means loaded, 2 means the loader succeeded but returned no provinces, 3 means the
		 * loader failed; it stays 1 when regionList was already filled.
		 */
		int status = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread; onPreExecute and onPostExecute run on it, so the dialog is
			// shown and dismissed there.
			return loadRegions(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showLoadResult(result);
		}

		protected Integer loadRegions(String... params) {
			status = 1;
			// The loader is consulted only when nothing is cached in the static list.
			if (regionList == null || regionList.size() <= 0) {
				loadResult = regionManager.loadRegions();
				if (loadResult.isSuccess()) {
					regionList = (List<Province>) loadResult.getData();
					status = regionList == null || regionList.size() == 0 ? 2
							: 1;
				} else {
					status = 3;
				}
			}
			if (regionList == null) {
				regionList = new ArrayList<Province>();
			}
			// The list is always replaced by one filled from LoanDisplayHelper's detail array, so
			// the branches shown come only from firstCode and nodeName. An entry missing either
			// key is skipped.
			List<Province> branches = new ArrayList<Province>();
			for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
				try {
					JSONObject detailObj = LoanDisplayHelper.getDetailArray()
							.getJSONObject(i);
					branches
							.add(new Province(detailObj.getString("firstCode"),
									detailObj.getString("nodeName"), null));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Sorting must precede buildRegionIndex, whose grouping needs equal initials next to
			// each other.
			sortRegions(branches);
			regionList = branches;
			return status;
		}

		protected void showLoadResult(Integer resultInt) {
			super.onPostExecute(resultInt);
			progressDialog.dismiss();

			// Checks the task's status field, which holds the same value as resultInt.
			if (status == 2 || status == 3) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				// Cancel leaves the page through closeAndFinish; confirm dismisses and starts a
				// fresh task, repeating the load.
				DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentContext, false, "查询失败",
						null, "确定再次查询，取消返回！", "取消", new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								closeAndFinish();
							}
						}, "确定", new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								new LoadRegionsTask().execute("");
							}
						});
			} else {
				buildRegionIndex(); // 建立索引

			}
		}
	}

	/**
	 * listener to the location event
	 * 
	 * @param locationInfo
	 */
	@Override
	public void onLocationReceived(LocationInfo locationInfo) {
		// Only an empty city updates the label; a non-empty city leaves it unchanged.
		if (TextUtils.isEmpty(locationInfo.getCity())) {
			gpsCityText.setText("您当前定位的城市 :    ");
		}

	}

	/**
	 * 搜索结果城市列表的适配器类
	 */
	public class RegionCityAdapter extends BaseAdapter {
		private List<City> items;
		private LayoutInflater inflater;
		private Context context;

		public RegionCityAdapter(Context context, List<City> _items) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			items = _items;
		}

		public City getCityAt(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the row's tag, so inflation
		 * happens only for new rows.
		 */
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
			holder.textView.setText(items.get(position).getName());

			// Background is chosen by position to draw one rounded block: a single row gets both
			// corners, the first gets top corners, the last bottom corners, others none. With 3
			// items, rows 0, 1 and 2 get top, none and bottom.
			final int maxLines = items.size();
			// 设置圆角边框
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);// 设置控件间的间隔关系
			// The -2 top margin overlaps each row's border with the one above; first and single
			// rows reset it to 0 below.
			layoutParams.setMargins(0, -2, 0, 0);
			holder.textView.setLayoutParams(layoutParams);
			if (maxLines == 1 && position == 0) {// 单行数据
				holder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_and_top_round);
				layoutParams.setMargins(0, 0, 0, 0);
			} else if (position == 0) {
				holder.textView	.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_top_round);
				layoutParams.setMargins(0, 0, 0, 0);
			} else if (position == maxLines - 1) {
				holder.textView	 .setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_round);
			} else {
				holder.textView .setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_no_round);
			}
			// Set again because the margins were changed on the same params object after the
			// earlier call.
			holder.textView.setLayoutParams(layoutParams);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit re-filters from the full regionList, so results never depend on the
			// previous query.
			filterCities(s);
		}
	}

}
