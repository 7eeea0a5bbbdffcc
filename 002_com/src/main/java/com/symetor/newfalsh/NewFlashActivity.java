/*
 * Shows a paged list of items for the user's branch and keeps each item's read or unread state in
 * a local FlashDatabase table capped at 100 rows. onStartConn requests page 1 and builds the
 * adapter and click handling. A header pull loads the next page; a footer pull jumps back ten
 * pages. Every item passes through prepareTxRecord and then recordStatus, so txList and statusList
 * stay index-aligned, and onItemClick depends on that. On the last page, deleteStaleTx drops local
 * rows whose txId never showed up in any page loaded during this activity's lifetime.
 */
package com.symetor.newfalsh;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.myacc.details.view.PullToRefreshView.OnFooterRefreshListener;
import com.symetor.myacc.details.view.PullToRefreshView.OnHeaderRefreshListener;
import com.symetor.newfalsh.db.FlashDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闪银列表
 */
public class NewFlashActivity extends CcbBaseAct implements OnHeaderRefreshListener,OnFooterRefreshListener{
	private PullToRefreshView refreshView;
	private ListView listView;
	private FlashAdapter adapter;
	private RequestInfo serviceRequest;
	/**
	 * Both page fields hold the server's strings and stay null until the first successful
	 * response, which the refresh handlers check.
	 */
	private String pageCount; //总页数
	private String currentPage; //当前页数
	private String branchId; //支行号
	private FlashDatabase dbHelper;
	private ArrayList<JSONObject> txList = new ArrayList<JSONObject>();
	/**
	 * Only grows while the activity lives and is never trimmed, unlike txList; containsTx scans
	 * it.
	 */
	private List<JSONObject> seenTxList = new ArrayList<JSONObject>(); //记录从开始至结束页面有过的闪银id
	/**
	 * Holds one map per txList entry at the same index, with "status" ("0" unread, "1" read) and
	 * "txId".
	 */
	private ArrayList<HashMap<String,String>> statusList = new ArrayList<HashMap<String,String>>(); //闪银消息状态列表
	private final int pageSize = 100; //数据库保存闪银的最大条数
	private boolean loadNewer = true; //默认刷新加载新数据

