package com.nortebex.sdk;

/**
 * Abstract class to get instance.
 */

public abstract class UDXObject {
    /**
     * This will be called on each node that executed the function
     */
    public void setup(ServerInterface srvInterface,
            SizedColumnTypes argTypes) {
    }

    /**
     * Default does nothing; override to release what setup acquired.
     */
    public void destroy(ServerInterface srvInterface,
            SizedColumnTypes argTypes) {
    }

    /**
     * Allows certain values to be returned to the session regardless of failure
     * Allows the setting of session parameters on an in-out basis
     * @param si the ServerInterface which has access to the session
     * @param udSessionParams The map which contains all of the parameters to be returned once the UDX ends
     */
    public void destroy(ServerInterface si, SizedColumnTypes argTypes, SessionParamWriterMap udSessionParams) {
        // Forwards so that overriding only the two-argument destroy still runs.
        destroy(si, argTypes);
    }


}
