package com.pelnotra.MoRe;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Filters a tree without changing it: each call to filter builds a new tree of new nodes that
 * carry the same user objects as the unfiltered tree.
 */
public class TreeFilter
{
	public interface FilterCondition
	{
		boolean keepNode(DefaultMutableTreeNode node);
	}
	
	private final DefaultMutableTreeNode unfilteredRootNode;
	
	public TreeFilter(DefaultMutableTreeNode unfilteredRootNode)
	{
		this.unfilteredRootNode = unfilteredRootNode;
	}
	
	/**
	 * A node stays when the condition keeps it or one of its descendants. The root always stays,
	 * so the result is never null.
	 */
	public DefaultMutableTreeNode filter(FilterCondition filterCondition)
	{
		DefaultMutableTreeNode filteredRootNode = filterNode(unfilteredRootNode, filterCondition);
		return (filteredRootNode != null) ? filteredRootNode : new DefaultMutableTreeNode(unfilteredRootNode.getUserObject());
	}
	
	/**
	 * Returns null when neither the node nor any of its descendants is kept.
	 */
	private DefaultMutableTreeNode filterNode(DefaultMutableTreeNode node, FilterCondition filterCondition)
	{
		DefaultMutableTreeNode filteredNode = new DefaultMutableTreeNode(node.getUserObject());
		for (int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode filteredChildNode = filterNode((DefaultMutableTreeNode) node.getChildAt(i), filterCondition);
			if (filteredChildNode != null)
			{
				filteredNode.add(filteredChildNode);
			}
		}
		return (filteredNode.getChildCount() > 0 || filterCondition.keepNode(node)) ? filteredNode : null;
	}
}
