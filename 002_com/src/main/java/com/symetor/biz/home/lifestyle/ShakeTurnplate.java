/*
 * Supplies the title, subtitle and six icon buttons of a home-screen turntable panel; each button
 * forwards its own label and the clicked view's Activity to HomeMenuNavigator.onClick.
 */
package com.symetor.biz.home.lifestyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.symetor.comm.ui.turnplate.PlateButton;
import com.symetor.comm.ui.turnplate.Turnplate;
import com.brinolin.main.R;

import java.util.ArrayList;

public class ShakeTurnplate implements Turnplate{
	
	private Context context;
	
	public ShakeTurnplate(Context context){
		this.context = context;
	}

	@Override
	public String getTitle() {
		return "摇一摇";
	}

	@Override
	public String getSubtitle() {
		return "摇摇手机，查余额、找网点、看理财行情、轻松完成转账。";
	}

	@Override
	public ArrayList<View> getViews() {

		// Each label string serves twice, as the button text and as the key given to
		// HomeMenuNavigator.onClick, so editing one literal without the other changes what the
		// click dispatches on. Icons are fixed drawable ids, so no reflection or checked exception
		// is involved.
		PlateButton button6 = new PlateButton("账户贵金属",R.drawable.home_shake_1,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// The cast requires the clicked view to belong to an Activity.
						HomeMenuNavigator.onClick("账户贵金属", (Activity)arg0.getContext());
					}
				});
		PlateButton button5 = new PlateButton("网点",R.drawable.home_shake_2,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("网点", (Activity)arg0.getContext());
					}
				});
		PlateButton button1 = new PlateButton("账户余额",R.drawable.home_shake_3,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("账户余额", (Activity)arg0.getContext());
					}
				});
		PlateButton button2 = new PlateButton("周末尽情摇",R.drawable.home_shake_4,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("周末尽情摇", (Activity)arg0.getContext());
					}
				});
		PlateButton button3 = new PlateButton("摇一摇转账",R.drawable.home_shake_5,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("摇一摇转账", (Activity)arg0.getContext());
					}
				});
		PlateButton button4 = new PlateButton("外汇行情",R.drawable.home_shake_6,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("外汇行情", (Activity)arg0.getContext());
					}
				});


		// The display order differs from the creation order: forex quotes, balance, shake
		// transfer, precious metals, branches, weekend shake.
		ArrayList<View> results = new ArrayList<View>();
		results.add(button4.createView(context));
		results.add(button1.createView(context));
		results.add(button3.createView(context));
		results.add(button6.createView(context));
		results.add(button5.createView(context));
		results.add(button2.createView(context));

		return results;
	}

}
