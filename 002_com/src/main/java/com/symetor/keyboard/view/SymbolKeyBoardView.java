/*
 * Builds a symbol keyboard from 28 punctuation strings as four vertical KeyRows: ten symbols, ten
 * symbols, eight symbols plus delete, and a bottom row with two switch keys around a space key.
 * The array goes through randomArray first, and keys then read it by literal index 0 to 27. Each
 * symbol key is a LetterKey whose label and output are the same string, registered through
 * cacheKey; the function keys are not registered.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.symetor.keyboard.keys.FnKey;
import com.symetor.keyboard.keys.KeyBoardView;
import com.symetor.keyboard.keys.KeyRow;
import com.symetor.keyboard.keys.LetterKey;
import com.symetor.keyboard.keys.ResourceUtil;

public class SymbolKeyBoardView extends KeyBoardView{

    /**
     * Exactly 28 entries, one per symbol key, read by index 0 to 27. Removing an entry throws
     * ArrayIndexOutOfBoundsException, and an added entry gets no key. The escapes \" and \\ are a
     * double quote and a backslash.
     */
    private final String[] mChars = new String[]{"[","]","{","}","#","%","-","*","+","=","_","\"","|","~","`","<","/","?","!","'","^","\\",";","(",")","$","&",">"};

    public SymbolKeyBoardView(Context context) {
        super(context);
        randomArray(mChars);
        this.setOrientation(LinearLayout.VERTICAL);

        KeyRow row1 = new KeyRow(getContext());
        // Label and output come from the same element, so each symbol key types exactly what it
        // shows.
        row1.add(cacheKey(new LetterKey(getContext(),mChars[0],mChars[0],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[1],mChars[1],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[2],mChars[2],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[3],mChars[3],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[4],mChars[4],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[5],mChars[5],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[6],mChars[6],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[7],mChars[7],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[8],mChars[8],0,1f)));
        row1.add(cacheKey(new LetterKey(getContext(),mChars[9],mChars[9],0,1f)));

        this.addView(row1);

        KeyRow row = new KeyRow(getContext());
        row.add(cacheKey(new LetterKey(getContext(),mChars[10],mChars[10],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[11],mChars[11],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[12],mChars[12],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[13],mChars[13],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[14],mChars[14],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[15],mChars[15],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[16],mChars[16],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[17],mChars[17],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[18],mChars[18],0,1f)));
        row.add(cacheKey(new LetterKey(getContext(),mChars[19],mChars[19],0,1f)));

        this.addView(row);


        KeyRow row2 = new KeyRow(getContext());
        // Only eight symbols here, indices 20 to 27, and the delete key ends the row.
        row2.add(cacheKey(new LetterKey(getContext(),mChars[20],mChars[20],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[21],mChars[21],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[22],mChars[22],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[23],mChars[23],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[24],mChars[24],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[25],mChars[25],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[26],mChars[26],0,1f)));
        row2.add(cacheKey(new LetterKey(getContext(),mChars[27],mChars[27],0,1f)));

        // Code 67, with the same images and 0.95f argument as the letter board's delete key.
        FnKey delete = new FnKey(getContext(),"",null,67,0.95f, ResourceUtil.getDrawableByName("key_delete_normal.png"),ResourceUtil.getDrawableByName("key_delete_pressed.png"));
        row2.add(delete);

        this.addView(row2);


        KeyRow row3 = new KeyRow(getContext());
        // Same label, code 78 and images as the letter board's .?123 key; the key on the right
        // differs from that board, using abc and code 180 like the number board.
        FnKey alternglyph = new FnKey( context,".?123",null,78,1.0f,
                ResourceUtil.getDrawableByName("key_to_other_normal.png"),
                ResourceUtil.getDrawableByName("key_to_other_clicked.png")
                );
        FnKey OLetter = new FnKey( context,"abc",null,180,1.0f,
                ResourceUtil.getDrawableByName("key_to_other_normal.png"),
                ResourceUtil.getDrawableByName("key_to_other_clicked.png")
        );
        // Outputs a single space with code 62, as the letter board's space key does.
        LetterKey blank = new  LetterKey( getContext(),"",
                " ",//space
                62,
                0.5f, ResourceUtil.getDrawableByName("key_blank_normal.png"),ResourceUtil.getDrawableByName("key_blank_pressed.png"));


        row3.add(alternglyph);
        row3.add(blank);
        row3.add(OLetter);

        this.addView(row3);

    }

}
