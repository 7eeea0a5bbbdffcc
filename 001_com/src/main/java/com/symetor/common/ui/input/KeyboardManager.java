/*
 * Drives an in-app keyboard built from a layout with four key layers: upper case, lower case,
 * digits and symbols. show() fills the key labels, optionally in random order, applies the rules
 * for the current field and makes one layer visible. All state is static and shared with
 * SecureKeyboard, whose currentEdit, currentControl and delegate fields it reads. createViews()
 * must have built boardView and the layers before labels or layers are touched, and show() calls
 * it when boardView is null. Key taps go through typeKey() and deleteChar() straight into the
 * field's Editable, a Handler repeats deletes while the delete key is held, and a popup enlarges
 * the pressed key.
 */
package com.symetor.common.ui.input;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.CipherProvider;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.edog.ELibrary;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import android.text.InputType;

class KeyboardManager {
    private static Button switchButton = null;
    private static int popWidth;
    private static int popHeight;
    /**
     * Set in show(): true when the current field is a CcbSafePasswordEditText, which makes
     * typeKey() and deleteChar() also keep that field's Visibilitext in step with its text.
     */
    private static boolean passwordMode;
    /**
     * Set in show() from isSafeInput(); together with passwordMode it hides the switch button and
     * forces the default input control.
     */
    private static boolean safeMode;
    /**
     * Current key order of the upper-case layer; resetChars() refills it in keyboard order and
     * shuffleChars() may permute it before applyLabels() copies character i onto key i.
     */
    private static StringBuilder capsChars;
    private static StringBuilder lowerChars;
    private static StringBuilder symbolChars;
    private static StringBuilder digitChars;
    static View boardView;
    private static PopupWindow popWindow;
    /**
     * Field the confirm key moves focus to; chosen in createViews() and cleared once the confirm
     * key is tapped.
     */
    private static EditText nextEditText;
    private static TextView hintText;
    private static View symbolLayer;
    private static View digitLayer;
    private static View capsLayer;
    private static View lowerLayer;
    /**
     * Natural height of the board as measured in createViews(); it stays 0 until then.
     */
    static int boardHeight;
    private static View popView;
    /**
     * Layer made visible by the last allowed switchLayer() call; a refused switch leaves it
     * unchanged.
     */
    static CharLayer currentLayer;
    private static View.OnClickListener keyClickListener;
    private static View.OnTouchListener deleteTouchListener;
    private static View.OnTouchListener charTouchListener;
    private static boolean enabled;
    private static Handler uiHandler;
    /**
     * The only message uiHandler acts on: one repeated delete while the delete key stays down.
     */
    private static final int MSG_DELETE = 1;
    /**
     * The first value is the delay before the first repeat, and the next line gives the gap
     * between later repeats, in milliseconds. Holding delete for one second gives the initial
     * delete plus repeats at 500, 600, 700, 800, 900 and 1000 ms, seven deletes in all.
     */
    private static final long DELETE_REPEAT_DELAY = 500L;
    private static final long DELETE_REPEAT_INTERVAL = 100L;

