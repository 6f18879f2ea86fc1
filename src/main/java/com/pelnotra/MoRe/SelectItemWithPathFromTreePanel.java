/*
 * A panel with a filter text field above a scrollable, single-selection tree whose nodes carry
 * TreeItem objects (a full path plus caller data). setRootNode installs a tree and captures it as
 * the unfiltered source for a TreeFilter. It also labels each node with its path relative to its
 * parent. Each edit of the filter field rebuilds the model from that source, using a
 * case-insensitive "full path contains the text" condition, and then relabels it. When the
 * resulting root has a single leaf child, that child is selected. If a MATLAB function name is
 * set, double-clicking a row below the first evaluates that function with the node's full path.
 */
package com.pelnotra.MoRe;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;

public class SelectItemWithPathFromTreePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JTextField filterField;
	private JTree jTree;
	/**
	 * Holds the TreeFilter; initFilterFromJTreeModel rebuilds it from whatever model the tree has
	 * at that moment.
	 */
	private FilterFieldListener filterFieldListener;
	/**
	 * Null until set, and while null a double-click does nothing.
	 */
	private String matlabFunctionForDoubleClick;
	
	/**
	 * Node user objects must be TreeItems, since the casts throughout this class rely on it.
	 */
	public static DefaultMutableTreeNode makeTreeNode(String fullPath, Object userData)
	{
		return new DefaultMutableTreeNode(new SelectItemWithPathFromTreePanel.TreeItem(fullPath, userData));
	}
	
	public SelectItemWithPathFromTreePanel()
	{
		setLayout(new BorderLayout());
		addFilterField();
		addScrollPaneWithTree();
	}
	
	/**
	 * Order matters. The filter is rebuilt from the new model before any typing, otherwise
	 * filtering would run on the previous tree. After that the nodes are labeled and a lone leaf
	 * child is selected.
	 */
	public void setRootNode(DefaultMutableTreeNode rootNode)
	{
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		jTree.setModel(treeModel);
		filterFieldListener.initFilterFromJTreeModel();
		updateTreeNodes();
	}
	
	public JTree getjTree()
	{
		return jTree;
	}
	
	public JTextField getFilterField()
	{
		return filterField;
	}
	
	public void setMatlabFunctionForDoubleClick(String matlabFunction)
	{
		this.matlabFunctionForDoubleClick = matlabFunction;
	}
	
	/**
	 * Requires a selection; with none, getSelectedItem dereferences null.
	 */
	public String getFullPathOfSelectedItem()
	{
		return getSelectedItem().fullPath;
	}
	
	public Object getUserDataOfSelectedItem()
	{
		return getSelectedItem().userData;
	}
	
	static class TreeItem
	{
		/**
		 * The label the JTree shows through toString. It is filled in by
		 * renameNameOfTreeNodeToRelativePath, so it stays null until setRootNode or a filter edit
		 * has run.
		 */
		private String name;
		public final String fullPath;
		public final Object userData;
		
		public TreeItem(String fullPath, Object userData)
		{
			this.fullPath = fullPath;
			this.userData = userData;
		}
		
		@Override
		public String toString()
		{
			return name;
		}
	}
	
	static class StringIsSubstringFilterCondition implements TreeFilter.FilterCondition
	{
		private final String filter;
		
		public StringIsSubstringFilterCondition(String filter)
		{
			this.filter = filter;
		}
		
		@Override
		public boolean keepNode(DefaultMutableTreeNode node)
		{
			TreeItem item = (TreeItem) node.getUserObject();
			// A case-insensitive substring test on the full path, not the label. Example:
			// "system1" keeps "myModel/Subsystem1" but not "myModel/Subsystem2"; "mymodel" matches
			// every demo node, and an empty filter matches every path.
			return item.fullPath.toUpperCase().contains(filter.toUpperCase());
		}
	}
	
	private void addFilterField()
	{
		JPanel filterPanel = new JPanel();
		
		filterField = new JTextField();
		filterField.setColumns(10);
		
		filterPanel.setLayout(new BorderLayout());
		filterPanel.add(filterField);
		filterPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
		
		add(filterPanel, BorderLayout.PAGE_START);
	}
	
	private void addScrollPaneWithTree()
	{
		// The tree must exist before FilterFieldListener is initialized, because that reads
		// jTree's model.
		createDefaultTree();
		JScrollPane scrollPane = new JScrollPane(jTree);
		
		add(scrollPane, BorderLayout.CENTER);
		
		filterFieldListener = new FilterFieldListener();
		filterFieldListener.initFilterFromJTreeModel();
		filterField.getDocument().addDocumentListener(filterFieldListener);
		
		// With single selection, getLastSelectedPathComponent names the one chosen node.
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		jTree.addMouseListener(new JTreeMouseListener());
	}
	
	/**
	 * Gives jTree an initial model of TreeItem nodes so the filter can be built in the
	 * constructor; setRootNode later replaces it.
	 */
	private void createDefaultTree()
	{
		DefaultMutableTreeNode rootNode = makeTreeNode("rootNode", null);
		DefaultMutableTreeNode childNode1 = makeTreeNode("rootNode/childNode1", null);
		rootNode.add(childNode1);
		DefaultMutableTreeNode childNode2 = makeTreeNode("rootNode/childNode2", null);
		rootNode.add(childNode2);
		jTree = new JTree(rootNode);
	}
	
	private void updateTreeNodes()
	{
		renameNamesOfTreeNodesToRelativePath();
		updateSelectionStateOfTree();
	}
	
	@SuppressWarnings("unchecked")
	private void renameNamesOfTreeNodesToRelativePath()
	{
		// Visiting order doesn't matter, because each label depends only on the node's and its
		// parent's full paths. The reload afterward makes the tree show the new labels.
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) jTree.getModel().getRoot();
		Enumeration<DefaultMutableTreeNode> treeEnumeration = rootNode.depthFirstEnumeration();
		while (treeEnumeration.hasMoreElements())
		{
			renameNameOfTreeNodeToRelativePath(treeEnumeration.nextElement());
		}
		((DefaultTreeModel) jTree.getModel()).reload();
	}
	
	/**
	 * The root keeps its full path as its label. Any other node gets its full path minus the
	 * parent's path and one separator, so a child's path must start with its parent's path plus
	 * one character. Example: parent "myModel" (7 characters) and child "myModel/Subsystem1" give
	 * substring(8) = "Subsystem1".
	 */
	private void renameNameOfTreeNodeToRelativePath(DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		String fullPathOfNode = ((TreeItem) node.getUserObject()).fullPath;
		String nameOfNode;
		if (parent == null)
		{
			nameOfNode = fullPathOfNode;
		}
		else
		{
			String fullPathOfParent = ((TreeItem) parent.getUserObject()).fullPath;
			nameOfNode = fullPathOfNode.substring(fullPathOfParent.length() + 1); // plus one for '/'
		}
		((TreeItem) node.getUserObject()).name = nameOfNode;
	}
	
	private void updateSelectionStateOfTree()
	{
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) jTree.getModel().getRoot();
		// Fires only when the root has exactly one child and that child is a leaf, e.g. after
		// filtering down to a single match. Through the frame's selection listener this can enable
		// Ok.
		if (rootNode.getChildCount() == 1)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
			if (childNode.isLeaf())
			{
				TreePath pathToChildNode = new TreePath(new Object[] {rootNode, childNode});
				jTree.setSelectionPath(pathToChildNode);
			}
		}
	}
	
	class JTreeMouseListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			// Acts on the press of the second click.
			if (e.getClickCount() == 2)
			{
				if (matlabFunctionForDoubleClick != null)
				{
					int selectedRow = jTree.getRowForLocation(e.getX(), e.getY());
					// getRowForLocation gives -1 away from any row and 0 for the first row (the
					// root in the default view), so both are skipped.
					if (selectedRow > 0)
					{
						TreePath selectedPath = jTree.getPathForLocation(e.getX(), e.getY());
						TreeItem selectedItem = (TreeItem)((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).getUserObject();
						
						// A proxy is obtained per double-click and disconnected after the eval, even when it fails.
						// Connection or invocation failures are only printed.
						MatlabProxyFactory matlabProxyFactory = new MatlabProxyFactory();
						try
						{
							MatlabProxy matlabControlProxy = matlabProxyFactory.getProxy();
							// single quotes are doubled so the path stays inside the MATLAB string literal
							String matlabCommand = matlabFunctionForDoubleClick + "('" + selectedItem.fullPath.replace("'", "''") + "');";
							try
							{
								// Example: with function "disp" and path "myModel/It's", the
								// evaluated command is disp('myModel/It''s');.
								matlabControlProxy.eval(matlabCommand);
							}
							finally
							{
								matlabControlProxy.disconnect();
							}
						}
						catch(MatlabConnectionException error)
						{
							error.printStackTrace();
						}
						catch (MatlabInvocationException error)
						{
							error.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	class FilterFieldListener implements DocumentListener
	{
		/**
		 * Built from the tree present when initFilterFromJTreeModel last ran. Every filtering
		 * starts from that tree, not from the already filtered one currently shown.
		 */
		private TreeFilter treeFilter;

		public FilterFieldListener()
		{
		}
		
		public void initFilterFromJTreeModel()
		{
			DefaultTreeModel unfilteredTreeModel = (DefaultTreeModel) jTree.getModel();
			treeFilter = new TreeFilter((DefaultMutableTreeNode) unfilteredTreeModel.getRoot());
		}

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			contentChanged(e);
		}
		
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			contentChanged(e);
		}
		
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			contentChanged(e);
		}
		
		/**
		 * Insert, remove and attribute changes all refilter and then relabel, so the labels and
		 * the single-match selection always follow the new tree.
		 */
		private void contentChanged(DocumentEvent e)
		{
			filterTreeNodes();
			updateTreeNodes();
		}
		
		private void filterTreeNodes()
		{
			// The field's text is read fresh on every change.
			DefaultMutableTreeNode filteredTree = treeFilter.filter(new StringIsSubstringFilterCondition(filterField.getText()));
			DefaultTreeModel filteredTreeModel = new DefaultTreeModel(filteredTree);
			jTree.setModel(filteredTreeModel);
		}
	}
	
	/**
	 * Throws a NullPointerException when nothing is selected, since the last selected component is
	 * then null.
	 */
	private TreeItem getSelectedItem()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		return (TreeItem) selectedNode.getUserObject();
	}
}
