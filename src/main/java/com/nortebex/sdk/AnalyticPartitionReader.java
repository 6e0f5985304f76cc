package com.nortebex.sdk;

import java.util.ArrayList;

/**
 * 
 * This class represents the top level abstraction of analytic function's input data.
 * The analytic function's processPartition function uses this object to read one block of input
 * data.
 * 
 *
 */

public abstract class AnalyticPartitionReader extends PartitionReader {

	/**
	 * An empty block (count 0) returns false instead of indexing the marker list. Otherwise
	 * newOrderMarkers must hold an entry for the current index.
	 */
	public boolean isNewOrderByKey() {
		if (count == 0) {
			return false;
		}
		return newOrderMarkers.get(index).booleanValue();
	}

	/**
	 * Read at the current row index, so it needs one entry per row of the block.
	 */
	protected ArrayList<Boolean> newOrderMarkers = new ArrayList<Boolean>();

	public abstract void setupColsAndStrides();

	@Override
	public abstract boolean readNextBlock() throws UdfException,
			DestroyInvocation;
}
