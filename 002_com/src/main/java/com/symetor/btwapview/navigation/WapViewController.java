/*
 * Coordinates the wap-view module. It holds request params, session data, flags for caching,
 * timeouts, history and state, and a PageStack of page activities. loadAndRender parses markup
 * into ElementNode rows: content with a top-level "xml" node is returned as parsed, while other
 * content is run through local page loading, SQL nodes, template and out-node expansion, and its
 * param nodes are drawn. sendRequest and requestSynchrous issue HTTP requests with a timeout
 * chosen by longTimeout. dispatchAction replays the last action according to the actionType and
 * listener set earlier.
 */
package com.symetor.btwapview.navigation;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.database.DatabaseManager;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageState;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.ui.DomainActionHandler;
import com.symetor.btwapview.ui.ElementRenderer2;
import com.symetor.btwapview.ui.LocalPageLoader;
import com.symetor.btwapview.ui.NodeTemplateExpander;
import com.symetor.btwapview.ui.OutTagExpander;
import com.symetor.btwapview.ui.PreferenceDrawer;
import com.symetor.btwapview.ui.TemplateExpander;
import com.symetor.btwapview.ui.WmlSqlProcessor;
import com.symetor.btwapview.xml.XmlDomParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * wap view模块的总控制
 * ui层通过调用控制层控制wap页面导航
 */
public class WapViewController {
	
	/**
	 * Used for PageFileStore, for reaching CcbApplication in loadAndRender, and for
	 * requestSynchrous.
	 */
	private Context context;
	/**
	 * Passed to HttpRequester.setMustParamEnabled on each sendRequest.
	 */
	private boolean cacheEnabled = true; // 是否开启请求参数缓存
	
	public HashMap<String, String> params = new HashMap<String, String>(); // 请求参数

	private boolean keepHistory = false; // 历史纪录是否写入本地
	/**
	 * Chooses a 60 s timeout when true and 45 s when false.
	 */
	private boolean longTimeout = false; // 是否使用长或短的超时时间; false为短, true 为长
	private boolean rememberState = false; // 是否记住当前 ui 状态
	private boolean clearOnExit = false;

	/**
	 * Width and height start from LayoutConfig.buttonLayoutId and LayoutConfig.captionTextSize as
	 * they stand.
	 */
	private int pageWidth = LayoutConfig.buttonLayoutId;
	private int pageHeight = LayoutConfig.captionTextSize;
	
	private PageFileStore dataLoader;
	
	/**
	 * -1 makes dispatchAction do nothing; 1 selects pageListener and 2 selects actionListener.
	 */
	private int actionType = -1;
	private ElementRenderer2 pageListener;
	private DomainActionHandler actionListener;
	
	public PageStack pageStack;	// 管理前端页面堆栈

	/** SessionData相关 **/
	private HashMap<String, HashMap<String,String>> sessionData=null;
	/** end SessionData相关 **/

	/**
	 * wap view 构造
	 */
	public WapViewController(Context context) {
		this.context = context;
		this.dataLoader = new PageFileStore(this.context);
		this.pageStack = new PageStack();
		this.sessionData = new HashMap<String,HashMap<String,String>>();
	}
	/** SessionData相关 **/
	public HashMap<String, HashMap<String,String>> getSessionData() {
		return sessionData;
	}
	public void setSessionData(HashMap<String, HashMap<String,String>> sessionData) {
		// Replaces the map object itself; it is not copied.
		this.sessionData = sessionData;
	}
	public void clearSessionData(){
		this.sessionData.clear();
	}
	/** end SessionData相关 **/
	/**
	 * 执行节点解析，并将解析结果返回。
	 */
	private List<ElementNode> parse(String content) throws Exception {
		XmlDomParser parser = new XmlDomParser();
		return parser.parseXml(content);
	}
	
