package com.nortebex.sdk;

public abstract class UDParser {

    /**
     * Every new parser starts with zero accepted records and the end-of-batch flag cleared.
     */
    public UDParser(){
        this.recordsAcceptedInBatch = 0;
        this.seen_eob = false;
    }

    /**
     * setup will be called immediately before first row is processed
     */
    public void setup(ServerInterface srvInterface, SizedColumnTypes returnType) throws UdfException {
        return;
    }

    public abstract State.StreamState process(ServerInterface srvInterface,
            DataBuffer input,
            State.InputState inputState)
            throws UdfException, DestroyInvocation;

    /**
     * Default reject reason, used when a subclass does not supply its own.
     */
    public RejectedRecord getRejectedRecord() throws UdfException {
        return new RejectedRecord("Rejected by user-defined parser");
    }

    /**
     * destroy will be called immediately after the last row is processed on
     * each node.
     */
    public void destroy(ServerInterface srvInterface, SizedColumnTypes returnType) throws UdfException {
        return;
    }

    /**
     * Allows certain values to be returned to the session regardless of failure
     * Allows the setting of session parameters on an in-out basis
     * @param srvInterface the ServerInterface which has access to the session
     * @param udSessionParams The map which contains all of the parameters to be returned once the UDX ends
     * @throws UdfException When a value read does not match what is expected to be returned
     */
    public void destroy(ServerInterface srvInterface, SizedColumnTypes returnType, SessionParamWriterMap udSessionParams) throws UdfException {
        // Forwards to the two-argument destroy, so existing overrides still run when session
        // parameters are requested.
        destroy(srvInterface, returnType);
    }

    // set a StreamWriter to write the successfully parsed fields into
    public void setStreamWriter(StreamWriter writer){
        // The parser writes fields only through this writer, so it must be set before process is
        // called.
        this.writer = writer;
    }

    // return the StreamWriter for parsing fields
    public StreamWriter getStreamWriter(){
        return this.writer;
    }

    /*
     * Return the count of records successfully accepted in a batch.
     */
    public int getRecordsAcceptedInBatch() {
        return recordsAcceptedInBatch;
    }

    // set the count of records accepted in a batch
    public void setRecordsAcceptedInBatch(int recordsAccepted) {
        // Lets the caller reset the count, for example to 0 at the start of each batch.
        this.recordsAcceptedInBatch = recordsAccepted;
    }

    /*
     * Increment the records accepted in a batch by 1.
     */
    public void increRecordsAcceptedInBatch() {
        // No overflow check; the count wraps past Integer.MAX_VALUE.
        this.recordsAcceptedInBatch++;
    }

    /*
     * Return the 'end-of-batch' flag.
     */
    public boolean getSeenEOB() {
        return seen_eob;
    }

    /*
     * Set the 'end-of-batch' flag.
     */
    public void setSeenEOB(Boolean seen_eob) {
        // A null Boolean throws NullPointerException when it is unboxed into the primitive field.
        this.seen_eob = seen_eob;
    }

    // store the parsed values for fields
    protected StreamWriter writer;

    // count of the records successfully parsed in a batch
    protected int recordsAcceptedInBatch;

    // the end-of-batch flag
    protected boolean seen_eob;

}
