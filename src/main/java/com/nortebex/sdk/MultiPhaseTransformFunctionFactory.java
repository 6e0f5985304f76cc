package com.nortebex.sdk;

import java.util.Vector;

/**
 * The main class for Transform Function multi-phase API
<P>

This is the main class to be implemented by the developer using the SDK. This class is responsible
for returning execution phases implementations where all computation logic will reside.
</p>
<p>

Extend this class, then provide implementations of the abstract methods inherited.
<p>

 */
public abstract class MultiPhaseTransformFunctionFactory extends UDXFactory {


    /**
     * Called twice: first to set the prototype requested by the function,
     * then to set the concrete arguments and return types state
     * info in argTypes/returnType to indicate concrete values.
     * @param    srvInterface   an interface to server functionality
     * @param    argTypes   the argument types
     * @param    returnType    the return types
     */
    @Override
    public void getPrototype(ServerInterface srvInterface, ColumnTypes argTypes, ColumnTypes returnType) {
        // Accepts any argument list and any return columns; the concrete types come from the
        // phases in getReturnType.
        argTypes.addAny();
        // With addAny on both sides, type checking is left entirely to the per-phase getReturnType
        // calls.
        returnType.addAny();
    }

    /**
     * Called once at the beginning of the query planning lifetime,
     * before any nodes or threads are instantiated.
     * Aggregates all return types from the phases returned in getPhases(),
     * feeding the return type of phase i to phase i+1 as its argument type.
     * @param    srvInterface   an interface to server functionality
     * @param    argTypes    the argument types of the first phase
     * @param    returnType the return type of the last phase
     */
    @Override
    public void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType)
    throws UdfException {
        // The vector only serves as a way to return the elements, nothing else.
        Vector<TransformFunctionPhase> phases = new Vector<TransformFunctionPhase>();
        // The phases are collected fresh on each call, so getPhases must fill the vector the same
        // way every time.
        getPhases(srvInterface, phases);
        SizedColumnTypes phase_itypes = new SizedColumnTypes();
        // Copies rather than aliases argTypes, because phase_itypes is overwritten after every
        // phase and must not change the caller's argument types.
        phase_itypes.copyValues(argTypes);
        // With no phases the loop never runs and returnType is left as passed in.
        for (int i=0; i<phases.size(); i++) {
            SizedColumnTypes phase_rtypes = new SizedColumnTypes();
            if (phases.get(i) == null) {
                // A null phase is reported with its position, for example "Phase 1 cannot be null"
                // for the second entry.
                throw new UdfException(0, String.format("Phase %d cannot be null", i));
            }
            phases.get(i).getReturnType(srvInterface, phase_itypes, phase_rtypes);
            // The output of phase i becomes the input of phase i+1, so phases must be listed in
            // execution order.
            phase_itypes.copyValues(phase_rtypes);
            // Overwritten on every pass, so after the loop it holds only the last phase's return
            // types.
            returnType.copyValues(phase_rtypes);
        }
    }

    /**
     * Called once to return a list of objects of type UDx in the order of execution
     * @param    srvInterface   an interface to server functionality
     * @param    phases the list of phases of type UDx
     */
    public abstract void getPhases(ServerInterface srvInterface, Vector<TransformFunctionPhase> phases);

    /**
     * Return UDXFactoryType.MULTI_TRANSFORM
     * @return   UDXFactoryType.MULTI_TRANSFORM
     */
    @Override
    public UDXFactory.UDXType getUDXFactoryType() { return UDXFactory.UDXType.MULTI_TRANSFORM; }
}
