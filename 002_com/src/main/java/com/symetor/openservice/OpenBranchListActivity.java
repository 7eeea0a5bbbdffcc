/*
 * Lists branches passed as a serializable ArrayList under the "branchList" extra, using
 * BranchAdapter. Tapping a row returns that BranchInfo to the caller under "branch" with
 * RESULT_OK, then closes the screen. The back button closes without setting a result, so the
 * caller sees the default RESULT_CANCELED. The home button hands off to the application's goHome.
 * Both exits use the same slide animation.
 */
package com.symetor.openservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.brinolin.main.R;

import java.util.ArrayList;

public class OpenBranchListActivity extends CcbCommBaseAct {

    /** 【首页】按钮 */
    private ImageView homeButton, backButton;
    /** 网点列表 */
    private ListView branchListView;
    /** 适配器 */
    private BranchAdapter adapter;
    /** 网点数据 */
    private ArrayList<BranchInfo> branches;
    /** 点击的网点信息 */
    private BranchInfo selectedBranch;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_service_choices_branch);
        initViews();
    }
    
    private void initViews() {
        /** 【首页】按钮 */
        homeButton = (ImageView) findViewById(R.id.home_button_ImageView);
        /** 【返回】按钮 */
        backButton = (ImageView) findViewById(R.id.backBtn);
        
        branchListView = (ListView) findViewById(R.id.mListView);
        // Unchecked cast: the extra must be an ArrayList of BranchInfo, or using its items fails
        // with ClassCastException.
        branches = (ArrayList<BranchInfo>) getIntent().getSerializableExtra(
                "branchList");
        adapter = new BranchAdapter(this, branches);
        branchListView.setAdapter(adapter);
        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Reads the item from the adapter at the tapped position, so the returned object
                // is the one the row displays.
                selectedBranch = (BranchInfo) branchListView.getAdapter()
                        .getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("branch", selectedBranch);
                intent.putExtras(bundle);
                // The result is set before finish so it is delivered to the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                OpenBranchListActivity.this.finish();
                overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
            }
        });
        
        /** 【首页】按钮绑定监听 */
        homeButton.setOnClickListener(homeClickListener);
    }
    
    /**
     * Delegates to the application object's goHome with false.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {// 去首页事件

        @Override
        public void onClick(View v) {
            CcbApplication.jsonResults().goHome(false);
        }
    };

}
