package com.solvodor.framework.sso.api;

import java.util.ArrayList;
import java.util.List;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;

/**
 * 查询当前登录会话：结果为只含一个 LoginState 的列表（会话号、用户号、机构号及登录账户）。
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
	 * 读取当前会话；未登录时抛出 BusinessException。
	 */
	public List<LoginState> loadSession(String channelId) throws FrameworkException {
		UserSession session = AppContext.getInstance().getUserSession();
		if (session == null || session.getSessionKey() == null || !SsoController.getInstance().isLoggedIn()) {
			throw new BusinessException(channelId, "您还未登录，请登录后再试！", null);
		}
		LoginState state = session.getLoginState();
		if (state == null) {
			state = new LoginState();
			session.setLoginState(state);
		}
		state.setSessionKey(session.getSessionKey());
		if (session.getUserId() != null) {
			state.setUserId(session.getUserId());
		}
		if (session.getBranchId() != null) {
			state.setBranchId(session.getBranchId());
		}
		CustomerInfo customer = session.getCustomerInfo();
		if (customer != null && state.getLoginName() == null) {
			state.setLoginName(customer.getName());
		}
		List<LoginState> result = new ArrayList<LoginState>();
		result.add(state);
		return result;
	}
}
