package com.nortebex.sdk;

/**
 * The part of a source that a UDSource reads.
 */
public class Portion {
}
