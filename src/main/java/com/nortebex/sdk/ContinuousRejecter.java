package com.nortebex.sdk;

/**
 * This class represents the top level abstraction of continuous parser's
 * rejected data. You can use this object to report the rejected data.
 * 
 */
public class ContinuousRejecter {
	/** rejected record */
	protected RejectedRecord rejectedRecord;
	/** flag to check if a rejected record exists */
	protected boolean haveRejectedRecord = false;
	/** utility thread signaling attributes */
	private ContinuousUDParserLocks continuousUDParserLocks;
	
	/**
	 * Class constructor.
	 */
	public ContinuousRejecter(ContinuousUDParserLocks cul) {
		continuousUDParserLocks = cul;
	}
	
	/**
	 * Rejects the provided rejected record.
	 * @throws UdfException
	 */
	public void reject(RejectedRecord rr) throws UdfException {
		// The record and flag are set before the hand-off so that process() sees them when it
		// wakes and returns REJECT.
		rejectedRecord = rr;
		haveRejectedRecord = true;
		
		continuousUDParserLocks.lock.lock();
		try {
			// Wake the waiting process() call, then block until the server calls process() again.
			// await releases the lock meanwhile.
			continuousUDParserLocks.noData.signal();
			continuousUDParserLocks.getData.await();
		} catch (InterruptedException ie) {
			// The interrupt is rethrown as UdfException carrying only its message.
			throw new UdfException(0, ie.getMessage());
		} finally {
			continuousUDParserLocks.lock.unlock();
		}
	}
}
