/*
 * Base for map query screens. Its final onCreate sets the layout, runs the base setup, finds the
 * views, builds the radius controls and binds the map view before restoreState. Radius buttons,
 * distanceCheck and loadNextPage change the shared searchParams and call doQuery. doQuery shows
 * progress and hands the query to BranchQueryExecutor with this activity as callback. onResult3
 * posts the handling through surroundingView, dismisses progress, shows a toast on an error or
 * null result, and otherwise calls onResultsReady.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.QueryType;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.SearchMode;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.ViewMode;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ActivityMessageHandler;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.POISurroundingActivity;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.symetor.mbs.nt_branchmap_v2.component.util.BranchMapUtil;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * Base class for map query activities.
 */
public abstract class QueryActivity extends AbsctractMapActivity
		implements BranchQueryExecutor.BranchCallback {

	/**
	 * Predefined search radius values (in meters).
	 */
	protected static final int[] DISTANCES = { 500, 1000, 3000, 5000 };

	protected ActivityMessageHandler surroundingView = null;
	protected LinearLayout contentLayout = null;
	protected RelativeLayout mapContainer = null;

	protected TextView tipLocationText = null;

	protected ResultMapView resultMap = null;

	protected ViewMode viewMode = ViewMode.MAP;
	protected SearchMode searchMode = SearchMode.SURROUNDING;

	protected TextView distanceText = null;

	/**
	 * Indexes both DISTANCES and distanceMarkers; the zoom buttons keep it between 0 and 3.
	 */
	protected int distanceIndex = 0;

	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	/**
	 * Filled as ring1, ring4, ring3, ring2, so marker i is whichever ring sits at list position i.
	 */
	protected List<ImageView> distanceMarkers;
	private ImageView distanceRing2;
	private ImageView distanceRing3;
	private ImageView distanceRing4;
	private ImageView distanceRing1;
	protected View tipPanel = null;

	/**
	 * One query object shared by every control, so radius, type and page changes accumulate across
	 * calls.
	 */
	protected SearchQuery searchParams = new SearchQuery();	// 检索参数Bean

	@Override
	protected final void onCreate(Bundle sis) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		surroundingView = new ActivityMessageHandler(this);

		int layoutId = getLayoutId();
		// The content view is set before super.onCreate so the base class can find its buttons.
		setContentView(layoutId);

		super.onCreate(sis);

		tipLocationText = (TextView) findView(ResourceUtil2.getViewId("tip_location"));

		initViews();
		initDistanceControls();
		// This assigns the inherited mapView, which the base lifecycle methods forward to.
		initMapViews();

		// State is restored only after all views and controls exist, so subclasses can use them
		// here.
		restoreState(sis);

		hideView(getContentView());
	}

	protected void initViews() {
		// default implementation, override in subclasses if needed
	}

	// - 初始化MapView相关视图容器.
	private void initMapViews() {
		mapContainer = (RelativeLayout) findView(ResourceUtil2.getViewId("map_container"));
		mapView = (ResultMapView) findView(ResourceUtil2.getViewId("new_result_map"));
	}

	/**
	 * 回复'顶层Activity'的状态.
	 *
	 * @param savedInstanceState saved instance state
	 */
	protected abstract void restoreState(Bundle savedInstanceState);

	/**
	 * 取得布局id.
	 *
	 * @return the layout id.
	 */
	protected abstract int getLayoutId();

	@Override
	public void onResult3(final SearchQuery searchQuery, final FrameworkException frameworkException) {
		// Handling is posted through surroundingView rather than run in the caller's thread.
		surroundingView.post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.dismissProgress();
				// On an error, keyword queries ask for a new keyword and other types ask to change
				// conditions; the tip panel is still offered.
				if (frameworkException != null) {
					if (MapEnums.QueryType.POI_KEYWORD.equals(searchQuery.getType())
							|| MapEnums.QueryType.KEYWORD.equals(searchQuery.getType())) {
						Logger.error("QueryActivity", "无符合查询条件的结果，请重新输入关键字。", frameworkException);
						ToastUtil.showMessage("无符合查询条件的结果，请重新输入关键字。");
					} else {
						Logger.error("QueryActivity", "无符合查询条件的结果，请重新输入关键字。", frameworkException);
						ToastUtil.showMessage("无符合查询条件的结果，请更改查询条件后重新搜索。");
					}
					showTipPanel();
					return;
				}
				// A null result gets the same per-type messages without an exception.
				if (searchQuery.getResult() == null) {
					if (MapEnums.QueryType.POI_KEYWORD.equals(searchQuery.getType())
							|| MapEnums.QueryType.KEYWORD.equals(searchQuery.getType())) {
						Logger.error("QueryActivity", "无符合查询条件的结果，请重新输入关键字。");
						ToastUtil.showMessage("无符合查询条件的结果，请重新输入关键字。");
					} else {
						Logger.error("QueryActivity", "无符合查询条件的结果，请更改查询条件后重新搜索。");
						ToastUtil.showMessage("无符合查询条件的结果，请更改查询条件后重新搜索。");
					}
					showTipPanel();
					return;
				}
				// The tip panel runs on success too, before the subclass hook.
				showTipPanel();
				onResultsReady();
			}
		});
	}

	/**
	 * 地图模式下首次进入时显示提示面板.
	 */
	protected void showTipPanel() {
		// Shown only in map mode and only on first entry; markEntered makes it one-time.
		if (viewMode == MapEnums.ViewMode.MAP && tipPanel != null) {
			if (BranchMapUtil.isFirstEnter(this)) {
				tipPanel.setVisibility(View.VISIBLE);
				BranchMapUtil.markEntered(this);
			}
		}
	}

	/**
	 * 当查询结果准备就绪.
	 */
	public void onResultsReady() {
	}

	/**
	 * 初始化距离控制条信息.
	 */
	protected void initDistanceControls() {
		distanceText = (TextView) findViewById(R.id.distance_text);
		zoomInButton = (ImageView) findViewById(R.id.zoom_in_button);
		zoomOutButton = (ImageView) findViewById(R.id.zoom_out_button);

		distanceRing2 = (ImageView) findViewById(R.id.distance_ring2);
		distanceRing3 = (ImageView) findViewById(R.id.distance_ring3);
		distanceRing4 = (ImageView) findViewById(R.id.distance_ring4);
		distanceRing1 = (ImageView) findViewById(R.id.distance_ring1);

		distanceMarkers = new ArrayList<ImageView>();
		distanceMarkers.add(distanceRing1);
		distanceMarkers.add(distanceRing4);
		distanceMarkers.add(distanceRing3);
		distanceMarkers.add(distanceRing2);

		zoomInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index stops at 3 (5000 m). From index 1 it becomes 2, marker 2 shows, the text
				// reads "3000米" and the radius is 3000.
				if (distanceIndex < 3) {
					distanceIndex++;
					distanceMarkers.get(distanceIndex).setVisibility(View.VISIBLE);
					distanceText.setText(DISTANCES[distanceIndex] + "米");
					searchParams.setRadius(DISTANCES[distanceIndex]);

					// For a keyword query with an empty keyword, the radius changes but no query
					// is sent.
					if (searchParams.getType() == QueryType.KEYWORD) {
						if (searchParams.getKeyword() == null || searchParams.getKeyword().length() == 0) {
							return;
						}
					}
					// Only a center with latitude and longitude both above zero passes; otherwise
					// onNoCenter runs and no query is sent.
					if (searchParams.getCenter() == null || searchParams.getCenter().getLatitude() <= 0 || searchParams.getCenter().getLongitude() <= 0) {
						onNoCenter();
						return;
					}
					// Any query type is switched to SURROUNDING before querying.
					searchParams.setType(QueryType.SURROUNDING);
					doQuery();
				}
			}

		});
		zoomOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current marker is hidden before the index drops, so markers 0..index stay
				// visible.
				if (distanceIndex > 0) {
					distanceMarkers.get(distanceIndex).setVisibility(View.GONE);
					distanceIndex--;
					distanceText.setText(DISTANCES[distanceIndex] + "米");
					searchParams.setRadius(DISTANCES[distanceIndex]);

					if (searchParams.getType() == QueryType.KEYWORD) {
						if (searchParams.getKeyword() == null || searchParams.getKeyword().length() == 0) {
							return;
						}

					}
					if (searchParams.getCenter() == null || searchParams.getCenter().getLatitude() <= 0 || searchParams.getCenter().getLongitude() <= 0) {
						onNoCenter();
						return;
					}
					searchParams.setType(QueryType.SURROUNDING);
					doQuery();
				}

			}
		});
	}

	/**
	 * 设置查询半径信息.
	 *
	 * @param view the clicked view.
	 */
	public void distanceCheck(View view) {
		// An unmatched view id keeps the old radius but still checks the center and queries.
		if (view.getId() == R.id.branch_radius_500) {
			searchParams.setRadius(500);
		} else if (view.getId() == R.id.branch_radius_1000) {
			searchParams.setRadius(1000);
		} else if (view.getId() == R.id.branch_radius_3000) {
			searchParams.setRadius(3000);
		} else if (view.getId() == R.id.branch_radius_5000) {
			searchParams.setRadius(5000);
		}

		if (searchParams.getCenter() == null || searchParams.getCenter().getLatitude() <= 0 || searchParams.getCenter().getLongitude() <= 0) {
			onNoCenter();
			return;
		}

		searchParams.setType(QueryType.SURROUNDING);
		doQuery();
	}

	protected void onNoCenter() {
		// 默认实现，子类覆盖.
	}

	/**
	 * 查询.
	 */
	protected void doQuery() {
		// Avoids stacking a second progress indicator when one is already up.
		if (!ToastUtil.isProgressShowing()) {
			ToastUtil.showProgress();
		}
		BranchQueryExecutor.getInstance().queryBranches(searchParams, this);
	}

	/**
	 * 打开周边.
	 */
	public void openSurroundingPoi() {
		// Open surrounding activity
		Intent surroundingIntent = new Intent(CcbApplication.jsonResults().currentActivity, POISurroundingActivity.class);
		// Starts the POI screen from the application's current activity, not necessarily this one.
		CcbApplication.jsonResults().currentActivity.startActivity(surroundingIntent);
	}

	/**
	 * 加载更多查询结果.
	 */
	public void loadNextPage() {
		// Advances the page number before querying; nothing here resets it.
		int pageNo = searchParams.getPageNo();
		searchParams.setPageNo(++pageNo);
		doQuery();
	}

	public void onResumeSearch() {

	}

	public void onDistanceReset() {

	}

	/**
	 * Shows the given value even when it is not in DISTANCES. A match sets distanceIndex,
	 * otherwise the old index stays. All markers are hidden, then 0..index are shown: 3000 gives
	 * index 2 and markers 0 to 2 visible.
	 */
	public void setDistance(int distance) {
		this.distanceText.setText(distance + "米");
		for (int i = 0; (i < DISTANCES.length); ++i) {
			if (DISTANCES[i] == distance)
				this.distanceIndex = i;
			this.distanceMarkers.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; (i <= this.distanceIndex); ++i) {
			this.distanceMarkers.get(i).setVisibility(View.VISIBLE);
		}
	}

}
