/*
 * States a DFSFile records: READ_OPEN by default, WRITE_CREATED after create.
 */
package com.nortebex.sdk;

public enum DFSFileStatus {
  WRITE_CREATED,
  WRITE_OPEN,
  READ_OPEN
}
