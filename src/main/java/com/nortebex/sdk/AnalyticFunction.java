package com.nortebex.sdk;

/**
 * This is the base class used to implement the analytic function.
 * 
 * The following is the ClientLibrary function call order:
 * 
 * 1.Create instances of the factory class and execute the factory's
 * getPrototype,getReturnType and plan functions which provide the function
 * prototype, return type and session plan context. 2.Create instances of the
 * executor factory class and execute the executor function's planInstance and
 * executePlanInstance functions. The ClientLibrary finally creates
 * AnalyticFunction object for each session, and then for each user call, the
 * processPartition function of the AnalyticFunction object is called to process
 * the incoming data.
 * 
 */

public abstract class AnalyticFunction extends UDXObjectCancelable {

	/**
	 * Implementations read rows from inputReader and write results to outputWriter. UdfException
	 * and DestroyInvocation are declared so they can pass out to the caller rather than being
	 * caught here.
	 */
	public abstract void processPartition(ServerInterface srvInterface,
			AnalyticPartitionReader inputReader,
			AnalyticPartitionWriter outputWriter) throws UdfException,
			DestroyInvocation;

}
