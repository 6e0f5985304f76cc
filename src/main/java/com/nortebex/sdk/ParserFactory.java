/*
 * Base for load-parser factories: subclasses implement prepare to build a UDParser, while plan and
 * getParameterType do nothing unless overridden.
 */
package com.nortebex.sdk;

public abstract class ParserFactory extends UDLFactory {
	
	public abstract UDParser prepare(ServerInterface srvInterface, PerColumnParamReader args, PlanContext planCtxt, SizedColumnTypes returnType) throws UdfException;

	public UDXFactory.UDXType getUDXFactoryType() { return UDXFactory.UDXType.LOAD_PARSER; }

	public void plan(ServerInterface srvInterface,
			PerColumnParamReader args, PlanContext planCtxt) throws UdfException { }
	
	/**
	 * By default the output copies the input: each argument column is appended to returnType in
	 * order, keeping its type and name.
	 */
	public void getParserReturnType(ServerInterface srvInterface, PerColumnParamReader args, PlanContext planCtxt, SizedColumnTypes argTypes, SizedColumnTypes returnType) throws UdfException{
	    for (int i = 0; i < argTypes.getColumnCount(); i++){
	        returnType.addArg(argTypes.getColumnType(i), argTypes.getColumnName(i));
	    }
	}
	
	public void getParameterType(ServerInterface srvInterface, SizedColumnTypes argTypes) { }
}
