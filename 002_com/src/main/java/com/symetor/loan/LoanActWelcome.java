/*
 * Shows the quick-loan welcome pages and then starts the loan flow. Reaching the end of the
 * FlipView, tapping the button, or receiving the close broadcast each finishes this screen, stores
 * "loan_welcome" as "1" in ShopPreferences and calls LoanLauncher.start with this activity. The
 * close receiver is registered in onCreate and unregistered by whichever of finish or onDestroy
 * runs first.
 */
package com.symetor.loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.act.FlipView;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.shop.common.ShopPreferences;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

/**
 * 
 * 快贷欢迎界面
 *
 */
public class LoanActWelcome extends CcbBaseAct
{
      
      
      @Override
      public void onCreate(Bundle savedInstanceState)
      {
           // The no-title feature must be requested before content is set, so it precedes
           // super.onCreate and setContentView.
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loan_layout_act_entry);
            // 注册关闭广播接收器
            closeReceiver = new MyBroadReceiver();
            // Unregistered in finish(), or in onDestroy() if finish() did not run first.
            registerReceiver(closeReceiver, new IntentFilter(
                "com.brinolin.main.CLOSE_CLENT"));
            
            //绑定View
            FlipView flipView = (FlipView) findViewById(R.id.fvImages);
            flipView.setIsDrawPoint(false);
            flipView.setOnArrivalListener(new FlipView.OnArrivalListener() {

                  @Override
                  public void onArrival() {
                  	// LoanLauncher keeps this activity for its response handler, so it is passed
                  	// even though finishing has begun.
                  	finish(null);
                	 new ShopPreferences(LoanActWelcome.this).putString("loan_welcome","1");
                	 LoanLauncher.start(LoanActWelcome.this);
                  }
            });
            
            ImageView myImage1 = (ImageView)findViewById(R.id.my_image1);
            ImageView myImage2 = (ImageView)findViewById(R.id.my_image2);
            FrameLayout myImage3 = (FrameLayout)findViewById(R.id.my_image3);
            // Each of the three pages gets its background from a bitmap read through BitmapUtils2.
            myImage1.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.readBitmap(mContext, R.drawable.loan_welcome1)));
            myImage2.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.readBitmap(mContext, R.drawable.loan_welcome2)));
            myImage3.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.readBitmap(mContext, R.drawable.loan_welcome3)));
            
            Button go = (Button)findViewById(R.id.big_button);
            go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish(null);
					new ShopPreferences(LoanActWelcome.this).putString("loan_welcome","1");
					LoanLauncher.start(LoanActWelcome.this);
			}
            
        });
            // The button's listener is set up, but the button is hidden right away.
            go.setVisibility(View.GONE);
         
        	// When hosted by CategoryActivity and logBackStack returns true, a broadcast asks the
        	// slide menu to close; the instanceof check already excludes null.
        	if (parent != null && parent instanceof CategoryActivity) {
 			if (((CategoryActivity) parent).logBackStack()) {
 				Intent intent = new Intent("close_slider_menu");
 				   mContext.sendBroadcast(intent);
 			}
        	}
      }
      
      private MyBroadReceiver closeReceiver = null;
      public class MyBroadReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
         	    // The plain finish override unregisters this receiver before the loan flow starts.
         	    finish();
               ShopPreferences preferences = new ShopPreferences(LoanActWelcome.this);
         	  preferences.putString("loan_welcome","1");
         	  LoanLauncher.start(LoanActWelcome.this);
          }
      }

      @Override
      public void finish() {
          // 关闭广播接收器
          if (closeReceiver != null) {
              unregisterReceiver(closeReceiver);
              closeReceiver = null;
          }

          super.finish();
      }

      @Override
      public void onDestroy()
      {
          if (closeReceiver != null) {
              unregisterReceiver(closeReceiver);
              closeReceiver = null;
          }
          super.onDestroy();
          System.gc();         
      }
}
