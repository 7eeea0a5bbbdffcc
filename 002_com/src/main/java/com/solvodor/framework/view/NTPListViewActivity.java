/*
 * Activity for picking a province, city and district. A loader set through setDataLoader supplies
 * provinces, which are sorted by initial and grouped into lettered sections, with a side letter
 * bar and a floating overlay letter. Tapping a province shows its cities in the same list, and
 * tapping a city queries the districts offering the selected organisation's product and lists them
 * in a dialog. Choosing one returns province, city and district in an Intent. Search text replaces
 * the list with one flat group of matching cities, and back restores the province list before
 * leaving.
 */
package com.solvodor.framework.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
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

import com.symetor.base.CcbApplication;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.District;
import com.symetor.common.ui.region.EbsLetterListView;
import com.symetor.common.ui.region.Province;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.request.ProductQueryRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.data.SelectionListener;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class NTPListViewActivity  extends NTActivity implements LocationCallback {
	private CascadeAdapter regionAdapter;
	private ListView regionListView;
	private TextView overlayView;
	private WindowManager windowManager;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
	private EbsLetterListView letterListView;
	private EditText searchInput;
	/**
	 * Static, so the loaded list is shared by every instance and outlives the activity;
	 * filterRegions searches it and does nothing while it is null or empty.
	 */
	static List<Province> regions;
	/**
	 * Province sections, one inner list per initial and in the same order as sectionTitles; the
	 * adapter is reset to these whenever provinces are shown again.
	 */
	private List<List<Object>> groupedItems;
	private List<String> sectionTitles;
	private HashMap<String, Integer> letterPositions;//字母索引，对应列表项目
	/**
	 * Province letter index, kept so it can be restored after letterPositions is switched to a
	 * province's cities.
	 */
	private HashMap<String, Integer> provinceLetterPositions;
	private Button returnButton;
	private Button emptyButton;
	private boolean inFrame;//此页面作为view加载
	/**
	 * Static and used in initViews during onCreate, so setDataLoader must run before the activity
	 * is created or onCreate fails with a NullPointerException.
	 */
	private static SelectionListener dataLoader;
	private String province;
	private String cityName;
	private TextView gpsCityView;
	/**
	 * returnCity3 goes on only while the count it reads after its own increment is 1.
	 */
	private AtomicInteger returnCount = new AtomicInteger(0);

	/**
	 * Province ids for which a tap goes straight to the single city instead of listing cities; the
	 * click handler also requires exactly one city.
	 */
	private static final Set<String> directCityCodes = new HashSet<String>() {

		private static final long serialVersionUID = -5283157035932082543L;
		
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to be called before setContentView, hence this order.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(com.symetor.common.R.layout.ebs_activity_region);
			
			// Runs after setContentView so that bg_content can be found.
			this.applySkin();
			
			mContext = this;
			handler = new Handler();
			
			regionListView = (ListView) findViewById(com.symetor.common.R.id.roundList);
			
			letterListView = (EbsLetterListView) this.findViewById(com.symetor.common.R.id.cityLetterListView);
			
			letterListView.setOnTouchingLetterChangedListener(new LetterChangeListener());
			hideOverlayTask = new HideOverlayTask();
			// Defaults to true when no isInFrame extra is passed, so building windows and dialogs
			// on the application's current activity is the default path.
			inFrame = getIntent().getBooleanExtra("isInFrame", true);
			// initViews must come before initOverlay, which adds the overlay through the
			// windowManager picked here, and before bindButtons, which uses the emptyButton
			// assigned here.
			initViews();
			initOverlay();
			this.showLocation();
			this.bindButtons();
    }
    
    private void applySkin() {
    	try {
    		// 应用皮肤背景图
    		Intent intent = this.getIntent(); 
        	// Falls back to a bundled background when no skinid extra is given; any failure, such
        	// as a missing bg_content view, is only printed so the screen still opens.
        	int skinid = intent.getIntExtra("skinid", com.symetor.common.R.drawable.ebs_region_bg1_fyqq);
        	View view = this.findViewById(com.symetor.common.R.id.bg_content);
        	view.setBackgroundResource(skinid);

	   	 } catch (Exception e) {
	   		 e.printStackTrace();
	   	 }
    
    }
    

    private void showLocation() {
    	Intent intent =this.getIntent(); 
    	this.province = intent.getStringExtra("province");
    	this.cityName = intent.getStringExtra("cityname");
    	Logger.debug("location address province " + this.province + " city" + this.cityName);
    
    	gpsCityView = (TextView) this.findViewById(com.symetor.common.R.id.cityGPS);
    	if(!TextUtils.isEmpty(this.cityName)) {
    		gpsCityView.setText("您当前定位的城市 :" + this.cityName + "   ");
        }else {
        	gpsCityView.setText("您当前定位的城市 :    " );
        }
    	//不显示定位城市
    	gpsCityView.setText("    ");
    	
    }
    
    /**
     * Empty text restores the province sections and their letter index. Any other text collects,
     * in province order, every city whose name contains the text or whose pinyin starts with it
     * (case-sensitive), into one group with no section titles. Typing "gu" keeps a city with
     * pinyin "guangzhou" but not one with "Guangzhou".
     */
    private void filterRegions(CharSequence s) {
		if(s.length()<1){
			if(regionAdapter != null){
				letterPositions = provinceLetterPositions;
				regionAdapter.setData(groupedItems, sectionTitles);
				regionAdapter.notifyDataSetChanged();
			}
    		return;
    	}else if(regions==null || regions.size()==0){
    		return;
    	}else{
    		List<Object> dpCitys = new ArrayList<Object>();
			for(Province province : regions){

				// getCities also sorts the province's city list in place by pinyin, so matches
				// come out in pinyin order within each province.
				List<City> cities = getCities(province);
				if(cities==null){
					continue;
				}
					for(City city : cities){
						String pinyin = city.getPinyin();
						if(city.getName().contains(s) || (pinyin!=null && pinyin.startsWith(s.toString()))){
							dpCitys.add(city);
						}
					}

			}
			List<List<Object>> data = new ArrayList<List<Object>>();
			data.add(dpCitys);
			regionAdapter.setData(data, null);
			regionAdapter.notifyDataSetChanged();
    	}
	}

    private void initViews() {
    	if(inFrame){
    		// In a frame the window manager comes from the application's current activity, so the
    		// overlay is managed through that activity rather than this one.
    		windowManager = (WindowManager) CcbApplication.jsonResults().currentActivity.getSystemService(WINDOW_SERVICE);
    	}else{
    		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    	}

		searchInput = (EditText)findViewById(com.symetor.common.R.id.search_input);
		emptyButton = (Button) findViewById(com.symetor.common.R.id.region_empty_concent);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		// The result is cast to a province list; when it is null or empty nothing is built and
		// regionAdapter stays null. Sorting has to come before buildIndex, which needs equal
		// initials to be next to each other.
		dataLoader.onSelect(new FrameworkCallbacks.ResultListener() {
			
			@Override
			public void onResult(Object result, FrameworkException e) {
				regions = (List<Province>)result;
				if(regions!=null && regions.size()>0){
					sortRegions(regions);
					buildIndex();
				}
					
			}
		});
	}
    
    /**
     * Walks the sorted provinces and starts a new section whenever the initial differs, ignoring
     * case, from the previous one, recording the title and the index of its first province.
     * Initials A, A, B give sections [[A1, A2], [B1]], titles [A, B] and positions A→0, B→2. The
     * starting " " only means that no section is open yet.
     */
    private void buildIndex() {
    	if(regions!=null){
    		groupedItems = new ArrayList<List<Object>>();
    		sectionTitles = new ArrayList<String>();
    		letterPositions = new HashMap<String, Integer>();
    		List<Object> currentGroup = new ArrayList<Object>();
    		int size = regions.size();
    		String lastLetter = " ";
    		for (int i = 0; i < size; i++) {
    			Province region = regions.get(i);
    			String initial = region.getInitial();

    			if (initial.equalsIgnoreCase(lastLetter)) {
    				currentGroup.add(region);
    			} else {
    				if (!" ".equals(lastLetter)) {
    					groupedItems.add(currentGroup);
    				}
    				currentGroup = new ArrayList<Object>();
    				currentGroup.add(region);
    				//滑动时显示的索引，一个initial（比如G）对应一组区域
    				sectionTitles.add("" + initial);
    				//该字母索引在列表中的位置
    				letterPositions.put("" + initial, i);
    				lastLetter = initial;
    			}
    			// The last group is only added here, so a list with a single province still gives
    			// one section.
    			if (i == size - 1) {
    				groupedItems.add(currentGroup);
    			}
    		}
    		
    		// Saved so that back and clearing the search can restore it after the city view
    		// replaces letterPositions.
    		provinceLetterPositions = letterPositions;
    		regionAdapter = new CascadeAdapter(groupedItems, this,sectionTitles);
    		regionListView.setAdapter(regionAdapter);
    		// A province tap shows its cities in this same list; a city tap, from that view or
    		// from search results, starts the district query.
    		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position,
    					long id) {
    				// Read back from the list view, which holds the adapter set above.
    				regionAdapter = (CascadeAdapter) regionListView.getAdapter(); 
    				Object obj = regionAdapter.getItemAt(position);

    				if (obj instanceof Province) {
    					Province region = (Province) regionAdapter.getItemAt(position);
    					region.setCities(getCities(region));
    					// A province without cities ignores the tap.
    					if (region.getCities()==null || region.getCities().isEmpty()) {
    						return;
    					} else {
    						if(directCityCodes.contains(region.getId())&&region.getCities().size()==1){
    							selectCity(region.getCities().get(0));
    						}else{
		    						List<List<Object>> data = new ArrayList<List<Object>>();
									List<String> sectionTitles = new ArrayList<String>();
									// Replaces the letter index with city positions, so the letter
									// bar now jumps within this province's cities until the
									// province list is shown again.
									letterPositions = new HashMap<String, Integer>();
									List<Object> currentGroup = new ArrayList<Object>();
									int size = region.getCities().size();
									String lastLetter = " ";
									// Same grouping as buildIndex, but keyed on area code in the
									// cities' pinyin order: codes X, X, Y give sections [[c0, c1],
									// [c2]] with positions X→0 and Y→2.
									for (int i = 0; i < region.getCities().size(); i++) {
										City city = region.getCities().get(i);
										String initial = city.getAreaCode();

										if (initial.equalsIgnoreCase(lastLetter)) {
											currentGroup.add(city);
										} else {
											if (!" ".equals(lastLetter)) {
												data.add(currentGroup);
											}
											currentGroup = new ArrayList<Object>();
											currentGroup.add(city);
											sectionTitles.add("" + initial);
											letterPositions.put("" + initial, i);
											lastLetter = initial;
										}
										if (i == size - 1) {
											data.add(currentGroup);
										}
									}
									regionAdapter.setData(data, sectionTitles);
									regionAdapter.notifyDataSetChanged();
    						}
    					}

    				} else if (obj instanceof City) {
    					selectCity((City)obj);
    				}
    			}
    		});
    	}
	}
    
    /**
     * Queries products for the selected organisation in this city: the districts where it is
     * offered. The district dialog opens with them only when the query returns a non-empty list;
     * an error or empty result shows a toast and keeps the user on this screen.
     */
    private void selectCity(final City city){
		// Queries with the selected organisation's product code and the city id; every branch of
		// the callback dismisses the progress indicator shown here.
		final ProductQueryRequest queryRequest = new ProductQueryRequest();
		queryRequest.PRODUCT_ID = AppContext.getInstance().getSelectedOrg().getProductCode();
		queryRequest.ORG_CITY = city.getId();
		ToastUtil.showProgress();
		BookingService.getInstance().queryProducts(queryRequest, new FrameworkCallbacks.FieldListener() {

			@Override
			public void onResult(final Object result, final FrameworkException e) {
				// The result is handled on the current activity's UI thread, whatever thread
				// delivers the callback, because toasts and dialogs need it.
				com.solvodor.framework.util.AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						ToastUtil.dismissProgress();
						if (e != null) {
							// 调用出错
							ToastUtil.showToast(e.getMessage());
							return;
						}
						
						if (result == null) {
							// 调用出错
							ToastUtil.showToast("查询产品列表失败");
							return;
						}
						
						List<?> list = (List<?>) result;
						if (list == null || list.isEmpty()) {
							ToastUtil.showToast("查询产品列表失败");
							return ;
						}
						// 城市下可选的区县为查询结果
						city.setDistricts((List<District>) list);
						// Passing a City makes the dialog list its districts.
						showCityDialog(city);
					}
				});
			}
		});
		
	}
	
	/**
	 * Delivers the selection and finishes. Repeated calls, such as a double tap in the dialog, are
	 * ignored after the first. The overlay is removed here, because finishing with a selection
	 * does not go through onBackPressed.
	 */
	private void returnCity3(Province p,City c,District d) {
		returnCount.incrementAndGet();
		com.solvodor.framework.util.Logger.info(tag, String.format("%n%nCall returnCity(%s, %s) [%s]times...%n%n", p.getName(), c.getName(), returnCount.intValue()));
		if(this.returnCount.intValue() > 1) {
			com.solvodor.framework.util.Logger.warn(tag, "returnCity ignore");
			return;
		}
		
		// Both branches set the same three extras, with a null district when a city is picked
		// directly. In a frame the result goes through NTActivity's finish(Intent); otherwise it
		// is set as RESULT_OK and the activity finishes.
		if(inFrame){
			Intent intent = new Intent();
			intent.putExtra("region", p);
			intent.putExtra("city", c);
			intent.putExtra("area", d);
			windowManager.removeView(overlayView);
			finish(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("region", p);
			intent.putExtra("city", c);
			intent.putExtra("area", d);
			setResult(Activity.RESULT_OK, intent);
			windowManager.removeView(overlayView);
			finish();
		}
	}
	
	/**
	 * Takes a Province, listing its cities, or a City, listing its districts. Each district gets
	 * the city's id, name, abbreviation and English name, stored in its pinyin, postal-code,
	 * abbreviation and English-name fields, so the click handler can rebuild a City and Province
	 * from the district alone. The layout is set after show() so it replaces the content the
	 * dialog puts in place when shown.
	 */
	private void showCityDialog(Object obj){
		final AlertDialog cityDialog ;
		if(inFrame){
			// In a frame the dialog is built on the application's current activity.
			cityDialog = new AlertDialog.Builder(CcbApplication.jsonResults().currentActivity).create();
		}else{
			cityDialog = new AlertDialog.Builder(this).create();
		}
		cityDialog.show();
		Window window = cityDialog.getWindow();
		window.setContentView(com.symetor.common.R.layout.ebs_region_city_list);
		final ListView cityListView = (ListView) window.findViewById(com.symetor.common.R.id.city_listview);
		window.findViewById(com.symetor.common.R.id.city_relative).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});

		List list = null;

		if(obj instanceof Province){
			list = ((Province)obj).getCities();
		}else if(obj instanceof City){
			list = ((City)obj).getDistricts();
			for(Object o1 : list){
				((District)o1).setPinyin(((City)obj).getId());
				((District)o1).setPostalCode(((City)obj).getName());
				((District)o1).setAbbreviation(((City)obj).getAbbreviation());
				((District)o1).setEnglishName(((City)obj).getEnglishName());
			}

		}
		
		cityListView.setAdapter(new RegionListAdapter(this, list));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object obj = ((RegionListAdapter) cityListView.getAdapter()).getItemAt(position);
				if(obj instanceof District){
					District region = (District) ((RegionListAdapter) cityListView.getAdapter()).getItemAt(position);
					// Rebuilds the City from the postal code and pinyin, which hold the city name
					// and id set in showCityDialog, and the Province from the English name and
					// abbreviation.
					City city = new City(region.getPostalCode(),region.getPinyin());
					Province province = new Province(region.getEnglishName(),region.getAbbreviation());
					cityDialog.dismiss();
					returnCity3(province, city, region);
				}else if(obj instanceof City){
					City region = (City) ((RegionListAdapter) cityListView.getAdapter()).getItemAt(position);
					Province province = new Province(region.getEnglishName(),region.getAbbreviation());
					cityDialog.dismiss();
					returnCity3(province,region,null);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A City as first item means a province's cities or search results are showing, so back
		// restores the province sections and letter index and stays here. Otherwise the overlay is
		// removed before the activity closes.
		if(regionAdapter != null
				&& regionAdapter.getCount() > 0
				&& regionAdapter.getItemAt(0) instanceof City){
			letterPositions = provinceLetterPositions;
			regionAdapter.setData(groupedItems, sectionTitles);
			regionAdapter.notifyDataSetChanged();
		}else{
			windowManager.removeView(overlayView);
			super.onBackPressed();
		}
		
	}
	
	@Override
	public boolean handleBack(String key, int codeId, KeyEvent keyEvent) {
		// Routes the framework's back key to onBackPressed and reports it as handled.
		this.onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy() {
		// The parent check keeps the overlay from being removed again after back or a selection
		// has already removed it.
		if (overlayView != null && overlayView.getParent() != null) {
			windowManager.removeView(overlayView);
		}
		super.onDestroy();
	}
	
	private void initOverlay() {
		//获得LayoutInflater 实例，调用inflate 方法，来加载外部布局
		LayoutInflater inflater;
		if(inFrame){
			inflater = LayoutInflater.from(CcbApplication.jsonResults().currentActivity);
		}else{
			inflater = LayoutInflater.from(this);
		}	
		// Inflated without a parent because it becomes its own window, and it starts invisible
		// until a letter is touched.
		overlayView = (TextView) inflater.inflate(com.symetor.common.R.layout.ebs_region_overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		// An application window that takes neither touches nor focus, so input reaches the list
		// beneath while the letter shows.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlayView, lp);
	}

	//绑定返回按钮和空值按钮
	private void bindButtons() {
		returnButton = (Button) this.findViewById(com.symetor.common.R.id.city_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}		
		});
		
		emptyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires SearchTextWatcher, which restores the province list; the
				// step is skipped when the box is already empty.
				if(searchInput != null && !searchInput.getText().toString().isEmpty()){
					searchInput.setText("");
				}
			}
		});
	}
	
	/**
	 * Sorts in place by initial using case-sensitive String.compareTo, so equal initials end up
	 * next to each other, as buildIndex needs.
	 */
	private void sortRegions(List<Province> list){
		if(list!=null){
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					Province lRegion = (Province) lhs;
					Province rRegion = (Province) rhs;
					return compareProvinces(lRegion, rRegion);
				}

				public int compareProvinces(Province lRegion, Province rRegion) {
					return lRegion.getInitial().compareTo(rRegion.getInitial());
				}
			});
		}
	}
	
	/**
	 * Sorts the given list in place by pinyin, so the new order stays on the Province that owns
	 * it.
	 */
	private void sortCities(List<City> list){
		if(list!=null){
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					City lRegion = (City) lhs;
					City rRegion = (City) rhs;
					return compareCities(lRegion, rRegion);
				}

				public int compareCities(City lCity, City rCity) {
					return lCity.getPinyin().compareTo(rCity.getPinyin());
				}
			});
		}
	}
	
	/**
	 * Returns the province's own list after sorting it; if the list is null, sorting is skipped
	 * and null is returned.
	 */
	private List<City> getCities(Province province){
		List<City> cities = province.getCities();
		sortCities(cities);
		return cities;
	}

	/**
	 * Dialog adapter holding cities or districts. getItem returns the position, so callers read
	 * the objects through getItemAt.
	 */
	public class RegionListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Object> items;

		public RegionListAdapter(Context context, List<Object> items) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public Object getItemAt(int pos) {
			return items.get(pos);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(com.symetor.common.R.layout.ebs_region_city_list_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(com.symetor.android.mif.R.id.textValue);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(items.get(position) instanceof City){
				viewHolder.textView.setText(((City)items.get(position)).getName());
			}else if(items.get(position) instanceof District){
				viewHolder.textView.setText(((District)items.get(position)).getName());
			}

			// Row backgrounds form one rounded block: a single row is rounded at both ends, the
			// first row at the top, the last at the bottom and middle rows not at all. Every row
			// but the first is pulled up 2 pixels so adjacent borders overlap.
			int size = items.size();
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setMargins(0, -2, 0, 0);
			viewHolder.textView.setLayoutParams(layout);
			
				if (size == 1 && position == 0) {
					viewHolder.textView
							.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_and_top_round);
					layout.setMargins(0, 0, 0, 0);
				} else if (position == 0) {
					viewHolder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_top_round);
					layout.setMargins(0, 0, 0, 0);
				} else if (position == size - 1) {
					viewHolder.textView
							.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_bottom_round);
				} else {
					viewHolder.textView.setBackgroundResource(com.symetor.android.mif.R.drawable.ebs_region_no_round);
				}
			// Set again because the margins may have changed after the first call; this applies
			// the final values.
			viewHolder.textView.setLayoutParams(layout);	
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
	
	//根据滑动停留的索引位置，对列表进行跳转显示
	private class LetterChangeListener implements EbsLetterListView.OnLetterChangedListener {
		@Override
		public void onLetterChanged(String letter) {
			// Letters with no section are ignored. letterPositions is null until regions have
			// loaded, and a touch before then is ignored.
			if (letterPositions != null && letterPositions.get(letter) != null) {
				int position = letterPositions.get(letter);
				regionListView.setSelection(position);
				overlayView.setText(letter);
				overlayView.setVisibility(View.VISIBLE);
				//1.5秒后，重新设定overlayView为不可见
				handler.removeCallbacks(hideOverlayTask);
				// Removing the pending hide first restarts the delay on each letter change, so the
				// overlay stays up while the finger keeps moving.
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}
	}
	
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			// Only hides the view; the overlay window stays added until back, a selection or
			// onDestroy removes it.
			overlayView.setVisibility(View.GONE);
		}
	}
	
	private class SearchTextWatcher implements TextWatcher{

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
			// Filters on every change, so each keystroke rescans the cities of all provinces.
			filterRegions(s);
		}
		
	}

	/**
	 * Kept statically after the activity ends; it has to be set before the activity starts.
	 */
	public static void setDataLoader(SelectionListener loader){
		dataLoader = loader;
	}

	@Override
	public void onLocationReceived(LocationInfo info) {
			// Only an empty located city changes the label; a known city leaves the blank text set
			// in showLocation.
			if(TextUtils.isEmpty(info.getCity())){
				gpsCityView.setText("您当前定位的城市 :    " );
			}
		
	}	

}
