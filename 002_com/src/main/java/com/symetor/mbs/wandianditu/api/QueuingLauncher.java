/*
 * Opens the signed-in customer's ticket list. When the user is already logged in, four session
 * values cached by CcbClientProxy are copied into SsoController and the tickets are loaded.
 * Otherwise a login is started, and those steps run in its completion callback only if the user is
 * then logged in. Loading runs on the main looper and shows a loading indicator while
 * BranchService fetches the tickets. A BusinessException triggers a new login and a retry, other
 * errors and an empty list show a toast, and a non-empty list opens
 * CustomerQueuingTicketListActivity.
 */
package com.symetor.mbs.wandianditu.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.queuing.CustomerQueuingTicketListActivity;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.CustomerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 轻量级"我的取号"业务调起辅助类：登录后查询取号记录，并进入取号记录列表界面。
 * <p> 
 * 使用方法： 
 * <pre>
 * QueuingLauncher.openQueuing(activity);
 * 其中，参数为Activity对象。
 * </pre>
 */
public class QueuingLauncher {
	
	/**
     * 进入"我的取号"界面。
     * 
     * @param activity 当前Activity
     */
    public static void openQueuing(final Activity activity) {
    	AppContext.getInstance().setCurrentActivity(activity);
    	//执行登录
    	if(SsoController.getInstance().isLoggedIn()){
			syncSession();
			loadQueuingTickets(activity);
		}else{
		    SsoController.getInstance().login(null, new SsoController.LoginCallback() {
		    
		    	public void onComplete() {
		    		if(SsoController.getInstance().isLoggedIn()){
		    			syncSession();
		    			loadQueuingTickets(activity);
		    		}
		    	}
		    });
		}
    }
    
    /**
     * Copies four cached session keys from CcbClientProxy into SsoController before tickets are
     * queried.
     */
    private static void syncSession(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("SKEY", CcbClientProxy.getCachedValue("SKEY"));
    	params.put("MBSKEY", CcbClientProxy.getCachedValue("MBSKEY"));
    	params.put("USERID", CcbClientProxy.getCachedValue("USERID"));
    	params.put("BRANCHID", CcbClientProxy.getCachedValue("BRANCHID"));
    	SsoController.getInstance().updateLoginInfo(params);
    }
    
    private static void loadQueuingTickets(final Context context) {;
        // A main-looper handler puts the loading indicator and all result handling on the UI
        // thread, whatever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
            	ToastUtil.showLoading();
            	BranchService.getInstance().queryTicketList((CustomerInfo) null, new BranchService.ResultCallback() {
                    public void onResult(final Object result, final FrameworkException e) {
                    	// BranchService calls back on its executor thread, or on this thread when
                    	// offline, so the handling is posted again to the main looper.
                    	handler.post(new Runnable() {
                            public void run() {
                            	ToastUtil.hideLoading();
                        		if(e != null){
                        			if(e instanceof BusinessException){
                        				BusinessException be = (BusinessException)e;
                        				// The exception's code is passed to login. Each successful
                        				// login re-runs this method, so every further
                        				// BusinessException starts another login round.
                        				SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                        					
                        					public void onComplete() {
                        						if(SsoController.getInstance().isLoggedIn()){
                        		    				loadQueuingTickets(context);
                        		    			}
                        					}
                        				});
                        			}else{
                        				ToastUtil.showToast(e.getMessage());
                        			}
                    			}else{
	                				// ArrayList is Serializable, so this cast lets the list go
	                				// into the Intent under the key data.
	                				ArrayList<Ticket> list = (ArrayList<Ticket>)result;
	                				if (list == null || list.isEmpty()) {
	                		    		ToastUtil.showToast("无取号记录。若您已成功申请取号，请在申请提交后等候约五分钟再进行查询。");
	                		        	Logger.error("MyQueuingApi", "无取号记录。若您已成功申请取号，请在申请提交后等候约五分钟再进行查询。");
	                		        }else{
	                		        	Intent intent = new Intent(context, CustomerQueuingTicketListActivity.class);
	                		        	intent.putExtra("data", list);
	                		        	context.startActivity(intent);
	                		        }
                    			}
                			}
                		});
                    }
                });
            }
        });        
    }
       
}
