/*
 * Shows the investment-orders home screen and routes its two entry rows. The executable-orders row
 * shows a loading toast and asks the PersonalAssertService singleton for the first page of ten
 * asset details, with queryCallback as the callback. On success, that callback hands a non-empty
 * page to ExecutionOrderListActivity through the OrderStore singleton, or shows a toast when the
 * page is empty. The all-orders row opens SearchOrderIndexActivity.
 */
package com.symetor.mbs.personalassert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderListActivity;
import com.symetor.mbs.personalassert.view.searchorder.SearchOrderIndexActivity;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.android.mif.R;

public class PersonalAssetActivity extends NTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalasset);
		// 主界面标题
		((TextView)this.findViewById(R.id.txtTitle)).setText("投资订单");
		//返回按钮的监听
        ((Button)this.findViewById(R.id.btnBack)).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	PersonalAssetActivity.this.onBackPressed();
                    }
                }
        );
        //主界面关闭按钮的监听
	    ((Button)this.findViewById(R.id.btnClose)).setOnClickListener(
	            new View.OnClickListener(){
	                @Override
	                public void onClick(View v) {
	                	PersonalAssetActivity.this.closeCurrentPage();
	                }
	            }
	    );
	    //点击可执行订单按钮查询订单
	  	((RelativeLayout)this.findViewById(R.id.order_layout_title_executables)).setOnClickListener(
	   			new LoginListener(){
	   				@Override
	   				protected void doLogin() {
	   					ToastUtil.showLoading("正在通讯");
	   					// The arguments are null, page 1 and page size 10, the same as in
	   					// queryCallback's own doLogin, so both paths fetch the same page.
	   					PersonalAssertService.getInstance().queryDetailPage(null, 1, 10, queryCallback);
	   				}
	   			}
	   	);
	   	//点击所有交易订单按钮打开订单查询
	  	((RelativeLayout)this.findViewById(R.id.order_layout_title_all)).setOnClickListener(
	   			new LoginListener(){
	   				@Override
	   				protected void doLogin() {
	   					Intent intent = new Intent(PersonalAssetActivity.this,SearchOrderIndexActivity.class);
					    startActivity(intent);
					    // overridePendingTransition has to come right after startActivity for the
					    // push-from-bottom animation to apply to this transition.
					    overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
	   				}
	   			}

	   	);
	}
	/**
	 * This is a field, so it already exists when onCreate's click listener passes it. Its own
	 * doLogin sends the identical first-page query again.
	 */
	LoginListener queryCallback = new LoginListener() {
        @Override
        protected void doLogin() {
        	ToastUtil.showLoading("正在通讯");
        	PersonalAssertService.getInstance().queryDetailPage(null, 1, 10, queryCallback);
        }

        @Override
        protected void onLoginSucceeded(Object result) {
            // An unchecked cast: any result that is not a PagedResult throws ClassCastException
            // here.
            @SuppressWarnings("unchecked")
			PagedResult<AssetDetail> pr= (PagedResult<AssetDetail>) result;
            //有可执行订单时打开订单列表
            if(pr.getItems().size()>0){
                // The page is stored before the Intent is built, because the Intent carries no
                // extras; the shared store is the only handover this code makes.
                OrderStore.getInstance().setOrderList(pr);
            	Intent intent = new Intent(PersonalAssetActivity.this,ExecutionOrderListActivity.class);
            	startActivity(intent);
            	overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
        	}else{
        		ToastUtil.showToast("您没有可执行的订单。");
        	}
        }
    };
	/**
	 * Only delegates, so back behaves as in NTActivity.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	}
