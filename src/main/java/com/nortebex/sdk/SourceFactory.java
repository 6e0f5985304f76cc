/*
 * Adapts the iterative source factory to a simpler model in which the subclass supplies a list of
 * UDSource objects, which prepare wraps in a DefaultSourceIterator and stores on the plan context.
 * getDesiredThreads and prepare each build the iterator only when the context holds none, so
 * whichever runs first creates it and the other reuses it. The number of sources becomes the
 * thread count.
 */
package com.nortebex.sdk;

import java.util.ArrayList;

public abstract class SourceFactory extends IterativeSourceFactory {
    @Override
    public void plan(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) throws UdfException {
        // Intentionally left empty.
    }

    @Override
    public int getDesiredThreads(ServerInterface srvInterface, ExecutorPlanContext planCtxt) throws UdfException {
        SourceIterator sources = planCtxt.getSources();
        if (sources == null) {
            planCtxt.setSources(prepare(srvInterface, planCtxt));
        }
        return planCtxt.getSources().getNumberOfSources();
    }

    public ArrayList<UDSource> prepareUDSources(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) throws UdfException {
			// Unless a subclass overrides one of the two overloads, prepare ends in this
			// exception, since the ExecutorPlanContext overload forwards here.
			throw new UnsupportedOperationException("SourceFactory.prepareUDSources() is not implemented");
    }

		// Delegates to the NodeSpecifyingPlanContext overload.
		public ArrayList<UDSource> prepareUDSources(ServerInterface srvInterface, ExecutorPlanContext planCtxt) throws UdfException {
			return prepareUDSources(srvInterface, (NodeSpecifyingPlanContext)planCtxt);
		}

    @Override
    public SourceIterator prepare(ServerInterface srvInterface, ExecutorPlanContext planCtxt) throws UdfException {
        SourceIterator sources = planCtxt.getSources();
        if (sources == null) {
            planCtxt.setSources(new DefaultSourceIterator(prepareUDSources(srvInterface, planCtxt)));
        }

        return planCtxt.getSources();
    }
}