	/* (non-Javadoc)
	 * @see com.symetor.base.CcbBaseAct#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_flash_activity);
		initTitle();
		initViews();
		// The database is opened after the views are set up; every response handler and refresh
		// path uses dbHelper, so it must exist before any of them runs.
		dbHelper = new FlashDatabase(this, "com.symetor.flash.db", 1);
	}
	
	/**
	 * 标题
	 */
	private void initTitle() {
		super.useDefaultTitle(
				getResources().getString(R.string.new_flash_title), false, false);
		/**
		 * 返回
		 */
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish(null, R.anim.translate_top_to_btm);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.symetor.base.CcbBaseAct#onStartConn()
	 */
	@Override
	public void onStartConn() {
		/**
		 * 获取支行号码
		 */
		CcbApplication appInfo = (CcbApplication) getApplicationContext();
		PrefsReader prefs = new PrefsReader(this, "xtxx_branch", MODE_PRIVATE);
		// An empty string is the fallback and is sent as branchCode unchanged.
		branchId = prefs.getString("branchID", "");
		 /*首次加载第一页数据*/
		serviceRequest = new RequestInfo();
		EbsBaseHandler handler = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseJSON) throws JSONException {
				// The error test searches the whole JSON text, so "errCode" appearing anywhere, as
				// a key or inside a value, sends the response to handleDefaultErr.
				boolean handleoperation = responseJSON.toString().contains("errCode");
				if(handleoperation){
					handleDefaultErr(responseJSON);
				}else{
					JSONArray response = responseJSON.getJSONArray("response");
					JSONObject result = (JSONObject) response.get(0);
					JSONObject resultData = result.getJSONObject("result");
					pageCount = resultData.getString("countPage");
					currentPage = resultData.getString("page");
					JSONArray txListArray = resultData.getJSONArray("txList");
					// A countPage of "0" means there are no items, so the else branch marks every
					// stored row as read.
					if(!"0".equals(pageCount)){   //总页数不为0
						for (int i = 0; i < txListArray.length(); i++) {
							JSONObject txDetail = (JSONObject) txListArray.get(i);
							txList.add(txDetail);
							seenTxList.add(txDetail);
							String txId = txDetail.getString("txId").toString();
							// A non-empty txId first gets a database row from prepareTxRecord, and
							// recordStatus then reads that row; an empty txId gets status "1"
							// directly, so statusList still gains exactly one entry.
							if(!BtwapUtils.isEmpty(txId)){
								prepareTxRecord(Integer.parseInt(txId));
								recordStatus(Integer.parseInt(txId), loadNewer, i);
							}else{
								HashMap<String, String> statusMap = new HashMap<String, String>();
								statusMap.put("status", "1");
								statusMap.put("txId", txId);
								statusList.add(statusMap);
							}
						}
						int current;
						try {
							current = Integer.parseInt(currentPage);
						} catch (NumberFormatException e) {
							// A non-numeric page falls back to 1, so deleteStaleTx then only fires
							// if countPage is "1".
							current = 1;
							Logger.debug("-----当前页转换错误------");
						}
						deleteStaleTx(pageCount, current);
					}else{
						String sql = "update " + dbHelper.tableName() + " set status=1";
						dbHelper.execSql(sql);
					}
					// The adapter is created only here; loadPage calls adapter.updateData, which
					// needs this first response to have been handled.
					adapter=new FlashAdapter(NewFlashActivity.this,txList,statusList,dbHelper);
					listView.setAdapter(adapter); 
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							try {
								String txId = txList.get(position).getString("txId");
								// Only unread items ("0") touch the database; read items open
								// directly.
								if("0".equals(statusList.get(position).get("status").toString())){
									updateTxStatus(Integer.parseInt(txId), position);
								}
								WebViewLauncher wvl = new WebViewLauncher(NewFlashActivity.this);
								wvl.setTitle(NewFlashActivity.this.getResources().getString(R.string.new_flash_title));
								// The detail URL is the app key, then a decoded StringTable entry,
								// then the item's txId.
								String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable16) + txId;
								wvl.openUrlWithFlags(url, true, true);
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
					});
				}
				// doAfter200 gets true only when the response had no errCode.
				doAfter200(!handleoperation);
			}
		};
		
		/**
		 * 请求构建
		 */
		serviceRequest.handler = handler;
		serviceRequest.parserClass = CommonOperation.class.getName();
		/**
		 * bodyParam key-value结构
		 */
		HashMap<String, String> bodyParam = new HashMap<String, String>();
		bodyParam.put("txCode", "NG0003");
		bodyParam.put("sysName", "2");
		bodyParam.put("txFlag", "Y");
		bodyParam.put("branchCode", branchId);
		bodyParam.put("page", "1");
		
		serviceRequest.body = bodyParam;
		RequestQueue.getInstance().submit(serviceRequest);//发送请求
	}
	
	/**
	 * 点击闪银以后更新闪银状态
	 * @param txId
	 * @param position
	 */
	private void updateTxStatus(int txId, int position){
		// Column 0 of the cursor is the row's primary key, which updateStatus takes along with the
		// new status and txId.
		Cursor exist = dbHelper.queryByTxId(txId);
		if(exist.getCount() != 0){
			exist.moveToNext();
			int pkId = exist.getInt(0);
			Logger.error("update========================" + pkId + "txId=" + txId);
			dbHelper.updateStatus(pkId, "1", txId);
		}
		if(exist != null){
			exist.close();
		}
		// The adapter is marked read even when no database row matched, so the list shows it read
		// for this session only.
		adapter.markRead(position);
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		listView=(ListView) findViewById(R.id.ccb_flash_list_listview);
		refreshView = (PullToRefreshView) findViewById(R.id.ccb_flash_main_pull_refresh_view);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * 添加头部刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pull animation is ended before any loading, so a request still in flight is not
		// shown.
		refreshView.onHeaderRefreshComplete();
		// Does nothing if the first page never loaded, because currentPage is still null.
		if(currentPage == null || pageCount == null){
			return;
		}
		// Example: currentPage "3" and pageCount "5" loads page 4; on page 5 nothing happens.
		int page = Integer.parseInt(currentPage);
		int count = Integer.parseInt(pageCount);
		if(page < count){
			page++;
			loadPage(page);
			// The response handler reads the loadNewer field when it runs, not when loadPage
			// builds the request, so this flag tells it how to merge the page.
			loadNewer = true; //表示刷新加载新的数据
		}
	}

	/**
	 * 添加底部刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();	
		if(currentPage == null){
			return;
		}
		int page = Integer.parseInt(currentPage);
		// Example: currentPage 15 loads page 5; on any page up to 10 the result is 0 or less and
		// nothing loads.
		page -= 10; //向前取10页
		if(page > 0){
			loadPage(page);
			loadNewer = false; //表示刷新加载老的数据
		}
	}
	
	/**
	 * 加载数据
	 * @param index
	 */
	private void loadPage(int index){
		RequestInfo tmpRequest = new RequestInfo();
		EbsBaseHandler handler = new EbsBaseHandler(){

			@Override
			protected void handleRightJson(JSONObject responseJSON) throws JSONException {
				boolean handleoperation = responseJSON.toString().contains("errCode");
				if(handleoperation){
					handleDefaultErr(responseJSON);
				}else{
					JSONArray response = responseJSON.getJSONArray("response");
					JSONObject result = (JSONObject) response.get(0);
					JSONObject resultData = result.getJSONObject("result");
					pageCount = resultData.getString("countPage");
					currentPage = resultData.getString("page");
					JSONArray txListArray = resultData.getJSONArray("txList");
					if(!"0".equals(pageCount)){
						
						int current = Integer.parseInt(currentPage);
						for (int i = 0; i < txListArray.length(); i++) {
							JSONObject txDetail = (JSONObject) txListArray.get(i);
							// Past page 10, every incoming item removes one entry from the
							// opposite end, so the list keeps a fixed size as the window slides.
							// Example: page 11 with 10 items drops the first 10 and appends 10.
							if(loadNewer){
								if(current > 10){
									txList.remove(0);
									statusList.remove(0);
								}
								txList.add(txDetail);
								seenTxList.add(txDetail);
							}else{
								if(current > 10){
									txList.remove(txList.size() - 1);
									statusList.remove(statusList.size() - 1);
								}
								// Older items are inserted at index i, so the page keeps server
								// order at the front of the list; statusList is inserted at the
								// same index below.
								txList.add(i, txDetail);
								seenTxList.add(txDetail);
							}
							String txId = txDetail.getString("txId").toString();
							if(!BtwapUtils.isEmpty(txId)){
								prepareTxRecord(Integer.parseInt(txId));
								recordStatus(Integer.parseInt(txId), loadNewer, i);
							}else{
								HashMap<String, String> statusMap = new HashMap<String, String>();
								statusMap.put("status", "1");
								statusMap.put("txId", txId);
								if(loadNewer){
									statusList.add(statusMap);
								}else{
									statusList.add(i, statusMap);
								}
							}
						}
						deleteStaleTx(pageCount, current);
					}else{
						String sql = "update " + dbHelper.tableName() + " set status=1";
						dbHelper.execSql(sql);
					}
					// The adapter gets the same list objects, now changed in place.
					adapter.updateData(txList, statusList);
				}
			}
			
		};
		
		tmpRequest.handler = handler;
		tmpRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NG0003");
		body.put("sysName", "2");
		body.put("txFlag", "Y");
		body.put("branchCode", branchId);
		body.put("page", index + "");
		
		tmpRequest.body = body;
		RequestQueue.getInstance().submit(tmpRequest);//发送请求
	}
	
	/**
	 * 根据刷新模式记录每条闪银的已读未读状态
	 * @param txId
	 * @param loadNewer
	 * @param position
	 */
	private void recordStatus(int txId, boolean loadNewer, int position){
		// Column 1 of the cursor is the stored status and column 2 the stored txId. A row that
		// exists supplies both; with no row the item counts as read ("1").
		Cursor exist = dbHelper.queryByTxId(txId);
		if(loadNewer){ //刷新加载新的数据
			if(exist.getCount() == 0){ //数据库未保存记录
				HashMap<String, String> statusIdMap = new HashMap<String, String>();
				statusIdMap.put("status", "1");
				statusIdMap.put("txId", txId + "");
				statusList.add(statusIdMap);
			}else{ //数据库保存有闪银状态记录
				exist.moveToNext();
				String status = exist.getString(1);
				int id = exist.getInt(2);
				HashMap<String, String> statusIdMap = new HashMap<String,String>();
				statusIdMap.put("status", status);
				statusIdMap.put("txId", id + "");
				statusList.add(statusIdMap);
			}
		}else{ //刷新加载老的数据
			if(exist.getCount() == 0){ //数据库未保存闪银状态记录
				HashMap<String, String> statusMap = new HashMap<String, String>();
				statusMap.put("status", "1");
				statusMap.put("txId", txId + "");
				// position matches the index that loadPage used for txList.add, which keeps the
				// two lists aligned when older items are prepended.
				statusList.add(position, statusMap);
			}else{ //数据库保存有闪银状态记录
				exist.moveToNext();
				String status = exist.getString(1);
				int id = exist.getInt(2);
				HashMap<String, String> statusMap = new HashMap<String, String>();
				statusMap.put("status", status);
				statusMap.put("txId", id + "");
				statusList.add(position, statusMap);
			}
		}
		if(exist != null){
			exist.close();
		}
	}
	
	/**
	 * 根据当前txId，准备闪银的闪银消息记录
	 * @param currentId
	 */
	private void prepareTxRecord(int currentId){
		// The branch depends on the row count compared with pageSize. Empty: insert the item as
		// unread. Below 100 rows: insert it unread only if it is absent. At 100 or more: nothing
		// is added, but if the item is absent, the row from queryLast is overwritten with this
		// txId as unread.
		Cursor allData = dbHelper.queryAll();
		if(allData.getCount() == 0){ //判断闪银消息状态是否为空
			Logger.error("flash=====null");
			dbHelper.insertTx("0", currentId);
		}else if(allData.getCount() < pageSize){ //判断闪银消息状态表的数据是否小于最大保存条数
			Cursor exist = dbHelper.queryByTxId(currentId);
			if(exist.getCount() == 0){
				dbHelper.insertTx("0", currentId);
			}
			if(exist != null){
				exist.close();
			}
		}else if(allData.getCount() >= pageSize){
			Cursor exist = dbHelper.queryByTxId(currentId);
			if(exist.getCount() == 0){
				Cursor firstData = dbHelper.queryFirst();
				firstData.moveToNext();
				int firstId = firstData.getInt(2);
				
				Cursor lastData = dbHelper.queryLast();
				lastData.moveToNext();
				int pkId = lastData.getInt(0);
				int lastId = lastData.getInt(2);
				
				// Both branches do the same overwrite, so it happens when currentId is greater
				// than either the first or the last stored txId. Example: first 50, last 120,
				// current 80 overwrites because 50 < 80.
				if(firstId < currentId){
					dbHelper.updateStatus(pkId, "0", currentId);
				}else if(lastId < currentId){
					dbHelper.updateStatus(pkId, "0", currentId);
				}
				if(firstData != null){
					firstData.close();
				}
				if(lastData != null){
					lastData.close();
				}
			}
			if(exist != null){
				exist.close();
			}
		}
		if(allData != null){
			allData.close();
		}
	}
	
	/**
	 * 删除本地存储失效的闪银消息记录
	 * @param totalPage
	 * @param currentPage
	 */
	private void deleteStaleTx(String totalPage, int currentPage){
		// Runs only when the page number, as a string, equals totalPage; for example "5" matches
		// 5, while "05" would not.
		if(totalPage.equals(String.valueOf(currentPage))){
			 Cursor cursor = dbHelper.queryAll();
			 while(cursor.moveToNext()){
				 if(!cursor.isNull(cursor.getColumnIndex("txId"))){
					 String txId = cursor.getString(cursor.getColumnIndex("txId"));
					 if(!containsTx(txId)){ //不存在
						 Logger.debug("-------不存在服务器的id-------" + txId);
						 // The txId read from the row is joined straight into the SQL text.
						 String sql = "delete from " + dbHelper.tableName() + " where txId=" + txId;
						 dbHelper.execSql(sql);
					 }
				 }
			 }
			 cursor.close();
		}
	}
	
	/**
	 * 判断闪银数据是否在历史集合中存在
	 * @param currentTxId
	 * @return boolean
	 */
	private boolean containsTx(String currentTxId){
		// Linear scan comparing strings; entries that are null or have a null or missing txId are
		// skipped, and a JSONException on one entry only logs and moves on.
		for (JSONObject txRecord : seenTxList) {
			if(txRecord == null || txRecord.isNull("txId")){
				continue;
			}
			try {
				if(currentTxId.equals(txRecord.getString("txId"))){
					return true;
				}
			} catch (JSONException e) {
				Logger.debug(e.toString());
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The database is closed before the superclass teardown; no handler should touch dbHelper
		// after this point.
		dbHelper.close();
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see com.symetor.base.CcbBaseAct#handleBack(java.lang.String, int, android.view.KeyEvent)
	 */
	@Override
	public boolean handleBack(String from, int code, KeyEvent event) {
		Logger.info("收到返回键，from " + from + "，交给 " + _id + " 处理");
		// The back key closes the screen with the same slide-down animation as the title button,
		// and returning true marks the key as handled.
		finish(null, R.anim.translate_top_to_btm);
		return true;
	}
	
}
