package com.nortebex.sdk;

/**
 * Defines the series of sources that a load reads, one UDSource at a time.
 */
public abstract class SourceIterator {

    /**
     * Creates the next source to read. Called by the server once for each of
     * getNumberOfSources().
     */
    public abstract UnsizedUDSource createNextSource(ServerInterface srvInterface) throws UdfException;

    /**
     * Returns the number of sources this iterator gives.
     */
    public abstract int getNumberOfSources();
}
