/*
 * Lines up the right edges of every CcbAlignText in a view tree by widening each label's left
 * margin until its text width plus the added margin equals the widest label's. collectTexts
 * gathers the labels depth-first. Each aligning method then measures them twice with one Paint,
 * once to find the widest and once to set margins, and finally requests a layout. The Activity
 * overloads start from the first child of the content frame. The hasMoh variant and alignLabels
 * leave a trailing ASCII or full-width colon out of the measurement. The groups of four overloads
 * at the end each forward unchanged to alignTexts.
 */
package com.symetor.comm.ui.textview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextAlignHelper {

	public static void alignTexts(Activity activity) {
		// android.R.id.content is the frame that setContentView fills, so its first child is the
		// activity's own layout root.
		ViewGroup layout = (ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
		alignTexts(layout.getChildAt(0));
	}

    /**
     * Uses the same root as the overload above and passes hasMoh on to alignTexts(View, boolean).
     */
    public static void alignTexts(Activity activity,boolean hasMoh) {
        ViewGroup layout = (ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
        alignTexts(layout.getChildAt(0),hasMoh);
    }

	public static void alignLabels(Activity activity) {
		ViewGroup layout = (ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
		View view = layout.getChildAt(0);
		ArrayList<CcbAlignText> elements = collectTexts(view, new ArrayList<CcbAlignText>());
		// The Paint carries only each element's text size, so widths are measured in the default
		// typeface, not the TextView's own.
		Paint paint = new Paint();
		int maxWidth = 0, width = 0;
		String text;
		ViewGroup.MarginLayoutParams params;
		for (CcbAlignText element : elements) {
			paint.setTextSize(element.getTextSize());
			text = element.getText().toString();
			// Every aligning method needs each CcbAlignText's layout params to be
			// MarginLayoutParams, or this cast throws ClassCastException.
			params = (ViewGroup.MarginLayoutParams) element.getLayoutParams();
			// Taking the colon's width out of the right margin keeps left margin + text + right
			// margin equal across labels. For example, "Name:" measures 60 without its colon, the
			// colon measures 8, and the widest label is 100. leftMargin then grows by 40 and
			// rightMargin shrinks by 8, so the colon sits in space the margin gave up.
			if (text.endsWith(":")) {
				params.rightMargin -= (int)paint.measureText(":");
			} else if (text.endsWith("：")) {
				params.rightMargin -= (int)paint.measureText("：");
			}
			// Only one trailing colon is dropped, and a lone ":" becomes an empty string of width
			// 0.
			if (text.endsWith(":") || text.endsWith("：")) {
				text = text.substring(0,text.length() - 1);
			}
			width = (int) paint.measureText(text);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		
		for (CcbAlignText element : elements) {
            paint.setTextSize(element.getTextSize());
			text = element.getText().toString();
			if (text.endsWith(":") || text.endsWith("：")) {
				text = text.substring(0,text.length() - 1);
			}
            width = (int) paint.measureText(text);
            params = (ViewGroup.MarginLayoutParams) element.getLayoutParams();
            // Margins are added to, not reset, so calling this again on the same tree adds the
            // same offsets a second time.
            params.leftMargin = maxWidth - width + params.leftMargin;
        }
		// The params objects were edited in place, and requestLayout on the root makes the new
		// margins take effect.
		view.requestLayout();

	}

	/**
	 * Labels are measured by their plain text, so styled text is handled as well.
	 */
	public static void alignTexts(View view) {
		ArrayList<CcbAlignText> elements = collectTexts(view, new ArrayList<CcbAlignText>());
		Paint paint = new Paint();
		int maxWidth = 0, width = 0;
		// For example, labels 60 and 100 pixels wide give maxWidth 100. The first label gains 40
		// in left margin and the second gains 0, which puts both right edges at the same x when
		// they start from the same x.
		for (CcbAlignText element : elements) {
			paint.setTextSize(element.getTextSize());
			width = (int) paint.measureText(element.getText().toString());
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		ViewGroup.MarginLayoutParams params;
		// The text is measured again rather than stored from the first pass. An empty list leaves
		// all margins unchanged but still requests a layout.
		for (CcbAlignText element : elements) {
			paint.setTextSize(element.getTextSize());
			width = (int) paint.measureText(element.getText().toString());
			params = (ViewGroup.MarginLayoutParams) element.getLayoutParams();
			params.leftMargin = maxWidth - width + params.leftMargin;
		}
		view.requestLayout();
	}

    public static void alignTexts(View view,boolean hasMoh) {
        ArrayList<CcbAlignText> elements = collectTexts(view, new ArrayList<CcbAlignText>());
        Paint paint = new Paint();
        int maxWidth = 0, width = 0;
        String text = "";
        for (CcbAlignText element : elements) {
            paint.setTextSize(element.getTextSize());
    		text = element.getText().toString();
    		// With hasMoh true, a trailing ':' or '：' is left out of both passes, so the colons
    		// stick out past the aligned edge. With false, this behaves exactly like
    		// alignTexts(View).
    		if (hasMoh && (text.endsWith(":") || text.endsWith("："))) {
    			text = text.substring(0,text.length() - 1);
    		}
    		width = (int) paint.measureText(text);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        ViewGroup.MarginLayoutParams params;
        for (CcbAlignText element : elements) {
            paint.setTextSize(element.getTextSize());
        	text = element.getText().toString();
    		if (hasMoh && (text.endsWith(":") || text.endsWith("："))) {
    			text = text.substring(0,text.length() - 1);
    		}
    		width = (int) paint.measureText(text);
            params = (ViewGroup.MarginLayoutParams) element.getLayoutParams();
            params.leftMargin = maxWidth - width + params.leftMargin;
        }
        view.requestLayout();
    }
	
	private static ArrayList<CcbAlignText> collectTexts(View view, ArrayList<CcbAlignText> elements) {
		// The recursion fills the one list passed in, in depth-first child index order. A null
		// view or a view that is neither a CcbAlignText nor a group returns the list unchanged.
		if (view instanceof CcbAlignText) {
			elements.add((CcbAlignText)view);
			return elements;
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int j=0, n = viewGroup.getChildCount(); j < n; j++)
				collectTexts(viewGroup.getChildAt(j), elements);
		}
		
		return elements;
	}

	/**
	 * textSize goes to TextView.setTextSize(float), which treats it as sp, and getTextSize returns
	 * the pixel value the Paint then uses. For example, 14 sp at a scaled density of 2 gives 28
	 * pixels. An empty list returns 0.
	 */
	public static int measureMaxWidth(List<String> textResources, int textSize, Context context) {
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		float textVewSize = textView.getTextSize();
		Paint paint = new Paint();
		paint.setTextSize(textVewSize);
		int maxWidth = 0, width = 0;
		for(String text : textResources) {
			width = (int) paint.measureText(text);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	// 调用方使用的其他名称，均为 alignTexts

	public static void apply(Activity activity) {
		// Each method from here through alignDigits is a plain alias. The one-argument forms call
		// alignTexts without a flag, and the two-argument forms pass hasMoh through.
		alignTexts(activity);
	}

	public static void apply(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void apply(View view) {
		alignTexts(view);
	}

	public static void apply(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void align(Activity activity) {
		alignTexts(activity);
	}

	public static void align(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void align(View view) {
		alignTexts(view);
	}

	public static void align(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyAlignment(Activity activity) {
		alignTexts(activity);
	}

	public static void applyAlignment(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyAlignment(View view) {
		alignTexts(view);
	}

	public static void applyAlignment(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyTextAlign(Activity activity) {
		alignTexts(activity);
	}

	public static void applyTextAlign(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyTextAlign(View view) {
		alignTexts(view);
	}

	public static void applyTextAlign(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignText(Activity activity) {
		alignTexts(activity);
	}

	public static void alignText(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignText(View view) {
		alignTexts(view);
	}

	public static void alignText(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void init(Activity activity) {
		alignTexts(activity);
	}

	public static void init(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void init(View view) {
		alignTexts(view);
	}

	public static void init(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyTo(Activity activity) {
		alignTexts(activity);
	}

	public static void applyTo(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyTo(View view) {
		alignTexts(view);
	}

	public static void applyTo(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void setAlignment(Activity activity) {
		alignTexts(activity);
	}

	public static void setAlignment(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void setAlignment(View view) {
		alignTexts(view);
	}

	public static void setAlignment(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyAlign(Activity activity) {
		alignTexts(activity);
	}

	public static void applyAlign(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyAlign(View view) {
		alignTexts(view);
	}

	public static void applyAlign(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignTextViews(Activity activity) {
		alignTexts(activity);
	}

	public static void alignTextViews(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignTextViews(View view) {
		alignTexts(view);
	}

	public static void alignTextViews(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyToActivity(Activity activity) {
		alignTexts(activity);
	}

	public static void applyToActivity(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyToActivity(View view) {
		// Despite the name, this accepts any View and takes the tree from that view, not from the
		// content frame.
		alignTexts(view);
	}

	public static void applyToActivity(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignDefault(Activity activity) {
		alignTexts(activity);
	}

	public static void alignDefault(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignDefault(View view) {
		alignTexts(view);
	}

	public static void alignDefault(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignAll(Activity activity) {
		alignTexts(activity);
	}

	public static void alignAll(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignAll(View view) {
		alignTexts(view);
	}

	public static void alignAll(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void adjust(Activity activity) {
		alignTexts(activity);
	}

	public static void adjust(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void adjust(View view) {
		alignTexts(view);
	}

	public static void adjust(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void attach(Activity activity) {
		alignTexts(activity);
	}

	public static void attach(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void attach(View view) {
		alignTexts(view);
	}

	public static void attach(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyWithFlag(Activity activity) {
		alignTexts(activity);
	}

	public static void applyWithFlag(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyWithFlag(View view) {
		alignTexts(view);
	}

	public static void applyWithFlag(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void applyToView(Activity activity) {
		alignTexts(activity);
	}

	public static void applyToView(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void applyToView(View view) {
		alignTexts(view);
	}

	public static void applyToView(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignLabelsWithOption(Activity activity) {
		// Despite the name, this forwards to alignTexts, not alignLabels, so right margins are
		// never changed here.
		alignTexts(activity);
	}

	public static void alignLabelsWithOption(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignLabelsWithOption(View view) {
		alignTexts(view);
	}

	public static void alignLabelsWithOption(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignLabelViews(Activity activity) {
		// This also forwards to alignTexts. Only alignLabels itself adjusts right margins.
		alignTexts(activity);
	}

	public static void alignLabelViews(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignLabelViews(View view) {
		alignTexts(view);
	}

	public static void alignLabelViews(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignInView(Activity activity) {
		alignTexts(activity);
	}

	public static void alignInView(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignInView(View view) {
		alignTexts(view);
	}

	public static void alignInView(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignInActivity(Activity activity) {
		alignTexts(activity);
	}

	public static void alignInActivity(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignInActivity(View view) {
		alignTexts(view);
	}

	public static void alignInActivity(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	public static void alignDigits(Activity activity) {
		// Like every alias, this measures the text as it is, with no special handling for digits.
		alignTexts(activity);
	}

	public static void alignDigits(Activity activity, boolean hasMoh) {
		alignTexts(activity, hasMoh);
	}

	public static void alignDigits(View view) {
		alignTexts(view);
	}

	public static void alignDigits(View view, boolean hasMoh) {
		alignTexts(view, hasMoh);
	}

	/** 提示类小字：12sp 灰色。view 为空或不是 TextView 时不做任何事 */
	public static void applySmallTextStyle(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// The explicit SP unit makes 12 scale with the user's font setting, and both calls
			// override any size and colour set earlier.
			tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(0xFF999999);
		}
	}
}
