package com.nortebex.sdk;

import java.util.ArrayList;

/**
 * The planning context of a query: the parameters that planning writes for the executors, and
 * the nodes of the cluster.
 */
public class PlanContext {

    private ParamWriter writer;
    private ArrayList<String> clusterNodes;

    /**
     * @param writer       writes the parameters to be sent to the nodes when planning is complete
     * @param clusterNodes the nodes of the cluster
     */
    public PlanContext(ParamWriter writer, ArrayList<String> clusterNodes) {
        // Keeps the given writer and list themselves, not copies, so changes made through the
        // caller's references or through the getters show up in both places.
        this.writer = writer;
        this.clusterNodes = clusterNodes;
    }

    /**
     * Returns the writer for the parameters sent to the executors.
     */
    public ParamWriter getWriter() {
        return writer;
    }

    /**
     * Returns the nodes of the cluster.
     */
    public ArrayList<String> getClusterNodes() {
        return clusterNodes;
    }
}
