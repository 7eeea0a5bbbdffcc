/*
 * Lets the user pick a province and city and returns the choice to the calling activity. onCreate
 * binds the views, adds a floating letter overlay to the window manager, wires the listeners and
 * starts a LoadRegionTask. That task loads the provinces through RegionLoader on a background
 * thread, skipped when the static regions list already has entries, sorts them by initial, and on
 * the main thread builds the sectioned province list and the letter index. Province taps, searches
 * and the city dialog all end in chooseRegion, which puts the pick in the result Intent and
 * finishes; the overlay stays attached until removeHint runs, so each way out calls it.
 */
package com.symetor.common.ui.region;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EbsPListActivity extends Activity implements LocationCallback {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODg0");}
	/**
	 * Holds the overlay window; removeHint removes hintView through it.
	 */
	WindowManager windowManager;
    Context context;
    String cityName;
    String keyword;
    /**
     * Loading dialog, created on first use and reused by later loads.
     */
    public Dialog dialog;
    /**
     * Large letter shown over the list while a letter on the index bar is touched; hidden again by
     * scrollTask.
     */
    TextView hintView;
    RegionLoader regionLoader;
    /**
     * Static, so the loaded provinces outlive this activity and later launches skip loading;
     * written on the task's background thread and read on the main thread.
     */
    static List<Province> regions;
    private TextView emptyView;
    private ListView regionList;
    private ListView sideList;
    private EditText searchBox;
    /**
     * Hides the letter overlay; reposted on each letter change so it fires 1.5 s after the last
     * one.
     */
    private ScrollRunnable scrollTask;
    private Handler handler;
    private Button cancelButton;
    private EbsLetterListView letterView;
    /**
     * Maps each initial to the index of the first province with that initial in the sorted regions
     * list; null until the first load succeeds.
     */
    private HashMap<String, Integer> letterIndex;
    private Button confirmButton;
    private CascadeAdapter adapter;
    /**
     * The result of the last RegionLoader call; its data becomes the static regions list.
     */
    private LoadResult selectedRegion;

    /**
     * The static accessors below let the helper classes reach private fields and methods of this
     * activity.
     */
    static ListView sideListOf(EbsPListActivity activity) {
        return activity.sideList;
    }

    static void selectRegion(EbsPListActivity activity, Province province) {
        activity.selectRegion(province);
    }

    static void chooseRegion(EbsPListActivity activity, Province province, RegionDialog region) {
        activity.chooseRegion(province, region);
    }

    static void filterRegions(EbsPListActivity activity, CharSequence text) {
        activity.filterRegions(text);
    }

    static ListView regionListOf(EbsPListActivity activity) {
        return activity.regionList;
    }

    static HashMap letterIndexOf(EbsPListActivity activity) {
        return activity.letterIndex;
    }

    static TextView emptyViewOf(EbsPListActivity activity) {
        return activity.emptyView;
    }

    static ScrollRunnable scrollTaskOf(EbsPListActivity activity) {
        return activity.scrollTask;
    }

    static Handler handlerOf(EbsPListActivity activity) {
        return activity.handler;
    }

    static EditText searchBoxOf(EbsPListActivity activity) {
        return activity.searchBox;
    }

    static void hideProgress(EbsPListActivity activity) {
        activity.hideProgress();
    }

    static void showProgress(EbsPListActivity activity) {
        activity.showProgress();
    }

    /**
     * Views must exist before listeners attach to them, and loading starts last, so its results go
     * to views that are ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ebs_activity_region);
        context = this;
        handler = new Handler();
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        regionList = (ListView) findViewById(R.id.roundList);
        sideList = (ListView) findViewById(R.id.city_listview);
        searchBox = (EditText) findViewById(R.id.search_input);
        letterView = (EbsLetterListView) findViewById(R.id.cityLetterListView);
        cancelButton = (Button) findViewById(R.id.city_return);
        confirmButton = (Button) findViewById(R.id.region_empty_concent);
        emptyView = (TextView) findViewById(R.id.cityGPS);
        emptyView.setText("    ");
        scrollTask = new ScrollRunnable();
        // the letter shown over the list while the index bar is touched
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent, since its layout parameters come from addView below.
        hintView = (TextView) LayoutInflater.from(this).inflate(R.layout.ebs_region_overlay, null);
        hintView.setVisibility(View.INVISIBLE);
        // The overlay is not focusable or touchable, so keys and touches pass through to the
        // activity; it stays on screen until removed from the window manager.
        windowManager.addView(hintView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT));
    }

    private void initData() {
        regionLoader = RegionLoader.getInstance(this);
        loadRegions();
    }

    /**
     * An empty text shows the provinces; any text the cities whose name contains it or whose pinyin
     * starts with it.
     */
    private void filterRegions(CharSequence text) {
        // The side list keeps its last adapter while hidden and gets a new one on the next
        // non-empty search.
        if (text.length() < 1) {
            regionList.setVisibility(View.VISIBLE);
            sideList.setVisibility(View.GONE);
            return;
        }
        regionList.setVisibility(View.GONE);
        sideList.setVisibility(View.VISIBLE);
        List<RegionDialog> found = new ArrayList<RegionDialog>();
        // With no provinces loaded yet the search finds nothing and shows an empty list; matching
        // is case-sensitive, so "nan" finds a city whose pinyin is "nanjing" and "京" finds one
        // whose name contains it.
        for (int i = 0; regions != null && i < regions.size(); i++) {
            Province province = regions.get(i);
            for (int j = 0; province.getCities() != null && j < province.getCities().size(); j++) {
                City city = province.getCities().get(j);
                if (city.getName().contains(text)
                        || (city.getPinyin() != null && city.getPinyin().startsWith(text.toString()))) {
                    // Each hit carries its province's name and id together with the city's, the
                    // same shape selectRegion builds, so chooseRegion gets the same data either
                    // way.
                    RegionDialog region = new RegionDialog(province.getName(), province.getId());
                    region.setCityName(city.getName());
                    region.setCityCode(city.getId());
                    found.add(region);
                }
            }
        }
        // A new adapter is built on every text change.
        sideList.setAdapter(new RegionAdapter(this, found));
    }

    private void initListeners() {
        searchBox.addTextChangedListener(new SearchWatcher());
        letterView.setOnTouchingLetterChangedListener(new LetterListener());
        regionList.setOnItemClickListener(new ProvinceItemClickListener(this));
        sideList.setOnItemClickListener(new SearchResultItemClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    private void showProgress() {
        // Created lazily so the first load builds the dialog and retries reuse it.
        if (dialog == null) {
            dialog = DialogUtil.createLoadingDialog(this);
        }
        dialog.show();
    }

    /** Hands the chosen province and city back to the caller ("region") and closes. */
    private void chooseRegion(Province province, RegionDialog region) {
        Intent intent = new Intent();
        intent.putExtra("region", region);
        // No setResult here leaves RESULT_OK as the result only when a region was chosen; leaving
        // any other way returns RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        // The overlay is removed before finish, and onDestroy's second removal falls into
        // removeHint's catch.
        removeHint();
        finish();
    }

    /** A city province ("市") of one city is chosen at once; any other lists its cities. */
    private void selectRegion(Province province) {
        List<City> cities = province.getCities();
        // For example, a province named "北京市" with one city is returned at once; a province with
        // several cities, or whose name lacks 市, opens the city dialog.
        if (cities != null && cities.size() == 1 && province.getName().contains("市")) {
            RegionDialog region = new RegionDialog(province.getName(), province.getId());
            region.setCityName(cities.get(0).getName());
            region.setCityCode(cities.get(0).getId());
            chooseRegion(province, region);
            return;
        }
        AlertDialog cityDialog = new AlertDialog.Builder(this).create();
        // show comes first so that the custom layout set next replaces the content AlertDialog
        // installs when it is created.
        cityDialog.show();
        Window window = cityDialog.getWindow();
        window.setContentView(R.layout.ebs_region_city_list);
        ListView cityList = (ListView) window.findViewById(R.id.city_listview);
        List<RegionDialog> items = new ArrayList<RegionDialog>();
        // One entry per city, each copying the province's name and id.
        for (int i = 0; cities != null && i < cities.size(); i++) {
            RegionDialog region = new RegionDialog(province.getName(), province.getId());
            region.setCityName(cities.get(i).getName());
            region.setCityCode(cities.get(i).getId());
            items.add(region);
        }
        cityList.setAdapter(new RegionAdapter(this, items));
        window.findViewById(R.id.city_relative).setOnClickListener(new CityDialogCloseClickListener(this, cityDialog));
        cityList.setOnItemClickListener(new CityItemClickListener(this, cityList, cityDialog, province));
    }

    private void hideProgress() {
        // Before the first showProgress there is no dialog to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay is removed before the default handling finishes the activity.
        removeHint();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        removeHint();
        super.onDestroy();
    }

    private void removeHint() {
        // removeView throws once the overlay is gone, and this method can run twice on one exit
        // (chooseRegion or back, then onDestroy), so the second call ends in the catch.
        try {
            windowManager.removeView(hintView);
        } catch (RuntimeException e) {
            // already removed
        }
    }

    private void loadRegions() {
        new LoadRegionTask().execute("");
    }

    /** Groups the provinces by their initial: the list's sections and the index bar's positions. */
    private void updateLetterIndex() {
        // Without provinces the list and letter index keep whatever they held before.
        if (regions == null) {
            return;
        }
        List<List<Object>> sections = new ArrayList<List<Object>>();
        List<String> titles = new ArrayList<String>();
        letterIndex = new HashMap<String, Integer>();
        // Relies on regions being sorted by initial: with the order A, B, A the third province
        // would go into the B section, because new rows are always added to the last section.
        for (int i = 0; i < regions.size(); i++) {
            Province province = regions.get(i);
            String initial = province.getInitial();
            if (!letterIndex.containsKey(initial)) {
                // Only the first index of each initial is stored, so a letter jumps to the start
                // of its group.
                letterIndex.put(initial, i);
                titles.add(initial);
                sections.add(new ArrayList<Object>());
            }
            sections.get(sections.size() - 1).add(province);
        }
        adapter = new CascadeAdapter(sections, this, titles);
        regionList.setAdapter(adapter);
    }

    /** Sorts the provinces by their initial (on the loading thread, before the list is built). */
    private void fillRegionList(List<Province> list) {
        if (list != null) {
            // Collections.sort is stable, so provinces sharing an initial keep their loaded order;
            // the shared static list is sorted in place.
            Collections.sort(list, new ProvinceInitialComparator(this));
        }
    }

    private void showLetterBar() {
        letterView.setVisibility(View.VISIBLE);
    }

	@Override
	public void onLocationReceived(LocationInfo result) {

	}

    /**
     * Posted through handler to hide the overlay after the letter bar has been idle.
     */
    private class ScrollRunnable implements Runnable {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgx");}
        private ScrollRunnable() {

            super();
        }

        @Override
        public void run() {
            hintView.setVisibility(View.GONE);
        }

    }

    private class LetterListener implements EbsLetterListView.OnLetterChangedListener {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODc3");}
        private LetterListener() {

            super();
        }

        public void onLetterChanged(String letter) {
            // letterIndex is null until the first successful load, and letters with no province
            // are ignored.
            Integer position = letterIndex == null ? null : letterIndex.get(letter);
            if (position != null) {
                regionList.setSelection(position);
                hintView.setText(letter);
                hintView.setVisibility(View.VISIBLE);
                // Removing the pending hide before reposting restarts the 1.5 s timer, so the
                // overlay stays while the finger keeps moving over letters.
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, 1500);
            }
        }

    }

    /**
     * Loads and sorts the provinces off the main thread, then fills the list or offers a retry;
     * status 1 means loaded, 2 an empty result and 3 a failed load.
     */
    class LoadRegionTask extends AsyncTask<String, Integer, Integer> {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgw");}

        int status = 1;


        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Integer doInBackground(String... params) {
            status = 1;
            // With provinces already in the static list nothing is loaded and status stays 1.
            if ((regions == null) || (regions.size() <= 0)) {
                selectedRegion = regionLoader.loadRegions();
                if (selectedRegion.isSuccess()) {
                    // Unchecked cast: the loader's data must be a list of Province.
                    regions = (List<Province>) selectedRegion.getData();
                    if ((regions != null) && (regions.size() != 0)) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                } else {
                    status = 3;
                }
            }
            // Runs for cached provinces too; re-sorting an already sorted list leaves its order
            // unchanged.
            fillRegionList(regions);
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }

        protected void onResult(Integer result) {
            hideProgress();
            // nothing loaded: 确定 loads again, 取消 leaves
            if (result == 2 || result == 3) {
                DialogUtil.showConfirmDialog(context, false, "查询失败", null, "确定再次查询，取消返回！", "取消",
                        new LoadFailedCancelListener(this), "确定", new LoadFailedRetryListener(this));
            } else {
                updateLetterIndex();
                showLetterBar();
            }
        }

        /**
         * A new task object is needed because an AsyncTask can be executed only once.
         */
        void retry() {
            loadRegions();
        }

        /**
         * Finishing without setResult returns RESULT_CANCELED to the caller.
         */
        void leave() {
            removeHint();
            finish();
        }
    }

    /**
     * Lists RegionDialog entries by city name; used both for the search results and for a
     * province's city dialog, where getRegion maps a tapped position back to its entry.
     */
    public class RegionAdapter extends BaseAdapter {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgz");}
        private Context context;
        private LayoutInflater inflater;
        private List<RegionDialog> items;

        public RegionAdapter(Context context, List<RegionDialog> region) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = region;
        }

        @Override
        public int getCount() {
            // The list passed to the constructor must not be null.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public RegionDialog getRegion(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A recycled row keeps its ItemHolder as its tag, so only new rows are inflated and
            // searched for their TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ebs_region_city_list_item, null);
                holder = new ItemHolder();
                holder.nameView = (TextView) convertView.findViewById(com.symetor.android.mif.R.id.textValue);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getCity());
            return convertView;
        }

        public final class ItemHolder {

            public TextView nameView;

            public ItemHolder() {

                super();
            }
        }

    }

    /**
     * Only onTextChanged acts: every change, including the clear from the confirm button, reruns
     * filterRegions with the full current text.
     */
    private class SearchWatcher implements TextWatcher {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgy");}
        private SearchWatcher() {

            super();
        }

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
			filterRegions(s);
		}

    }

}
