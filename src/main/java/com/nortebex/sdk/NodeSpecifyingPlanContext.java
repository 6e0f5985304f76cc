package com.nortebex.sdk;

import java.util.ArrayList;

/**
 * Specialized planning context for loading plans
 * that lets the plan method specify
 * the target nodes instead of asking
 * the defaults.
 * @see LoadSource
 */
public class NodeSpecifyingPlanContext extends PlanContext {

    
    /**
     * List of nodes that the user wants to execute on. 
     * Initialized to the whole cluster, but can be overridden by the
     * plan method.
     */
    private ArrayList<String> targetNodes;      
    
    /**
     * Fixed at construction; no setter is shown, so plan() can read it but not change it.
     */
    private boolean canApportionSource;

    
    /**
    * Creates a new node specifying planning context from the given params.
    * 
    * @param writer  writes the parameters to be sent to the nodes when the
    *                planning phase is complete
    * @param clusterNodes      cluster nodes participating in this query.
    * @param canApportionSource Whether or not the UDx's source operates in disjoint slices (vs. each node scanning all of the data)
     */
    public NodeSpecifyingPlanContext(ParamWriter writer, ArrayList<String> clusterNodes, boolean canApportionSource) { 
        // Starts with every cluster node targeted, and passes the same list object as both the
        // cluster and the target list.
        this(writer, clusterNodes, clusterNodes, canApportionSource);
    }

    /**
     * Creates a new node specifying planning context from the given params.
     * <P>
     * Note: Exists mainly for internal/planning-side server use, so users should not use this w/out a good reason.
     * 
     * @param writer  writes the parameters to be sent to the nodes when the
     *                planning phase is complete
     * @param clusterNodes the list of eligible cluster nodes (specified by user)
     * @param targetNodes the list of currently targeted nodes
     * @param canApportionSource Whether or not the UDx's source operates in disjoint slices (vs. each node scanning all of the data)
     */
    public NodeSpecifyingPlanContext(ParamWriter writer, ArrayList<String> clusterNodes, ArrayList<String> targetNodes, boolean canApportionSource) { 
        super(writer, clusterNodes);
        // The list is stored as given, not copied, so later changes to the caller's list are seen
        // here.
        this.targetNodes = targetNodes;
        this.canApportionSource = canApportionSource;
    }
    
    /**
     * Returns the list of target nodes the query will currently run on
     */
    public ArrayList<String> getTargetNodes() { 
        return this.targetNodes;
    }

    
    /**
     * Sets the executor nodes to the ones specified by the given list.
     * @param nodes the nodes for the executor to run on
     */
    public void setTargetNodes(ArrayList<String> nodes) throws UdfException {
        // Each proposed node is checked against the cluster list before anything is stored, so a
        // bad list leaves the old targets untouched.
        ArrayList<String> knownNodes = this.getClusterNodes();
        for (String node : nodes) {
            if (!knownNodes.contains(node)) {
                // Fails on the first unknown node; duplicates and an empty list are both accepted.
                throw new UdfException(0, String.format("Tried to add unknown node %s to user-defined query plan", node));
            }
        }
        // The caller's list object is kept as is, so changing it afterwards changes the targets
        // without any check.
        this.targetNodes = nodes;
    }
    
    /**
     * Returns whether or not the SourceIterator this function is meant to construct 
     * operates in disjoint slices (vs. duplicated data on each node). 
     */
    public boolean canApportionSource() {
        return this.canApportionSource;
    }
}
