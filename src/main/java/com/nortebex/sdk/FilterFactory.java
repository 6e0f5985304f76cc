package com.nortebex.sdk;

/**
 * Generates a new class that reads data into the database and is the
 * API for defining a User-Defined Filter.
 * <p>
 * In the example below, this class returns a UDFilter that processes
 * the data. <br>
 * Example:
 * <p>
 * {@code public class MyFactory extends FilterFactory }
 * <br>
 * <code>   public void getParameterType(ServerInterface srvInterface,  </code>
 * <br>
 * <code>       SizedColumnTypes parameterTypes) { } </code>
 * <br>
 * <code>   public UDFilter prepare(ServerInterface srvInterface, PlanContext planCtxt) {
 * return new MyFilter(); } </code>
 * <br>
 * <code> } </code>
 */
public abstract class FilterFactory extends UDLFactory {

	public abstract UDFilter prepare(ServerInterface srvInterface,
			PlanContext planCtxt) throws UdfException;

	/**
	 * The factory type is fixed to LOAD_FILTER, so subclasses only have to supply prepare().
	 */
	@Override
	public UDXFactory.UDXType getUDXFactoryType() {
		return UDXFactory.UDXType.LOAD_FILTER;
	}

	/**
	 * This does nothing unless overridden.
	 */
	public void plan(ServerInterface srvInterface,
			PlanContext planCtxt) throws UdfException { }
}
