/*
 * Wraps a read handle from a FileManager for one DFSFile, copying the file's manager, name and
 * size when it is built. open obtains the handle once. read and seek need an open reader and
 * forward to the manager with that handle. close releases the handle and resets the state, so the
 * reader can be opened again.
 */
package com.nortebex.sdk;

import java.nio.ByteBuffer;

public class DFSFileReader{
    private boolean isOpenForRead = false;
    private FileManager fileManager;
    private long fileReader;
    private long fsize;
    private String fileName;
    
    /**
     * With no manager, open, read and seek throw, and close does nothing.
     */
    public DFSFileReader(){
      fileManager = null;
      fileReader = 0;
      fsize = 0;
      fileName = "";
    }

    public DFSFileReader(DFSFile dfsFile){
        fileManager = dfsFile.getFileManager();
        fileReader = 0;
        fsize = dfsFile.getSize();
        fileName = dfsFile.getName();
    }

    public void open() throws UdfException, DestroyInvocation{
        if(fileManager == null){
            throw new UdfException(0, "DFSFileReader is not initialized, cannot open for reading");
        }
        if(isOpenForRead){
            // A repeated open returns early, so one reader holds at most one manager handle at a
            // time.
            return;
        }
        fileReader = fileManager.openForRead(fileName);
        isOpenForRead = true;
    }

    public boolean isOpen(){
      return isOpenForRead;
    }

    public int read(ByteBuffer buffer, int size) throws UdfException, DestroyInvocation{
        if(fileManager == null){
            throw new UdfException(0, "DFSFileReader is not initialized, cannot use for reading");
        }
        if(!isOpenForRead){
            throw new UdfException(0, "File is not opened for reading.");
        }
        // Returns the manager's count as is. The buffer and size are forwarded without checks.
        return fileManager.read(fileReader, buffer, size);
    }

    public long seek(long offset, int origin) throws UdfException, DestroyInvocation{
        if(fileManager == null){
            throw new UdfException(0, "DFSFileReader is not initialized, cannot use for seeking");
        }
        if(!isOpenForRead){
            throw new UdfException(0, "File is not opened for reading.");
        }
        return fileManager.seek(fileReader, offset, origin);
    }

    public void close() throws UdfException, DestroyInvocation{
        if(fileManager == null){
            return;
        }
        if (isOpenForRead) {
            fileManager.closeReader(fileReader);
            // Clearing the flag and the handle lets a later open request a new handle.
            isOpenForRead = false;
            fileReader = 0;
        }
    }

    public long size(){
        // Size copied from the DFSFile at construction. It is not refreshed.
        return fsize;
    }  
}
