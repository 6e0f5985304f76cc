package com.nortebex.sdk;

/**
 * Abstract class to be implemented by UDX vendors for creating an instance of a
 * UDX on each server that the UDX will run on.
 */
public abstract class UDXFactory {

    /**
     * Identifies the type of the UDX.
     */
    public static enum UDXType {
        INVALID_UDX,
        FUNCTION,
        TRANSFORM,
        ANALYTIC,
        MULTI_TRANSFORM,
        AGGREGATE,
        LOAD_SOURCE,
        LOAD_FILTER,
        LOAD_PARSER
    }

    /**
     * Each concrete factory must report which UDXType it builds.
     */
    public abstract UDXType getUDXFactoryType();

    /**
     * Populates the output column types for the UDx sent to the HPE Vertica server.
     *
     * @param srvInterface  A ServerInterface used by the UDx to return messages and potentially
     *                      other information from the UDx framework
     * @param argTypes      A SizedColumnTypes describing the input arguments to the UDx call
     * @param returnType    A SizedColumnTypes describing the output columns returned from the UDx back
     *                      to the Vertica framework. UDx writers should populate the
     *                      returnType object.
     * @throws UdfException
     */
    public abstract void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType) throws UdfException;
    
    /**
     * Populates the parameter types of the UDx. Does nothing by default.
     *
     * @param srvInterface  A ServerInterface used by the UDx to return messages and potentially
     *                      other information from the UDx framework
     * @param parameterTypes      A SizedColumnTypes. UDx writers should override and populate the
     *                            parameterTypes object.
     */
    public void getParameterType(ServerInterface srvInterface,
            SizedColumnTypes parameterTypes) {
    }

    /**
     * Populates the resources needed by each instance of the UDx. Does nothing by default.
     *
     * @param srvInterface  A ServerInterface used by the UDx to return messages and potentially
     *                      other information from the UDx framework
     * @param res           A VResources describing the memory and temp storage/file space requirements
     *                      of the UDx.
     */
    public void getPerInstanceResources(ServerInterface srvInterface, VResources res) {
    }
    
    /**
     * Populates the resources needed by each instance of the UDx, allowing the
     * UDx author to provide memory requirements based on the argument types
     * given in the query. By default delegates to the two-argument version.
     *
     * @param srvInterface  A ServerInterface used by the UDx to return messages and potentially
     *                      other information from the UDx framework
     * @param res           A VResources describing the memory and temp storage/file space requirements
     *                      of the UDx.
     * @param argTypes      A SizedColumnTypes object that describes the number of data and their type
     *                      passed to the UDx call.
     */
    public void getPerInstanceResources(ServerInterface srvInterface, VResources res, SizedColumnTypes argTypes) {
        // The default ignores argTypes, so resource needs do not depend on the argument types
        // unless this method is overridden.
        getPerInstanceResources(srvInterface, res);
    }

    /**
     * Populates the prototype for the UDx to tell the Vertica server its argument
     * and return types.
     *
     * @param srvInterface  A ServerInterface used by the UDx to return messages and potentially
     *                      other information from the UDx framework
     * @param paramTypes    A ColumnTypes describing the arguments to the UDx
     * @param returnTypes   A ColumnTypes describing the return types from the UDx
     */
    public abstract void getPrototype(ServerInterface srvInterface,
            ColumnTypes paramTypes,
            ColumnTypes returnTypes);

    public UDXFactory() {
    }

    /*
     * The user should not set these values.
     */
    protected String sqlName;
    /**
     * Set by the framework, together with sqlName.
     */
    protected long libOid;

}
