/*
 * Base for security steps that interrupt a request: a subclass runs doSafe, then calls onDone with
 * the values it gathered, or calls onCancel. onDone copies those values into each body map of the
 * triggering request whose txCode is listed in the JSON's safe.txCode, then resubmits that request
 * through RequestQueue. onCancel ends the topmost pending activity instead. The triggering request
 * and JSON are fixed at construction and must be non-null.
 */
package com.symetor.base.handler.safe;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.utils.BitmapUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全组件
 *
 */
public abstract class SafeComponent {
	
	
	/**
	 * Resubmits even when recombination fails, so in that case the request goes out with its body
	 * unchanged.
	 */
	public final void onDone(Map<String, String> safeParam){
		
		// 将安全组件参数重组到原交易中，再重新提交原交易
		if (!recombineSafe(mJson, safeParam, mTriggleCmd)) {
			
			Logger.error("重组失败:为对原command做任何修改");
		}
		RequestQueue.getInstance().submit(mTriggleCmd);
	}
	
	
	public final void onCancel(){
		
		destroyPendingAct();
	}
	
	public abstract void doSafe(JSONObject json);
	
	
	public SafeComponent(JSONObject json, RequestInfo command) {
		
		if (command == null) {
			
			throw new NullPointerException("安全组件初始化:Command=null");
			
		}
		
		if(json == null){
			
			throw new NullPointerException("安全组件初始化:JSONOBject=null");
		}
		
		this.mTriggleCmd = command;
		this.mJson = json;
		
	}
	
	
	
	private void destroyPendingAct() {

		Logger.info("BaseHandler::onException");

		// Peeks without popping, so the activity stays on the stack while onConnOver(false) is
		// called on it.
		Stack<CcbBaseAct> stack = CcbApplication.jsonResults().pendingActs;
		if (!stack.isEmpty()) {

			CcbBaseAct baseAct = stack.peek();
			Logger.verbose("BaseHandler::onException，pending List 销毁" + baseAct.getClass().getSimpleName());
			baseAct.onConnOver(false);

		} else {

			Logger.verbose("BaseHandler::onException，pending List empty");
		}

	}
	
	
	
	/**
	 * 重组安全组件，使安全组件完成后，使用新的参数重新执行原交易command
	 * @param json json传参json
	 * @param safeParam 安全组件返回的参数
	 * @param cmd  触发安全组件的Command
	 * @return  true 重组成功，false 重组失败
	 */
	protected boolean recombineSafe(JSONObject json, Map<String, String> safeParam, RequestInfo cmd) {

		if (safeParam == null || safeParam.size() == 0) {

			Logger.error("重组条件无效:无效Map");
			return false;
		}

		String[] txCodes = null;
		boolean succ = false;

		try {

			String condTxCode = json.getJSONObject("safe").getString("txCode");
			Logger.info("重组条件:txCode =" + condTxCode);
			// A value such as "A01,B02" becomes {"A01","B02"}. A missing safe or txCode node is
			// logged and ends in false below.
			txCodes = condTxCode.split(",");

		} catch (JSONException e) {

			Logger.error(e.toString());

		}

		if (txCodes == null || txCodes.length == 0) {

			Logger.error("重组条件无效:txCode");
			return false;
		}
		
		Object req = cmd.body;
		List<Map<String, String>> cmdBody = null;
		
		// A single Map body is wrapped in a new list that holds the same map, so putAll in
		// addParam changes the request's own body. Any other body type leaves cmdBody null, and
		// the method returns false.
		if(req instanceof Map<?, ?>){
			
			Map<String, String> b = (Map<String, String>) req;
			
			cmdBody = new ArrayList<Map<String, String>>();
			cmdBody.add(b);
			
		}else if(req instanceof List<?>){
			
			cmdBody = (List<Map<String, String>>) req;
		}
		

		if (cmdBody != null) {

			// 分别找出相应的txCode，进行不同的重组参数的addParam
			int count = addParam(txCodes, cmdBody, safeParam);
			succ = count > 0;
		}

		return succ;
	}
	
	
	
	
	
	/**
	 * 将安全组件获取的参数设置到json参数中
	 * @param txCodes  指定可添加参数的交易码
	 * @param jsonReq  json传参串
	 * @param safeReq  安全组件参数
	 * @return >= 0  成功设置的参数个数,也可用来作为成功或失败的标志  0 表示设置失败
	 */
	protected int addParam(String[] txCodes, List<Map<String, String>> jsonReq, Map<String, String> safeReq) {
		
		int count = 0;
		
		if (txCodes == null || txCodes.length == 0) {
			
			return count;
			
		}else if(jsonReq == null || jsonReq.size() == 0){
			
			return count;
		
		}else if (safeReq == null || safeReq.size() == 0) {

			return count;
		}
		
		Logger.info("------txCode 参数------");
		Logger.info(BitmapUtils2.dump(txCodes));
		
		// 只记录安全组件参数的键，不记录其值
		Logger.info("------addParam参数------");
		Logger.info(BitmapUtils2.dump(safeReq.keySet().toArray(new String[0])));
		
		Logger.info("------原交易参数------");
		Logger.info(BitmapUtils2.dump(jsonReq));
		
		
		// 循环所有交易编码，指定addParam添加参数
		for(Map<String, String> item : jsonReq){
		    
			// A body map with no txCode never matches, since equals(null) is false.
			String txCode = item.get("txCode");	//交易的txCode
			boolean flag = false;			//可添加参数的标志
			
			//判断是否有需要addParam的交易
			for (String specfic : txCodes) {

				if (specfic.equals(txCode)) {
					
					flag = true;
					break;
				
				}
			}

			if (flag) {

				// Keys already present are overwritten. Example: body [{txCode=A01},{txCode=C03}]
				// with txCodes {A01,B02} updates only the first map, giving count 1.
				item.putAll(safeReq);
				count++;
			}
		}
		
		Logger.info("------重组后的交易参数------");
		Logger.info("count = " + count);
		
		return count;
	}
	

	
	private final RequestInfo mTriggleCmd;
	protected final JSONObject mJson;
	
	
	

}
