/*
 * Keeps a card-number EditText grouped in blocks of four digits separated by spaces while the user
 * types or deletes, and puts the cursor back in the right place. onTextChanged records whether the
 * edit removed or added characters and where the cursor ended. afterTextChanged strips the spaces,
 * reformats through formatWithSpaces and moves the selection. Setting watcher to BLOCK stops the
 * setText inside that reformat from running this logic again.
 */
package com.symetor.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CardNumberFormatter {

    private InputMode watcher;
    private int cursorPosition;

    public void addFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if (InputMode.BLOCK.equals(watcher)) {
                    return;
                }
                watcher = before > count ? InputMode.DELETE : InputMode.APPEND;
                cursorPosition = start + count;
            }

            public void afterTextChanged(Editable s) {
                if (InputMode.BLOCK.equals(watcher)) {
                    return;
                }
                String text = s.toString();
                int digitsBeforeCursor = text.substring(0, Math.min(cursorPosition, text.length()))
                        .replaceAll(" ", "").length();
                InputMode mode = watcher;
                // 格式化时屏蔽自身触发的回调
                watcher = InputMode.BLOCK;
                formatWithSpaces(editText, text.replaceAll(" ", ""));
                watcher = mode;
                // The cursor goes after the same number of digits, plus one space for each full
                // group before it. With 5 digits this gives 6 ("1234 5|"). After a deletion at a
                // group boundary, 8 digits gives 10, which steps back to 9 so the cursor sits
                // before the space.
                int position = digitsBeforeCursor + digitsBeforeCursor / 4;
                if (InputMode.DELETE.equals(mode) && digitsBeforeCursor % 4 == 0 && position > 0) {
                    position--;
                }
                editText.setSelection(Math.min(position, editText.getText().length()));
            }
        });
    }

    public String getDigits(EditText editText) {
        return editText.getText().toString().trim().replaceAll(" ", "");
    }

    public void formatWithSpaces(TextView textView, String digits) {
        if (!TextUtils.isEmpty(digits)) {
            int l = digits.length();
            int max = l - 1;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < l; i++) {
                builder.append(digits.charAt(i));
                // No space follows the last digit, so "12345678" becomes "1234 5678".
                if ((i + 1) % 4 == 0 && i != max) {
                    builder.append(" ");
                }
            }
            textView.setText(builder.toString());
        } else {
            textView.setText("");
        }
    }

}
