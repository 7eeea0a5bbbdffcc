/*
 * Runs branch searches, text conversion and branch detail loads off the UI thread through one
 * shared instance. Each request is first checked on the caller's thread (listener, query fields,
 * network). It is then queued on a single scheduled worker thread with a 200 ms delay and sent to
 * the JSON-backed BranchQueryService. Search and text results reach the callbacks on that worker
 * thread, so callers must switch threads before touching views. Detail loads fetch the full branch
 * and fill in coordinates if needed. They then post page navigation or error toasts to the main
 * thread.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symetor.base.CcbApplication;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapSession;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchQueryService;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchServiceJsonImpl;
import com.symetor.mbs.nt_branchmap_v2.component.view.OutletsDetailActivity;
import com.symetor.utils.ActivityUtils;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.ServiceException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.UiHelper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BranchQueryExecutor {
	/**
	 * Created lazily in the synchronized getInstance, so all callers share one service and one
	 * worker thread.
	 */
	private static BranchQueryExecutor instance = null;
	private BranchQueryService remoteApi = null;
	private ScheduledThreadPoolExecutor executor = null;

	private BranchQueryExecutor() {
		this.remoteApi = new BranchServiceJsonImpl();
		// With a single thread, queued requests run one at a time, in the order of their due time.
		executor = new ScheduledThreadPoolExecutor(1);
	}

	public synchronized static BranchQueryExecutor getInstance() {
		if (instance == null) {
			instance = new BranchQueryExecutor();
		}
		return instance;
	}

	/**
	 * Called with the same query object: on success its result is set and ex is null, and on
	 * failure ex carries the message to show.
	 */
	public interface BranchCallback {
		public void onResult3(SearchQuery query, FrameworkException ex);
	}

	/**
	 * Checks that fail before scheduling call back at once on the caller's thread. The keyword,
	 * city and position checks run later on the worker thread.
	 */
	public void queryBranches(final SearchQuery query, final BranchCallback callback) {
		if (callback == null) {
			LogUtil.warn("QueryExecutor", "No query result listener.");
			return;
		}
		// A null query is passed back as null together with the error.
		if (query == null || query.getType() == null) {
			callback.onResult3(query, new ServiceException("系统错误，请联系客服！"));
			return;
		}
		LogUtil.debug("QueryExecutor", query.toString());
		if (!AppContext.isNetworkAvailable()) {
			callback.onResult3(query, new ServiceException("您的网络环境不给力，请重试！"));
			return;
		}
		schedule(new Runnable() {
			public void run() {
				try {
					SearchResult result = null;
					switch (query.getType()) {
					// Keyword searches need a non-empty keyword and an area with a city; the
					// requested page number is passed through.
					case KEYWORD:
					case POI_KEYWORD:
						if (query.getKeyword() == null || query.getKeyword().length() == 0) {
							callback.onResult3(query, new ServiceException("请输入关键词。"));
							return;
						}
						if (query.getArea() == null || query.getArea().getCity() == null) {
							callback.onResult3(query, new ServiceException("请先选择您要查找的城市。"));
							return;
						}
						result = remoteApi.searchRegion(query.getArea(), query.getKeyword(), query.getBranchKind(), query.getPageNo());

						break;
					case SURROUNDING:
					case POI_SURROUNDING:
						// A latitude or longitude of zero or below counts as an unknown position,
						// e.g. latitude 0.0 fails here before any request is made.
						if(query.getCenter() == null || query.getCenter().getLatitude() <= 0 || query.getCenter().getLongitude() <= 0) {
							callback.onResult3(query, new ServiceException("未知当前位置，无法获得周边网点！"));
							return;
						}
						result = remoteApi.searchNearby(query.getCenter(), query.getRadius(), query.getBranchKind());
						break;
					// Any other type leaves result null and is still reported as a success.
					default:
						break;
					}

					// The result is stored on the query before the callback, which reads it from
					// there.
					query.setResult(result);
					callback.onResult3(query, null);
				} catch (FrameworkException ex) {
					LogUtil.error("QueryExecutor", "Failed to query branches", ex);
					callback.onResult3(query, ex);
				}
			}
		});
	}

	private void schedule(Runnable r) {
		// Every task waits 200 ms before it runs.
		executor.schedule(r, 200, TimeUnit.MILLISECONDS);
	}

	public interface QueryCallback {
		public void onResult(Object result, FrameworkException ex);
	}

	/**
	 * Offline, the user gets a toast and the callback is never called. Otherwise the callback runs
	 * on the worker thread with either the converted text or the exception.
	 */
	public void queryText(final String text, final QueryCallback callback) {
		if (callback == null) {
			LogUtil.warn("QueryExecutor", "No query result listener.");
			return;
		}

		if (!AppContext.isNetworkAvailable()) {
			UiHelper.showToast("您的网络环境不给力，请重试！");
			return;
		}
		schedule(new Runnable() {
			public void run() {
				String result = "";
				try {
					result = remoteApi.transformText(text);
				} catch (FrameworkException ex) {
					callback.onResult(null, ex);
					return;
				}
				callback.onResult(result, null);
			}
		});
	}

	/**
	 * If the network is unavailable, the loading shown by the caller is hidden and a toast is shown.
	 */
	public void queryDetail(BranchEntry entry) {
		if (!AppContext.isNetworkAvailable()) {
			UiHelper.hideLoading();
			UiHelper.showToast("您的网络环境不给力，请重试！");
		} else {
		// When online, the branch is loaded in the background and the detail page opens once it is
		// ready.
		schedule(new BranchLoader(entry));
		}
	}

	/**
	 * Loads the full branch by its sequence number in the OUTLETS category, then opens the detail
	 * page with it.
	 */
	private class BranchLoader implements Runnable {
		private final BranchEntry entry;

		BranchLoader(BranchEntry entry) {
			this.entry = entry;
		}

		public void run() {
			try {
				BankCategory category = BankCategory.OUTLETS;
				BranchEntry p_entry = remoteApi.loadBranch(entry.getSequence(), category);

				// Coordinates already on the passed entry are kept when its latitude is above
				// zero. Otherwise, e.g. at latitude 0, they are fetched separately and copied into
				// the loaded entry's own location, which therefore must not be null.
				if(this.entry.getLocation() != null && this.entry.getLocation().getLatitude() > 0) {
					p_entry.setLocation(this.entry.getLocation());
				} else {
					GeoLocation location = remoteApi.loadLocation(entry.getSequence(), category);
					p_entry.getLocation().setLatitude(location.getLatitude());
					p_entry.getLocation().setLongitude(location.getLongitude());
				}
				// 打开网点详情页
				openDetailPage(p_entry);
			} catch (FrameworkException ex) {
				// Hiding the loading and showing the toast are posted to the current activity's UI
				// thread because this code runs on the worker.
				AppContext.current().getActivity().runOnUiThread(new Runnable() {
					public void run() {
						UiHelper.hideLoading();
						UiHelper.showToast(ex.getMessage());
					}
				});
			}
		}
	}

	/**
     *加载网点信息后，将选择的网点传到下一个流程
     */
    public void openBranchPage(BranchEntry entry,Context context) {
    	// With no usable current activity the loading is shown without one; otherwise it is tied
    	// to that activity.
    	if(ActivityUtils.isUnavailable(AppContext.current().getActivity()))
    	{
    		UiHelper.showLoading();
    	}
    	else
    	{
    		UiHelper.showLoading(AppContext.current().getActivity());
    	}
		// When offline, the loading shown above is hidden again on this path.
		if (!AppContext.isNetworkAvailable()) {
			UiHelper.hideLoading();
			UiHelper.showToast("您的网络环境不给力，请重试！");
		} else {
		schedule(new BranchOpener(entry, context));
		}
	}

	/**
	 * Loads the branch the same way as BranchLoader but hands it to the session's branch
	 * dispatcher instead of opening the detail page. The loaded entry must be a BranchDetail for
	 * the cast in the posted tasks.
	 */
	private class BranchOpener implements Runnable {
		private final BranchEntry entry;
		private final Context context;

		BranchOpener(BranchEntry entry, Context context) {
			this.entry = entry;
			this.context = context;
		}

		public void run() {
			try {
				BankCategory category = BankCategory.OUTLETS;
				final BranchEntry p_entry = remoteApi.loadBranch(entry.getSequence(), category);

				if(this.entry.getLocation() != null && this.entry.getLocation().getLatitude() > 0) {
					p_entry.setLocation(this.entry.getLocation());
				} else {
					GeoLocation location = remoteApi.loadLocation(entry.getSequence(), category);
					p_entry.getLocation().setLatitude(location.getLatitude());
					p_entry.getLocation().setLongitude(location.getLongitude());
				}
				// When embedded and no current activity is usable, the map pages are closed first
				// and the result is dispatched with the caller's context. When an activity is
				// usable, or when used from outside, it is dispatched with the session context
				// before the pages close.
				if(MapSession.getInstance().isEmbedded())// 在地图内部使用
				{			
					UiHelper.hideLoading();
					Handler handler = new Handler(Looper.getMainLooper());
					if(ActivityUtils.isUnavailable(AppContext.current().getActivity()))
					{
						handler.post(new Runnable() {
							public void run() {
								LogUtil.debug("QueryExecutor", "==先关闭地图页。。");
								//==关闭所有地图页面回到上一个界面
								MapController.getInstance().closeAllPages();
								LogUtil.debug("QueryExecutor", "==再跳到下一页。。");
								//==将选择的网点数据传输到下一个页面
								MapSession.getInstance().getBranch().dispatch((BranchDetail) p_entry,null,context);
							}
						});
					}
					else
					{
						handler.post(new Runnable() {
							public void run() {
								LogUtil.debug("QueryExecutor", "==先跳到下一页。。");
								//==将选择的网点数据传输到下一个页面
								MapSession.getInstance().getBranch().dispatch((BranchDetail) p_entry,null,MapSession.getInstance().getContext());
								LogUtil.debug("QueryExecutor", "==再关闭地图页。。");
								//==关闭所有地图页面回到上一个界面
								MapController.getInstance().closeAllPages();
							}
						});
					}
				}
				else // 在外部使用
				{
					UiHelper.hideLoading();
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							//==将选择的网点数据传输到下一个页面
							MapSession.getInstance().getBranch().dispatch((BranchDetail) p_entry,null,MapSession.getInstance().getContext());
							//==关闭所有地图页面回到上一个界面
							MapController.getInstance().closeAllPages();
						}
					});
				}
			} catch (FrameworkException ex) {
				AppContext.current().getActivity().runOnUiThread(new Runnable() {
					public void run() {
						UiHelper.hideLoading();
						UiHelper.showToast(ex.getMessage());
					}
				});
			}
		}
	}
    
	/**
	 * Runs a nearby search without the null, type, position or network checks of queryBranches;
	 * the callback gets the result or the exception on the worker thread.
	 */
	public void doQuery(final SearchQuery query, final BranchCallback callback) {
		schedule(new Runnable() {
			public void run() {
				try {
					SearchResult result = remoteApi.searchNearby(query.getCenter(), query.getRadius(), query.getBranchKind());
					query.setResult(result);
					callback.onResult3(query, null);
				} catch (FrameworkException ex) {
					callback.onResult3(query, ex);
				}
			}
		});
	}

	/**
	 * Posted to the main looper because callers run on the worker thread. The detail activity gets
	 * the entry under "branch" and "isselect" set to true, and the loading is hidden just before
	 * it starts.
	 */
	private void openDetailPage(final BranchEntry entry) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(CcbApplication.getInstance().currentActivity, OutletsDetailActivity.class);
				intent.putExtra("branch", entry);
				intent.putExtra("isselect", true);
				UiHelper.hideLoading();
				CcbApplication.getInstance().currentActivity.startActivity(intent);
			}
		});
	}
}
