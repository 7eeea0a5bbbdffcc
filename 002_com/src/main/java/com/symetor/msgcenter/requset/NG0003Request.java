/*
 * Fetches the NG0003 message list page by page and keeps a local SQLite table of seen txIds, with
 * a status for each. send either ends at once when pageNo is past the last page or submits a
 * request. The response handler fills the shared Pager, and ng003Callback then advances pageNo and
 * calls send again, so successful responses keep requesting pages. The caller's listener runs on
 * the main thread at the end or on an error. When the last page is handled, rows whose txId the
 * server no longer returned are removed.
 */
package com.symetor.msgcenter.requset;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.newfalsh.db.FlashDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NG0003Request {

	private static final String TAG = NG0003Request.class.getSimpleName();
	private ResultListener listener;
	private Pager pager;

	/* 固定交易码 */
	public final String txCode = "NG0003";
	/* 固定系统名 */
	public final String sysName = "2";
	/* 标志位 */
	public String txFlag;
	/* 用户分行号 */
	public String branchCode;
	/* 请求的页码 */
	public String page;

	private FlashDatabase mydb;// 自定义的数据库对象
	/**
	 * Cap on rows in the local table; once the count reaches 100, insert overwrites a row instead
	 * of adding one.
	 */
	private static final int NUM = 100;// 数据库最大记录数

	public NG0003Request() {
		mydb = new FlashDatabase(CcbApplication.jsonResults(),
				"com.symetor.flash.db", 1);
	}

	/**
	 * 请求指定页；已超过最后一页时直接在主线程回调 listener
	 */
	public void send(final Pager pager, final ResultListener listener) {
		debug("requestNG0003()...");
		this.pager = pager;
		this.listener = listener;
		// While totalPages is 0, meaning no response has been seen, the request is sent.
		// Afterwards a pageNo beyond the total ends the run with a null error.
		if (pager.totalPages > 0 && pager.pageNo > pager.totalPages) {
			debug("当前页已是最后页， 无需发送交易");
			if (listener != null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						debug("before onFooterRefreshComplete()...");
						listener.onExecuted(pager, null);
						debug("after onFooterRefreshComplete()...");
					}
				});
		} else {
			final RequestInfo request = new RequestInfo();
			EbsBaseHandler handler = new EbsBaseHandler() {
				@Override
				protected void handleRightJson(JSONObject result)
						throws JSONException {
					debug("NG003Result:\n" + result.toString(4));
					// Any "errCode" text anywhere in the serialized response counts as a failure,
					// even inside a nested value.
					if (result.toString().contains("errCode")) {
						ng003Callback.onExecuted(pager, new RuntimeException(
								"请求出错了"));
						return;
					}
					JSONArray response = result.getJSONArray("response");
					JSONObject head = (JSONObject) response.get(0);
					JSONObject result2 = head.getJSONObject("result");

					// The server's page number replaces pageNo, so the callback's increment starts
					// from the page actually returned.
					pager.totalPages = result2.optInt("countPage", 0);
					pager.pageNo = result2.optInt("page", 0);
					if (pager.items == null) {
						pager.items = new ArrayList<Object>();
					}
					JSONArray login = result2.getJSONArray("txList");
					String allPage = Integer.toString(pager.totalPages);
					// With a non-zero page count, every entry goes into countList for later
					// pruning, but into items only when it has no txId or its txId is not marked
					// deleted.
					if (!"0".equals(allPage))// 判断是否有信息
					{
						int p = Integer.parseInt(page);// 页数
						int size = login.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = (JSONObject) login.get(i);
							String txId = json.getString("txId").toString();
							if (BtwapUtils.isEmpty(txId) || !isDelete(txId)) {
								pager.items.add(json);
							}
							pager.countList.add(json);
							// insert runs before query so that query normally finds the row and
							// reports its stored status. When the table is full and the id is not
							// newer, query finds nothing and reports status "1".
							if (!BtwapUtils.isEmpty(txId)) {
								// insert txId
								insert(Integer.parseInt(txId));
								query(Integer.parseInt(txId), true, i);
							} else {
								HashMap<String, String> redmap = new HashMap<String, String>();
								redmap.put("status", "1");
								redmap.put("txId", txId);
								pager.redlist.add(redmap);
							}
						}

						// 再次校验数据库中的数据是否在返回的信息中
						checkSqlite(allPage, p);

					} else {
						// 把数据库全部状态置为1
						String sql0 = "update " + mydb.getTableName()
								+ " set status=1";
						mydb.execSql(sql0);
					}
					ng003Callback.onExecuted(pager, null);
				}

				@Override
				protected void handleConnException(HttpResult retx) {
					ng003Callback.onExecuted(pager, retx.getException());
				}

			};
			request.showDialog = false;
			request.handler = handler;
			request.parserClass = CommonOperation.class.getName();
			// 客户选择的分行，每个用户只有一个分行号
			PrefsReader reader = new PrefsReader(CcbApplication.jsonResults(),
					"xtxx_branch", Context.MODE_PRIVATE);
			// Uses the branch saved in the xtxx_branch preferences, falling back to the
			// application's branch id.
			branchCode = reader.getString("branchID", CcbApplication.jsonResults().getBranchId());
			txFlag = "Y";
			page = Integer.toString(pager.pageNo);
			request.body = toMap();
			RequestQueue.getInstance().submit(request);
		}
	}

	/**
	 * 是否删除过
	 */
	private boolean isDelete(String txId) {
		// A status of "-1" in column 1 marks a deleted id, and an unknown id counts as not
		// deleted. A non-numeric txId makes parseInt throw NumberFormatException.
		boolean delete = false;
		Cursor query = mydb.queryByTxId(Integer.parseInt(txId));
		if (query.getCount() != 0) {
			query.moveToNext();
			// 已删除的记录
			if ("-1".equals(query.getString(1))) {
				delete = true;
			}
		}
		query.close();
		return delete;
	}

	/**
	 * 请求中调用
	 */
	private void insert(int id) {
		// Handles three cases by row count: an empty table, a table below the cap, and a table at
		// the cap. Below the cap an id is added with status "0" only if it is absent, so repeated
		// pages don't duplicate rows.
		Cursor q = mydb.queryAll();
		if (q.getCount() == 0) {
			Logger.error("flash=====null");
			mydb.insert("0", id);
		} else if (q.getCount() < NUM) {// 不足100条
			Cursor resGuo = mydb.queryByTxId(id);
			if (resGuo.getCount() == 0) {// 之前无数据
				mydb.insert("0", id);
			}

			if (resGuo != null) {
				resGuo.close();
			}
		} else if (q.getCount() >= NUM) {
			Cursor resGuo = mydb.queryByTxId(id);
			if (resGuo.getCount() == 0) {
				Cursor resPre = mydb.queryFirst();
				resPre.moveToNext();
				int pretxId = resPre.getInt(2);
				Cursor resMax = mydb.queryLast();
				resMax.moveToNext();
				int maxId = resMax.getInt(0);
				int maxIdtxId = resMax.getInt(2);
				// At the cap, a new id overwrites the last row, keyed by its column 0, when the
				// new id is larger than the first row's txId or the last row's txId. For example,
				// with first txId 50 and last 80, a new 60 replaces the last row, while a new 40
				// is dropped.
				if (pretxId < id) {
					mydb.update(maxId, "0", id);
				} else if (maxIdtxId < id) {
					mydb.update(maxId, "0", id);
				}

				if (resPre != null) {
					resPre.close();
				}
				if (resMax != null) {
					resMax.close();
				}
			}
			if (resGuo != null) {
				resGuo.close();
			}
		}
		if (q != null) {
			q.close();
		}
	}

	/**
	 * 校验服务器返回的id和数据库中id
	 */
	private void checkSqlite(String allPage, int p) {
		// 再次校验数据库中的数据是否在返回的信息中
		if (allPage.equals(String.valueOf(p))) { // 请求的是最后一页
			Cursor query = mydb.queryAll();
			while (query.moveToNext()) {
				if (!query.isNull(query.getColumnIndex("txId"))) {
					String s = query.getString(query.getColumnIndex("txId"));
					if (!isContains(s)) {
						Logger.debug("-------不存在服务器的id-------" + s);
						String sql1 = "delete from " + mydb.getTableName()
								+ " where txId=" + s;
						mydb.execSql(sql1);
					}
				}
			}
			query.close();

		}

	}

	/**
	 * 校验服务器返回的信息中是否包含id
	 */
	private boolean isContains(String id) {
		boolean isTrue = false;
		for (JSONObject json : pager.countList) {

			if (null != json && !json.isNull("txId")) {
				try {
					if (id.equals(json.getString("txId"))) {
						isTrue = true;
						break;
					}
				} catch (JSONException e) {
					Logger.debug(e.toString());
				}
			}
		}
		return isTrue;

	}

	/**
	 * 查询txId对应的状态，未删除时加入pager.redlist
	 * 
	 * @param id
	 *            当前对象的id
	 * @param flag
	 *            true 追加到列表末尾，false 插入到 position 位置
	 */
	private void query(int id, boolean flag, int position) {
		// Adds one status entry to pager.redlist unless the id is deleted, reading status and txId
		// from columns 1 and 2. redlist is never created here, so the caller must supply a
		// non-null list.
		Cursor res = mydb.queryByTxId(id);
		if (flag) {
			if (res.getCount() == 0) {
				if (!isDelete(id + "")) {
					HashMap<String, String> redmap = new HashMap<String, String>();
					redmap.put("status", "1");
					redmap.put("txId", id + "");
					pager.redlist.add(redmap);
				}

			} else if (res.getCount() > 0) {
				res.moveToNext();
				String status = res.getString(1);
				int txId = res.getInt(2);
				if (!isDelete(txId + "")) {
					HashMap<String, String> redmap = new HashMap<String, String>();
					redmap.put("status", status);
					redmap.put("txId", txId + "");
					pager.redlist.add(redmap);
				}

			}
		} else {
			if (res.getCount() == 0) {

				if (!isDelete(id + "")) {
					HashMap<String, String> redmap = new HashMap<String, String>();
					redmap.put("status", "1");
					redmap.put("txId", id + "");
					pager.redlist.add(position, redmap);
				}

			} else if (res.getCount() > 0) {
				res.moveToNext();
				String status = res.getString(1);
				int txId = res.getInt(2);
				if (!isDelete(txId + "")) {
					HashMap<String, String> redmap = new HashMap<String, String>();
					redmap.put("status", status);
					redmap.put("txId", txId + "");
					pager.redlist.add(position, redmap);
				}

			}
		}

		if (res != null) {
			res.close();
		}
	}

	// 接口实现
	private ResultListener ng003Callback = new ResultListener() {

		@Override
		public void onExecuted(Object o, Throwable error) {
			Pager pager = (Pager) o;
			// On success, a pageNo not past totalPages is incremented and the next page is
			// requested with the same Pager and listener. Otherwise, or on any error, the listener
			// gets the pager and the error on the main thread.
			if (error == null && pager != null) {
				if (pager.pageNo <= pager.totalPages) {
					pager.pageNo++;
					NG0003Request.this.send(pager, listener);
				} else {
					if (listener != null)
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								debug("before onFooterRefreshComplete()...");
								listener.onExecuted(pager, error);
								debug("after onFooterRefreshComplete()...");
							}
						});
				}
			} else {
				if (listener != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							debug("before onFooterRefreshComplete()...");
							listener.onExecuted(pager, error);
							debug("after onFooterRefreshComplete()...");
						}
					});
			}
		}
	};

	public static class Pager {
		public int pageNo;
		public int totalPages;
		public List<Object> items;
		/**
		 * Accumulates every entry returned across all pages, deleted ones included, and is what
		 * the final prune checks against.
		 */
		public List<JSONObject> countList = new ArrayList<JSONObject>();
		public ArrayList<HashMap<String, String>> redlist;
	};

	public static interface ResultListener {
		// 返回的参数第一个是对象，第二个是异常
		public void onExecuted(final Object o, final Throwable error);
	}

	/**
	 * Reads the current field values, so send sets txFlag, branchCode and page before calling
	 * this.
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("txCode", txCode);
		map.put("sysName", sysName);
		map.put("txFlag", txFlag);
		map.put("branchCode", branchCode);
		map.put("page", page);
		return map;
	}

	private void debug(String str) {
		Logger.debug(TAG + ": " + str);
	}
}