	/**
	 * 加载并显示卡片内容
	 */
	public QueryResult loadAndRender(String content) throws Exception {
		List<ElementNode> rows = this.parse(content);
		// A null parse yields null, not an empty QueryResult.
		if (rows == null) {
			return null;
		}

		QueryResult qrs = new QueryResult();
		
		// 判断内容中是否含有xml节点，含有时直接使用解析结果
		boolean plain = false;
		// Only top-level nodes are checked; one "xml" node anywhere among them is enough to skip
		// all processing.
		for (ElementNode e : rows) {
			if (e != null && "xml".equals(e.getType())) {
				plain = true;
				break;
			}
		}

		if (plain) {	// 纯卡片
			qrs.setRows(rows);
		} else { // 包含SQL的卡片
			// The application context must be a CcbApplication, or the cast throws.
			CcbApplication app = (CcbApplication)context.getApplicationContext();
			Decoder decoder = app.getDecoder();
			DatabaseManager dbMgr = app.getDatabaseManager();
			// 1.打开本地数据页面
			LocalPageLoader loader = new LocalPageLoader(dataLoader, context);
			// The steps run in order, and each one takes the rows produced by the one before. qrs
			// is shared by the SQL processor and both template expanders, and TemplateExpander
			// also gets this controller.
			loader.openLocalPage(rows, content);
			// 2.执行SQL语句并一次性注入到数据库节点
			WmlSqlProcessor sqlproc = new WmlSqlProcessor(context, dbMgr, qrs);
			rows = sqlproc.runSqlNodes(rows);
			// 3.扩展模板节点
			NodeTemplateExpander te = new NodeTemplateExpander(decoder, qrs);
			rows = te.expandNodes(rows, null);
			// 4.展开模板标签
			TemplateExpander expander = new TemplateExpander(context, this, qrs);
			rows = expander.expandNodes(rows);
			// 5.展开Out节点
			OutTagExpander exo = new OutTagExpander();
			rows = exo.expandOutNodes(rows);
			qrs.setRows(rows);
			
			// 渲染页面
			this.renderCards(context, rows);
		}
		
		// 记录原始内容
		qrs.setStatement(content);
		return qrs;
	}
	
	/**
	 * 显示逐个显示卡片
	 */
	private void renderCards(Context context, List<ElementNode> rows) {
		if (rows == null) {return;}
		for (final ElementNode e : rows) { 
			if (e == null) {continue;}
			// wml节点：只绘制其子节点中的param节点，之后不再处理其余节点
			if("wml".equals(e.getType())) {
				List<ElementNode> nodes = e.getChildren();
				for (ElementNode child : nodes) {
					if(child != null && "param".equals(child.getType())) {
						PreferenceDrawer drawer = new PreferenceDrawer(context, child, null);
						drawer.draw("card", 1, null, 0, null);
					}
				}
				return;
			}
			if(e != null && "param".equals(e.getType())) {
				PreferenceDrawer drawer = new PreferenceDrawer(context, e, null);
				drawer.draw("card", 1, null, 0, null);
			}
			
		}
	}
	
	/**
	 * 添加参数
	 */
	public void putParam(String key,String value) {
		params.put(key,value);
	}
	
	/**
	 * 获取参数
	 */
	public String getParam(String key) {
		return params.get(key);
	}
	
