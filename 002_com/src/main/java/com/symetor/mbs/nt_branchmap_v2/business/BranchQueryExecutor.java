/*
 * Runs branch service calls on one background thread, each started 200 ms after it is submitted.
 * Most methods hand their result or FrameworkException to a caller callback on that worker thread,
 * so callers must switch threads themselves before touching views. openBranchDetail does not: it
 * loads a branch and its coordinates, then opens the matching detail screen on the main thread.
 * Each service call goes through the single shared dataSource held by the singleton.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symetor.mbs.nt_branchmap_v2.business.view.ATMDetailActivity;
import com.symetor.mbs.nt_branchmap_v2.business.view.OutletsDetailActivity;
import com.symetor.mbs.nt_branchmap_v2.business.view.SelfServiceBankDetailActivity;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchSummary;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueRecord;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchQueryService;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchServiceJsonImpl;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BranchQueryExecutor {
	
	/**
	 * Created lazily by the synchronized getInstance, so only one executor thread and one
	 * dataSource exist per process.
	 */
	private static BranchQueryExecutor instance = null;
	private BranchQueryService dataSource = null;
	/**
	 * Has a single thread, so tasks run one at a time. Tasks that share the same 200 ms delay
	 * start in the order they were submitted.
	 */
	private ScheduledThreadPoolExecutor executor = null;
	
	private BranchQueryExecutor(){
		dataSource = new BranchServiceJsonImpl();
		executor = new ScheduledThreadPoolExecutor(1);
	}
	
	public static synchronized BranchQueryExecutor getInstance(){
		if(instance == null){
			instance = new BranchQueryExecutor();
		}
		return instance;
	}

	public void openBranchDetail(final BranchEntry entry){
		// With no network, the caller's waiting dialog is hidden, a toast is shown and nothing is
		// scheduled.
		if(! AppContext.isNetworkAvailable()){
			ToastUtil.dismiss();
			ToastUtil.showToast("您的网络环境不给力，请重试！");
		}else{
			schedule(new Runnable() {
				@Override
				public void run() {
					// The checks run in this order and the first match wins. A BranchSummary maps
					// to ATM, a BranchContact to SELF_SERVICE_BANK and a BranchDetail to OUTLETS.
					// Any other entry is queried as ALL.
					BankCategory bankCategory = BankCategory.ALL;
					if(entry instanceof BranchSummary){
						bankCategory = BankCategory.ATM;
					}else if(entry instanceof BranchContact){
						bankCategory = BankCategory.SELF_SERVICE_BANK;
					}else if(entry instanceof BranchDetail){
						bankCategory = BankCategory.OUTLETS;
					}
					
					try {
						BranchEntry result = dataSource.loadBranch(entry.getSequence(), bankCategory);
						// 已有有效坐标时沿用，否则重新查询坐标
						if(entry.getLocation() != null && entry.getLocation().getLatitude()>0){
							result.setLocation(entry.getLocation());
						}else{
							GeoLocation loc = dataSource.loadLocation(entry.getSequence(), bankCategory);
							// Only latitude and longitude are copied onto the location object of
							// the loaded result. Its other location fields are kept as loaded.
							result.getLocation().setLatitude(loc.getLatitude());
							result.getLocation().setLongitude(loc.getLongitude());
						}
						openDetailActivity(result);
					} catch (FrameworkException e) {
						// The failure toast must be shown on the UI thread, so it is posted to
						// whichever activity is current when the error occurs.
						AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.dismiss();
								ToastUtil.showToast(e.getMessage());
							}
						});
					}
				}
			});
		}
		
	}

	/**
	 * The callback receives the BranchDetail returned by buildRequest. On failure it receives null
	 * plus the exception.
	 */
	public void queryBranchDetail(final BranchDetail branch, final ResultCallback callback) {
		schedule(new Runnable() {
			@Override
			public void run() {
				BranchDetail result;
				try {
					result = dataSource.buildRequest(branch);
					callback.onResult(result, null);
				} catch (FrameworkException e) {
					callback.onResult(null, e);
				}
			}
		});
	}
	
	/**
	 * Success is reported as (null, null), so callers can tell it apart from failure only by the
	 * exception argument.
	 */
	public void loadBusinessTypes(final BranchDetail entry, final BranchAppointment branch, final ResultCallback callback) {
		schedule(new Runnable() {
			@Override
			public void run() {
				try {
					dataSource.submitRequest(entry, branch);
					callback.onResult(null, null);
				} catch (FrameworkException e) {
					Logger.error("QueryExecutor","Failed to load BusinessTypes", e);
					callback.onResult(null, e);
				}
			}
		});
	}
	
	/**
	 * Passes the customer contact, branch detail and appointment to fetchPage. The callback then
	 * receives the resulting QueueRecord.
	 */
	public void queryNearby(final BranchDetail entry, final CustomerContact customerContact, final BranchAppointment branch, final ResultCallback callback) {
		schedule(new Runnable() {
			@Override
			public void run() {
				try {
					QueueRecord result = dataSource.fetchPage(customerContact, entry, branch);
					callback.onResult(result, null);
				} catch (FrameworkException e) {
					callback.onResult(null, e);
				}
			}
		});
	}

	// 在单线程执行器中延迟200毫秒执行
	private void schedule(Runnable runnable) {
		// Every public query goes through here, so each one waits at least 200 ms before running.
		executor.schedule(runnable, 200, TimeUnit.MILLISECONDS);
	}

	/**
	 * The result is stored on the query itself and the same query object is passed back. On
	 * failure the query is returned with the exception, and this call sets no result on it.
	 */
	public void doQuery(final SearchQuery query, final QueryCallback callback){
		schedule(new Runnable() {
			@Override
			public void run() {
				try {
					SearchResult result = dataSource.searchNearby(query.getCenter(), query.getRadius(), query.getBranchKind());
					query.setResult(result);
					callback.onQueryResult(query, null);
				} catch (FrameworkException e) {
					callback.onQueryResult(query, e);
				}
			}
		});
	}
	
	// 在主线程中按网点类型打开对应的详情界面
	private void openDetailActivity(final BranchEntry entry) {
		// Activities must be started from the main thread, so the work is posted to the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent detailIntent = null;
				// Unlike the category mapping, every entry that is neither BranchSummary nor
				// BranchContact opens the outlets screen. That includes entries that were queried
				// as ALL.
				if(entry instanceof BranchSummary){
					detailIntent = new Intent(AppContext.getInstance().getCurrentActivity(), ATMDetailActivity.class);
				}else if(entry instanceof BranchContact){
					detailIntent = new Intent(AppContext.getInstance().getCurrentActivity(), SelfServiceBankDetailActivity.class);
				}else{
					detailIntent =  new Intent(AppContext.getInstance().getCurrentActivity(), OutletsDetailActivity.class);
				}
				detailIntent.putExtra("branch", entry);
				// Hides the waiting indicator before the new screen starts.
				ToastUtil.dismiss();
				AppContext.getInstance().getCurrentActivity().startActivity(detailIntent);
			}
		});
	}

	
	
	public interface ResultCallback{
		/**
		 * The type of the result depends on the method called. It is a BranchDetail from
		 * queryBranchDetail, null from loadBusinessTypes, and a QueueRecord from queryNearby.
		 */
		void onResult(Object result, FrameworkException e);
	}
	
	public interface QueryCallback{
		void onQueryResult(SearchQuery query, FrameworkException e);
	}

}
