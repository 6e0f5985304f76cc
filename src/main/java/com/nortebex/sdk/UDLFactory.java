/*
 * Gives load-stage factories empty prototype and return-type hooks and one fixed scratch-memory
 * request per instance, with the three-argument resource hook passing straight to the two-argument
 * one.
 */
package com.nortebex.sdk;

public abstract class UDLFactory extends UDXFactory {

    @Override
    public void getPrototype(ServerInterface srvInterface, ColumnTypes argTypes, ColumnTypes returnType) {
        return;
    }

    @Override
    public void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType) {
        return;
    }

    @Override
    public void getPerInstanceResources(ServerInterface srvInterface, VResources res) {
        // 10 MB of scratch memory
        res.scratchMemory = 10 * 1024 * 1024;
    }

    /**
     * Argument types are ignored here, so every instance asks for the same 10 × 1024 × 1024 =
     * 10485760 bytes.
     */
    @Override
    public void getPerInstanceResources(ServerInterface srvInterface, VResources res, SizedColumnTypes argTypes) {
        getPerInstanceResources(srvInterface, res);
    }

}
