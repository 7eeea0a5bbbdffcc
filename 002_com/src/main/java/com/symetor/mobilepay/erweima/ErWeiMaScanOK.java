/*
 * Shows the notice that the ATM has been told of the scanned QR code, with a shimmer animation on
 * a text view and a confirm button that opens ErWeiMa_xiugai and closes this screen.
 */
package com.symetor.mobilepay.erweima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.mobilepay.BaseActivity;
import com.symetor.mobilepay.R;
import com.symetor.mobilepay.ui.common.shimmer.ShimmerAnimator;
import com.symetor.mobilepay.ui.common.shimmer.ShimmerTextView;

/**
*二维码已通知ATM画面
*/
public class ErWeiMaScanOK extends BaseActivity {

	ShimmerAnimator shimmerAnimator;
	@Override
	protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_erweima_scanok);
        initViews();
        titleView.setText("二维码取款");
		ShimmerTextView qihuoText = (ShimmerTextView)this.findViewById(R.id.mid_myqihuo_icon);
		// On a new instance the field is still null, so this branch starts a fresh animator on the
		// text view.
		if(shimmerAnimator != null && shimmerAnimator.isAnimating()){
			shimmerAnimator.cancel();
		}else{
			shimmerAnimator = new ShimmerAnimator();
			shimmerAnimator.start(qihuoText);
		}
		Button confirmButton = ( Button)this.findViewById(R.id.mid_mydingqi_queding);
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent2= new Intent(ErWeiMaScanOK.this,ErWeiMa_xiugai.class);
				launchActivity(intent2, false, 0);
				finish();
			}
			
		});
             
		
        
    };

}
