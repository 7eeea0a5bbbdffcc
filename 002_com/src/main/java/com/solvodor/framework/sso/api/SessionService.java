package com.solvodor.framework.sso.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.net.request.TxnRequest;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询当前登录客户的签约账户：结果为 LoginState 的列表，每个账户一项（账号、别名、类型、开户机构）。
 * 未登录时以 BusinessException（code 为登录渠道号）结束，调用方据此发起 SSO 登录后重试。
 */
public class SessionService extends FrameworkCallbacks {

	private static SessionService instance = null;

	private SessionService() {
	}

	public static synchronized SessionService getInstance() {
		if (instance == null) {
			instance = new SessionService();
		}
		return instance;
	}

	public void querySession(final String channelId, FrameworkCallbacks.FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null) {
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}
		runTask(new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				return loadSession(channelId);
			}
		});
	}

	/**
	 * 查询当前登录客户的签约账户（NP0001，type 为渠道号）；未登录时抛出 BusinessException。
	 */
	public List<LoginState> loadSession(String channelId) throws FrameworkException {
		if (SsoController.getInstance().isLoggedIn()) {
			// the client's login: its session keys go into the framework's session
			Map<String, String> params = new HashMap<String, String>();
			for (String key : new String[] { "SKEY", "MBSKEY", "USERID", "BRANCHID" }) {
				params.put(key, CcbClientProxy.getCachedValue(key));
			}
			SsoController.getInstance().updateLoginInfo(params);
		}
		UserSession session = AppContext.getInstance().getUserSession();
		if (session == null || session.getSessionKey() == null || !SsoController.getInstance().isLoggedIn()) {
			throw new BusinessException(channelId, "您还未登录，请登录后再试！", null);
		}
		return new AccountQuery().accounts(channelId);
	}

	/** NP0001 over the framework's JSON client: one LoginState per signed account */
	private static class AccountQuery extends JsonServiceBase {

		List<LoginState> accounts(String type) throws FrameworkException {
			TxnRequest request = new TxnRequest();
			request.setTranCode("NP0001");
			request.addParam("type", type);
			JSONArray list = sendPost(request).optJSONArray("accList");
			List<LoginState> result = new ArrayList<LoginState>();
			if (list == null || list.length() == 0) {
				throw new FrameworkException("您没有可用的账户");
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject acc = list.optJSONObject(i);
				LoginState state = new LoginState();
				state.setAccountNo(acc.optString("accNo"));
				state.setAccountAlias(acc.optString("accAlias"));
				state.setAccountName(acc.optString("accName"));
				state.setAccountType(acc.optString("accType"));
				state.setBranchCode(acc.optString("accBranchCode"));
				state.setAreaCode(acc.optString("accBBranchCode"));
				state.setSignFlag(acc.optString("accTypeDesc"));
				state.setCurrency(acc.optString("curFlag"));
				result.add(state);
			}
			return result;
		}
	}
}
