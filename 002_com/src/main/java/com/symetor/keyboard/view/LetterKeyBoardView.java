/*
 * Builds a letter keyboard as five vertical KeyRows: ten digit keys, three letter rows of 10, 9
 * and 7 keys, and a bottom row with two switch keys around a space key. Both character arrays go
 * through randomArray before any key is made. The shared letterIndex and digitIndex cursors then
 * hand out elements in array order, so the keys follow whatever order randomArray leaves. The
 * third letter row sits between a code-115 key and a delete key. The code-115 key gets a
 * ChangeKeyClickListener only after every row is built, and the static helpers expose the key
 * cache and mIsUpper to that listener.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.os.Vibrator;
import android.widget.LinearLayout;

import com.symetor.keyboard.keys.FnKey;
import com.symetor.keyboard.keys.KeyBoardView;
import com.symetor.keyboard.keys.KeyRow;
import com.symetor.keyboard.keys.LetterKey;
import com.symetor.keyboard.keys.ResourceUtil;

import java.util.ArrayList;

public class LetterKeyBoardView extends KeyBoardView{
    /**
     * Holds the 26 letters read in array order by the three letter rows. Those rows take 10, 9 and
     * 7 keys, exactly 26, so adding a letter key without adding an element throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mChars = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
    /**
     * Ten digits for the top row, exactly one per number key, read in order through digitIndex.
     */
    private String[] nChars = new String[]{"1","2","3","4","5","6","7","8","9","0"};
    /**
     * Assigned only inside vibrating, which looks the service up again on every call.
     */
    Vibrator mVibrator;


    LinearLayout.LayoutParams  rowParams;

    /**
     * Cursors into mChars and nChars shared by every key built in the constructor; each key
     * construction advances its cursor by exactly one.
     */
    int letterIndex = 0;
    int digitIndex = 0;

    // Accessors used by the shift key's click listener
    static ArrayList getCacheKeys(LetterKeyBoardView view) {
        return view.getCacheKeys();
    }

    public LetterKeyBoardView(Context context) {
        super(context);
        randomArray(mChars);
        randomArray(nChars);
        this.setOrientation(LinearLayout.VERTICAL);
        letterIndex=0;
        digitIndex=0;

        KeyRow number = new KeyRow(getContext());
        // Java evaluates arguments left to right, so the label and the output both read the same
        // element before the increment. With digitIndex 0, both get nChars[0] and digitIndex
        // becomes 1.
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        number.add(cacheNum(new LetterKey(getContext(),nChars[digitIndex],nChars[digitIndex++],0,1f)));
        this.addView(number);

        KeyRow row1 = new KeyRow(getContext());
        // Letter keys are registered with cacheKey, while the digit row above uses cacheNum.
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));

        this.addView(row1);
        KeyRow row = new KeyRow(getContext(),0.1f);
        // Continues from where row1 left letterIndex, taking letters 10 through 18 of mChars.
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        this.addView(row);

        KeyRow row3 = new KeyRow(getContext());

        // Created before the letters it sits beside, with no output string, code 115 and two
        // switch images; its click listener is attached at the end of the constructor.
        FnKey mChange = new FnKey(getContext(),"",null,115,0.95f, ResourceUtil.getDrawableByName("key_switch_low.png"),ResourceUtil.getDrawableByName("key_switch_caps.png"));

        row3.add(mChange);
        // The last seven letters, indices 19 through 25. After the seventh, letterIndex equals 26,
        // the length of mChars.
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));
        row3.add(cacheKey(new LetterKey(getContext(),mChars[letterIndex],mChars[letterIndex++],0,1f)));

        FnKey delete = new FnKey(getContext(),"",null, 67,0.95f, ResourceUtil.getDrawableByName("key_delete_normal.png"),ResourceUtil.getDrawableByName("key_delete_pressed.png"));

        row3.add(delete);

        this.addView(row3);

        KeyRow row2 = new KeyRow(getContext());
        // The bottom-row switch keys carry a null output and only a code: 78 here and 120 for the
        // key labelled #=+.
        FnKey alternglyph = new FnKey( context,".?123",null, 78,1.0f,
                ResourceUtil.getDrawableByName("key_to_other_normal.png"),
                ResourceUtil.getDrawableByName("key_to_other_clicked.png")
        );
        FnKey OLetter = new FnKey( context,"#=+",null, 120,1.0f,
                ResourceUtil.getDrawableByName("key_to_other_normal.png"),
                ResourceUtil.getDrawableByName("key_to_other_clicked.png")
        );
        // Space key with an empty label, a single space as output and code 62. It passes 0.5f
        // where the switch keys beside it pass 1.0f.
        LetterKey blank = new  LetterKey( getContext(),"",
                " ",//space
                62,
                0.5f, ResourceUtil.getDrawableByName("key_blank_normal.png"),ResourceUtil.getDrawableByName("key_blank_pressed.png"));
        row2.add(alternglyph);
        row2.add(blank);
        row2.add(OLetter);

        this.addView(row2);

        // Set last so the listener is built once the letter keys are already cached and ready for
        // getCacheKeys.
        mChange.setPrivateOnClickListener(new ChangeKeyClickListener(this));
    }

    /**
     * mIsUpper starts false and changes only through setUpper.
     */
    static boolean isUpperOf(LetterKeyBoardView view) {
        return view.mIsUpper;
    }

    static void setUpper(LetterKeyBoardView view, boolean mIsUpper) {
        view.mIsUpper = mIsUpper;
    }

    private boolean mIsUpper;

    /**
     * Looks up the vibrator service from the given context on each call and vibrates for 60 ms.
     * Android throws a SecurityException if the app lacks the VIBRATE permission.
     */
    public void vibrating(Context ctx){
        mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(60L);

    }
}
