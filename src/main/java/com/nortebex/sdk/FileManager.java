package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * FileManager provides utility functions for an abstract FileSystem, which
 * also supports a local file system.
 *
 */
public abstract class FileManager {

    /** 
     * Open a file for read.
     * @param filePath The file path to be opened for reading.
     * @return A pointer to the open file for reading.
     */
    public abstract long openForRead(String filePath) throws UdfException, DestroyInvocation;

    /** 
     * Read a file.
     * @param reader A pointer to the open file for reading.
     * @param buf The buffer to be read into.
     * @param length The length to be read.
     * @return The bytes read.
     */
    public abstract int read(long reader, ByteBuffer buf, int length) throws UdfException, DestroyInvocation;

    /** 
     * Move the read point of an open file to a specified offset.
     * @param reader A pointer to the open file for reading.
     * @param offset The offset in bytes where the read position will move to.
     * @param whence The reference point for the offset.
     * <ul>
     * <li>0: offset is relative to the beginning of the file.
     * <li>1: offset is relative to the current position.
     * <li>2: offset is relative to the end of the file.
     * </ul>
     * @return A negative value if failure or the actual offset relative to the beginning of the file.
     */
    public abstract long seek(long reader, long offset, int whence) throws UdfException, DestroyInvocation;

    /** 
     * Open a new file for write.
     * @param filepath The file path to be opened for writing.
     * @param scope Namespace of the file.
     * @param distribution Distribution of the file.
     * @return 0=failure, >0 = successfully, and it's a pointer to the open file for writing.
     */
    public abstract long openForWrite(String filepath, DFSFile.DFSScope scope, DFSFile.DFSDistribution distribution)
            throws UdfException, DestroyInvocation;

    /** 
     * Write to a file opened for writing.
     * @param writer A pointer to the open file for writing.
     * @param buf The buffer to write.
     * @return The bytes written.
     */
    public abstract int write(long writer, ByteBuffer buf) throws UdfException, DestroyInvocation;

    /** 
     * Close a file for read. 
     * @param reader A pointer to the open file for reading.
     */
    public abstract void closeReader(long reader) throws UdfException, DestroyInvocation;

    /** 
     * Close a file for write.
     * @param writer A pointer to the open file for writing.
     */
    public abstract void closeWriter(long writer) throws UdfException, DestroyInvocation;

    /** 
     * Delete a path.
     * @param path The path to be deleted.
     * @param recursive Delete recursively, if path is a directory.
     * @return One of the following values:
     * <ul>
     * <li>0: success
     * <li>1: failed due to path not exists
     * <li>2: failed due to no permission to perform the operation
     * <li>3: unknown error occurred
     * </ul>
     */
    public abstract int deleteIt(String path, boolean recursive) throws UdfException, DestroyInvocation;

    /** 
     * List files and sub dirs under a directory.
     * @param path The path to be listed.
     * @return A list of DFSFile.
     */
    public abstract List<DFSFile> listFiles(String path) throws UdfException, DestroyInvocation;

    /**
     * finalize() is redeclared abstract, so every concrete FileManager must implement it. It
     * overrides Object.finalize, which the garbage collector may call before reclaiming the
     * object.
     */
    @Override
    public abstract void finalize();

    // for internal usage

    /** 
     * Initializes a DFSFile. It is NOT recommended to use this method outside of internal operations.
     * @param file DFSfile object you wish to initialize.
     * @return True if the file was initialized.
     */
    public abstract boolean initDFSFile(DFSFile file) throws UdfException, DestroyInvocation;
}
