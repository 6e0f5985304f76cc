package com.nortebex.sdk;

/**
 * The session parameters that a UDx hands back to the session when it ends.
 */
public class SessionParamWriterMap {
}
