package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.view.BaseFragment;

/**
 * Screen shown after a booking succeeds.
 */
public class CoinBookingSuccessView extends BaseFragment {
    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzUx");
    }

    /**
     * Lets the listener classes call the private back action.
     */
    static void access$800(CoinBookingSuccessView view) {
        view.doBack();
    }

    @Override
    public void onCreate(Activity activity) {
    }
    
    public CoinBookingSuccessView() {
        setTag(CoinBookingDictionary.coinCategory);
        setLayoutId(R.layout.nt_commemorative_coin_success);
    }
    
    /**
     * Created with each instance, so it is ready before onCreate runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        static {
            // Runs once when the anonymous class is loaded.
            ELibrary.getLibrary().i1("MjY4NDM4MzQ5");
        }

		@Override
		public void onClick(View v) {
		}
    };
    
    /**
     * 执行返回操作
     */
    private void doBack() {
    }
}
