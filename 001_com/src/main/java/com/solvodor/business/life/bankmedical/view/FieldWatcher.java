/*
 * TextWatcher made for one EditText together with the validate activity's EditTextWatcherBinder,
 * both kept in final fields. ClearRunnable and PrefillRunnable each take a FieldWatcher as their
 * owner.
 */
package com.solvodor.business.life.bankmedical.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.edog.ELibrary;

class FieldWatcher
	implements TextWatcher
{

	FieldWatcher(BankMedicalValidateActivity.EditTextWatcherBinder watcherBinder, EditText view)
	{
		super();
		binder = watcherBinder;
		update = view;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void afterTextChanged(Editable s)
	{
	}

	final BankMedicalValidateActivity.EditTextWatcherBinder binder;
	/**
	 * Android calls the three callbacks only while this watcher is registered on a view through
	 * addTextChangedListener.
	 */
	final EditText update;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY4");
	}
}
