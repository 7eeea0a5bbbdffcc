/*
 * Lets the user pick a city from a list and returns its name to the caller as the cityName extra
 * with RESULT_OK. Each edit of the search field cancels any running CityFilterTask and starts a
 * new one with the trimmed, upper-cased keyword. The task gathers matches off the UI thread and
 * then swaps in a new adapter on the UI thread. The filtering flag and filteredCities record which
 * list the current adapter shows, and the item click handler uses them to map a position back to a
 * city.
 */
package com.symetor.mobilepay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.symetor.common.ui.region.City;
import com.symetor.mobilepay.ui.common.city.CityAdapter;
import com.symetor.mobilepay.ui.common.city.CityItem;
import com.symetor.mobilepay.ui.common.city.CityListViewImpl;
import com.symetor.mobilepay.ui.common.city.CityLoader;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	private ImageButton backButton3;
	private List<CityItem> cities;
	private Context context;
	private CityListViewImpl cityList;
	private CityAdapter cityAdapter;
	private List<CityItem> filteredCities;
	private EditText searchInput;
	/**
	 * True while the list shows filter results; only updateAdapter changes it.
	 */
	private boolean filtering = false;
	private Object lock = new Object();
	private String keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcitylist_layout);
		context = this;
		// Cities and the adapter must exist before initViews2 attaches that adapter to the list.
		loadCities();
		initViews2();
	}

	private void loadCities() {
		cities = CityLoader.load(this);
		filteredCities = new ArrayList<CityItem>();
		cityAdapter = new CityAdapter(this, R.layout.bankcity_listitem, cities);
	}

	private void initViews2() {
		backButton3 = (ImageButton) findViewById(R.id.backButton3);
		backButton3.setOnClickListener(this);
		cityList = (CityListViewImpl) findViewById(R.id.citylist);
		cityList.setFastScrollEnabled(true);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				List<CityItem> items = null;

				// The position refers to whichever list the current adapter was built from, so the
				// flag that chose that adapter also picks the list here.
				if (filtering) {
					items = filteredCities;
				}else{
					items = cities;
				}

				Toast.makeText(context, items.get(position).getCityName(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("cityName", items.get(position)
						.getCityName());
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		searchInput = (EditText) findViewById(R.id.search_input_city);
		searchInput.addTextChangedListener(CitySelectActivity.this);
	}

	private CityFilterTask searchTask = null;

	/**
	 * 按关键字在后台过滤城市列表，完成后刷新列表
	 */
	private class CityFilterTask extends AsyncTask {

		/**
		 * Each task fills its own list, so a cancelled task cannot alter the list that a newer
		 * task publishes.
		 */
		private final List<CityItem> matched = new ArrayList<CityItem>();
		private boolean matchedFiltering = false;

		@Override
		protected Object doInBackground(Object[] params) {
			return filterCities((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			updateAdapter((String) result);
		}

		/**
		 * 过滤名称或拼音包含关键字的城市
		 *
		 * @param param
		 *            第一个元素为关键字
		 * @return 总是 null
		 */
		protected String filterCities(String... param) {
			// Runs off the UI thread and fills this task's own list; filteredCities and filtering
			// are set from it in updateAdapter on the UI thread.
			matched.clear();
			String keyword = param[0];
			// An empty keyword leaves matched empty, and updateAdapter then restores the full
			// list.
			if (keyword.length() > 0)
				matchedFiltering = true;
			else
				matchedFiltering = false;

			if (matchedFiltering) {
				for (CityItem item : cities) {
					City city = (City) item;
					boolean match = false;
					// afterTextChanged has already upper-cased the keyword, so the name is
					// upper-cased before the substring test; the pinyin is compared as stored.
					match = city.getName().toUpperCase().indexOf(keyword) > -1 ? true
							: false;

					match = match
							|| city.getPinyin().indexOf(keyword) > -1 ? true
							: false;
					if (match) {
						matched.add(item);
					}

				}
			}

			return null;
		}

		protected void updateAdapter(String result) {
			// Copies the task's results into the activity fields before the adapter is built, so
			// later clicks resolve positions against the list now shown.
			filteredCities = matched;
			filtering = matchedFiltering;
			synchronized (lock) {
				if (filtering) {
					CityAdapter adapter = new CityAdapter(context,
							R.layout.bankcity_listitem, filteredCities);
					adapter.setFiltering(true);
					cityList.setAdapter(adapter);
				} else {
					CityAdapter adapter = new CityAdapter(context,
							R.layout.bankcity_listitem, cities);
					adapter.setFiltering(false);
					cityList.setAdapter(adapter);
				}

			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		keyword = searchInput.getText().toString().trim().toUpperCase();

		if (searchTask != null) {
			if (searchTask.getStatus() != AsyncTask.Status.FINISHED) {
				try {
					// cancel(true) interrupts a running filter, and its results are dropped
					// because onPostExecute is not called for a cancelled task.
					searchTask.cancel(true);
				} catch (Exception e) {
					// Do nothing.
				}
			}
		}

		searchTask = new CityFilterTask();
		searchTask.execute(new String[]{keyword});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton3:
			finish();
			break;
		}

	}
}
