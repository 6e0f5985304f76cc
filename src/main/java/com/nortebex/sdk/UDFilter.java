package com.nortebex.sdk;

/**
 * It is implemented by users of the SDK to transform the data stream (e.g.,
 * if user wants to format some string before processing the field).
 */
public abstract class UDFilter {
    /**
     * destroy will be called immediately after the last row is processed on
     * each server.
     */
    public void destroy(ServerInterface srvInterface) throws UdfException {
        // Default does nothing; subclasses override to release per-server state.
        return;
    }

    /**
     * Allows certain values to be returned to the session regardless of failure
     * Allows the setting of session parameters on an in-out basis
     * @param srvInterface the ServerInterface which has access to the session
     * @param udSessionParams The map which contains all of the parameters to be returned once the UDX ends
     * @throws UdfException When a value read does not match what is expected to be returned
     */
    public void destroy(ServerInterface srvInterface, SessionParamWriterMap udSessionParams) throws UdfException {
        // The session-parameter variant forwards to the one-argument destroy, so overriding either
        // one is enough unless session parameters must be written.
        destroy(srvInterface);
    }

    /**
     * setup will be called immediately before first row is processed on each
     * server.
     */
    public void setup(ServerInterface srvInterface) throws UdfException {
        // Default does nothing; override to allocate state before the first row.
        return;
    }

    //For user defined filter
    public abstract State.StreamState process(ServerInterface srvInterface,
            DataBuffer input,
            State.InputState inputState,
            DataBuffer output) throws UdfException;
}
