package com.nortebex.sdk;

/**
 * This class represents the top level abstraction of continuous parser's
 * input data. You can use this object to read a block of input
 * data.
 * 
 */
public class ContinuousReader extends ContinuousStreamer {
	/**
	 * Class constructor.
	 */
	public ContinuousReader(ContinuousUDParserLocks continuousUDParserLocks) {
		super(continuousUDParserLocks);
	}

	/**
	 * Reads data of the specified size from the input buffer.
	 * @param numBytes the number of bytes to read.
	 * @return the read bytes. Under certain conditions, the method can return
	 * fewer bytes than the user might have expected:
	 * The data available from the buffer is fewer than the requested data size.
	 * The input is set to END_OF_FILE.
	 */
	public byte[] read(int numBytes) {
		// This may reserve fewer bytes than asked: at end of chunk with something available, or at
		// end of file. A request of 0 returns an empty array.
		int reserved = reserve(numBytes);
		byte[] b = new byte[reserved];
		System.arraycopy(getCurrentBuffer().buf, getCurrentBuffer().offset, b,
				0, reserved);
		// The copied bytes are then consumed, so the next read starts after them.
		seek(reserved);
		return b;
	}
}
