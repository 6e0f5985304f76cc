package com.nortebex.sdk;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class that determines nodes to be in the user-defined query plan.
 */

public class NodeSpecifyingPlanContext extends PlanContext {
	private ArrayList<String> targetNodes;

	/**
	 * Creates NodesSpecifyingPlanContext object with given nodes that are known the database and targets user-defined query plan.
	 * @param writer ParamWriter used to set up the execution phase (planData). Do not use this outside of internal operations.
	 * @param all_nodes Nodes known by the database.
	 * @param target_nodes All nodes to be in the user-defined query plan.
	 */
	public NodeSpecifyingPlanContext(ParamWriter writer,
			ArrayList<String> all_nodes, ArrayList<String> target_nodes) {
		super(writer, all_nodes);
		this.targetNodes = target_nodes;
	}

	/**
	 * Creates a NodesSpecifyingPlanContext object that targets all known nodes.
	 * @param writer ParamWriter used to set up the execution phase (planData).
	 * @param all_nodes Nodes known by the database.
	 */
	public NodeSpecifyingPlanContext(ParamWriter writer, ArrayList<String> all_nodes) {
		super(writer, all_nodes);
		// The target list is the same object as all_nodes, so a change made through either
		// reference shows in both.
		this.targetNodes = all_nodes;
	}

	/**
	 * Creates a NodesSpecifyingPlanContext object with no nodes set.
	 */
	public NodeSpecifyingPlanContext(ParamWriter writer) {
		// targetNodes is left null here, so getTargetNodes() returns null until setTargetNodes is
		// called.
		super(writer);
	}

	/**
	 * Gets the nodes currently included in the user-defined query plan. If you use {@link #setTargetNodes(ArrayList)} this method returns the specifically targeted nodes.
	 * @return ArrayList of strings containing all the nodes presently in the user-defined query plan.
	 */
	public ArrayList<String> getTargetNodes() {
		return targetNodes;
	}

	/**
	 * Specifies which nodes should be included in the user-defined query plan.
	 * @param targetNodes New set of nodes to target.
	 * @exception UdfException Thrown if one or more nodes in targetNodes is not in the cluster.
	 */
	public void setTargetNodes(ArrayList<String> targetNodes) throws UdfException {   
		// Every name is validated before assignment, so one unknown node leaves the previous
		// targets unchanged. Duplicates and an empty list pass the check, and a null list throws
		// NullPointerException.
		ArrayList<String> allNodes = this.getClusterNodes();
		Iterator<String> nodeNameIterator = targetNodes.iterator();
		while(nodeNameIterator.hasNext()){
			String tmpNodeName = nodeNameIterator.next();
			if(!allNodes.contains(tmpNodeName)){
				throw new UdfException(0, 
						String.format("Tried to add unknown node %s to user-defined query plan", tmpNodeName));
			}
		}
		// The caller's list is stored itself, not a copy.
		this.targetNodes = targetNodes;
	}
}
