package com.nortebex.sdk;

/**
 * What the server hands to every call of a UDx: access to the server's services.
 */
public class ServerInterface {

    /** The file system of the server, used by DFSFile and its readers and writers. */
    public FileManager fileManager;
}
