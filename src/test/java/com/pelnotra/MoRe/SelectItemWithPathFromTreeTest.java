/*
 * Tests the item picker frame on a root, myModel, with the children Plant and Controller, each
 * carrying its own user data. Ok or Enter accepts the selected node, stores its full path and user
 * data, and disposes the frame. Cancel, Escape and the title bar dispose the frame with both
 * results null. The root is refused as a choice until setRootNodeIsValidSelection(true) is called.
 * The frame can also be built without buttons, and main opens one on a sample tree.
 */
package com.pelnotra.MoRe;

import static com.pelnotra.MoRe.SwingTestUtils.find;
import static com.pelnotra.MoRe.SwingTestUtils.onEdt;
import static com.pelnotra.MoRe.SwingTestUtils.pressKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

public class SelectItemWithPathFromTreeTest
{
	private SelectItemWithPathFromTree frame;
	
	@After
	public void disposeFrames() throws Exception
	{
		onEdt(() ->
		{
			// Every frame is disposed, not only the field, because the frame that main opens is
			// held in the field only once the test finds it.
			for (Frame openFrame : Frame.getFrames())
			{
				openFrame.dispose();
			}
		});
	}
	
	private void openFrame(boolean noButtons) throws Exception
	{
		onEdt(() ->
		{
			DefaultMutableTreeNode rootNode = SelectItemWithPathFromTree.makeTreeNode("myModel", "root data");
			rootNode.add(SelectItemWithPathFromTree.makeTreeNode("myModel/Plant", "plant data"));
			rootNode.add(SelectItemWithPathFromTree.makeTreeNode("myModel/Controller", "controller data"));
			// With noButtons true the frame has no Ok or Cancel, and Enter is left as the way to
			// accept.
			frame = new SelectItemWithPathFromTree(rootNode, noButtons);
			frame.setVisible(true);
		});
	}
	
	private JTree tree()
	{
		return find(frame, JTree.class, null);
	}
	
	private JButton button(String text)
	{
		return find(frame, JButton.class, text);
	}
	
	@Test
	public void okStoresTheSelectedNodeAndDisposes() throws Exception
	{
		openFrame(false);
		assertNotNull("the tool icon", frame.getIconImage());
		onEdt(() ->
		{
			// Row 2 is Controller, because the children appear in the order they were added.
			tree().setSelectionRow(2);
			button("Ok").doClick();
		});
		assertEquals("myModel/Controller", frame.getFullPathOfSelectedItem());
		assertEquals("controller data", frame.getUserDataOfSelectedItem());
		assertFalse(frame.isDisplayable());
	}
	
	@Test
	public void theRootIsNoValidChoiceUnlessAllowed() throws Exception
	{
		openFrame(false);
		assertFalse("nothing selected", button("Ok").isEnabled());
		onEdt(() -> tree().setSelectionRow(0));
		assertFalse(button("Ok").isEnabled());
		onEdt(() -> pressKey(tree(), KeyEvent.VK_ENTER));
		assertTrue("Enter on the root is ignored", frame.isDisplayable());
		
		onEdt(() ->
		{
			// The root is still selected from the earlier step, so Enter now accepts it.
			frame.setRootNodeIsValidSelection(true);
			pressKey(tree(), KeyEvent.VK_ENTER);
		});
		assertEquals("myModel", frame.getFullPathOfSelectedItem());
		assertEquals("root data", frame.getUserDataOfSelectedItem());
	}
	
	@Test
	public void withoutButtonsEnterStillAccepts() throws Exception
	{
		openFrame(true);
		assertNull(button("Ok"));
		onEdt(() ->
		{
			tree().setSelectionRow(1);
			pressKey(tree(), KeyEvent.VK_ENTER);
		});
		assertEquals("myModel/Plant", frame.getFullPathOfSelectedItem());
		assertFalse(frame.isDisplayable());
	}
	
	@Test
	public void cancelEscapeAndTheTitleBarDisposeWithNoResult() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			int way = i;
			openFrame(false);
			onEdt(() ->
			{
				tree().setSelectionRow(1);
				switch (way)
				{
					case 0: button("Cancel").doClick(); break;
					// Escape is sent to the root pane itself, so it has to be handled there and
					// not only in the tree.
					case 1: pressKey(frame.getRootPane(), KeyEvent.VK_ESCAPE); break;
					default: frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
			});
			assertFalse("way " + way, frame.isDisplayable());
			assertNull("way " + way, frame.getFullPathOfSelectedItem());
			assertNull("way " + way, frame.getUserDataOfSelectedItem());
		}
	}
	
	@Test
	public void mainOpensThePickerOnASampleTree() throws Exception
	{
		// main returns no frame, so its frame is found afterwards among all open frames.
		onEdt(() -> SelectItemWithPathFromTree.main(new String[0]));
		for (Frame openFrame : Frame.getFrames())
		{
			if (openFrame instanceof SelectItemWithPathFromTree && openFrame.isShowing())
			{
				frame = (SelectItemWithPathFromTree) openFrame;
			}
		}
		// Three rows are the sample root and its two children shown expanded, with Subsystem2
		// last.
		assertEquals(3, tree().getRowCount());
		assertEquals("Subsystem2", tree().getPathForRow(2).getLastPathComponent().toString());
	}
}
