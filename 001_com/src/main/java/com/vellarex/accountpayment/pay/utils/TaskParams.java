package com.vellarex.accountpayment.pay.utils;

/**
 * Bundles a WorkerThread with a varargs list of values.
 */
class TaskParams<Data>
{

	public TaskParams(WorkerThread outerThread, WorkerThread workerThread, Data... args)
	{
		outer = outerThread;
		owner = workerThread;
		// The varargs array is stored as passed, so later changes by the caller show here.
		values = args;
	}

	final WorkerThread outer;
	public WorkerThread owner;
	public Data values[];
}
