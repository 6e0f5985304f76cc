package com.nortebex.sdk;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is a wrapper on the locks used for classes extending the ContinuousUDParser class.
 */
// this class is for locks accessed from both the ContinuousUDParser UDx and its associated thread
class ContinuousUDParserLocks {
	/** lock */
	public Lock lock = new ReentrantLock();
	/** lock signal so parser knows no more data */
	public Condition noData = lock.newCondition();
	/** get latest data signal */
	public Condition getData = lock.newCondition();

	/**
	 * A single ReentrantLock guards both conditions. process() signals getData to wake the run
	 * thread, and the run thread signals noData to wake process().
	 */
	public ContinuousUDParserLocks() {
	}
}
