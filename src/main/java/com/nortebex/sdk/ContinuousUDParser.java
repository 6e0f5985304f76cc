package com.nortebex.sdk;

import com.nortebex.sdk.State.InputState;
import com.nortebex.sdk.State.StreamState;

/**
 * A parser whose user-supplied run() method executes on its own thread. It
 * reads input through a ContinuousReader and rejects bad records through a
 * ContinuousRejecter.
 * 
 * 
 */
public abstract class ContinuousUDParser extends UDParser {

	/** exception to signal that something went wrong with UDx setup phase */
	private UdfException parser_exception;

	// Streamer to acquire data.
	private ContinuousReader continuousReader;

	// Rejecter that will be used to reject bad records.
	private ContinuousRejecter continuousRejector;

	// Access to server interface.
	private ServerInterface serverInterface;

	// utility thread signaling attributes
	private ContinuousUDParserLocks continuousUDParserLocks;

	// actual UDx execution.
	private Coroutine coroutine;

	// coroutine UDx execution
	private Thread continuousParserExecutor;

	/**
	 * The codes are fixed integers, so keep them stable if states are added.
	 */
	public enum CoroutineState {
		NOT_INITIALIZED(0), // initial value set by setup()
		RUN_START(1), // run() method is running
		FINISHED(2), // run() finished
		CLOSED(3), // destroy() was called
		REPORT_ERROR(4);

		private int code;

		private CoroutineState(int c) {
			code = c;
		}

		public int getCode() {
			return code;
		}
	}

	// Helper class that will run 'run()' method
	private class Coroutine implements Runnable {
		// current parser off which Java object we're running
		private ContinuousUDParser parser;

		public Coroutine(ContinuousUDParser owner) {
			parser = owner;
		}

		/**
		 * The finally block always runs. It marks FINISHED and clears needInput before signalling,
		 * so the waiting process() returns DONE or rethrows the stored exception.
		 */
		@Override
		public void run() {
			if (parser == null) {
				parser.setException(new UdfException(0,
						"Parser is not initialized"));
				return;
			}

			try {
				parser.runHelper();
			} catch (UdfException udfe) {
				parser.setException(udfe);
			} catch (Exception e) {
				parser.setException(new UdfException(0, e.getMessage()));
			} finally {
				parser.continuousReader.setCs(CoroutineState.FINISHED);
				parser.continuousReader.setNeedInput(false);
				parser.signalNoData();
			}
		}
	}

	// sets exception that occured in ContinuousUDParser class
	private void setException(UdfException udfe) {
		parser_exception = udfe;
	}

	// instructions to signal that data is not present
	private void signalNoData() {
		// signal requires the lock to be held, hence the lock around it.
		continuousUDParserLocks.lock.lock();
		continuousUDParserLocks.noData.signal();
		continuousUDParserLocks.lock.unlock();
	}

	// The following is helper method to setup parser and end execution of UDx
	// if
	// there is a problem
	private void runHelper() throws UdfException {
		// If no process() call has supplied a buffer yet, wait for the first one so the user's
		// run() never sees a null buffer or state.
		// The state is tested under the lock, so a signal from the first process() cannot come
		// between the test and the await.
		continuousUDParserLocks.lock.lock();
		try {
			if (continuousReader.getState() == null) {
				continuousUDParserLocks.getData.await();
			}
		} catch (InterruptedException ie) {
			throw new UdfException(0, ie.getMessage());
		} finally {
			continuousUDParserLocks.lock.unlock();
		}

		// execute user's 'run()' method
		run();
	}

	/**
	 * This is the core of the continuous UDParser; it actually assigns the
	 * variables to run the continuousUDParser.
	 */
	@Override
	final public void setup(ServerInterface srvInterface,
			SizedColumnTypes returnTypes) throws UdfException {
		// The locks are created first because the reader, rejecter and run thread all share this
		// one instance.
		serverInterface = srvInterface;

		continuousUDParserLocks = new ContinuousUDParserLocks();
		coroutine = new Coroutine(this);

		continuousReader = new ContinuousReader(continuousUDParserLocks);
		continuousRejector = new ContinuousRejecter(continuousUDParserLocks);

		parser_exception = null;
		// initialize() finishes before the run thread starts, so run() sees its effects.
		continuousReader.setCs(CoroutineState.NOT_INITIALIZED);

		// initial execution of UDx
		initialize(srvInterface, returnTypes);

		// start coroutine's execution
		continuousParserExecutor = new Thread(coroutine);
		continuousParserExecutor.setName("ContinuousUDParser");
		continuousParserExecutor.start();

		continuousReader.setCs(CoroutineState.RUN_START);
	}

