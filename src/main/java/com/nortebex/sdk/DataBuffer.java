package com.nortebex.sdk;

/**
 * This class consists of fields that can be accessed by users.
 */
public class DataBuffer {
    
    /** Pointer to the buffer. */
    public byte[] buf;
    
    /** Offset of the buffer. */
    public int offset;
}
