/*
 * Represents one path in a distributed file store that is reached through a FileManager. It caches
 * the scope, distribution hint, status, directory and file flags, existence and size. The
 * constructors that take a name run init, which checks that the name is not empty and the manager
 * is set, then asks fileManager.initDFSFile(this) whether the path exists. create marks the object
 * as a written file and keeps the writer handle from openForWrite. deleteIt proceeds only for
 * files, and listFiles only for non-files.
 */
package com.nortebex.sdk;

import java.util.List;

public class DFSFile {
  public enum DFSScope {
    NS_GLOBAL,
    NS_TRANSACTION,
    NS_SESSION
  }

  public enum DFSDistribution {
    HINT_INITIATOR,
    HINT_REPLICATE,
    HINT_SEGMENTED
  }

  /**
   * An empty name makes every validating call throw.
   */
  private String fileName;
  private FileManager fileManager;
  private DFSScope scope;
  private DFSDistribution dist;
  private DFSFileStatus status;
  private boolean isDirectory;
  private boolean isFile;
  private boolean isExists;
  private long size;
  /**
   * Package-visible handle from openForWrite. It stays 0 until create succeeds.
   */
  long fileWriter;

  private ServerInterface serverInterface;

  /**
   * Leaves fileManager, scope, distribution, status and serverInterface null. setFileManager must
   * be called before setName, or init throws because there is no manager.
   */
  public DFSFile() {
    fileName = "";
  }

  /**
   * Sets the defaults (global scope, replicate hint, READ_OPEN) but does not call init, so
   * isExists stays false until setName is called.
   */
  public DFSFile(ServerInterface srvInterface){
    fileName = "";
    fileManager = srvInterface.fileManager;
    scope = DFSScope.NS_GLOBAL;
    dist = DFSDistribution.HINT_REPLICATE;
    status = DFSFileStatus.READ_OPEN;
    isDirectory = false;
    isFile = false;
    isExists = false;
    serverInterface = srvInterface;
  }

  public DFSFile(ServerInterface srvInterface, String fName) throws UdfException, DestroyInvocation {
    fileName = fName;
    fileManager = srvInterface.fileManager;
    scope = DFSScope.NS_GLOBAL;
    dist = DFSDistribution.HINT_REPLICATE;
    status = DFSFileStatus.READ_OPEN;
    // initialize this to false. init will determine the file or directory path
    isDirectory = false;
    isFile = false;
    isExists = false;
    serverInterface = srvInterface;
    init();
  }

  /**
   * Unlike the ServerInterface constructors, this leaves scope, distribution, status and
   * serverInterface null.
   */
  public DFSFile(String fName, FileManager fmgr) throws UdfException, DestroyInvocation {
    fileName = fName;
    fileManager = fmgr;
    isDirectory = false;
    isFile = false;
    isExists = false;
    init();
  }

  /**
   * Takes the flags and size as given and never queries the manager, so exists() reports the
   * caller's value.
   */
  public DFSFile(String fName, FileManager fmgr, boolean is_dir, boolean is_file, boolean exists, long fSize) throws UdfException, DestroyInvocation {
    fileName = fName;
    fileManager = fmgr;
    isDirectory = is_dir;
    isFile = is_file;
    isExists = exists;
    size = fSize;
  }

  /**
   * The fields are updated before openForWrite. If that call throws, the object already reports
   * WRITE_CREATED and isFile true, with fileWriter unchanged.
   */
  public void create(DFSScope dfsScope, DFSDistribution dfsDistrib) throws UdfException, DestroyInvocation {
    validateFileOrThrow();
    scope = dfsScope;
    dist = dfsDistrib;
    status = DFSFileStatus.WRITE_CREATED;
    isFile = true;
    fileWriter = fileManager.openForWrite(fileName, scope, dist);
  }

  public int deleteIt(boolean isRecursively) throws UdfException, DestroyInvocation {
    validateFileOrThrow();
    // isFile is false for any path not marked as a file, so deleteIt throws for those as well.
    if (!isFile) {
      throw new UdfException(0,
              "Directory deletes are not supported through API. Use dfs_delete() meta function");
    }
    // Returns the manager's result unchanged.
    return fileManager.deleteIt(fileName, isRecursively);
  }

  public List<DFSFile> listFiles() throws UdfException, DestroyInvocation {
    // Only isFile is checked here, not the name or the file manager.
    if (isFile) {
      throw new UdfException(0,
              String.format("File path [%s] not set or request path for is a file, not a directory.", fileName));
    }

    return fileManager.listFiles(fileName);
  }

  /**
   * Set the file name for this DFSFile object and initialize it for that path.
   *
   * @param fName
   * @throws UdfException
   * @throws DestroyInvocation
   */
  public void setName(String fName) throws UdfException, DestroyInvocation {
    // The name is assigned before init. If init throws, the new name is kept but isExists keeps
    // its earlier value.
    fileName = fName;
    init();
  }

  public String getName() {
    return fileName;
  }

  /**
   * Neither updates serverInterface nor re-runs init.
   */
  public void setFileManager(ServerInterface srvInterface){
    fileManager = srvInterface.fileManager;
  }

  public FileManager getFileManager(){
    return fileManager;
  }

  /**
   * Check if the file exists or not
   *
   * @return Boolean true => file exists, false => file doesn't exists
   * @throws UdfException
   */
  public boolean exists() throws UdfException {
    validateFileOrThrow();
    // Returns the value cached by the last init or constructor, with no new query to the manager.
    return isExists;
  }

  public void setScope(DFSScope dfsScope) {
    scope = dfsScope;
  }

  public void setDistribution(DFSDistribution dfsDist) {
    dist = dfsDist;
  }

  public void setStatus(DFSFileStatus dfsStatus) {
    status = dfsStatus;
  }

  /**
   * These setters change only local fields. Nothing is sent to the manager.
   */
  public void setDir(boolean thisIsaDirectory) {
    isDirectory = thisIsaDirectory;
  }

  public void setFile(boolean thisIsaFile) {
    isFile = thisIsaFile;
  }

  public void setSize(long fSize) {
    size = fSize;
  }

  public boolean isDir() {
    return isDirectory;
  }

  public boolean isFile() {
    return isFile;
  }

  public DFSScope getScope() {
    return scope;
  }

  public DFSDistribution getDistribution() {
    return dist;
  }

  public DFSFileStatus getStatus() {
    return status;
  }

  public long getSize() {
    return size;
  }

  public long getFileWriter(){
    return fileWriter;
  }

  public ServerInterface getServerInterface(){
    return serverInterface;
  }

  /**
   * Same two checks as validateFileOrThrow, reported as a boolean instead of an exception.
   */
  private boolean isValidFile() {
    if (fileName.length() == 0) {
      return false;
    }
    if (fileManager == null) {
      return false;
    }
    return true;
  }

  private void init() throws UdfException, DestroyInvocation {
    validateFileOrThrow();
    isExists = fileManager.initDFSFile(this);
  }

  /**
   * The name is checked first, so an empty name is reported even when the manager is also null.
   */
  private void validateFileOrThrow() throws UdfException {
    if (fileName.length() == 0) {

      throw new UdfException(0,
              String.format("File path [%s] is not set/empty.", fileName));
    }
    if (fileManager == null) {
      throw new UdfException(0, "DFSFile has not initiated properly");
    }
  }
}
