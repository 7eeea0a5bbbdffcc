/*
 * Builds a custom on-screen keyboard bound to a KeyboardPopup host. It holds key label tables for
 * upper- and lowercase letters, digits and symbols, each paired index by index with a table of
 * view ids, plus mode and caps state. It also holds a pre-measured popup that shows a bold white
 * hint text. The host's context must be an Activity, since it is cast to read display metrics,
 * inflate layouts and reach the window. bindEditText keeps the system input method away from a
 * field. Static package-level helpers let the separate listener classes read and change private
 * state.
 */
package com.symetor.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.common.R;
import com.edog.ELibrary;

import java.lang.reflect.Method;

class SecureKeyboard implements View.OnClickListener, View.OnTouchListener {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2ODEy");
	}

	private final int textSize = 32;
	private final int keyLabelSize = 21;
	/**
	 * Marks that no key is recorded. lastKeyIndex starts at this value.
	 */
	private final int noKeyIndex = -1;
	private final String deleteFunctionName = "fun_delete";
	private final int longPressDelay = 100;
	private final int repeatInterval = 20;
	
	private Context context;
	private KeyboardPopup host;
	private PopupWindow popupWindow;
	private EditText targetEditText;
	private int popupHeight;
	private int popupWidth;
	private int paddingPx = 0;
	
	private TextView hintText;
	private FrameLayout keyboardContainer;
	private Button shiftButton;
	private Button spaceButton;
	private Button enterButton;
	private View letterPanel;
	private View digitPanel;
	private View symbolPanel;
	private Button symbolButton;
	private View bottomPanel;
	private View rootView;
	private final boolean shiftEnabled = true;
	private final boolean digitEnabled = true;
	private final boolean symbolEnabled = true;
	private final boolean spaceEnabled = true;
	private final boolean enterEnabled = true;
	private boolean isVisible = true;
	private int lastKeyIndex = noKeyIndex;
	/**
	 * Four flags, all true at start.
	 */
	boolean[] capsStates = new boolean[]{true, true, true, true};
	int currentMode = 2;
	/**
	 * mode starts equal to currentMode (2) and is later changed through setMode.
	 */
	private int mode = currentMode;
	private boolean isLowerCase = true;
	final View keyboardView;
	/**
	 * Letter labels in keyboard row order: rows of 10, 9 and 7, 26 in all. Each index matches the
	 * same index in upperLetterIds.
	 */
	final char[] upperLetters = new char[]{'Q','W','E','R','T','Y','U','I','O','P','A','S','D','F','G','H','J','K','L','Z','X','C','V','B','N','M'};
	/**
	 * Same order as upperLetters, paired index by index with lowerLetterIds.
	 */
	final char[] lowerLetters = new char[]{'q','w','e','r','t','y','u','i','o','p','a','s','d','f','g','h','j','k','l','z','x','c','v','b','n','m'};
	/**
	 * 28 symbol labels in three rows of 10, 10 and 8, matching the 28 entries of symbolIds.
	 */
	final char[] specialChars = new char[]{'[',']','{','}','#','%','^','*','+','=',
			'_','\"','|','~','<','>','\u20ac','\u00a3','\uffe5','\'','-','\\',';','(',')','$','&','.'};
	/**
	 * 26 ids: row one has 1 to 9 and A, row two 1 to 9, row three 1 to 7, matching the letter
	 * tables.
	 */
	final int[] upperLetterIds = new int[]{R.id.cap_char_row_one_1,R.id.cap_char_row_one_2,R.id.cap_char_row_one_3,R.id.cap_char_row_one_4,R.id.cap_char_row_one_5,R.id.cap_char_row_one_6,R.id.cap_char_row_one_7,R.id.cap_char_row_one_8,R.id.cap_char_row_one_9,R.id.cap_char_row_one_A,R.id.cap_char_row_two_1,R.id.cap_char_row_two_2,R.id.cap_char_row_two_3,R.id.cap_char_row_two_4,R.id.cap_char_row_two_5,R.id.cap_char_row_two_6,R.id.cap_char_row_two_7,R.id.cap_char_row_two_8,R.id.cap_char_row_two_9,R.id.cap_char_row_three_1,R.id.cap_char_row_three_2,R.id.cap_char_row_three_3,R.id.cap_char_row_three_4,R.id.cap_char_row_three_5,R.id.cap_char_row_three_6,R.id.cap_char_row_three_7};
	final int[] lowerLetterIds = new int[]{R.id.low_char_row_one_1,R.id.low_char_row_one_2,R.id.low_char_row_one_3,R.id.low_char_row_one_4,R.id.low_char_row_one_5,R.id.low_char_row_one_6,R.id.low_char_row_one_7,R.id.low_char_row_one_8,R.id.low_char_row_one_9,R.id.low_char_row_one_A,R.id.low_char_row_two_1,R.id.low_char_row_two_2,R.id.low_char_row_two_3,R.id.low_char_row_two_4,R.id.low_char_row_two_5,R.id.low_char_row_two_6,R.id.low_char_row_two_7,R.id.low_char_row_two_8,R.id.low_char_row_two_9,R.id.low_char_row_three_1,R.id.low_char_row_three_2,R.id.low_char_row_three_3,R.id.low_char_row_three_4,R.id.low_char_row_three_5,R.id.low_char_row_three_6,R.id.low_char_row_three_7};
	/**
	 * 17 labels: ten digits followed by seven punctuation marks, paired with the 17 entries of
	 * digitIds.
	 */
	final char[] digitChars = new char[]{'1','2','3','4','5','6','7','8','9','0','/','?','!',':',',','.','@'};
	/**
	 * Ten digit-row ids, then seven column ids, in the same order as digitChars.
	 */
	final int[] digitIds = new int[]{R.id.digit_dig_1,R.id.digit_dig_2,R.id.digit_dig_3,R.id.digit_dig_4,R.id.digit_dig_5,R.id.digit_dig_6,R.id.digit_dig_7,R.id.digit_dig_8,R.id.digit_dig_9,R.id.digit_dig_A,R.id.digit_column_one_1,R.id.digit_column_one_2,R.id.digit_column_one_3,R.id.digit_column_one_4,R.id.digit_column_five_2,R.id.digit_column_five_3,R.id.digit_column_two_4};
	/**
	 * 28 ids: rows one and two have 1 to 9 and A, row three 1 to 8.
	 */
	final int[] symbolIds = new int[]{R.id.symbol_row_one_1,R.id.symbol_row_one_2,R.id.symbol_row_one_3,R.id.symbol_row_one_4,R.id.symbol_row_one_5,R.id.symbol_row_one_6,R.id.symbol_row_one_7,R.id.symbol_row_one_8,R.id.symbol_row_one_9,R.id.symbol_row_one_A,R.id.symbol_row_two_1,R.id.symbol_row_two_2,R.id.symbol_row_two_3,R.id.symbol_row_two_4,R.id.symbol_row_two_5,R.id.symbol_row_two_6,R.id.symbol_row_two_7,R.id.symbol_row_two_8,R.id.symbol_row_two_9,R.id.symbol_row_two_A,R.id.symbol_row_three_1,R.id.symbol_row_three_2,R.id.symbol_row_three_3,R.id.symbol_row_three_4,R.id.symbol_row_three_5,R.id.symbol_row_three_6,R.id.symbol_row_three_7,R.id.symbol_row_three_8};
	/**
	 * Bound to the constructing thread's looper and handed out to the listener classes through
	 * handlerOf.
	 */
	private Handler handler = new Handler() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM2ODA5");
		}

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Stores value into mode and returns it, so a caller can use the assignment in an expression.
	 * currentMode is left unchanged.
	 */
	static int setMode(SecureKeyboard keyboard, int value) {
		keyboard.mode = value;
		return value;
	}

	/**
	 * Static accessors give the listener classes in this package access to private members without
	 * widening their visibility.
	 */
	static KeyboardPopup hostOf(SecureKeyboard keyboard) {
		return keyboard.host;
	}

	static void refreshKeys(SecureKeyboard keyboard) {
		keyboard.refreshKeys();
	}

	static boolean isVisibleOf(SecureKeyboard keyboard) {
		return keyboard.isVisible;
	}

	static Handler handlerOf(SecureKeyboard keyboard) {
		return keyboard.handler;
	}

	static void startRepeatDelete(SecureKeyboard keyboard) {
		keyboard.startRepeatDelete();
	}
	
	/**
	 * The context comes from the host and is cast to Activity several times, so a non-Activity
	 * context fails here with a ClassCastException.
	 */
	public SecureKeyboard(KeyboardPopup keyboard){
		host = keyboard;
		this.context = keyboard.context;
		DisplayMetrics metrics = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		// 20dp converted to pixels and rounded to nearest, e.g. density 1.5 gives (int)(30 + 0.5)
		// = 30.
		paddingPx =(int)( 20 * metrics.density + 0.5f);
		initKeys();
		
		keyboardView = createAnchorView(context);
		// Inflated with no parent, so the root's layout attributes are not applied. The popup's
		// size comes from the WRAP_CONTENT values passed to PopupWindow.
		View inflaterView = ((Activity)context).getLayoutInflater().inflate(R.layout.key_pop_window, null);
		hintText = (TextView)inflaterView.findViewById(R.id.hint_txt);
		popupWindow = new PopupWindow(inflaterView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// setTextSize(float) takes scaled pixels, so 32 follows the user's font scale.
		hintText.setTextSize(textSize);
		hintText.setTypeface(null, Typeface.BOLD);
        hintText.setTextColor(Color.WHITE);
        
        // Measuring with UNSPECIFIED specs gives the content its natural size before the popup is
        // first shown, so popupWidth and popupHeight are ready for placement.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        inflaterView.measure(widthSpec, heightSpec);

        popupHeight = inflaterView.getMeasuredHeight();
        popupWidth = inflaterView.getMeasuredWidth();
	}
	
	/**
	 * The requested inputType is set first. On SDK 10 and below it is then replaced with
	 * TYPE_NULL, which keeps the system keyboard off. On newer SDKs the window's soft input is set
	 * to always hidden instead.
	 */
	public void bindEditText(EditText editText, int inputType){
		editText.setInputType(inputType);
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
		 ((Activity)context).getWindow().setSoftInputMode(
		         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 // setShowSoftInputOnFocus(false) is looked up and called by reflection. Any exception is
		 // caught and dropped, leaving the field unchanged.
		 try {
		     Class<EditText> cls = EditText.class;
		     Method setShowInputMethod;
		     setShowInputMethod = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
		     setShowInputMethod.setAccessible(true);
		     setShowInputMethod.invoke(editText, false);
		 } catch (Exception e) {
		 }
		}
	}
	
	private void initKeys(){

	}
	
    /**
     * Each call inflates a fresh keyboard_anchor view with no parent. The context must be an
     * Activity.
     */
    public View createAnchorView(final Context context) {
    	View anchorView = null;
        anchorView = ((Activity)context).getLayoutInflater().inflate(R.layout.keyboard_anchor, null);
        return anchorView;
    }

	private void showPopup() {

	}
    
	void resetState(){

	}

    private void updateCaps() {

    }

    private void updateKeyLabels() {

    }
    
    private void updateHintText() {

    }
    
    private void refreshKeys(){

    }

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so the view's normal click handling
		// still runs.
		return false;
	}
	
	private void startRepeatDelete(){

    }
	
	private Button findShiftButton(){
		return null;
	}
}
