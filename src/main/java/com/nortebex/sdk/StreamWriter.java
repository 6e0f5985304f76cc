package com.nortebex.sdk;

/**
 * What a parser writes its parsed fields to, a row at a time: set the fields of the current row,
 * then call next(). The server implements getWriteableBlock.
 */
public abstract class StreamWriter extends PartitionWriter {

    /**
     * Passes nargs unchanged to the PartitionWriter constructor.
     */
    public StreamWriter(int nargs) {
        super(nargs);
    }
}
