package com.nortebex.sdk;

import com.nortebex.sdk.ContinuousUDParser.CoroutineState;
import com.nortebex.sdk.State.InputState;

/**
 * This class is the superclass for the continuous parser input and output objects.
 * 
 */
class ContinuousStreamer {
	/** maintain a number of bytes read from the server */
	private volatile int bytesConsumed;

	/** current state of the read operation */
	private volatile InputState state = null;
	/** data buffer holding the data received from the server */
	private volatile DataBuffer currentBuffer = null;
	/** flag indicating that data is needed from server */
	private volatile boolean needInput;
	/** size of the last reservation */
	private volatile int lastReservationSize = 0;
	/** check the previously reserved */
	private volatile int prev_reserved = 0;
	/** state of the coroutine */
	private volatile ContinuousUDParser.CoroutineState cs;
	/** utility thread signaling attributes */
	private volatile ContinuousUDParserLocks continuousUDParserLocks;
	
	/**
	 * Class constructor.
	 */
	public ContinuousStreamer(ContinuousUDParserLocks cul) {
		// The fields are volatile because process() on the server thread writes them while the
		// user's run() thread reads them.
		continuousUDParserLocks = cul;
	}

	/**
	 * Returns the current data input state.
	 * 
	 * @return the current data input state.
	 */
	public InputState getState() {
		return state;
	}

	/**
	 * Sets the current data input state.
	 * 
	 * @param state the state to set the data input to.
	 */
	public void setState(InputState state) {
		this.state = state;
	}

	/**
	 * Returns the current data buffer.
	 * 
	 * @return the current data buffer.
	 */
	public DataBuffer getCurrentBuffer() {
		return currentBuffer;
	}

	/**
	 * Sets the current data buffer.
	 * 
	 * @param currentBuffer the buffer to set the data to.
	 */
	public void setCurrentBuffer(DataBuffer currentBuffer) {
		this.currentBuffer = currentBuffer;
	}

	/**
	 * Checks if data needs input.
	 * @return true if data needs input, otherwise false.
	 */
	public boolean isNeedInput() {
		return needInput;
	}

	/**
	 * Indicates if the data input requires the next input chunk.
	 * @param needInput if true the data input requires input.
	 */
	public void setNeedInput(boolean needInput) {
		this.needInput = needInput;
	}

	/**
	 * Returns the data size reserved for this data input.
	 * @return the size of the reserved data.
	 */
	public int getLastReservationSize() {
		return lastReservationSize;
	}

	/**
	 * Sets the size of the data reservation.
	 * @param the size to set the data reservation to.
	 */
	public void setLastReservationSize(int lastReservationSize) {
		this.lastReservationSize = lastReservationSize;
	}

	/**
	 * Returns the previously reserved data size.
	 * @return the previously reserved data size.
	 */
	public int getPrev_reserved() {
		return prev_reserved;
	}

	/**
	 * Sets the previously reserved data size.
	 * @param prev_reserved size reserved previously.
	 */
	public void setPrev_reserved(int prev_reserved) {
		this.prev_reserved = prev_reserved;
	}

	/**
	 * Gets the number of bytes consumed from this InputBuffer.
	 * @return the number of bytes consumed.
	 */
	public int getBytesConsumed() {
		return this.bytesConsumed;
	}

	/** 
	 * Returns the coroutine state.
	 * @return the CoroutineState for this continuous parser streamer.
	 */
	public CoroutineState getCs() {
		return cs;
	}

	/**
	 * Sets the current data coroutine state.
	 * 
	 * @param cs the state to set the data input to.
	 */
	public void setCs(CoroutineState cs) {
		this.cs = cs;
	}

	/**
	 * Indicates whether the data input has sent the End-of-File flag.
	 * @return true if the data is at the end of file.
	 */
	public boolean isEOF() {
		// End of file is only reached once the server has sent END_OF_FILE and the offset has
		// reached the end of the last buffer.
		return state == InputState.END_OF_FILE
				&& currentBuffer.offset == currentBuffer.buf.length;
	}

	/** 
	 * Indicates whether we've passed the end of the data for this file.
	 * @return true if there's no more data in the file.
	 */
	public boolean noMoreData() {
		// we've already sent EOF
		return state == InputState.END_OF_FILE
				// and we reserved everything that is left
				&& lastReservationSize == capacity();
	}

