package com.nortebex.sdk;

import java.util.ArrayList;

/**
 * This class allows access to other nodes in the cluster during
 * statement planning, and access to information about the UDx's 
 * source, if valid. 
 * 
 */
public class ExecutorPlanContext extends NodeSpecifyingPlanContext {
	/** the max number of threads possible. */
	private int maxAllowedThreads;
	/** the actual number of threads used. */
	private int actualThreads;
	/** the iterator for the SourceData types for this UDx. */
	private SourceIterator sources;

	/**
	 * Class constructor.
	 * @param writer the parameter writer for the executor plan context
	 * @param clusterNodes the nodes in the cluster
	 * @param targetNodes target nodes for the executor plan context
	 * @param canApportionSource can apportion source for the executor plan context
	 * @param maxAllowedThreads the maximum number of allowed threads for the UDx.
	 */
	public ExecutorPlanContext(ExecutorParamWriter writer,
			ArrayList<String> clusterNodes, ArrayList<String> targetNodes,
			boolean canApportionSource, int maxAllowedThreads) {
		// Without an explicit count, actualThreads is -1, and getLoadConcurrency returns -1.
		this(writer, clusterNodes, targetNodes, canApportionSource, maxAllowedThreads, -1);
	}
	
	/**
	 * Class constructor.
	 * @param writer the parameter writer for the executor plan context
	 * @param clusterNodes the nodes in the cluster
	 * @param targetNodes target nodes for the executor plan context
	 * @param canApportionSource can apportion source for the executor plan context
	 * @param maxAllowedThreads the maximum number of allowed threads for the UDx.
	 * @param actualThreads the actual number of threads to be used for the UDx.
	 */
	public ExecutorPlanContext(ExecutorParamWriter writer,
			ArrayList<String> clusterNodes, ArrayList<String> targetNodes,
			boolean canApportionSource, int maxAllowedThreads, int actualThreads) {
		// The writer is always an ExecutorParamWriter, which getWriter's cast relies on.
		super(writer, clusterNodes, targetNodes, canApportionSource);
		this.maxAllowedThreads = maxAllowedThreads;
		this.actualThreads = actualThreads;
	}

	/**
	 * Returns the params as ExecutorParamWriter rather than simply ParamWriter.
	 * @return the writer for writing params to the PlanContext.
	 */
	@Override
	public ExecutorParamWriter getWriter() {
		// A ClassCastException results if the stored writer is not an ExecutorParamWriter.
		return (ExecutorParamWriter) super.getWriter();
	}

	/**
	 * Returns the maximum number of allowed threads
	 * @return the maximum number of allowed threads for the UDx
	 */
	public int getMaxAllowedThreads() {
		return maxAllowedThreads;
	}

	/**
	 * Returns the number of threads
	 * @return the threads used by the UDx to execute in a node.
	 */
	public int getLoadConcurrency() {
		return actualThreads;
	}
	
	/**
	 * Sets the SourceIterator used by the UDx.
	 * @param sources the iterator to set.
	 */
	public void setSources(SourceIterator sources) {
		this.sources = sources;
	}

	/**
	 * Gets the SourceIterator used by the UDx.
	 * @return the iterator currently used by the UDx.
	 */
	public SourceIterator getSources() {
		// This is null until setSources has been called.
		return sources;
	}
}
