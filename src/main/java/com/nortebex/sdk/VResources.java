package com.nortebex.sdk;

/**
 * The resources that each instance of a UDx asks of the server.
 */
public class VResources {

    /** Bytes of memory that the instance needs. */
    public long scratchMemory;
}
