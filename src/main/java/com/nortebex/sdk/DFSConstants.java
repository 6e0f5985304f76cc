/*
 * Collects string keys for file-related options and flags, plus three integer seek origins. The
 * class holds no state or logic, so what a key means is set only by the code that looks it up.
 */
package com.nortebex.sdk;

public class DFSConstants {
  public static final String FILE_PATH = "file_path";
  public static final String OPEN_FLAG = "isBeforeProcess";
  public static final String CLOSE_FLAG = "isCloseInProcess";
  public static final String EXCEPTION_IN_PROCESS_FLAG = "isThrowErrorInProcess";
  public static final String SLEEP_SECONDS = "sleep_seconds";
  public static final String OVERWRITE = "is_overwrite";

  public static final String DIRECTORY = "is_directory";
  public static final String UNIQUE_NAME = "is_unique_name";

  public static final String LIST_DIR = "is_list_dir";

  // Seek origin constants for DFSFileReader.seek
  public static final int SEEK_SET = 0;
  /**
   * These values pass through DFSFileReader.seek unchanged to the file manager, so they must match
   * the origin codes it accepts.
   */
  public static final int SEEK_CUR = 1;
  public static final int SEEK_END = 2;
}