	/**
	 * 删除参数
	 */
	public void removeParams(String[] removeKeys) {
		// A null or empty array clears every param instead of removing none.
		if (removeKeys == null || removeKeys.length == 0) {
			if (params != null) {
				this.params.clear();
			}
			
			return;
		}
		
		// Builds a filtered copy and then refills the same map object. Example: {a,b,c} with ["b"]
		// becomes {a,c}.
		HashMap<String, String> newParams = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			boolean canAdd = true;
			for (String removeKey : removeKeys) {
				if (key.equals(removeKey)) {
					canAdd = false;
				}
			}
			if (canAdd) {
				newParams.put(key, entry.getValue());
			}
		}
		this.params.clear();
		this.params.putAll(newParams);
	}
	
	/**
	 * 添加page 到 page stack
	 */
	public void addPage(PageState page) {
		this.pageStack.pushPage(page);
	}
	
	/**
	 * 处理请求参数中带有 local 值的卡片
	 */
	public String resolveLocal(BTCRequest request, Context mActivity) {
		// Uses a new PageFileStore on the given context rather than the dataLoader field, reading
		// the page named by the request's "local" param.
		PageFileStore dataLoader = new PageFileStore(mActivity);
		String localCard = dataLoader.readPage(request.getParams().get("local"), mActivity);
		
		return localCard;
	}

	/**
	 * 处理http请求字符串
	 */
	public Map<String, Object> sendRequest(BTCRequest request, Context mActivity) {
		// A new requester is built per call, so timeout and cache settings are taken from the
		// current flags each time.
		HttpRequester httpRequester = new HttpRequester(mActivity);
		if (this.longTimeout) {
			httpRequester.setTimeout(60 * 1000);
		} else {
			httpRequester.setTimeout(45 * 1000);
		}
		httpRequester.setMustParamEnabled(this.cacheEnabled);

		return httpRequester.requestForString(request);
	}

	/**
	 * 同步发送请求并返回应答文本；应答码不是 200 时抛出异常
	 */
	public String requestSynchrous(BTCRequest request) throws Exception {
		Map<String, Object> result = sendRequest(request, this.context);
		// Success means RESULT_CODE equals the string "200". A null map or any other code throws
		// IOException with the code in its message, and RESULT_VALUE is cast to String.
		if (result == null || !"200".equals(result.get("RESULT_CODE"))) {
			throw new java.io.IOException("request failed: " + (result == null ? null : result.get("RESULT_CODE")));
		}
		return (String) result.get("RESULT_VALUE");
	}
	
	/**
	 * 是否开启请求参数缓存
	 */
	public void setCacheEnabled(boolean b) {
		this.cacheEnabled = b;
	}
	
	/**
	 * 获取缓存是否开启
	 */
	public boolean getCacheEnabled() {
		return this.cacheEnabled;
	}
	
	/**
	 * 设置历史纪录是否写入本地
	 */
	public void setKeepHistory(boolean b) {
		this.keepHistory = b;
	}
	
	/**
	 * 获取历史纪录是否写入状况
	 */
	public boolean getKeepHistory() {
		return this.keepHistory;
	}

	/**
	 * 获取是否使用长超时
	 */
	public boolean getLongTimeout() {
		return this.longTimeout;
	}

	/**
	 * 设置是否使用长超时
	 */
	public void setLongTimeout(boolean b) {
		this.longTimeout = b;
	}
	
	/**
	 * 得到页面退出是否删除数据
	 */
	public boolean getClearOnExit() {
		return this.clearOnExit;
	}
	
	/**
	 * 设置页面退出是否删除数据
	 */
	public void setClearOnExit(boolean b) {
		this.clearOnExit = b;
	}

	/**
	 * 得到是否记住状态
	 */
	public boolean getRememberState() {
		return this.rememberState;
	}

	/**
	 * 设置是否记住状态
	 */
	public void setRememberState(boolean b) {
		this.rememberState = b;
	}

	/**
	 * 获取页面数据存储对象
	 */
	public PageFileStore getPageStack() {
		// Returns the PageFileStore held in dataLoader, not the pageStack field.
		return this.dataLoader;
	}
	
	/**
	 * 获取 page width 
	 */
	public int getPageWidth() {
		return this.pageWidth;
	}
	/**
	 * 设置page width
	 */
	public void setPageWidth(int width) {
		this.pageWidth =  width;
	}
	
	/**
	 * 获取page height
	 */
	public int getPageHeight() {
		return this.pageHeight;
	}
	/**
	 * 设置 page height
	 */
	public void setPageHeight(int height) {
		this.pageHeight = height;
	}

	/**
	 * 设置普通显示卡片时的回调接口监听
	 */
	public void setPageListener(ElementRenderer2 listener) {
		this.pageListener = listener;
	}
	
	/**
	 * 设置领域交易时的回调接口监听
	 */
	public void setActionListener(DomainActionHandler listener) {
		this.actionListener = listener;
	}
	
	/**
	 * 设置事件类型
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * 登录返回后重新执行上次的事件
	 */
	public void refresh() {
		// Replays whatever action actionType currently selects, with no check of its own.
		dispatchAction();
	}

	/**
	 * 根据actionType进行事件的分发
	 */
	public void dispatchAction() {
		// Nothing happens when the type is neither 1 nor 2, or when the matching listener is null.
		if (1 == this.actionType  && pageListener != null) {
			
			this.pageListener.sendRequest();
		} else if (2 == this.actionType && actionListener != null){
			this.actionListener.requestCardData();
		}
	}
}
