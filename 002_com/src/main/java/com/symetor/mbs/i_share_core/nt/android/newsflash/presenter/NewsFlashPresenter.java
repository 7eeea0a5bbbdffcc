/*
 * Drives the news-flash screens on the main thread. Each load method shows a loading toast, asks
 * NewsFlashManager for data, and routes the listener's result through a ResultRunnable posted to a
 * main-looper Handler. The runnable either starts a login whose callback retries the same load, or
 * sends a numbered message that the handler maps to a popup, an error alert or closing the current
 * activity. Popups and the anchor view are created lazily and reused, and release drops the
 * handler and the shared instance.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.mbs.i_share_core.nt.android.newsflash.NewsFlashManager;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsPage;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsProductPage;
import com.symetor.mbs.i_share_core.nt.android.newsflash.view.CountMessageDetailPopup;
import com.symetor.mbs.i_share_core.nt.android.newsflash.view.SaleMessagePopup;
import com.symetor.mbs.i_share_core.nt.android.newsflash.view.SharedMessageDetailPopup;
import com.symetor.mbs.i_share_core.nt.android.newsflash.view.ShareMessagePopup;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

public class NewsFlashPresenter {
	
	private static NewsFlashPresenter instance = new NewsFlashPresenter();
	
	/**
	 * The instance is created eagerly, so the null branch runs only after release has cleared it.
	 */
	public static NewsFlashPresenter getInstance(){
		if(instance == null){
			instance = new NewsFlashPresenter();
		}
		
		return instance;
	}
	
	
	/**
	 * 接口调用结果回调处理类
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		
		/** 展示资讯短消息列表 **/
		private ShareMessagePopup shareMessagePopup;
		/** 展示资讯详细短消息 **/
		private SharedMessageDetailPopup sharedMessageDetailPopup;
		/** 展示产品短消息列表 **/
		private SaleMessagePopup saleMessagePopup;
		/** 展示产品详细短消息 **/
		private CountMessageDetailPopup countMessageDetailPopup;
		
		// Message codes: 1 news list, 2 error alert, 3 news text, 4 product list, 5 product text,
		// 6 close. Each popup is built once per handler from the activity current at that moment
		// and then reused. A new result only replaces the popup's data, and the popup is shown
		// only when it is not already visible.
		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 1://展示分享消息列表
				if(shareMessagePopup == null){
					shareMessagePopup = new ShareMessagePopup(CcbApplication.jsonResults().currentActivity);
				} 
				
				shareMessagePopup.setData((NewsPage) message.obj);
				if(!shareMessagePopup.isShowing()){
					shareMessagePopup.showAtLocation(findContentView(), Gravity.BOTTOM, 0, 0);
				}
				break;
				
			case 2://弹出报错提示,返回上级页面
				// Dismissing the alert sends code 6, so an error such as a missing network ends by
				// finishing the current activity.
				ToastUtil.showAlert((String)message.obj, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.dismiss();
						sendCloseMessage();
					}
				});
				break;
				
			case 3://分享消息详情
				if(sharedMessageDetailPopup == null){
					sharedMessageDetailPopup = new SharedMessageDetailPopup(CcbApplication.jsonResults().currentActivity);
				}
				
				sharedMessageDetailPopup.setMessage((String)message.obj);
				if(!sharedMessageDetailPopup.isShowing()){
					sharedMessageDetailPopup.showAtLocation(findContentView(), Gravity.BOTTOM, 0, 0);
				}
				break;	
				
			case 4://展示产品消息列表
				if(saleMessagePopup == null){
					saleMessagePopup = new SaleMessagePopup(CcbApplication.jsonResults().currentActivity);
				}
				
				saleMessagePopup.setData((NewsProductPage) message.obj);
				if(!saleMessagePopup.isShowing()){
					saleMessagePopup.showAtLocation(findContentView(), Gravity.BOTTOM, 0, 0);
				}
				break;
				
			case 5://显示产品详细消息
				if(countMessageDetailPopup == null){
					countMessageDetailPopup = new CountMessageDetailPopup(CcbApplication.jsonResults().currentActivity);
				}
				
				countMessageDetailPopup.setMessage((String)message.obj);
				if(!countMessageDetailPopup.isShowing()){
					countMessageDetailPopup.showAtLocation(findContentView(), Gravity.BOTTOM, 0, 0);
				}
				break;
			case 6://关闭当前页
				AppContext.getInstance().getCurrentActivity().finish();
				break;
			default:
				break;
			}
			super.handleMessage(message);
		};
	};
	
	private View view;
	private View findContentView() {
		// The view is cached on the first lookup, so later popups keep anchoring to the view found
		// in whichever activity was current then.
		if(view == null){
			// 当前Activity中用于弹窗定位的视图
			view = AppContext.getInstance().getCurrentActivity().findViewById(ResourceUtil2.getId(""));
		}
		return view;
	} 
	
	/**
	 * 下载消息展示界面数据
	 */
	public void loadNewsPage(final String page) {
		ToastUtil.showLoading("");
		// When the network is down, the manager calls this listener before returning, with a
		// FrameworkException, so the flow goes on to code 2 without any background task.
		NewsFlashManager.getInstance().fetchNewsPage(page, "", new FrameworkCallbacks.FieldListener() {
			public void onResult(final Object data, final FrameworkException error) {
				// The retry callback reloads the same page only if the login finished with the
				// user logged in.
				handler.post(new ResultRunnable(1, new SsoController.LoginCallback() {

					public void onComplete() {
						if (SsoController.getInstance().isLoggedIn())
							loadNewsPage(page);
					}
				}, error, data));
			}

		});
	}
	
	/**
	 * 下载指定消息的详细信息
	 * @param newsId
	 */
	public void loadNewsContent(final String newsId){
		ToastUtil.showLoading("");
		NewsFlashManager.getInstance().fetchNewsContent(newsId, new FrameworkCallbacks.FieldListener() {
			public void onResult(final Object data, final FrameworkException error) {
				handler.post(new ResultRunnable(3, new SsoController.LoginCallback() {

					public void onComplete() {
						if (SsoController.getInstance().isLoggedIn())
							loadNewsContent(newsId);
					}
				}, error, data));
			}

		});
	}
	
	/**
	 * 下载产品消息列表
	 * @param page
	 */
	public void loadProductPage(final String page){
		ToastUtil.showLoading("");
		NewsFlashManager.getInstance().fetchProductPage(page, "", new FrameworkCallbacks.FieldListener() {
			public void onResult(final Object data, final FrameworkException error) {
				handler.post(new ResultRunnable(4, new SsoController.LoginCallback() {

					public void onComplete() {
						if (SsoController.getInstance().isLoggedIn())
							loadProductPage(page);
					}
				}, error, data));
			}

		});
	}
	
	/**
	 * 下载指定产品的详细信息
	 * @param productId
	 */
	public void loadProductContent(final String productId){
		ToastUtil.showLoading("");
		NewsFlashManager.getInstance().fetchProductContent(productId, new FrameworkCallbacks.FieldListener() {
			public void onResult(final Object data, final FrameworkException error) {
				handler.post(new ResultRunnable(5, new SsoController.LoginCallback() {

					public void onComplete() {
						if (SsoController.getInstance().isLoggedIn())
							loadProductContent(productId);
					}
				}, error, data));
			}

		});
	}

	/**
	 * 发送关闭指令
	 */
	public void sendCloseMessage() {
		// Goes through the handler so that the activity is finished on the main thread.
		handler.sendEmptyMessage(6);
	}
	
	// ========================================= 结果回调 START
	// =========================================
	
	/**
	 * 接口调用结果执行类 
	 */
	private class ResultRunnable implements Runnable {
		private int what;
		private SsoController.LoginCallback callback;
		private FrameworkException error;
		private Object data;

		/**
		 * 构造器
		 * 
		 * @param what
		 *            触发类型
		 * @param callback
		 *            回调类
		 * @param error
		 *            异常信息
		 * @param data
		 *            返回数据
		 */
		public ResultRunnable(int what, SsoController.LoginCallback callback, FrameworkException error, Object data) {
			this.what = what;
			this.callback = callback;
			this.error = error;
			this.data = data;
		}

		public void run() {
			// The loading toast shown by every load method is dismissed here, whether the call
			// succeeded or failed.
			ToastUtil.dismiss();
			if (error != null) {
				Logger.error("", error.getMessage(), error);
				// A BusinessException starts a login with its code, and the login callback repeats
				// the original request. Any other error goes to code 2 with its message as the
				// alert text.
				if (error instanceof BusinessException) {
					// 重新登录
					BusinessException businessException = (BusinessException) error;
					SsoController.getInstance().login(businessException.getCode(), callback);
				} else {
					handler.sendMessage(handler.obtainMessage(2, error.getMessage()));
				}
			} else {
				// Success forwards the data under the code the load method chose, e.g. 4 with a
				// NewsProductPage for loadProductPage.
				handler.sendMessage(handler.obtainMessage(what, data));
			}
		}
	}

	// ========================================= 结果回调 END
	// =========================================

	/**
	 * 释放相关资源
	 */
	public void release() {
		// Clearing both fields means the next getInstance builds a new presenter with a fresh
		// handler, so popups created before release are not reused.
		if (handler != null) {
			handler = null;
		}
		
		instance = null;
	}
}
