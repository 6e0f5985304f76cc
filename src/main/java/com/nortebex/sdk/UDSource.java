package com.nortebex.sdk;

/**
 * Sized source: it adds getSize and getPortion on top of the unsized contract.
 */
public abstract class UDSource extends UnsizedUDSource {

    /**
     * destroy will be called immediately after the last row is processed on
     * each server.
     */
    public void destroy(ServerInterface si) throws UdfException {
        return;
    }

    /**
     * Allows certain values to be returned to the session regardless of failure
     * Allows the setting of session parameters on an in-out basis
     * @param si the ServerInterface which has access to the session
     * @param udSessionParams The map which contains all of the parameters to be returned once the UDX ends
     * @throws UdfException When a value read does not match what is expected to be returned
     */
    public void destroy(ServerInterface si, SessionParamWriterMap udSessionParams) throws UdfException {
        // Forwards to the one-argument destroy, so overriding only that one still runs here.
        destroy(si);
    }

    /**
     * setup will be called immediately before first row is processed on each
     * server.
     */
    public void setup(ServerInterface si) throws UdfException {
        return;
    }

    public abstract State.StreamState process(ServerInterface si,
            DataBuffer output) throws UdfException;

    public Integer getSize() {
        // 0 is returned by default when the source does not report a size.
        return 0;
    }

    public Portion getPortion() {
        // A fresh default Portion is returned on every call.
        return new Portion();
    }
}
