package com.nortebex.sdk;

/**
 * This class represents the analytic function's output data. Its
 * getWriteableBlock function provides the next block of output data.
 * 
 */

public abstract class AnalyticPartitionWriter extends PartitionWriter {

	/**
	 * nargs is passed to PartitionWriter unchanged.
	 */
	public AnalyticPartitionWriter(int nargs) {
		super(nargs);
	}

	@Override
	public abstract boolean getWriteableBlock() throws UdfException,
			DestroyInvocation;
}
