/*
 * Inflates a version-choice layout holding three radio buttons, a clickable panel and a confirm
 * button, and forwards their events to listeners the caller registers through the setters. The
 * radio buttons are kept mutually exclusive in code: checking one unchecks the other two. Each
 * wrapper reads its listener field when the event fires, so setters may be called at any time
 * after construction. showVersion optionally fills in a version label.
 */
package com.symetor.comm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.prefs.PrefsStore;
import com.brinolin.main.R;

public class VersionOptionsPanel {

	private View rootView;
	private RadioButton radioOne;
	private RadioButton radioTwo;
	private View panel;
	private Button confirmButton;
	private RadioButton radioThree;

	private View.OnClickListener radioOneListener;
	private View.OnClickListener radioTwoListener;
	private View.OnClickListener radioThreeListener;
	private View.OnClickListener panelListener;
	private View.OnClickListener confirmListener;

	public VersionOptionsPanel(Context context) {
		// The layout is inflated with no parent, so the caller must add getView to a container.
		this.rootView = LayoutInflater.from(context).inflate(
				R.layout.start_version_options, null);
		radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
		radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
		panel = rootView.findViewById(R.id.panel);
		confirmButton = (Button) rootView
				.findViewById(R.id.start_applaction_button);
		radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);

		bindListeners();
	}

	public void showVersion() {
		// Shows the label only when the stored versionType value is "T". Any other value,
		// including the empty default, hides it with GONE so it takes no space.
		TextView tView = (TextView) rootView.findViewById(R.id.tView);
		PrefsStore prefs = new PrefsStore(
				CcbApplication.jsonResults().appContext,
				"versionType",
				Context.MODE_PRIVATE);
		String string = prefs.getEncodedString(
				"versionType", "");
		if ("T".equals(string)) {
			tView.setText("版本号V3.5.1内测版");
		} else {
			tView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		radioOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only checking acts. The setChecked(false) calls below fire the other two
				// listeners with isChecked false, which do nothing, so the calls do not loop. A
				// programmatic setChecked(true) also reaches the registered listener.
				if (isChecked) {
					radioTwo.setChecked(false);
					radioThree.setChecked(false);
					if (radioOneListener != null) {
						radioOneListener.onClick(buttonView);
					}
				}
			}
		});
		radioTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					radioOne.setChecked(false);
					radioThree.setChecked(false);
					if (radioTwoListener != null) {
						radioTwoListener.onClick(buttonView);
					}
				}
			}
		});
		// The panel and confirm wrappers pass their own view as the clicked view; a null listener
		// makes the click a no-op.
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (panelListener != null) {
					panelListener.onClick(panel);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(confirmButton);
				}
			}
		});
		radioThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					radioOne.setChecked(false);
					radioTwo.setChecked(false);
					if (radioThreeListener != null) {
						radioThreeListener.onClick(buttonView);
					}
				}
			}
		});
	}

	public View getView() {
		return rootView;
	}

	public void setRadioOneListener(View.OnClickListener radioOneListener) {
		this.radioOneListener = radioOneListener;
	}

	public void setRadioTwoListener(View.OnClickListener radioTwoListener) {
		this.radioTwoListener = radioTwoListener;
	}

	public void setPanelListener(View.OnClickListener panelListener) {
		this.panelListener = panelListener;
	}

	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setRadioThreeListener(View.OnClickListener radioThreeListener) {
		this.radioThreeListener = radioThreeListener;
	}

}
