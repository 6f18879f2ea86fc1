/*
 * Tests the tree panel inside the item picker on a small tree: m, with Controller holding
 * DeepGain, and it's. Typing in the filter field is checked by reading the tree model back as
 * indented labels. A double-click is checked by reading the lines written to the file that an
 * environment variable names. Each test builds and shows a fresh picker on the event dispatch
 * thread, finds its panel, and disposes the picker afterwards.
 */
package com.pelnotra.MoRe;

import static com.pelnotra.MoRe.SwingTestUtils.find;
import static com.pelnotra.MoRe.SwingTestUtils.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SelectItemWithPathFromTreePanelTest
{
	private DefaultMutableTreeNode rootNode;
	private SelectItemWithPathFromTree frame;
	private SelectItemWithPathFromTreePanel panel;
	
	@Before
	public void openPicker() throws Exception
	{
		onEdt(this::buildAndShowPicker);
		panel = find(frame, SelectItemWithPathFromTreePanel.class, null);
	}
	
	private void buildAndShowPicker()
	{
		rootNode = SelectItemWithPathFromTree.makeTreeNode("m", null);
		DefaultMutableTreeNode controller = SelectItemWithPathFromTree.makeTreeNode("m/Controller", null);
		controller.add(SelectItemWithPathFromTree.makeTreeNode("m/Controller/DeepGain", null));
		rootNode.add(controller);
		// The apostrophe in m/it's tests quoting, since a single quote inside a MATLAB string is
		// written twice.
		rootNode.add(SelectItemWithPathFromTree.makeTreeNode("m/it's", null));
		frame = new SelectItemWithPathFromTree(rootNode);
		frame.setVisible(true);
	}
	
	@After
	public void disposePicker() throws Exception
	{
		onEdt(() -> frame.dispose());
	}
	
	/** Each node's label, indented by its depth, in depth-first order. */
	private static List<String> labels(TreeModel model, Object node, String indent)
	{
		List<String> labels = new ArrayList<>();
		// Depth is shown as one leading space per level, so DeepGain, under Controller under m,
		// reads as "  DeepGain".
		labels.add(indent + node);
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			labels.addAll(labels(model, model.getChild(node, i), indent + " "));
		}
		return labels;
	}
	
	private List<String> filterTo(String text) throws Exception
	{
		onEdt(() -> panel.getFilterField().setText(text));
		// setText has returned on the event dispatch thread before the model is read, so the model
		// read here is the one built for this text.
		return labels(panel.getjTree().getModel(), panel.getjTree().getModel().getRoot(), "");
	}
	
	@Test
	public void theFilterKeepsMatchesTheirAncestorsAndTheRootFromTheFullTreeEachTime() throws Exception
	{
		assertEquals(Arrays.asList("m", " Controller", "  DeepGain", " it's"), filterTo(""));
		assertEquals("case ignored, ancestors kept, labels relative", Arrays.asList("m", " Controller", "  DeepGain"), filterTo("deepGAIN"));
		assertNull("the only child is no leaf", panel.getjTree().getSelectionPath());
		// "IT'" matches only it's; if the filter worked on the previous result, which lacks it's,
		// only the root would be left.
		assertEquals("filtered from the full tree, not the last result", Arrays.asList("m", " it's"), filterTo("IT'"));
		assertEquals("a single leaf left is selected", "m/it's", panel.getFullPathOfSelectedItem());
		assertEquals("the root always stays", Collections.singletonList("m"), filterTo("nothing"));
		assertEquals("the unfiltered tree is untouched", 2, rootNode.getChildCount());
	}
	
	private void doubleClickRow(int row)
	{
		JTree tree = panel.getjTree();
		Rectangle bounds = tree.getRowBounds(row);
		// One MOUSE_PRESSED with a click count of 2 counts as a double-click, placed two pixels
		// inside the row's bounds so that it lands on the row.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, bounds.x + 2, bounds.y + 2, 2, false, MouseEvent.BUTTON1));
	}
	
	@Test
	public void aDoubleClickHasMatlabEvaluateTheFunctionWithThePathQuoted() throws Exception
	{
		File log = new File(System.getenv("MATLAB_STAND_IN_LOG"));
		// The log is deleted first so that only lines written by this test are read.
		log.delete();
		onEdt(() ->
		{
			// The first click comes before any function is set and the last is on the root, row 0;
			// neither may write a line.
			doubleClickRow(2);
			frame.setMatlabFunctionForDoubleClick("open_system");
			doubleClickRow(2);
			doubleClickRow(0);
		});
		assertEquals("only the double-click on a row other than the root, with a function set", Collections.singletonList("open_system('m/it''s');"), Files.readAllLines(log.toPath()));
	}
}
