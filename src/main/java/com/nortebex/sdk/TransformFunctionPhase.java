package com.nortebex.sdk;

/**
 * One phase of a MultiPhaseTransformFunctionFactory. The return types of a phase are the argument
 * types of the phase after it.
 */
public abstract class TransformFunctionPhase {

    /**
     * Sets the return types of this phase from its argument types.
     * @param srvInterface an interface to server functionality
     * @param argTypes     the argument types of this phase
     * @param returnType   the return types of this phase, to be filled
     */
    public abstract void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType)
            throws UdfException;
}