    static {
        KeyboardManager.boardHeight = 0;
        // The buffers are created once and reused; resetChars() clears and refills them on each
        // use.
        KeyboardManager.capsChars = new StringBuilder();
        KeyboardManager.lowerChars = new StringBuilder();
        KeyboardManager.symbolChars = new StringBuilder();
        KeyboardManager.digitChars = new StringBuilder();
        KeyboardManager.switchButton = null;
        KeyboardManager.nextEditText = null;
        KeyboardManager.keyClickListener = new View.OnClickListener() {
            // Each listener class registers itself with the native library when loaded.
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODMz");
            }

            @Override
            public void onClick(final View v) {
                // The tapped key's own label is the text inserted.
                typeKey((Button) v);
            }
        };
        KeyboardManager.deleteTouchListener = new View.OnTouchListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODM1");
            }

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // 按下即删一个字符，按住不放时连续删除
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setPressed(true);
                        deleteChar();
                        // Starts the repeat chain; handleMessage keeps re-posting MSG_DELETE until
                        // ACTION_UP or ACTION_CANCEL removes it.
                        KeyboardManager.uiHandler.sendEmptyMessageDelayed(MSG_DELETE, DELETE_REPEAT_DELAY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.setPressed(false);
                        // Drops any pending repeat, so deletion stops as soon as the finger lifts
                        // or the gesture is cancelled.
                        KeyboardManager.uiHandler.removeMessages(MSG_DELETE);
                        break;
                    }
                }
                // Returning true consumes the whole gesture, so the delete key needs no click
                // listener.
                return true;
            }
        };
        KeyboardManager.charTouchListener = new View.OnTouchListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODM2");
            }

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // 按下时在按键上方放大显示该字符；返回 false，点击照常处理
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        showKeyHint((Button) v);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        hideKeyHint();
                        break;
                    }
                }
                return false;
            }
        };
        KeyboardManager.enabled = true;
        // Handler() binds to the looper of the thread that first initializes this class, so delete
        // repeats run there; each handled message deletes one character and schedules the next one
        // after 100 ms.
        KeyboardManager.uiHandler = new Handler() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODM3");
            }

            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == MSG_DELETE) {
                    deleteChar();
                    sendEmptyMessageDelayed(MSG_DELETE, DELETE_REPEAT_INTERVAL);
                }
            }
        };
    }

    /**
     * The password and safe checks read SecureKeyboard.currentEdit, so it must already hold the
     * field being edited; scrambleMode only affects the key order.
     */
    static void show(final EditText edit, final boolean scrambleMode) {
        if (KeyboardManager.boardView == null) {
            Logger.error("boardView = null ?");
            // Rebuilds the board with the field's context when it is missing, for example after
            // removeBoard().
            createViews(edit.getContext());
        }
        KeyboardUtils.pressKey(KeyboardManager.boardView);
        // Labels start from keyboard order on every call, so a scrambled layout is not carried
        // into the next show.
        resetChars();
        if (scrambleMode) {
            shuffleChars();
        }
        applyLabels();
        KeyboardManager.passwordMode = isPasswordInput();
        KeyboardManager.safeMode = isSafeInput();
        // A safe password field cannot switch to the system keyboard, gets a text-password input
        // type and falls back to the default control, whose top layer is shown below.
        if (KeyboardManager.passwordMode && KeyboardManager.safeMode) {
            KeyboardManager.switchButton.setVisibility(View.GONE);
            SecureKeyboard.currentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            SecureKeyboard.currentControl = InputControl.DEFAULT;
        }
        else {
            KeyboardManager.switchButton.setVisibility(View.VISIBLE);
        }
        // If the control's top layer is not allowed, switchLayer() refuses and whichever layer was
        // visible before stays up.
        switchLayer(SecureKeyboard.currentControl.topLayer);
    }

    /**
     * Refills the four buffers: 26 upper-case and 26 lower-case letters in keyboard rows, 10
     * digits followed by 7 punctuation keys, and 28 symbols. The buffer lengths also set how many
     * keys the init*Layer() and applyLabels() loops touch, so each KeyLayouts id array needs at
     * least that many entries.
     */
    private static void resetChars() {
        final int srcChars = "QWERTYUIOPASDFGHJKLZXCVBNM".length();
        // Clearing first stops repeated calls from appending past the key count.
        KeyboardManager.capsChars.delete(0, KeyboardManager.capsChars.length());
        for (int capCount = 0; capCount < srcChars; ++capCount) {
            KeyboardManager.capsChars.append("QWERTYUIOPASDFGHJKLZXCVBNM".charAt(capCount));
        }
        final int srcLowChars = "qwertyuiopasdfghjklzxcvbnm".length();
        KeyboardManager.lowerChars.delete(0, KeyboardManager.lowerChars.length());
        for (int lowCount = 0; lowCount < srcLowChars; ++lowCount) {
            KeyboardManager.lowerChars.append("qwertyuiopasdfghjklzxcvbnm".charAt(lowCount));
        }
        final String inputDigits = "1234567890/?!:,.@";
        final int srcDigits = inputDigits.length();
        KeyboardManager.digitChars.delete(0, KeyboardManager.digitChars.length());
        for (int i = 0; i < srcDigits; ++i) {
            KeyboardManager.digitChars.append(inputDigits.charAt(i));
        }
        final String symbols = "[]{}#%^*+=_\"|~<>\u20ac\u00a3\uffe5'-\\;()$&\u2022";
        final int srcSymbols = symbols.length();
        KeyboardManager.symbolChars.delete(0, KeyboardManager.symbolChars.length());
        for (int j = 0; j < srcSymbols; ++j) {
            KeyboardManager.symbolChars.append(symbols.charAt(j));
        }
    }

    /**
     * For each layer, swaps every position with a random one drawn from a SecureRandom, so the
     * labels land in a new order each time. Each swap reads both single characters as strings
     * before replacing them; for example, swapping positions 0 and 5 of "QWERTY..." gives
     * "YWERTQ...".
     */
    private static void shuffleChars() {
        final Random random = new SecureRandom();
        final int capBound = KeyboardManager.capsChars.length();
        for (int capCount = 0; capCount < capBound; ++capCount) {
            final int capIndex = random.nextInt(capBound);
            final String buffer = KeyboardManager.capsChars.substring(capCount, capCount + 1);
            final String targetc = KeyboardManager.capsChars.substring(capIndex, capIndex + 1);
            KeyboardManager.capsChars.replace(capCount, capCount + 1, targetc);
            KeyboardManager.capsChars.replace(capIndex, capIndex + 1, buffer);
        }
        int lowBound = KeyboardManager.lowerChars.length();
        for (int lowCount = 0; lowCount < lowBound; ++lowCount) {
            final int lowIndex = random.nextInt(lowBound);
            final String buffer2 = KeyboardManager.lowerChars.substring(lowCount, lowCount + 1);
            final String targetl = KeyboardManager.lowerChars.substring(lowIndex, lowIndex + 1);
            KeyboardManager.lowerChars.replace(lowCount, lowCount + 1, targetl);
            KeyboardManager.lowerChars.replace(lowIndex, lowIndex + 1, buffer2);
        }
        // Only the ten digit keys are shuffled; the trailing punctuation keeps its place.
        for (int i = 0; i < 10; ++i) {
            final int j = random.nextInt(10);
            final String dingziwei = KeyboardManager.digitChars.substring(i, i + 1);
            final String i2 = KeyboardManager.digitChars.substring(j, j + 1);
            KeyboardManager.digitChars.replace(i, i + 1, i2);
            KeyboardManager.digitChars.replace(j, j + 1, dingziwei);
        }
        lowBound = KeyboardManager.symbolChars.length();
        for (int symbolCount = 0; symbolCount < lowBound; ++symbolCount) {
            final int symbolIndex = random.nextInt(lowBound);
            final String buffer3 = KeyboardManager.symbolChars.substring(symbolCount, symbolCount + 1);
            final String target = KeyboardManager.symbolChars.substring(symbolIndex, symbolIndex + 1);
            KeyboardManager.symbolChars.replace(symbolCount, symbolCount + 1, target);
            KeyboardManager.symbolChars.replace(symbolIndex, symbolIndex + 1, buffer3);
        }
    }

    /**
     * Writes character i of each buffer onto the key whose id is entry i of the matching
     * KeyLayouts array, so in unshuffled order the first upper-case key shows Q. The layer views
     * must already have been found by createViews().
     */
    private static void applyLabels() {
        final int capBound = KeyboardManager.capsChars.length();
        for (int capCount = 0; capCount < capBound; ++capCount) {
            final Button keyButton = (Button)KeyboardManager.capsLayer.findViewById(KeyLayouts.capKeyIds[capCount]);
            keyButton.setText((CharSequence)KeyboardManager.capsChars.substring(capCount, capCount + 1));
        }
        final int lowBound = KeyboardManager.lowerChars.length();
        for (int lowCount = 0; lowCount < lowBound; ++lowCount) {
            final Button keyButton = (Button)KeyboardManager.lowerLayer.findViewById(KeyLayouts.lowKeyIds[lowCount]);
            keyButton.setText((CharSequence)KeyboardManager.lowerChars.substring(lowCount, lowCount + 1));
        }
        final int symbolBound = KeyboardManager.symbolChars.length();
        for (int symbolCount = 0; symbolCount < symbolBound; ++symbolCount) {
            final Button keyButton = (Button)KeyboardManager.symbolLayer.findViewById(KeyLayouts.symbolKeyIds[symbolCount]);
            keyButton.setText((CharSequence)KeyboardManager.symbolChars.substring(symbolCount, symbolCount + 1));
        }
        final int diningBound = KeyboardManager.digitChars.length();
        for (int diningCount = 0; diningCount < diningBound; ++diningCount) {
            final Button keyButton = (Button)KeyboardManager.digitLayer.findViewById(KeyLayouts.digitKeyIds[diningCount]);
            keyButton.setText((CharSequence)KeyboardManager.digitChars.substring(diningCount, diningCount + 1));
        }
    }

    /**
     * Hides all four layers and then shows the requested one, so exactly one is visible
     * afterwards; SYM and any other value fall to the default branch.
     */
    private static void switchLayer(final CharLayer layer) {
        // A layer the current control forbids is only logged, and nothing changes.
        if (!isLayerAllowed(layer)) {
            Logger.info("\u4e0d\u5141\u8bb8\u5207\u6362\u5230" + layer.getLabel() + "\u56fe\u5c42");
            return;
        }
        KeyboardManager.symbolLayer.setVisibility(View.GONE);
        KeyboardManager.capsLayer.setVisibility(View.GONE);
        KeyboardManager.lowerLayer.setVisibility(View.GONE);
        KeyboardManager.digitLayer.setVisibility(View.GONE);
        switch (layer) {
            case CAP: {
                KeyboardManager.capsLayer.setVisibility(View.VISIBLE);
                break;
            }
            case LOW: {
                KeyboardManager.lowerLayer.setVisibility(View.VISIBLE);
                break;
            }
            case DIG: {
                KeyboardManager.digitLayer.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                KeyboardManager.symbolLayer.setVisibility(View.VISIBLE);
                break;
            }
        }
        // currentLayer is package-visible, so other classes can read which layer is up.
        KeyboardManager.currentLayer = layer;
    }

    /**
     * Maps the layer to the matching flag of SecureKeyboard.currentControl; as in switchLayer(),
     * anything other than CAP, LOW or DIG is checked against symAllowed.
     */
    private static boolean isLayerAllowed(final CharLayer layer) {
        switch (layer) {
            case CAP: {
                return SecureKeyboard.currentControl.capAllowed;
            }
            case LOW: {
                return SecureKeyboard.currentControl.lowAllowed;
            }
            case DIG: {
                return SecureKeyboard.currentControl.digAllowed;
            }
            default: {
                return SecureKeyboard.currentControl.symAllowed;
            }
        }
    }

    /**
     * Inflates the board and the key-hint popup, wires every key, and picks the confirm key's
     * target field from EditTextRegistry. nextEditText and the confirm key's look are set only
     * here, from SecureKeyboard.currentEdit as it is at the time of the call.
     */
    static void createViews(final Context context) {
        if (KeyboardManager.boardView != null) {
            KeyboardManager.boardView = null;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        KeyboardManager.boardView = inflater.inflate(R.layout.keyboard_layers_v2, (ViewGroup)null);
        // Mode 0 is MeasureSpec.UNSPECIFIED, so the measure below yields the layout's natural
        // size, which becomes boardHeight.
        final int w = View.MeasureSpec.makeMeasureSpec(0, 0);
        final int h = View.MeasureSpec.makeMeasureSpec(0, 0);
        KeyboardManager.boardView.measure(w, h);
        KeyboardManager.boardHeight = KeyboardManager.boardView.getMeasuredHeight();
        Logger.info("boardView total height=" + KeyboardManager.boardHeight);
        KeyboardManager.popView = inflater.inflate(R.layout.key_pop_window, (ViewGroup)null);
        // -2 is WRAP_CONTENT for both width and height.
        KeyboardManager.popWindow = new PopupWindow(KeyboardManager.popView, -2, -2);
        (KeyboardManager.hintText = (TextView)KeyboardManager.popView.findViewById(R.id.hint_txt)).setTextSize(32.0f);
        // -1 is the colour 0xFFFFFFFF, opaque white; style 1 on the next line is Typeface.BOLD.
        KeyboardManager.hintText.setTextColor(-1);
        KeyboardManager.hintText.setTypeface(null, 1);
        // showKeyHint() uses the popup content's measured size to center the popup over a key.
        KeyboardManager.popView.measure(w, h);
        KeyboardManager.popHeight = KeyboardManager.popView.getMeasuredHeight();
        KeyboardManager.popWidth = KeyboardManager.popView.getMeasuredWidth();
        Logger.info("\u952e\u76d8:popHeight=" + KeyboardManager.popHeight + ",popWidth=" + KeyboardManager.popWidth);
        // The init*Layer() loops run to the buffer lengths, so the buffers must be filled before
        // them.
        resetChars();
        initCapsLayer();
        initLowerLayer();
        initDigitLayer();
        initSymbolLayer();
        (KeyboardManager.switchButton = (Button)KeyboardManager.boardView.findViewById(R.id.key_btn_switch_imm)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI4");
            }

            @Override
            public void onClick(final View v) {
                // 切换到系统输入法
                SecureKeyboard.showSoftInput4();
            }
        });
        // Cancel only dismisses the keyboard; this handler makes no delegate call.
        final Button cancelButton = (Button)KeyboardManager.boardView.findViewById(R.id.key_btn_cancel);
        cancelButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODIw");
            }

            @Override
            public void onClick(final View v) {
                SecureKeyboard.dismiss();
            }
        });
        final Button completeButton = (Button)KeyboardManager.boardView.findViewById(R.id.key_btn_confirm);
        // The field after the current one becomes the next target; the last field gets an empty confirm label.
        KeyboardManager.nextEditText = null;
        boolean lastItem = false;
        final ArrayList<EditText> allEditTexts = EditTextRegistry.getInstance().getEditTexts();
        if (allEditTexts.isEmpty()) {
            lastItem = true;
        }
        if (!allEditTexts.isEmpty()) {
            // index counts from 1, so when the current field sits at list position index-1, the
            // next field is get(index). With three fields and the second one current, index is 2
            // and get(2) returns the third. If currentEdit is not in the list, neither lastItem
            // nor nextEditText is set.
            int index = 0;
            for (final EditText et : allEditTexts) {
                ++index;
                if (SecureKeyboard.currentEdit != null && SecureKeyboard.currentEdit.equals(et)) {
                    if (index == allEditTexts.size()) {
                        lastItem = true;
                    }
                    if (index < allEditTexts.size()) {
                        KeyboardManager.nextEditText = allEditTexts.get(index);
                        break;
                    }
                    break;
                }
            }
        }
        if (lastItem) {
            completeButton.setText((CharSequence)"");
        }
        else if (SecureKeyboard.currentEdit != null && SecureKeyboard.currentEdit.getImeOptions() == 5) {
            // imeOptions 5 is EditorInfo.IME_ACTION_NEXT; the confirm key for such a field gets
            // the next-item background.
            completeButton.setBackgroundResource(R.drawable.next_item_btn);
        }
        // "input_method" is Context.INPUT_METHOD_SERVICE; the confirm listener below captures this
        // manager.
        final InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        completeButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODIx");
            }

            @Override
            public void onClick(final View v) {
                // 有下一个输入框时转到该框，否则完成输入
                final KeyboardDelegate delegate = SecureKeyboard.delegate;
                // delegate and next are read before dismiss() runs, so the values used below are
                // not affected by any change dismiss() makes to SecureKeyboard. Clearing
                // nextEditText stops a later tap from reusing it.
                final EditText next = KeyboardManager.nextEditText;
                KeyboardManager.nextEditText = null;
                SecureKeyboard.dismiss();
                if (next != null) {
                    next.requestFocus();
                    // The system keyboard is requested only for a next field whose tag holds no
                    // KeyboardDelegate.
                    if (!(next.getTag(R.id.tag_edit_text_delegate) instanceof KeyboardDelegate)) {
                        imm.showSoftInput(next, 0);
                    }
                }
                else if (delegate != null) {
                    delegate.onComplete();
                }
            }
        });
    }

    /**
     * Upper-case letter keys get both the tap listener, which types the label, and the touch
     * listener, which shows the enlarged hint; the row-three switch key goes to the lower-case
     * layer.
     */
    private static void initCapsLayer() {
        KeyboardManager.capsLayer = KeyboardManager.boardView.findViewById(R.id.layer_char_caps);
        final int capBound = KeyboardManager.capsChars.length();
        for (int capCount = 0; capCount < capBound; ++capCount) {
            final Button keyButton = (Button)KeyboardManager.capsLayer.findViewById(KeyLayouts.capKeyIds[capCount]);
            keyButton.setTextSize(21.0f);
            keyButton.setTypeface(null, 1);
            keyButton.setOnClickListener(KeyboardManager.keyClickListener);
            keyButton.setOnTouchListener(KeyboardManager.charTouchListener);
        }
        final Button switchButton = (Button)KeyboardManager.capsLayer.findViewById(R.id.cap_char_row_three_switch);
        switchButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODIy");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.LOW);
            }
        });
        final Button symbolButton = (Button)KeyboardManager.capsLayer.findViewById(R.id.cap_char_row_four_1);
        symbolButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODIz");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.DIG);
            }
        });
        ((Button)KeyboardManager.capsLayer.findViewById(R.id.cap_char_row_four_3)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI0");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.SYM);
            }
        });
        // The space key carries " " as its label, so the shared tap listener types a space.
        final Button spaceButton = (Button)KeyboardManager.capsLayer.findViewById(R.id.cap_char_row_four_2);
        spaceButton.setText((CharSequence)" ");
        spaceButton.setOnClickListener(KeyboardManager.keyClickListener);
        final Button deleteButton = (Button)KeyboardManager.capsLayer.findViewById(R.id.cap_char_row_three_delete);
        // Delete has only the touch listener, which handles both the single delete and the held
        // repeat.
        deleteButton.setOnTouchListener(KeyboardManager.deleteTouchListener);
    }

    /**
     * Mirrors initCapsLayer() for the lower-case keys; here the switch key goes back to upper
     * case.
     */
    private static void initLowerLayer() {
        KeyboardManager.lowerLayer = KeyboardManager.boardView.findViewById(R.id.layer_char_low);
        final int lowBound = KeyboardManager.lowerChars.length();
        for (int lowCount = 0; lowCount < lowBound; ++lowCount) {
            final Button keyButton = (Button)KeyboardManager.lowerLayer.findViewById(KeyLayouts.lowKeyIds[lowCount]);
            keyButton.setTextSize(21.0f);
            keyButton.setTypeface(null, 1);
            keyButton.setOnClickListener(KeyboardManager.keyClickListener);
            keyButton.setOnTouchListener(KeyboardManager.charTouchListener);
        }
        final Button switchButton = (Button)KeyboardManager.lowerLayer.findViewById(R.id.low_char_row_three_switch);
        switchButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI1");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.CAP);
            }
        });
        final Button symbolButton = (Button)KeyboardManager.lowerLayer.findViewById(R.id.low_char_row_four_1);
        symbolButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI2");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.DIG);
            }
        });
        ((Button)KeyboardManager.lowerLayer.findViewById(R.id.low_char_row_four_3)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI3");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.SYM);
            }
        });
        final Button spaceButton = (Button)KeyboardManager.lowerLayer.findViewById(R.id.low_char_row_four_2);
        spaceButton.setText((CharSequence)" ");
        spaceButton.setOnClickListener(KeyboardManager.keyClickListener);
        final Button deleteButton = (Button)KeyboardManager.lowerLayer.findViewById(R.id.low_char_row_three_delete);
        deleteButton.setOnTouchListener(KeyboardManager.deleteTouchListener);
    }

    /**
     * Digit and punctuation keys get the tap listener but not the hint touch listener, so no
     * enlarged popup appears on this layer; its abc key goes to letterLayer().
     */
    private static void initDigitLayer() {
        KeyboardManager.digitLayer = KeyboardManager.boardView.findViewById(R.id.layer_digit);
        final int bound = KeyboardManager.digitChars.length();
        for (int count = 0; count < bound; ++count) {
            final Button keyButton = (Button)KeyboardManager.digitLayer.findViewById(KeyLayouts.digitKeyIds[count]);
            keyButton.setTextSize(21.0f);
            keyButton.setTypeface(null, 1);
            keyButton.setOnClickListener(KeyboardManager.keyClickListener);
        }
        final Button symbolButton = (Button)KeyboardManager.digitLayer.findViewById(R.id.digit_to_symbol);
        symbolButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODI5");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.SYM);
            }
        });
        final Button charButton = (Button)KeyboardManager.digitLayer.findViewById(R.id.digit_to_abc);
        charButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODMw");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(letterLayer());
            }
        });
        final Button spaceButton = (Button)KeyboardManager.digitLayer.findViewById(R.id.digit_space);
        spaceButton.setText((CharSequence)" ");
        spaceButton.setOnClickListener(KeyboardManager.keyClickListener);
        final Button deleteButton = (Button)KeyboardManager.digitLayer.findViewById(R.id.digit_delete);
        deleteButton.setOnTouchListener(KeyboardManager.deleteTouchListener);
    }

    /**
     * Symbol keys get both listeners, as on the letter layers; the row-four keys go to digits and
     * to letterLayer().
     */
    private static void initSymbolLayer() {
        KeyboardManager.symbolLayer = KeyboardManager.boardView.findViewById(R.id.layer_symbol);
        final int symbolBound = KeyboardManager.symbolChars.length();
        for (int lowCount = 0; lowCount < symbolBound; ++lowCount) {
            final Button keyButton = (Button)KeyboardManager.symbolLayer.findViewById(KeyLayouts.symbolKeyIds[lowCount]);
            keyButton.setTextSize(21.0f);
            keyButton.setTypeface(null, 1);
            keyButton.setOnClickListener(KeyboardManager.keyClickListener);
            keyButton.setOnTouchListener(KeyboardManager.charTouchListener);
        }
        final Button switchButton = (Button)KeyboardManager.symbolLayer.findViewById(R.id.symbol_row_four_1);
        switchButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODMx");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(CharLayer.DIG);
            }
        });
        final Button charButton = (Button)KeyboardManager.symbolLayer.findViewById(R.id.symbol_row_four_3);
        charButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM2ODMy");
            }

            @Override
            public void onClick(final View v) {
                switchLayer(letterLayer());
            }
        });
        final Button spaceButton = (Button)KeyboardManager.symbolLayer.findViewById(R.id.symbol_row_four_2);
        spaceButton.setText((CharSequence)" ");
        spaceButton.setOnClickListener(KeyboardManager.keyClickListener);
        final Button deleteButton = (Button)KeyboardManager.symbolLayer.findViewById(R.id.symbol_row_three_delete);
        deleteButton.setOnTouchListener(KeyboardManager.deleteTouchListener);
    }

    /**
     * Inserts the key's label at the cursor of the current field, replacing any selection. The
     * field's input filters apply, not its key listener (attach's digits shut out the system
     * keyboard only); maxLength -1 means no limit.
     */
    private static void typeKey(final Button key) {
        final EditText edit = SecureKeyboard.currentEdit;
        if (edit == null || key == null) {
            return;
        }
        CharSequence input = key.getText();
        final Editable text = edit.getText();
        // Without a current control there is no length limit.
        final int maxLength = SecureKeyboard.currentControl == null ? -1 : SecureKeyboard.currentControl.maxLength;
        // getSelectionStart() and getSelectionEnd() return -1 when the field has no selection, so
        // both are clamped to 0; the swap below handles a selection made backwards.
        int start = Math.max(edit.getSelectionStart(), 0);
        int end = Math.max(edit.getSelectionEnd(), 0);
        if (start > end) {
            final int swap = start;
            start = end;
            end = swap;
        }
        // Blocks input when the text left after replacing the selection already reaches maxLength.
        // With maxLength 6 and six characters a key is refused, but with two of them selected 4 <
        // 6, so the key replaces them.
        if (maxLength >= 0 && text.length() - (end - start) >= maxLength) {
            return;
        }
        final int before = text.length();
        // the editable also filters with the key listener; the keys typed here pass only the field's filters
        final InputFilter[] editableFilters = text.getFilters();
        text.setFilters(edit.getFilters());
        text.replace(start, end, input);
        // Putting the editable's own filters back right after the replace keeps other edits
        // filtered as before.
        text.setFilters(editableFilters);
        // The range covers the text actually inserted after filtering. With five characters, the
        // cursor at 5 and one key typed, it is subSequence(5, 6 - 5 + 5) = [5, 6). With characters
        // 2 to 4 selected in five and one key typed, it is [2, 4 - 5 + 4) = [2, 3).
        if (KeyboardManager.passwordMode) {
            // 密码框另记下所输字符的密文，发送时取 getVisibilitext()
            ((CcbSafePasswordEditText)edit).setVisibilitext(CipherProvider.getInstance().encrypt(
                    text.subSequence(start, text.length() - before + end).toString()));
        }
    }

    /**
     * Deletes the selection, or the character before the cursor.
     */
    private static void deleteChar() {
        final EditText edit = SecureKeyboard.currentEdit;
        if (edit == null) {
            return;
        }
        final Editable text = edit.getText();
        // Same clamping and ordering as in typeKey().
        int start = Math.max(edit.getSelectionStart(), 0);
        int end = Math.max(edit.getSelectionEnd(), 0);
        if (start > end) {
            final int swap = start;
            start = end;
            end = swap;
        }
        final int before = text.length();
        // A selection is deleted whole; otherwise the character left of the cursor goes, and at
        // position 0 nothing is removed.
        if (start != end) {
            text.delete(start, end);
        }
        else if (start > 0) {
            text.delete(start - 1, start);
        }
        // Trims as many characters from the end of the Visibilitext as the field lost, capped at
        // getVisibilitextlength(). Deleting one of six characters removes the last one; when
        // nothing was deleted the range is empty.
        if (KeyboardManager.passwordMode) {
            final CcbSafePasswordEditText passwordEdit = (CcbSafePasswordEditText)edit;
            final Editable typed = passwordEdit.getVisibilitext();
            typed.delete(typed.length() - Math.min(before - text.length(), passwordEdit.getVisibilitextlength()), typed.length());
        }
    }

    /**
     * Does nothing until createViews() has made the popup.
     */
    private static void showKeyHint(final Button key) {
        if (KeyboardManager.popWindow == null || KeyboardManager.hintText == null) {
            return;
        }
        KeyboardManager.hintText.setText(key.getText());
        final int[] location = new int[2];
        key.getLocationInWindow(location);
        // Centers the popup horizontally over the key and puts its bottom at the key's top. A key
        // at x 100 that is 80 wide, with a 60-wide popup, gives x = 100 + (80 - 60) / 2 = 110.
        final int x = location[0] + (key.getWidth() - KeyboardManager.popWidth) / 2;
        final int y = location[1] - KeyboardManager.popHeight;
        try {
            if (KeyboardManager.popWindow.isShowing()) {
                // Width and height of -1 keep the popup's current size while it moves to the new
                // key.
                KeyboardManager.popWindow.update(x, y, -1, -1);
            }
            else {
                KeyboardManager.popWindow.showAtLocation(key, Gravity.NO_GRAVITY, x, y);
            }
        }
        catch (Exception e) {
            // A failure to show or move the hint is logged, and typing carries on.
            Logger.error(e.toString());
        }
    }

    private static void hideKeyHint() {
        if (KeyboardManager.popWindow != null && KeyboardManager.popWindow.isShowing()) {
            KeyboardManager.popWindow.dismiss();
        }
    }

    /**
     * The letter layer for the "abc" keys: lower case when allowed, otherwise upper case.
     */
    private static CharLayer letterLayer() {
        return SecureKeyboard.currentControl.lowAllowed ? CharLayer.LOW : CharLayer.CAP;
    }

    /**
     * Password handling is decided by the field's class alone.
     */
    private static boolean isPasswordInput() {
        return SecureKeyboard.currentEdit instanceof CcbSafePasswordEditText;
    }

    /**
     * True only for a CcbSafePasswordEditText whose isSafePassword() returns true.
     */
    private static boolean isSafeInput() {
        if (isPasswordInput()) {
            final CcbSafePasswordEditText passwordEdit = (CcbSafePasswordEditText)SecureKeyboard.currentEdit;
            return passwordEdit.isSafePassword();
        }
        return false;
    }

    /**
     * Empties and drops the board; boardView must be set when this is called, and the next show()
     * rebuilds it through createViews().
     */
    static void removeBoard() {
        ((ViewGroup)KeyboardManager.boardView).removeAllViews();
        KeyboardManager.boardView = null;
    }
}