	/**
	 * Gets the total size of the data.
	 * @return the total data size.
	 */
	public int capacity() {
		// The bytes not yet consumed in the current buffer.
		return currentBuffer.buf.length - currentBuffer.offset;
	}

	/**
	 * Get the data byte at a given position.
	 * @param the position of the byte to return.
	 * @return a byte at the passed position.
	 */
	public byte getDataAt(int pos) {
		// pos is relative to the current read offset and is not bounds-checked here.
		return currentBuffer.buf[pos + currentBuffer.offset];
	}

	/**
	 * Reserves up to size bytes of input, waiting for more input as needed.
	 * @return the number of bytes reserved.
	 */
	public int reserve(int size) throws UdfException {
		// acquire lock
		continuousUDParserLocks.lock.lock();
		// The loop ends when the full size is reserved, when everything left after END_OF_FILE is
		// reserved (possibly 0 bytes), or when END_OF_CHUNK leaves at least 1 byte. Example: size
		// 100, 40 left at END_OF_CHUNK returns 40. In any other state it waits for more input. The
		// offset is not moved.
		try {
			// try to reserve requested amount or we've passed the end and want
			// all we can get
			do {
				// see that we've reserved no more than available buffer
				// capacity
				lastReservationSize = ((size < capacity()) ? size : capacity());

				// we can return them
				if (noMoreData() || lastReservationSize >= size
						// or there is end of the chunk (but also get something)
						|| (state == InputState.END_OF_CHUNK && lastReservationSize > 0)) {
					// Otherwise, request input and wait for the next process() call. await
					// releases the lock so process() can enter and hand over a new buffer.
					break; // let's get out of that loop
				}

				// needInput will trigger that StreamState.INPUT_NEEDED is
				// returned from ::process(...) function
				needInput = true;
				// signal sleeping thread to start work with data
				// it will call ::process(...) function because it's recalled
				continuousUDParserLocks.noData.signal();
				// wait for new call of ::process(...) function
				continuousUDParserLocks.getData.await();

			} while (true);
		} catch (InterruptedException ie) {
			throw new UdfException(0, ie.getMessage());
		}
		// unlock mutex
		finally {
			continuousUDParserLocks.lock.unlock();
		}

		// return how much we've managed to reserve
		return lastReservationSize;
	}

	/**
	 * Moves the read position forward by distance bytes, waiting for more
	 * input as needed.
	 * @return the distance actually moved.
	 */
	public int seek(int distance) throws UdfException {
		// acquire lock
		continuousUDParserLocks.lock.lock();
		// Each pass of the loop consumes the rest of the buffer and waits for the next one.
		// Example: distance 100 with 30 left takes 30, then 70 from the new buffer, and returns
		// 100.
		int returnDistance = 0;
		try {
			int remaining_distance = distance;

			// signal potentially sleeping thread so that eventual disconnect
			// works OK
			while (state != InputState.END_OF_FILE
					&& currentBuffer.buf.length - currentBuffer.offset < remaining_distance) {

				remaining_distance -= currentBuffer.buf.length
						- currentBuffer.offset;
				currentBuffer.offset = currentBuffer.buf.length;
				needInput = true;
				// notify sleeping thread that we need a new input buffer
				continuousUDParserLocks.noData.signal();
				// and go to sleep in increasing read pointer by distance
				continuousUDParserLocks.getData.await();

			}
			/* enough data to move distance */

			if (currentBuffer.buf.length - currentBuffer.offset >= remaining_distance) {
				// bytesConsumed grows by the whole distance here, because the loop did not count
				// the bytes it skipped.
				currentBuffer.offset += remaining_distance;
				bytesConsumed += distance;
				// we've moved whole distance
				returnDistance = distance;
			} else {
				// less than distance to move
				remaining_distance -= currentBuffer.buf.length
						- currentBuffer.offset;
				// ugly hack but should work
				currentBuffer.offset = currentBuffer.buf.length;
				// This branch is only reached after END_OF_FILE. Example: distance 100 with 30
				// left moves to the end and returns 30.
				bytesConsumed += distance - remaining_distance;
				// we've moved as much as we were able to
				returnDistance = distance - remaining_distance;
			}

			return returnDistance;

		} catch (InterruptedException ie) {
			throw new UdfException(0, ie.getMessage());
		}
		// unlock mutex
		finally {
			continuousUDParserLocks.lock.unlock();
		}
	}
}
