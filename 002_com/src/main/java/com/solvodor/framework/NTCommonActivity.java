/*
 * Hosts a BaseFragment page that ActivityManager2 launched. onCreate fetches the fragment by the
 * id in the "fragment" extra, puts its tag in the title bar, inflates its layout into the content
 * area and calls its onCreate. onResume, onDestroy, results and the back key are forwarded to the
 * fragment in the same way. A listener set with setBackClickListener takes over both back paths.
 */
package com.solvodor.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.R;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.view.BaseFragment;

public class NTCommonActivity extends NTActivity {

  protected Button backButton = null;
  protected Button exitButton = null;

  private RelativeLayout contentLayout = null;
  private BaseFragment fragmentConfig = null;
  private transient long fragmentId = 0;
  private View.OnClickListener backClickListener = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout._common_activity);
    contentLayout = (RelativeLayout) findViewById(R.id._common_activity_content);
    TextView tv = (TextView) findViewById(R.id._top_view_2_title_tv);
    this.initButtons();
    Intent intent = getIntent();
    // A missing extra gives 0, and the lookup then finds a fragment only if one is parked under
    // key 0; with none, the page stays empty.
    fragmentId = intent.getLongExtra("fragment", 0);
    fragmentConfig = ActivityManager2.getInstance().getFragment(fragmentId);
    if (fragmentConfig != null) {
      tv.setText(fragmentConfig.getTag());
      // A positive layout id is used as is; otherwise the layout name is looked up. getIdentifier
      // returns 0 for an unknown name, which leaves the content area empty.
      int layoutId = fragmentConfig.getLayoutId();
      if (layoutId <= 0 && fragmentConfig.getLayoutName() != null
          && fragmentConfig.getLayoutName().length() > 0) {
        layoutId = getResources().getIdentifier(fragmentConfig.getLayoutName(), "layout", getPackageName());
      }
      if (layoutId > 0) {
        View layout = getLayoutInflater().inflate(layoutId, null);
        // The layout was inflated with a null parent, so it carries no layout params; MATCH_PARENT
        // on both sides is set before it is added.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        contentLayout.addView(layout);
      }
      fragmentConfig.onCreate(this);
    }

    CardNoFormatter.bindExitButton(findViewById(R.id._top_view_3_exit_btn));
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (fragmentConfig != null) {
      fragmentConfig.onResume(this);
    }
  }

  @Override
  protected void onDestroy() {
    // Taking the entry out of ActivityManager2's map matches the put in launchFragment. It happens
    // before the fragment's own onDestroy and even when no fragment was found.
    ActivityManager2.getInstance().removeFragment(fragmentId);
    if (fragmentConfig != null) {
      fragmentConfig.onDestroy(this);
      fragmentConfig = null;
    }
    super.onDestroy();
  }

  protected void initButtons() {
    this.backButton = (Button) this.findViewById(R.id._top_view_0_back_btn);
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // finish(null) does not reach this class's finish() override, so the page leaves
          // ActivityManager2 explicitly.
          NTCommonActivity.this.finish(null);
          ActivityManager2.getInstance().removeActivity2(NTCommonActivity.this);
        }
      });
    }
    this.exitButton = (Button) this.findViewById(R.id._top_view_1_home_btn);
    if (this.exitButton != null) {
      this.exitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NTCommonActivity.this.logoutAndReturnHome();
        }
      });
    }
  }

  @Override
  public void onResult(Object message) {
    if (fragmentConfig != null) {
      fragmentConfig.onMessage(message);
    }
  }

  @Override
  public void onBackPressed() {
    // A custom listener replaces the default back handling entirely, and the fragment's onBackKey
    // is not called. Otherwise the page leaves by the default back step and then onBackKey runs.
    if (backClickListener != null) {
      backClickListener.onClick(backButton);
    }
    else {
      super.onBackPressed();
      if (fragmentConfig != null) {
        fragmentConfig.onBackKey(this);
      }
    }
  }

  @Override
  public boolean handleBack(String action, int mode, KeyEvent event) {
    boolean handled = false;
    // The same choice for CcbBaseAct's back path; it reports handled as true whenever the listener
    // takes the key.
    if (backClickListener != null) {
      backClickListener.onClick(backButton);
      handled = true;
    }
    else {
      ActivityManager2.getInstance().removeActivity2(this);
      handled = super.handleBack(action, mode, event);
    }
    return handled;
  }

  public void setBackClickListener(View.OnClickListener l) {
    this.backClickListener = l;
  }
}
