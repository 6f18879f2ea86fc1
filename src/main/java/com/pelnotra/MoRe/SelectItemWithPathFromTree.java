/*
 * Shows a window where the user picks one node of a path tree, then keeps that node's full path
 * and user data for the caller to read after the window closes. The filter field and tree live in
 * SelectItemWithPathFromTreePanel. This frame listens to the tree's selection, keys and focus, and
 * to its own focus, buttons and window closing. Ok, or Enter on the tree, stores the selected
 * node's TreeItem fields and then disposes; Cancel, Esc and the close box dispose without storing
 * anything. On each selection change the Ok button is enabled or disabled by the same test Enter
 * uses: a node is selected and, unless setRootNodeIsValidSelection allowed it, that node is not a
 * root.
 */
package com.pelnotra.MoRe;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectItemWithPathFromTree extends JFrame implements FocusListener, KeyListener {
	private static final long serialVersionUID = 1L;
	
	private SelectItemWithPathFromTreePanel treePanel;
	/**
	 * Stays null when the frame is built with noButtons, which is why updateOkButton checks it
	 * before use.
	 */
	private JButton okButton;
	/**
	 * Set only by saveSelectedNodeAndCloseFrame, so it stays null when the frame is closed by
	 * Cancel, Esc or the close box.
	 */
	private String fullPathOfSelectedItem;
	private Object userDataOfSelectedItem;
	
	/**
	 * Every node of the tree given to the constructor must carry a TreeItem, because the panel and
	 * saveSelectedNodeAndCloseFrame cast each user object to it.
	 */
	public static DefaultMutableTreeNode makeTreeNode(String fullPath, Object userData)
	{
		return new DefaultMutableTreeNode(new SelectItemWithPathFromTreePanel.TreeItem(fullPath, userData));
	}
	
	public SelectItemWithPathFromTree(DefaultMutableTreeNode tree)
	{
		this(tree, false);
	}
	
	/**
	 * updateOkButton runs last because okButton is created after the tree panel. Installing the
	 * tree may already select a lone leaf child, and without this call Ok would not reflect that
	 * selection. Example: a root with one leaf child opens with that child selected and Ok
	 * enabled.
	 */
	public SelectItemWithPathFromTree(DefaultMutableTreeNode tree, boolean noButtons) {
		initFrame();
		addFrameContent(tree, noButtons);
		updateOkButton();
	}
	
	/**
	 * Read by validItemSelectedInTree. Enter checks the flag at once, but the Ok button's state is
	 * recomputed only at the next selection change.
	 */
	public void setRootNodeIsValidSelection(boolean rootNodeIsValidSelection)
	{
		this.rootNodeIsValidSelection = rootNodeIsValidSelection;
	}
	
	/**
	 * Passed straight to the panel, which evaluates this function when a row is double-clicked.
	 */
	public void setMatlabFunctionForDoubleClick(String matlabFunction)
	{
		treePanel.setMatlabFunctionForDoubleClick(matlabFunction);
	}
	
	public String getFullPathOfSelectedItem()
	{
		return fullPathOfSelectedItem;
	}
	
	public Object getUserDataOfSelectedItem()
	{
		return userDataOfSelectedItem;
	}
	
	private void initFrame()
	{
		setIconOfFrame();
		// 400 by 500 pixels, with 8 pixels of padding inside the window edge.
		setSize(400, 500);
		getRootPane().setBorder(new EmptyBorder(8, 8, 8, 8)); // padding
		// When the frame gains focus, focusGained passes it on to the filter field.
		addFocusListener(this);
		addWindowListener(new MyWindowListener());
		setUpFrameIsClosedWhenEscKeyIsPressed();
	}
	
	private void setIconOfFrame()
	{
		// The icon is looked up beside this class, in its package.
		ImageIcon imageIcon = new ImageIcon(getClass().getResource("toolIcon.png"));
		setIconImage(imageIcon.getImage());
	}
	
	private void addFrameContent(DefaultMutableTreeNode tree, boolean noButtons)
	{
		addTreePanel(tree);
		if (!noButtons)
		{
			addButtons();
		}
	}
	
	private void addTreePanel(DefaultMutableTreeNode tree)
	{
		treePanel = new SelectItemWithPathFromTreePanel();
		treePanel.setRootNode(tree);
		// Selection changes re-evaluate Ok, the key listener handles Enter and Esc on the tree,
		// and the focus listener supplies a first selection.
		treePanel.getjTree().addTreeSelectionListener(new MyTreeSelectionListener());
		treePanel.getjTree().addKeyListener(this);
		treePanel.getjTree().addFocusListener(new JTreeFocusListener());
		treePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(treePanel, BorderLayout.CENTER);
	}
	
	private void setUpFrameIsClosedWhenEscKeyIsPressed()
	{
		// Esc anywhere in the frame closes it without storing a result, the same as Cancel.
		Action closeFrameWithCancelAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		};
		FrameUtils.bindKeyStrokeInFrameToAction(this, KeyEvent.VK_ESCAPE, "ESCAPE", closeFrameWithCancelAction);
	}
	
	private void addButtons()
	{
		JPanel buttonPanel = new JPanel();
		// One row holds Ok and Cancel in equal-width cells 5 pixels apart.
		GridLayout gridLayout = new GridLayout(1, 2);
		gridLayout.setHgap(5);
		buttonPanel.setLayout(gridLayout);
		
		okButton = new JButton("Ok");
		okButton.addActionListener(new OkButtonPressedListener());
		buttonPanel.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelButtonPressedListener());
		buttonPanel.add(cancelButton);
		
		buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(buttonPanel, BorderLayout.PAGE_END);
	}
	
	class MyTreeSelectionListener implements TreeSelectionListener
	{
		@Override
		public void valueChanged(TreeSelectionEvent e)
		{
			updateOkButton();
		}
	}
	
	class OkButtonPressedListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			saveSelectedNodeAndCloseFrame();
		}
	}
	
	class CancelButtonPressedListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	}
	
	class JTreeFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent e)
		{
			// With nothing selected, row 0 is selected so the arrow keys and Enter have a starting
			// point. In the default view row 0 is the root, so Enter still does nothing there
			// unless the root is a valid selection.
			if (treePanel.getjTree().getSelectionCount() == 0)
			{
				treePanel.getjTree().setSelectionRow(0);
			}
		}
		
		@Override
		public void focusLost(FocusEvent e)
		{
		}
	}
	
	/**
	 * Closing from the title bar disposes the frame, like Cancel, and no result is stored.
	 */
	class MyWindowListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent windowEvent)
		{
			dispose();
		}
	}
	
	private boolean rootNodeIsValidSelection = false;
	
	/**
	 * Example with the demo tree: selecting "myModel" (the root) gives false and "Subsystem1"
	 * gives true; with rootNodeIsValidSelection set, both give true.
	 */
	private boolean validItemSelectedInTree()
	{
		boolean isValid = false;
		
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePanel.getjTree().getLastSelectedPathComponent();
		if (selectedNode != null)
		{
			if (rootNodeIsValidSelection)
			{
				isValid = true;
			}
			else
			{
				isValid = !selectedNode.isRoot();
			}
		}
		
		return isValid;
	}
	
	private void updateOkButton()
	{
		if (okButton != null)
		{
			okButton.setEnabled(validItemSelectedInTree());
		}
	}
	
	@Override
	public void focusGained(FocusEvent e)
	{
		// Typing right after the window is focused goes straight into the filter.
		treePanel.getFilterField().requestFocusInWindow();
	}
	
	@Override
	public void focusLost(FocusEvent e)
	{
	}
	
	@Override
	public void keyTyped(KeyEvent e)
	{
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Enter with no selection, or an invalid one, is ignored. Esc is also bound at frame
		// level, so it closes the frame from the tree either way.
		if ((e.getKeyCode() == KeyEvent.VK_ENTER) && validItemSelectedInTree())
		{
			saveSelectedNodeAndCloseFrame();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			dispose();
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e)
	{
	}
	
	/**
	 * Needs a selected node: with none, the node is null and reading its user object throws. Ok is
	 * only enabled, and Enter only acts, when validItemSelectedInTree holds.
	 */
	private void saveSelectedNodeAndCloseFrame()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePanel.getjTree().getLastSelectedPathComponent();
		fullPathOfSelectedItem = ((SelectItemWithPathFromTreePanel.TreeItem) selectedNode.getUserObject()).fullPath;
		userDataOfSelectedItem = ((SelectItemWithPathFromTreePanel.TreeItem) selectedNode.getUserObject()).userData;
		dispose();
	}
	
	/**
	 * The demo tree shows "myModel" with children "Subsystem1" and "Subsystem2", because the panel
	 * labels each node relative to its parent.
	 */
	public static void main(String[] args)
	{
		DefaultMutableTreeNode rootNode = makeTreeNode("myModel", null);
		DefaultMutableTreeNode childNode1 = makeTreeNode("myModel/Subsystem1", null);
		rootNode.add(childNode1);
		DefaultMutableTreeNode childNode2 = makeTreeNode("myModel/Subsystem2", null);
		rootNode.add(childNode2);
		
		SelectItemWithPathFromTree frame = new SelectItemWithPathFromTree(rootNode);
		frame.setVisible(true);
	}
}
