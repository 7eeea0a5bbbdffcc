/*
 * Offers a list of identity document types, received as KeyValueParcel items under the
 * "idTypeList" extra and shown through TextListAdapter. Tapping a row puts the selected item in a
 * result intent under "credentials" with RESULT_OK, then finishes with a slide animation. Back
 * finishes without a result, which the caller receives as RESULT_CANCELED. The home button uses a
 * small inner listener class that calls the application's goHome.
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

import java.util.List;

public class OpenCredentialsListActivity extends CcbCommBaseAct {

    /** 【首页】按钮 */
    private ImageView homeButton, backButton;

    /** 证件列表 */
    private List<KeyValueParcel> credentialsList;
    /** 证件列表 */
    private ListView credentialsListView;
    /** 适配器 */
    private TextListAdapter adapter;
    /** 点击的証件信息 */
    private KeyValueParcel selectedCredentials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_service_choices_credentials);

        Bundle bunde =getIntent().getExtras();
        // The intent must have extras. A missing bundle throws here, and a missing key leaves the
        // list null for the adapter.
        credentialsList = (List<KeyValueParcel>)bunde.get("idTypeList");
        initViews();
    }

    private void initViews() {
        /** 【首页】按钮 */
        homeButton = (ImageView) findViewById(R.id.home_button_ImageView);
        /** 【返回】按钮 */
        backButton = (ImageView) findViewById(R.id.backBtn);
        
        credentialsListView = (ListView) findViewById(R.id.mListView);
        adapter = new TextListAdapter(this, credentialsList);
        credentialsListView.setAdapter(adapter);
        credentialsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The item is taken from the adapter by position and sent back as a Serializable.
                selectedCredentials = (KeyValueParcel) credentialsListView
                        .getAdapter().getItem(position);
                
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("credentials", selectedCredentials);
                intent.putExtras(bundle);
                // The result is set before finish so it reaches the calling activity's
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
            }
        });
        
        // A fresh listener instance is made on each initViews call; it holds no state.
        HomeClickListener homeClickListener = new HomeClickListener();
        
        /** 【返回】按钮绑定监听 */
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Closing without setResult gives the caller RESULT_CANCELED.
                OpenCredentialsListActivity.this.finish();
                overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
            }
        });
        
        /** 【首页】按钮绑定监听 */
        homeButton.setOnClickListener(homeClickListener);
    }

    /**
     * Sends the user to the home screen through the application object's goHome with false.
     */
    private class HomeClickListener implements View.OnClickListener {// 去首页的事件

        @Override
        public void onClick(View v) {
            CcbApplication.jsonResults().goHome(false);
        }

    }
}
