/*
 * Base for load-source factories: subclasses implement prepare to return a SourceIterator, while
 * plan does nothing and isSourceApportionable returns false unless overridden.
 */
package com.nortebex.sdk;

public abstract class IterativeSourceFactory extends UDLFactory {
	public abstract SourceIterator prepare(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) throws UdfException;

	public UDXFactory.UDXType getUDXFactoryType() { return UDXFactory.UDXType.LOAD_SOURCE; }

	public void plan(ServerInterface srvInterface,
			NodeSpecifyingPlanContext planCtxt) throws UdfException { }
	
	public boolean isSourceApportionable() { return false; }
}
