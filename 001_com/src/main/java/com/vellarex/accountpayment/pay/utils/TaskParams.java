package com.vellarex.accountpayment.pay.utils;

/**
 * Bundles a WorkerThread with a varargs list of values.
 */
class TaskParams<Data>
{

	public TaskParams(WorkerThread outerthread, WorkerThread workerthread, Data... aobj)
	{
		outer = outerthread;
		owner = workerthread;
		// The varargs array is stored as passed, so later changes by the caller show here.
		values = aobj;
	}

	final WorkerThread outer;
	public WorkerThread owner;
	public Data values[];
}
