package com.nortebex.sdk;

import java.nio.ByteBuffer;

public class DFSFileWriter {
	
	private FileManager fileManager;
	private boolean isOpenForWrite = false;
	private long fileWriter;
	private String fileName;
	private DFSFile.DFSScope scope;
	private DFSFile.DFSDistribution dist;
	
	/**
	 * fileManager stays null here, so open() and write() throw UdfException and close() returns
	 * without doing anything.
	 */
	public DFSFileWriter() {
		this.fileManager = null;
		this.fileWriter = 0L;
		this.fileName = "";
		this.scope = DFSFile.DFSScope.NS_GLOBAL;
		this.dist = DFSFile.DFSDistribution.HINT_REPLICATE;
	}
	
	/**
	 * When the file is already in WRITE_CREATED status with a writer handle, the handle is adopted
	 * and the writer starts open, so a later open() returns at once without calling the file manager.
	 */
	public DFSFileWriter(DFSFile file) {
		this.fileManager = file.getFileManager();
		this.fileWriter = 0L;
		this.fileName = file.getName();
		this.scope = file.getScope();
		this.dist = file.getDistribution();
		if (file.getStatus() == DFSFileStatus.WRITE_CREATED && file.getFileWriter() != 0L) {
			this.fileWriter = file.getFileWriter();
			isOpenForWrite = true;
		}
	}
	
	// Reuses an already created writer, otherwise asks the file manager for one
	public void open() throws UdfException, DestroyInvocation {
		if (this.fileManager == null) {
			throw new UdfException(0, "DFSFileWriter is not initialized, cannot open for writing");
		}
		if (isOpenForWrite) {
			return;
		}
		// Only a zero handle triggers openForWrite; close() resets the handle to zero.
		if (this.fileWriter == 0L) {
			this.fileWriter = this.fileManager.openForWrite(this.fileName, this.scope, this.dist);
			// 0 is the file manager's failure value.
			if (this.fileWriter == 0L) {
				throw new UdfException(0, "Could not open file " + this.fileName + " for writing.");
			}
		}
		this.isOpenForWrite = true;
	}
	
	public boolean isOpen() {
		return this.isOpenForWrite;
	}
	
	public int write(ByteBuffer buf) throws UdfException, DestroyInvocation {
		if (this.fileManager == null) {
			throw new UdfException(0, "DFSFileWriter is not initialized, cannot use for writing");
		}
		if (!this.isOpenForWrite) {
			throw new UdfException(0, "File is not opened for writing.");
		}
		return this.fileManager.write(this.fileWriter, buf);
	}
	
	// Does nothing when uninitialized or not open
	public void close() throws UdfException, DestroyInvocation {
		if (this.fileManager == null) {
			return;
		}
		// The flag is cleared after closing, so a second close() does not release the handle
		// again.
		if (this.isOpenForWrite) {
			this.fileManager.closeWriter(this.fileWriter);
			this.isOpenForWrite = false;
			// 0 marks that no handle is held, so a later open() asks for a new one.
			this.fileWriter = 0L;
		}
	}
}
