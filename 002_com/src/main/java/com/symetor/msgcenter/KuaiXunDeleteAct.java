/*
 * Shows a checkable list of flash messages passed in by the intent, lets the user choose some or
 * all, and returns the kept items together with the current page counters. The list, the per-item
 * status maps and the page counters arrive as intent extras. The adapter receives the same list
 * objects, so items appended by later page loads appear in it directly. Reaching the footer
 * requests further NG0003 pages. Each response hides messages whose local row is marked -1,
 * records every message in a local table capped at NUM rows, and on the last page removes local
 * rows the server no longer lists.
 */
package com.symetor.msgcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.msgcenter.view.YXPullDownView;
import com.symetor.newfalsh.db.FlashDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuaiXunDeleteAct extends YXBaseActivity {
	private YXPullDownView container;
	private ListView listView = null;
	private KuaiXunDeleteAdapter deleteAdapter = null;
	/**
	 * Replaced in init by the intent's list and handed to the adapter, so messages appended here
	 * by page loads grow the adapter's data.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	/**
	 * Per-item status maps from the intent, shared with the adapter the same way; the adapter's
	 * delete pairs its entries with list by index.
	 */
	private ArrayList<HashMap<String, String>> redList;
	// JSONObject返回的全部的数据，用于清除无效的本地存储数据
	private List<JSONObject> countList = new ArrayList<JSONObject>();
	/**
	 * A list separate from redList; only the non-first-page branch of query writes to it.
	 */
	private ArrayList<HashMap<String, String>> redlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Both counters arrive as strings from the intent and are overwritten by each response; onMore
	 * parses them and the delete button returns them.
	 */
	private String page;// 当前页
	private String countPage;// 总页数
	private FlashDatabase mydb;
	// 快讯消息保存条数
	private static final int NUM = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened before init so the local table is ready for page responses, which read and write
		// it.
		mydb = new FlashDatabase(KuaiXunDeleteAct.this, "com.symetor.flash.db", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaixun_delete);
		setupTitle();
		init();
	}

	/**
	 * The lint suppression covers setBackground, which the runtime check calls only on API 16 and
	 * later; older versions take setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	private void setupTitle() {

		super.useDefaultTitle("", false, true);
		Button lbtn = (Button) findViewById(R.id.ccb_title_left_btn);
		if (Build.VERSION.SDK_INT >= 16) {
			lbtn.setBackground(null);
		}
		else {
			lbtn.setBackgroundDrawable(null);
		}
		lbtn.setText(getResources().getString(R.string.ccb_exit));

		// 右上角的按钮隐藏
		View right = findViewById(R.id.ccb_title_right_btn);
		right.setVisibility(View.GONE);
	}

	private void init() {
		Intent intent = getIntent();
		// 当前选中的位置
		int position = intent.getIntExtra("position", 0);
		list = (ArrayList<JSONObject>) intent.getSerializableExtra("list");
		redList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("redList");
		page = intent.getStringExtra("page");
		countPage = intent.getStringExtra("countPage");
		container = (YXPullDownView) findViewById(R.id.lv_kuaixun_delete_list);
		listView = container.getListView();

		deleteAdapter = new KuaiXunDeleteAdapter(KuaiXunDeleteAct.this, list, redList, position);
		listView.setAdapter(deleteAdapter);
		// 加载尾部的刷新控件
		container.setShowFooter();
		container.setHideHeader();
		container.enableAutoFetchMore(true, 0);
		container.setOnPullDownListener(new YXPullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onMore() {
				debug("onFooterRefresh()...");
				// A parse failure leaves the defaults: an unreadable page gives 0 and 1, so page 1
				// is requested. With page "2" and countPage "5", page 3 is requested. Nothing is
				// requested once pageNo reaches countPage.
				int pageNo = 0;
				int countPage = 1;
				try {
					pageNo = Integer.parseInt(page);
					countPage = Integer.parseInt(KuaiXunDeleteAct.this.countPage);
				}
				catch (Exception e) {
					debug(e.getMessage());
				}
				
				if (pageNo < countPage) {
					request(pageNo + 1);
				}
			}
		});
		// setSelection puts position-2 at the top, so the tapped item shows as the third row;
		// positions 0 and 1 leave the list at its start.
		if (position >= 2) {
			listView.setSelection((position - 2));
		}

		final Button allSelectBtn = (Button) findViewById(R.id.activity_kuaixun_delete_title_all_choose);
		// 只剩一条或没有数据时,直接全选
		if (deleteAdapter.getCount() <= 1) {
			deleteAdapter.setDeleteAll(true);
			deleteAdapter.allDelete(true);
			allSelectBtn.setText("取消选择");
		}
		else {
			allSelectBtn.setText("全部选择");
		}
		// After each row tap the adapter reports whether every row is now checked, keeping the
		// button text in step with manual selection.
		deleteAdapter.setCallBack(new KuaiXunDeleteAdapter.KuaiXunCallBack() {

			@Override
			public void hasChoseAll(boolean hasChose) {
				if (hasChose) {
					allSelectBtn.setText("取消选择");
				}
				else {
					allSelectBtn.setText("全部选择");
				}
			}
		});
		// 全部选择和取消选择
		allSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDeleteAll decides the direction; it is flipped along with the flags so the
				// next click reverses.
				if (!deleteAdapter.isDeleteAll()) {
					deleteAdapter.setDeleteAll(true);
					deleteAdapter.allDelete(true);
					allSelectBtn.setText("取消选择");
				}
				else {
					deleteAdapter.setDeleteAll(false);
					deleteAdapter.allDelete(false);

					allSelectBtn.setText("全部选择");
				}
			}
		});
		Button delectBtn = (Button) findViewById(R.id.activity_kuaixun_delete_bottom_delete_ll);
		delectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delete marks the chosen rows -1 in the local table and returns a Bundle with the
				// unchosen items under "list" and "redList".
				Bundle bundle = deleteAdapter.delete();

				// 把page和countPage返回
				bundle.putString("page", page);
				bundle.putString("countPage", countPage);
				// 把数据返回去
				finish(bundle, -1);
			}
		});
	}

	@Override
	public boolean handleBack(String action, int id, KeyEvent event) {
		// Leaves without a Bundle, so nothing chosen here is deleted.
		finish(null, -1);
		return true;
	}

	private void debug(String msg) {
		Logger.debug("KuaiXunDeleteAct: " + msg);
	}
	
	/**
	 * Sends one NG0003 request for p.pageNo and fills p from the response. Connection failures and
	 * errCode responses also end in callback.onResult, with p.exception set.
	 */
	private void requestNG0003(final Pager p, final Callback callback) {
		debug("requestNG0003()...");
		RequestInfo info = new RequestInfo();
		EbsBaseHandler h = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jobj) throws JSONException {
				debug("NG003Result:\n" + jobj.toString(4));
				// Any response whose text contains errCode anywhere is treated as a failure before
				// parsing.
				if (jobj.toString().contains("errCode")) {
					p.exception = new RuntimeException("请求出错了");
					callback.onResult(p);
					return;
				}
				JSONObject resultJobj = ((JSONObject) jobj.getJSONArray("response").get(0)).getJSONObject("result");
				// Overwrites the activity's page counters, which onMore and the delete button read
				// later.
				countPage = resultJobj.getString("countPage");
				page = resultJobj.getString("page");

				p.totalPages = resultJobj.optInt("countPage", 0);
				p.pageNo = resultJobj.optInt("page", 0);
				if (p.items == null) {
					p.items = new ArrayList<Object>(); // 上层接口要求的类型为List<Object>。
				}
				JSONArray msgJa = resultJobj.getJSONArray("txList");
				// countPage "0" means the server has no messages; every local row is then set to
				// status 1 instead.
				if (!"0".equals(countPage)) {
					int number = Integer.parseInt(page);
					for (int i = 0, vs = msgJa.length(); i < vs; i++) {
						JSONObject obj = (JSONObject) msgJa.get(i);
						String sql_id = obj.getString("txId").toString();
						// A message without a txId is always shown. A message with one is hidden
						// when its local row is marked -1 from an earlier deletion. countList
						// still gets every message for the last-page cleanup.
						if (BtwapUtils.isEmpty(sql_id) || !isDelete(sql_id)) {
							list.add(obj);
							p.items.add(obj);
						}
						countList.add(obj);
						// A message with a txId is recorded locally first, then query adds its
						// status map to redList; a message without one gets a default status "1"
						// map.
						if (!BtwapUtils.isEmpty(sql_id)) {
							insert(Integer.parseInt(sql_id));
							query(Integer.parseInt(sql_id), true, i);		
						}
						else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("status", "1");
							map.put("txId", sql_id);
							redList.add(map);
						}
						
					}
					// number is the page just received, so checkSqlite cleans up only when it is
					// the last page.
					checkSqlite(countPage, number);
				}
				else {// 当快讯消息为0时，直接将本地的数据库status更新为1
					String sql = "update " + mydb.tableName() + " set status=1";
					mydb.execSql(sql);
				}
				callback.onResult(p);
			}
			
			@Override
			protected void handleConnException(HttpResult r) {
				p.exception = r.getException();
				callback.onResult(p);
			}
		};
		info.showDialog = false;
		info.handler = h;
		info.parserClass = CommonOperation.class.getName();
		HashMap<String, String> map = new HashMap<String, String>();
		// The branch code comes from the xtxx_branch preferences, falling back to the
		// application's branch id when no branchID is stored.
		PrefsReader prefsReader = new PrefsReader(mContext, "xtxx_branch", 0);
		String branchId = prefsReader.getString("branchID", CcbApplication.jsonResults().getBranchId());
		map.put("txCode", "NG0003");
		map.put("sysName", "2");
		map.put("txFlag", "Y");
		map.put("branchCode", branchId);
		// The pager's page number is sent, and ng003Callback advances it when it chains further
		// requests.
		map.put("page", p.pageNo + "");
		info.body = map;
		RequestQueue.getInstance().submit((Object) info);
	}
	
	private void request(int pageNo) {
		// Each footer load starts a fresh Pager; the callback reuses it for any follow-up
		// requests.
		final Pager p = new Pager();
		p.pageNo = pageNo;
		requestNG0003(p, ng003Callback);
	}
	
	private interface Callback {
		void onResult(Pager pager);
	}

	/**
	 * State of one footer load across chained requests: the page reached, the server's total, the
	 * items kept so far and any error.
	 */
	private static class Pager {
		Throwable exception;
		int totalPages;
		int pageNo;
		List<Object> items;
	}

	private Callback ng003Callback = new Callback() {
		
		@Override
		public void onResult(Pager pager) {
			debug("After requestNG0003().");
			if (pager.exception == null) {
				// Keeps fetching with the same pager until at least 10 shown items are collected
				// or the last page is reached. For example, page 2 of 5 with 4 items kept requests
				// page 3, and its items join the same list.
				if (pager.pageNo < pager.totalPages && pager.items != null && pager.items.size() < 10) {
					pager.pageNo++;
					requestNG0003(pager, ng003Callback);
					return;
				}
			}

			if (pager.exception == null) {
			}
			// Posted to the main looper, so the adapter and footer are updated on the main thread
			// whichever thread delivers the result. notifyDataSetChanged also resizes the
			// adapter's flags to the grown list.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					debug("before onFooterRefreshComplete()...");
					deleteAdapter.notifyDataSetChanged();
					container.notifyDidMore();
					debug("after onFooterRefreshComplete()...");
				}
			});
		}
	};
	
	// 查询数据库,根据txId查询数据库，判断是否此条信息以前已经删除过
	private boolean isDelete(String txId) {
		// Only the first row counts: status "-1", as written by the adapter's update, means
		// deleted; no row means not deleted.
		boolean order = false;
		Cursor c = mydb.queryByTxId(Integer.parseInt(txId));
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				String status = c.getString(1);
				if ("-1".equals(status)) {
					order = true;
				}
				else {
					order = false;
				}
				break;
			}
		}
		c.close();
		return order;
	}

	/**
	 * Records txId with status "0". Columns read here are _id at 0, status at 1 and txId at 2.
	 * Below NUM rows, a new txId is added once. At NUM rows nothing is added; a new txId instead
	 * overwrites the row from queryLatest when it exceeds the earliest or the latest stored txId.
	 */
	private void insert(int txId) {
		Cursor cursor1 = mydb.queryAll();
		if ((cursor1.getCount() == 0)) {
			Logger.error("flash=====null");
			mydb.insertRecord("0", txId);
		}
		else {
			// 快讯条数少于NUM时，对服务器返回的Txid在数据库中比较，相同直接跳出，不同直接存入
			if (cursor1.getCount() < NUM) {
				Cursor cursor2 = mydb.queryByTxId(txId);
				if (cursor2.getCount() == 0) {
					mydb.insertRecord("0", txId);
				}
				if (cursor2 != null) {
					cursor2.close();
				}
			}
			else if (cursor1.getCount() >= NUM) {
				Cursor cursor3 = mydb.queryByTxId(txId);
				if (cursor3.getCount() == 0) {
					Cursor cursor4 = mydb.queryEarliest();
					Cursor cursor5 = mydb.queryLatest();
					cursor4.moveToNext();
					cursor5.moveToNext();
					int oldtxId = cursor4.getInt(2);
					int nexttxId = cursor5.getInt(2);
					int _id = cursor5.getInt(0);
					// For example, with stored txIds from 500 to 900, 700 exceeds 500 and is
					// written, while 400 exceeds neither and is dropped.
					if (oldtxId < txId) {
						mydb.updateRecord(_id, "0", txId);
					}
					else if (nexttxId < txId) {
						mydb.updateRecord(_id, "0", txId);
					}
					if (cursor4 != null) {
						cursor4.close();
					}
					if (cursor5 != null) {
						cursor5.close();
					}
				}
				if (cursor3 != null) {
					cursor3.close();
				}
			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
	}
	
	/**
	 * Runs only when counts equals countPage, for example page 3 of "3". It then deletes every
	 * local row whose txId is absent from countList, which holds all messages received while this
	 * screen is open.
	 */
	private void checkSqlite(String countPage, int counts) {

		// 和服务器最后一页的时候，判断是否有无保存到数据库中的数据
		if (countPage.equals(String.valueOf(counts))) {

			Cursor c = mydb.queryAll();

			while (c.moveToNext()) {
				// 不为空
				if (!c.isNull(c.getColumnIndex("txId"))) {
					// 获取数据库中的txid
					String sql_id = c.getString(c.getColumnIndex("txId"));
					// 判断该数据库id在服务器端是否有对应的值
					if (!isContains(sql_id)) {
						Logger.debug("-------不存在服务器的id-------" + sql_id);
						String sql = "delete from " + mydb.tableName() + " where txId=" + sql_id;
						mydb.execSql(sql);
					}
				}
			}
			c.close();

		}
	}
	
	// 数据库txId是否存在服务器txId
	private boolean isContains(String sql_id) {
		// A linear scan comparing txId strings; an entry whose txId cannot be read is logged and
		// skipped.
		boolean order = false;
		for (JSONObject obj : countList) {
			try {
				if ((obj != null) && (!obj.isNull("txId"))) {
					if (sql_id.equals(obj.getString("txId"))) {
						order = true;
						break;
					}
				}
			}
			catch (JSONException e) {
				Logger.debug(e.toString());
			}
		}
		return order;
	}
	
	// 根据txId在数据库中查询数据
	private void query(int currentId, boolean isStart, int i) {
		// Adds one status map for currentId: the stored status if a row exists, otherwise "1", and
		// only when the row is not marked -1. It is called here only with isStart true, which
		// appends to redList; the other branch inserts into redlist at index i.
		Cursor cursor = mydb.queryByTxId(currentId);
		if (isStart) {// 当请求的是第一页时
			if (cursor.getCount() == 0) {
				// 判断此信息是否已经删除过，删除过不添加
				if (!isDelete("" + currentId)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// 没查到数据 默认一个状态
					map.put("status", "1");
					// txId
					map.put("txId", "" + currentId);
					redList.add(map);
				}
			}
			else {
				while (cursor.moveToNext()) {
					String status = cursor.getString(1);
					int txid = cursor.getInt(2);
					if (!isDelete("" + txid)) {
						HashMap<String, String> map = new HashMap<String, String>();
						// 查到数据 使用数据库中的状态
						map.put("status", status);
						// txId
						map.put("txId", "" + txid);
						redList.add(map);
					}
					break;
				}
			}
		}
		else {// 不是第一页时
			if (cursor.getCount() == 0) {
				if (!isDelete("" + currentId)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// 没查到数据 默认一个状态
					map.put("status", "1");
					// txId
					map.put("txId", "" + currentId);
					redlist.add(i, map);
				}
			}
			else {
				while (cursor.moveToNext()) {
					String status = cursor.getString(1);
					int txid = cursor.getInt(2);
					if (!isDelete("" + txid)) {
						HashMap<String, String> map = new HashMap<String, String>();
						// 查到数据 使用数据库中的状态
						map.put("status", status);
						// txId
						map.put("txId", "" + txid);
						redlist.add(i, map);
					}
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
