/*
 * Final screen of the opening flow. The login button sends the user on to a login screen, the back
 * control clears the application's logged-in flag and finishes, and the close image is hidden.
 */
package com.symetor.openservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.brinolin.main.R;

/**
 * Activity - 开销户结果
 * 
 */
public class OpenSuccessActivity extends CcbCommBaseAct {
	private Button loginButton;
	private ImageView backImage;
	private ImageView closeImage;
	
	private Context activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_service_success);
		activityContext = this;
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.login_header_logo_back);
		loginButton = (Button) findViewById(R.id.btnlogin);
		closeImage = (ImageView) findViewById(R.id.closeImage);
		closeImage.setVisibility(View.GONE);
		backImage.setOnClickListener(exitClickListener);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new UserTokenChecker picks the target: when isLoginValid() is false the user
				// goes to FirstLoginActivity, otherwise to LoginActivity. This screen is not
				// finished and stays in the back stack.
				UserTokenChecker tokenChecker=new UserTokenChecker(activityContext);
				Intent intent=new Intent();
				if(!tokenChecker.isLoginValid()) {
					intent.setClass(OpenSuccessActivity.this, FirstLoginActivity.class);

				}else {
					intent.setClass(OpenSuccessActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	// 返回按钮
	private View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back clears the logged-in flag and finishes this screen.
			CcbApplication.jsonResults().setLoggedIn(false);
			finish();
		}
	};

}
