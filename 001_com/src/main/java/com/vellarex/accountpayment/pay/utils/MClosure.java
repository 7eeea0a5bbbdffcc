package com.vellarex.accountpayment.pay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * Text watcher bound to one EditText for an EditTextHelper.
 */
class MClosure
	implements TextWatcher
{

	MClosure(EditTextHelper edittexthelper, EditText edittext)
	{
		outer = edittexthelper;
		editText = edittext;
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	/**
	 * Changing editable here fires the watcher again; guard against endless recursion.
	 */
	@Override
	public void afterTextChanged(Editable editable)
	{
	}

	final EditTextHelper outer;
	final EditText editText;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODM4");
	}
}
