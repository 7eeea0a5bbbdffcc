/*
 * Shows a screen with a hint text and a close button. When onStartConn runs, a string is fetched
 * through RandomCharLoader with a null first argument, and the callback writes it into the hint
 * view.
 */
package com.symetor.touchID;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.RandomCharLoader;
import com.brinolin.main.R;

public class TouchIDAddDeviceActivity
extends CcbBaseAct {

    private TextView hintView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_touchid_add_device);
        super.useDefaultTitle("新增绑定设备", false, false);
        hintView = (TextView)findViewById(R.id.hint_view);
        closeButton = (Button)findViewById(R.id.id_add_device_close_button);
        // findViewById returns null when the layout has no view with that id, so the close
        // listener is only attached when the button exists; clicking it just finishes this
        // activity.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    TouchIDAddDeviceActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onStartConn() {
        RandomCharLoader.fetchRandomChar(null, new RandomCharLoader.RandomCharCallback(){

            @Override
            public void onReceived(String string2) {
                TouchIDAddDeviceActivity.this.hintView.setText(string2);
            }
        });
    }
}
