/*
 * Shows a full-window guide screen from which the user can close the guide, go to login or start
 * registration. The loginTop extra picks both the entry transition and the point the closing scale
 * animation shrinks toward. isFromHomeLogin is carried over to the login screen. The activity
 * registers itself with the shared application object under the key login.
 */
package com.symetor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.openservice.OpenInputInfoActivity;

public class IndexActivity extends CcbCommBaseAct {

	private String loginTop;
	private Context context;
	private View contentView;

	private Animation animation;

	private boolean fromHomeLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to the full screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		context = this;
		contentView = LayoutInflater.from(context).inflate(R.layout.activity_index, null);
		setContentView(contentView);

		loginTop = getIntent().getStringExtra("loginTop");
		fromHomeLogin = BtwapUtils.getBooleanExtra(IndexActivity.this, "isFromHomeLogin");

		CcbApplication.jsonResults().register("login", this);

		// Only loginTop exactly "1" uses the bottom slide-in; null, empty or any other value fades
		// in.
		if (BtwapUtils.isEmpty(loginTop) || !"1".equals(loginTop)) {
			overridePendingTransition(R.anim.fade_in, 0);
		} else {
			overridePendingTransition(R.anim.appear_bottom_in, 0);
		}

		ImageView imageView = (ImageView) findViewById(R.id.img_index_guide_close);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Built once on the first close tap and reused afterwards. Its pivot follows the
				// same loginTop rule as the entry transition: 0.74/0.52 of the view, or 0.07/0.03
				// near the top-left corner.
				if (animation == null) {
					if (BtwapUtils.isEmpty(loginTop) || !"1".equals(loginTop)) {
						animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.74f,
								Animation.RELATIVE_TO_SELF, 0.52f);
					} else {
						animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.07f,
								Animation.RELATIVE_TO_SELF, 0.03f);
					}
					animation.setDuration(500);
					animation.setRepeatMode(0);
					// fillAfter keeps the view at scale zero after the 500 ms run instead of
					// snapping back.
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The user is marked as logged out only once the shrink has finished.
							CcbApplication.jsonResults().setLoggedIn(false);
						}
					});
				}
				contentView.startAnimation(animation);
			}
		});


		LinearLayout loginBanner = (LinearLayout) findViewById(R.id.ll_index_guide_bottom_login);
		loginBanner.setClickable(true);
		loginBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				UserTokenChecker tokenChecker = new UserTokenChecker(context);
				Intent intent = new Intent();
				// The flag is forwarded only when true; a false value just leaves the extra out.
				if(fromHomeLogin){
					intent.putExtra("isFromHomeLogin", true);
				}
				// A valid stored login goes to LoginActivity, otherwise FirstLoginActivity; either
				// way this screen finishes.
				if (tokenChecker.isLoginValid()) {
					intent.setClass(IndexActivity.this, LoginActivity.class);
				} else {
					intent.setClass(IndexActivity.this, FirstLoginActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_out);
				finish();
			}
		});

		LinearLayout registerBanner = (LinearLayout) findViewById(R.id.ll_index_guide_bottom_register);
		registerBanner.setClickable(true);
		registerBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, OpenInputInfoActivity.class);
				// Unlike login, registration does not finish this screen, so coming back from it
				// shows the guide again.
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_out);
			}
		});

	}
}
