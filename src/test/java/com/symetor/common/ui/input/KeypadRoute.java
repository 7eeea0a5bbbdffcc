package com.symetor.common.ui.input;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.mbs.main.StartRun;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the in-app secure keyboard (common.ui.input.SecureKeyboard): touching a field
 * pops it up, characters are typed by pressing the shown key with that label (keys are shuffled),
 * switching layers (letters, digits, symbols) with the keyboard's own layer keys.
 */
public final class KeypadRoute {

	/** the layer keys of the four layers */
	private static final int[] LAYER_KEYS = { R.id.low_char_row_four_1, R.id.cap_char_row_four_1, R.id.digit_to_abc,
			R.id.symbol_row_four_3, R.id.low_char_row_three_switch, R.id.cap_char_row_three_switch,
			R.id.symbol_row_four_1 };

	private KeypadRoute() {
	}

	/** Touches the field, types text on the keyboard that pops up and closes it. */
	public static void type(EditText field, String text) {
		View board = open(field);
		for (char c : text.toCharArray()) {
			press(board, c);
		}
		board.findViewById(R.id.key_btn_cancel).performClick();
	}

	/**
	 * Touches the field until the keyboard is up (a keyboard an earlier page left behind gives way
	 * to the first touch); returns the keyboard shown.
	 */
	public static View open(EditText field) {
		PopupWindow[] popup = new PopupWindow[1];
		assertTrue("the secure keyboard pops up", StartRun.await(() -> {
			long now = SystemClock.uptimeMillis();
			MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
			field.dispatchTouchEvent(down);
			down.recycle();
			popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup[0] != null && popup[0].isShowing();
		}));
		return popup[0].getContentView();
	}

	/** Presses the shown key labelled c, switching layers until one shows it. */
	public static void press(View board, char c) {
		for (int tries = 0; tries < 4; tries++) {
			Button key = shownKey(board, board, String.valueOf(c));
			if (key != null) {
				key.performClick();
				return;
			}
			for (int id : LAYER_KEYS) {
				View layer = board.findViewById(id);
				if (layer != null && shown(board, layer)) {
					layer.performClick();
					break;
				}
			}
		}
		throw new AssertionError("no key " + c + " on the secure keyboard");
	}

	private static Button shownKey(View board, View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText()) && shown(board, view)
				&& view.hasOnClickListeners()) {
			return (Button) view;
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = shownKey(board, group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean shown(View board, View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (v == board) {
				return true;
			}
		}
		return true;
	}
}
