package com.nortebex.sdk;

/**
 * Base class for source functions that fetch records one at a time from
 * the source instead of all at once or as a stream of bytes.
 *
 * Source functions complete their work in the plan() method and return
 * a prepared SourceIterator that will be used to iterate through
 * the source.
 *
 * <P>
 * For all methods, return without error if successful; otherwise throw a UdfException
 * signifying an error.
 * Notes:
 *  - for helper functions involved with methods below, you can also safely throw UdfException's
 */
public abstract class IterativeSourceFactory extends UDLFactory {

    /**
     * Marks this factory as a load source, so the server treats it as the source stage of a load
     * rather than a parser or filter.
     */
    @Override
    public UDXFactory.UDXType getUDXFactoryType() { return UDXFactory.UDXType.LOAD_SOURCE; }

    /**
     * Called once at the beginning of the query planning lifetime,
     * before any getTargetNodes() or getDesiredThreads() or prepare() calls can occur.
     * Use this to figure out how to parallelize the query.
     * Use NodeSpecifyingPlanContext.setTargetNodes() to specify which nodes should cause the source to run and how much work is assigned to each.
     * By default source will run on all known nodes unless you move some of them.
     * @param    srvInterface   a ServerInterface that can be used to perform various utility operations; e.g. logging
     * @param    planCtxt  a node specifying planning context
     */
    public void plan(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) throws UdfException {
        // blank implementation intended to be overridden
    }

    /**
     * Return the number of threads to run on the given node. This may vary based on host information available via ServerInterface.
     * Returning non-positive integers indicates to use the system default.
     * A return value of zero indicates the user has decided to structure the data loading such that data is generated and distributed
     * by the threadID returned in prepare() without actually initiating any work on the SourceIterator itself.
     * If you choose to run with 0 then you're responsible for knowing how to distribute work amongst your threads. Use prepare()'s SourceIterator.getThreadID()
     * to communicate which thread is which.
     * NOTE: If you return threadCount==0 for any server node all nodes must return 0 or the query will fail.
     * @param    srvInterface   a ServerInterface that can be used to perform various utility operations; e.g. logging
     * @param    planCtxt  an executor planning context
     * @return   the number of threads to run on the node specified in the planning contxt
     */
    public int getDesiredThreads(ServerInterface srvInterface, ExecutorPlanContext planCtxt) throws UdfException {
        // Any value below zero means the system default thread count; zero is a distinct choice,
        // and if one node returns zero every node must.
        return -1;
    }

    /**
     * Instantiate the source on the context-specified target node.
     * @param    srvInterface   a ServerInterface that can be used to perform various utility operations; e.g. logging
     * @param    planCtxt  an executor planning context
     * @return   a new SourceIterator that access the data
     */
    public SourceIterator prepare(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) throws UdfException {
        // This variant is the one subclasses override; leaving it unoverridden makes every prepare
        // call fail at run time.
        throw new UnsupportedOperationException("IterativeSourceFactory.prepare() is not implemented");
    }

    /**
     * Specify exactly one of the {@link #prepare(ServerInterface, NodeSpecifyingPlanContext)} variants
     * @param    srvInterface   a ServerInterface that can be used to perform various utility operations; e.g. logging
     * @param    planCtxt  an executor planning context
     * @return   a new source described by the PrepareContext
     */
    public SourceIterator prepare(ServerInterface srvInterface, ExecutorPlanContext planCtxt) throws UdfException {
        // Forwards to the node-specifying variant by casting, so the ExecutorPlanContext passed in
        // must really be a NodeSpecifyingPlanContext or a ClassCastException is thrown.
        return prepare(srvInterface, (NodeSpecifyingPlanContext)planCtxt);
    }

    /**
     * Return true if the source can be apportioned,
     *  where the same SourceIterator subclass is called simultaneously on multiple nodes
     *  or multiple threads per node, each returning part of the data.
     * Return false if the source won't be apportioned,
     *  where each thread returns the full source data.
     *
     * If your source can in theory deliver different parts of its data according to the
     *  provided thread-count and thread-id, return true.
     * Even if it does that by "skipping over" the uninteresting portions, still return true.
     * If your source can't be iterated over in different portions, return false.
     * This will be consulted after plan() but before getDesiredThreads() or prepare().
     */
    public boolean isSourceApportionable() {
        // By default each thread is assumed to return the full source data; override to return
        // true only when threads can split the data between them.
        return false;
    }

}
