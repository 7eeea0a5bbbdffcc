/*
 * Builds a vertical form view from a list of FormRow descriptions. buildForm makes two passes over
 * the rows: the first finds the longest label, counted as the trimmed text before the first colon,
 * and stores it in a static field; the second builds a toggle, plain text or editable row for each
 * non-null entry and inserts a separator between rows. The row builders size their labels from
 * that static field, so they rely on buildForm having computed it first, and each call overwrites
 * the value left by the previous form.
 */
package com.vellarex.list.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.common.listener.DensityUtil;
import com.brinolin.main.R;

import java.util.List;

/**
 * Builder for different components
 *
 */
public class FormBuilder
{
	/**
	 * Length in characters of the longest label in the most recent buildForm call, used as the ems
	 * width of every label so they line up.
	 */
	private static int maxLabelLength = 0;

	public static View buildForm(Context context, List<FormRow> items)
	{
		LinearLayout mainView = new LinearLayout(context);
		mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reset before measuring so a longer label from an earlier form cannot widen this one.
        maxLabelLength = 0;
		// With null items the result is an empty layout with no background or padding.
		if(items != null) {
			mainView.setBackgroundResource(R.drawable.ysh_shapes_listview_bg);
			int padding = DensityUtil.dipToPx(context, 1.5f);
			mainView.setPadding(padding, padding, padding, padding);

			LayoutInflater inflater = LayoutInflater.from(context);
			int length = items.size();
			for (int i=0; i<length; i++) {
				FormRow formRow = items.get(i);
				if (formRow == null) {
					continue;
				}
				// Every non-null row needs a non-null label, since it is dereferenced here; e.g.
				// "Name: Ann" splits to "Name" giving 4, while "Address" gives 7, so
				// maxLabelLength becomes 7.
				int count = 0;
				if(formRow.getLabel().contains(":")){
					count = formRow.getLabel().split(":")[0].trim().length();
				}else{
					count = formRow.getLabel().trim().length();
				}
				if (count > maxLabelLength) {
					maxLabelLength = count;
				}
			}
			for (int i = 0; i < length; i++) {
				FormRow formRow = items.get(i);
				if(formRow != null) {
					LinearLayout rowLayout = null;
					// toggleLayout wins over plainLayout; an editable row is built only when both
					// flags are false.
					if(formRow.toggleLayout) {
						rowLayout = createToggleRow(context, formRow, inflater);
					} else if(formRow.plainLayout) {
						rowLayout = createTextRow(context, formRow, inflater);
						// Only plain text rows get position-dependent rounded backgrounds.
						applyBackground(formRow, rowLayout, i, length);
					} else {
						rowLayout = createEditRow(context, formRow, inflater);
					}

					if (rowLayout != null) {
						mainView.addView(rowLayout);
					}

					// A separator follows each non-null row except the one at the last index, so
					// if the last entry is null the row before it still gets a trailing separator.
					if(i != items.size() - 1) {
						View separateLine = inflater.inflate(R.layout.common_separate, null);
						separateLine.setId(formRow.getSeparatorId());
						mainView.addView(separateLine);
					}
				}
			}
		}
		
		return mainView;
	}

	private static void applyBackground(FormRow formRow, View layout, int index, int length) {
		// Rows without showButton keep the background from their inflated layout.
		if(formRow == null || !formRow.showButton)
			return;
		// Example with length 3: index 0 gets the top-rounded shape, index 1 the square one, index
		// 2 the bottom-rounded one; a single row gets both ends rounded.
		if(length != 1) {
			if(index == 0) {
				layout.setBackgroundResource(R.drawable.ysh_commonview_top_round);
			} else if(index == length -1) {
				layout.setBackgroundResource(R.drawable.ysh_commonview_bottom_round);
			} else {
				layout.setBackgroundResource(R.drawable.ysh_commonview_no_round);
			}
		} else {
			layout.setBackgroundResource(R.drawable.ysh_commonview_bottom_and_top_round);
		}
	}

	private static LinearLayout createTextRow(Context context, FormRow formRow, LayoutInflater inflater)
	{
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ysh_list_cell_withanother3, null);
		TextView labelView = (TextView) layout.findViewById(R.id.ysh_list_cell_labelhint2);
		TextView inputView = (TextView) layout.findViewById(R.id.ysh_list_cell_label);
		ImageView nextArrow = (ImageView) layout.findViewById(R.id.ysh_list_cell_nexticon);
		layout.setId(formRow.getLayoutId());
		labelView.setId(formRow.getLabelId());
		inputView.setId(formRow.getInputId());

		labelView.setText(formRow.getLabel());
		// Uses the count from buildForm so all labels in the form share one width.
		labelView.setEms(maxLabelLength);

		inputView.setText(formRow.getValue());
		// A non-null alert text only turns the value red; the alert text itself is not shown.
		if(formRow.getAlertText() == null) {
			inputView.setTextColor(Color.rgb(85, 85, 85));
		} else {
			inputView.setTextColor(Color.RED);
		}

		// When showButton is set the whole row is clickable, not just the arrow.
		if(formRow.showButton) {
			nextArrow.setVisibility(View.VISIBLE);
			layout.setOnClickListener(formRow.getClickListener());
		}
		else
			nextArrow.setVisibility(View.GONE);
		return layout;
	}

	private static LinearLayout createEditRow(Context context, FormRow formRow, LayoutInflater inflater)
	{
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ysh_list_cell_edit, null);
		TextView labelView = (TextView) layout.findViewById(R.id.ysh_list_cell_labelhint2);
		EditText inputView = (EditText) layout.findViewById(R.id.ysh_list_cell_label);
		Button nextArrow = (Button) layout.findViewById(R.id.ysh_list_cell_nexticon);
		layout.setId(formRow.getLayoutId());
		labelView.setId(formRow.getLabelId());
		inputView.setId(formRow.getInputId());
		labelView.setText(formRow.getLabel());
		labelView.setEms(maxLabelLength);
		inputView.setText(formRow.getValue());
		inputView.setTextColor(Color.rgb(85, 85, 85));
		// The hint is applied only when non-empty, leaving the layout's own hint otherwise.
		if(!TextUtils.isEmpty(formRow.getHint()))
			inputView.setHint(formRow.getHint());
		// In editable rows the listener goes on the button rather than the row, and the button
		// takes the row's buttonId.
		if(formRow.showButton) {
			nextArrow.setVisibility(View.VISIBLE);
			nextArrow.setOnClickListener(formRow.getClickListener());
			nextArrow.setId(formRow.getButtonId());
		}
		else
			nextArrow.setVisibility(View.GONE);
		return layout;
	}

	/**
	 * Unlike the other row builders, this one assigns no layout or label IDs and does not set the
	 * label width; it is reached from buildForm only for toggleLayout rows, so the button is shown
	 * and takes buttonId.
	 */
	private static LinearLayout createToggleRow(Context context, FormRow formRow, LayoutInflater inflater) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ysh_list_cell_toggle, null);
		TextView labelView = (TextView) layout.findViewById(R.id.ysh_list_cell_labelhint2);
		ToggleButton toggleButton = (ToggleButton) layout.findViewById(com.symetor.common.R.id.toggle_btn);
		labelView.setText(formRow.getLabel());
		if(formRow.toggleLayout) {
			toggleButton.setVisibility(View.VISIBLE);
			toggleButton.setId(formRow.getButtonId());
		}
		else
			toggleButton.setVisibility(View.GONE);
		return layout;
	}
}