	@Override
	final public void destroy(ServerInterface srvInterface,
			SizedColumnTypes returnTypes) {
		serverInterface = srvInterface;

		deinitialize(srvInterface, returnTypes);

		parser_exception = null;
		continuousReader.setCs(CoroutineState.CLOSED);
		// A run() still waiting for input or for a reject to be taken is woken, so its thread ends.
		continuousParserExecutor.interrupt();
	}

	/**
	 * This is the server side of the hand-off. It publishes the buffer and state, wakes the run
	 * thread with getData, and blocks on noData, which releases the lock until run() needs input,
	 * rejects, or finishes.
	 */
	@Override
	final public StreamState process(
			ServerInterface srvInterface, DataBuffer input, InputState input_state) throws UdfException,
			DestroyInvocation {
		// Acquire mutex
		continuousUDParserLocks.lock.lock();
		try {
			// read logic
			serverInterface = srvInterface;
			continuousReader.setCurrentBuffer(input);
			continuousReader.setState(input_state);

			continuousUDParserLocks.getData.signal();

			// wait for reaction
			continuousUDParserLocks.noData.await();

			// A stored exception takes priority over every other outcome. It is not cleared here,
			// so later calls throw it again until setup or destroy resets it.
			if (parser_exception != null) {
				throw parser_exception;
			}

			// we did get new data or someone somewhere finished its write
			// operation

			// read could issue input retrieval
			if (continuousReader.isNeedInput()) {
				// Flags are cleared as they are reported, so each input request or rejection
				// produces exactly one state.
				continuousReader.setNeedInput(false);
				return StreamState.INPUT_NEEDED;
			} // or reject record to be stored to the reject table

			else if (continuousRejector.haveRejectedRecord) {
				continuousRejector.haveRejectedRecord = false;
				return StreamState.REJECT;

			}// or input has finished
			else if (continuousReader.getCs() == CoroutineState.RUN_START) {
				return StreamState.KEEP_GOING;
			} else if (continuousReader.getCs() == CoroutineState.FINISHED) {
				return StreamState.DONE;
			}
			
			// If nothing happened, we return null
			return null;
		} catch (InterruptedException ie) {
			throw new UdfException(0, ie.getMessage());
		}
		// unlock mutex
		finally {
			continuousUDParserLocks.lock.unlock();
		}
	}

	/**
	 * Returns the ContinuousReader, which reads the input data.
	 * 
	 * @return the ContinuousReader used to read input.
	 */
	public ContinuousReader getContinuousReader() {
		return continuousReader;
	}

	/**
	 * Returns the ContinuousRejecter, which can reject data.
	 * 
	 * @return the ContinuousRejecter that can be used to reject bad data.
	 */
	public ContinuousRejecter getContinuousRejector() {
		return continuousRejector;
	}

	/**
	 * Gets the ServerInterface for this UDx.
	 * @return the server interface.
	 */
	public ServerInterface getServerInterface() {
		return serverInterface;
	}

	/**
	 * @return the latest rejected record to be retrieved from the UDx.
	 */
	@Override
	public RejectedRecord getRejectedRecord() {
		// This returns the most recent record. It is not cleared after REJECT is reported.
		return continuousRejector.rejectedRecord;
	}

	/**
	 * Initializes this UDx for its operation.
	 * @param srvInterface the server interface.
	 * @params returnType the column types for this UDx.
	 */
	public void initialize(ServerInterface srvInterface,
			SizedColumnTypes returnType) {
	}

	/**
	 * De-initializes the UDParser.
	 * @param srvInterface the server interface
	 * @param returnType the input columns for this UDx.
	 */
	public void deinitialize(ServerInterface srvInterface,
			SizedColumnTypes returnType) {
	}

	/**
	 * This is the run method to be overwritten by the user to implement bootstrapping and
	 * program flow
	 */
	abstract public void run() throws UdfException;
}
