package com.nortebex.sdk;

/**
 * This is the base class used to implement the analytic factory class.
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

public abstract class AnalyticFunctionFactory extends UDXFactory {

	/**
	 * Per the class comment, one AnalyticFunction is created for each session, so return a new
	 * instance rather than a shared one.
	 */
	public abstract AnalyticFunction createAnalyticFunction(
			ServerInterface srvInterface);

	/**
	 * This returns a constant, so every subclass reports ANALYTIC unless it overrides this method.
	 */
	@Override
	public UDXType getUDXFactoryType() {
		return UDXType.ANALYTIC;
	}

}
