package com.vellarex.accountpayment.pay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * Text watcher that ties a Button to an EditText.
 */
final class LClosure
	implements TextWatcher
{

	/**
	 * Both views are kept for the watcher's lifetime, so detach it when the views go away.
	 */
	LClosure(Button button1, EditText edittext)
	{
		button = button1;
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

	final Button button;
	final EditText editText;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODMy");
	}
}
