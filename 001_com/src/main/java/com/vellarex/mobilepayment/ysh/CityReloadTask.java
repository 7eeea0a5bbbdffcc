/*
 * ResultTask bound to a CityConfirmClickListener: the constructor hands the FieldListener to
 * ResultTask and keeps the click listener as owner for use by the work done in execute.
 */
package com.vellarex.mobilepayment.ysh;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class CityReloadTask extends ResultTask 
{
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4OTMy");
	}
	
	final CityConfirmClickListener owner;
	
	CityReloadTask(CityConfirmClickListener owner, FrameworkCallbacks.FieldListener listener)
	{
		super(listener);
		this.owner = owner ;
	}
	
	protected Object execute() throws FrameworkException
	{
		return null;
	}
}
