/*
 * Builds a numeric pad as one horizontal KeyRow holding three KeyColumns. The left column holds
 * four punctuation keys and an abc key. The middle column has four rows with the ten digits plus @
 * and space. The right column has delete, two more punctuation keys and a 符 key. Only the digit
 * array goes through randomArray, so punctuation and @ keep fixed places, and only the digit keys
 * are passed to cacheKey.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.symetor.keyboard.keys.FnKey;
import com.symetor.keyboard.keys.KeyBoardView;
import com.symetor.keyboard.keys.KeyColumn;
import com.symetor.keyboard.keys.KeyRow;
import com.symetor.keyboard.keys.NumberKey;
import com.symetor.keyboard.keys.ResourceUtil;

public class NumberBoardView extends KeyBoardView {

    /**
     * final fixes only the reference, not the elements handed to randomArray. Afterward the digit
     * keys read elements 0 to 9 by literal index, one key each.
     */
    private final String[] mChars = new String[]{"1","2","3","4","5","6","7","8","9","0"};
    /**
     * Never passed to randomArray: indices 0 to 3 fill the left column and 4 and 5 fill the right
     * one.
     */
    private final String[] OThers = new String[]{"/","?","!",":",",","."};

    public NumberBoardView(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        randomArray(mChars);
        //第一行
        KeyRow numberRow = new KeyRow(getContext());
        {
            KeyColumn column0 =new KeyColumn(getContext(),1);

            column0.add(new FnKey(getContext(),OThers[0],OThers[0],0,1f));
            column0.add(new FnKey(getContext(),OThers[1],OThers[1],0,1f));
            column0.add(new FnKey(getContext(),OThers[2],OThers[2],0,1f));
            column0.add(new FnKey(getContext(),OThers[3],OThers[3],0,1f));
            // Switch key with a null output and code 180; the symbol board uses the same label and
            // code for its abc key.
            column0.add(new FnKey(getContext(),"abc",null,180,1f));
            numberRow.addColumn(column0);

            KeyColumn column=new KeyColumn(getContext(),0.4f);

            KeyRow row1 = new KeyRow(getContext(),0f);

            // Digits are read by fixed index: the three rows of three hold elements 0 through 8,
            // and the bottom row holds element 9.
            row1.add(cacheKey(new NumberKey(getContext(),mChars[0],mChars[0],0,1f)));
            row1.add(cacheKey(new NumberKey(getContext(),mChars[1],mChars[1],0,1f)));
            row1.add(cacheKey(new NumberKey(getContext(),mChars[2],mChars[2],0,1f)));
            column.addRow(row1);


            KeyRow row2 = new KeyRow(getContext(),0f);
            row2.add(cacheKey(new NumberKey(getContext(),mChars[3],mChars[3],0,1f)));
            row2.add(cacheKey(new NumberKey(getContext(),mChars[4],mChars[4],0,1f)));
            row2.add(cacheKey(new NumberKey(getContext(),mChars[5],mChars[5],0,1f)));
            column.addRow(row2);

            KeyRow row3 = new KeyRow(getContext(),0f);
            row3.add(cacheKey(new NumberKey(getContext(),mChars[6],mChars[6],0,1f)));

            row3.add(cacheKey(new NumberKey(getContext(),mChars[7],mChars[7],0,1f)));

            row3.add(cacheKey(new NumberKey(getContext(),mChars[8],mChars[8],0,1f)));

            column.addRow(row3);

            KeyRow row4 = new KeyRow(getContext(),0f);
            // @ is added directly, not through cacheKey, unlike the digit beside it.
            row4.add(new NumberKey(getContext(),"@","@",0,1f));
            row4.add(cacheKey(new NumberKey(getContext(),mChars[9],mChars[9],0,1f)));

            // Space key labelled with two spaces but outputting one, with code 0 like the digit
            // keys, and its own digit-pad images.
            NumberKey kEspace = new NumberKey(getContext(),"  ",
                    " ", 0,1f,
                    ResourceUtil.getDrawableByName("key_dig_space_normal.png"),
                    ResourceUtil.getDrawableByName("key_dig_space_clicked.png")
            );
            row4.add(kEspace);
            column.addRow(row4);
            numberRow.addColumn(column);

            KeyColumn column2 =new KeyColumn(getContext(),1);
            //keycode:67 删除（Del）键
            column2.add(new FnKey(getContext(),"",null,67,1f,
                    ResourceUtil.getDrawableByName("key_dig_delete_normal.png"),
                    ResourceUtil.getDrawableByName("key_dig_delete_clicked.png")
            ));
            column2.add(new FnKey(getContext(),OThers[4],OThers[4],0,1f));
            column2.add(new FnKey(getContext(),OThers[5],OThers[5],0,1f));
            // Code 120 matches the #=+ key on the letter board.
            column2.add(new FnKey(getContext(),"符",null,120,1f));
            numberRow.addColumn(column2);


        }
        this.addView(numberRow);



    }
}
