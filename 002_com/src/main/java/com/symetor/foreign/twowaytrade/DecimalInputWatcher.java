/*
 * Keeps an EditText's text in decimal form as it changes: onTextChanged rewrites the field to drop
 * a second point, cut digits past maxDecimals, turn a lone point into "0." and stop digits after a
 * leading zero. With maxDecimals at zero, no point is ever kept.
 */
package com.symetor.foreign.twowaytrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框输入的格式
 */
public class DecimalInputWatcher implements TextWatcher
{
    private EditText editText;
	//限制输入小数点后位数
    private int maxDecimals;

    /**
     * 初始化变量
     * @param et 需要限制输入位数的EditText
     * @param size 输入小数点后的位数
     */
    public DecimalInputWatcher(EditText et, int size)
    {
	this.editText = et;
	this.maxDecimals = size;
	// A negative size is clamped to zero, which allows whole numbers only.
	if (this.maxDecimals < 0)
	{
	    this.maxDecimals = 0;
	}
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int st, final int c,
	    final int a)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, final int st, final int b, final int c)
    {
	if (s.toString().indexOf(".") >= 0)
	{
	    // 如果是小数,
	    if (maxDecimals > 0)
	    {
		String tempstr = s.toString();

		int pos_decimal = tempstr.indexOf(".");
		// A second point removes the c characters just inserted at st, so typing "." after "1.5"
		// gives back "1.5".
		if (tempstr.indexOf(".", pos_decimal + 1) >= 0)
		{
		    s = tempstr.substring(0, st) + tempstr.substring(st + c);
		    editText.setText(s);
		    editText.setSelection(st);
		}
		else if ((tempstr.length() - 1 - pos_decimal) > maxDecimals)
		{
		    // Cuts extra decimals: with maxDecimals 2, "3.141" has its point at index 1 and keeps
		    // 4 characters, giving "3.14".
		    s = tempstr.subSequence(0, pos_decimal + 1 + maxDecimals);

		    editText.setText(s);
		    editText.setSelection(s.length());
		}
	    }
	    else
	    {
		// With no decimals allowed, a trailing point is dropped ("12." becomes "12") and any other
		// text holding a point is cleared.
		if (s.toString().endsWith("."))
		{
		    s = s.toString().subSequence(0, s.length() - 1);
		    editText.setText(s);
		    editText.setSelection(s.length());
		}
		else
		{
		    s = "";
		    editText.setText("");
		    editText.setSelection(0);
		}
	    }
	}

	// These checks read s as already rewritten above, so a lone point becomes "0." with the cursor
	// after it.
	if (s.toString().trim().substring(0).equals("."))
	{
	    if (maxDecimals > 0)
	    {
		s = "0" + s;

		editText.setText(s);
		editText.setSelection(2);
	    }
	    else
	    {
		s = "";
		editText.setText("");
		editText.setSelection(0);
	    }
	}

	if (s.toString().startsWith("0") && (s.toString().trim().length() > 1))
	{
	    if (maxDecimals > 0)
	    {
		// A leading zero may only be followed by a point, so "05" is cut back to "0".
		if (!s.toString().substring(1, 2).equals("."))
		{
		    editText.setText(s.subSequence(0, 1));
		    editText.setSelection(1);
		}
	    }
	    else
	    {
		editText.setText("0");
		editText.setSelection(1);
	    }
	}
    }
}
