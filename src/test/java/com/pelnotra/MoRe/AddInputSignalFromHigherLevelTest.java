/*
 * Drives the add-input-signal dialog through its Swing components as a user would and then reads
 * its public result fields. Each test opens the dialog on a three-system chain and acts on the
 * event dispatch thread. The results stay null until Ok or Enter accepts with a system selected,
 * and every way of cancelling leaves them null. The chosen tree row and line-names choice are kept
 * in user preferences from one dialog to the next, so each test starts from cleared preferences
 * and disposes its dialog afterwards.
 */
package com.pelnotra.MoRe;

import static com.pelnotra.MoRe.SwingTestUtils.find;
import static com.pelnotra.MoRe.SwingTestUtils.onEdt;
import static com.pelnotra.MoRe.SwingTestUtils.pressKey;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AddInputSignalFromHigherLevelTest
{
	/**
	 * The deepest path lies two levels under the root, so the expanded chain shows three rows, 0
	 * to 2, and USER_DATA pairs with the paths by index, so row 1 yields 2.0.
	 */
	private static final String[] CHAIN = {"myModel", "myModel/Controller", "myModel/Controller/Filter"};
	private static final Object[] USER_DATA = {1.0, 2.0, 3.0};
	
	private AddInputSignalFromHigherLevel dialog;
	
	@Before
	public void clearStoredChoices() throws Exception
	{
		// Choices stored by an earlier test would preselect a row and a radio button and so change
		// what Ok enables; clearing the preferences node named after the dialog class keeps the
		// tests independent.
		Preferences.userRoot().node(AddInputSignalFromHigherLevel.class.getName()).clear();
	}
	
	@After
	public void disposeDialog() throws Exception
	{
		onEdt(() -> dialog.dispose());
	}
	
	private void openDialog(String... fullPaths) throws Exception
	{
		onEdt(() ->
		{
			dialog = new AddInputSignalFromHigherLevel(fullPaths, USER_DATA, "signal");
			dialog.setVisible(true);
		});
		// The empty action returns only after the events that setVisible posted, such as
		// windowOpened, have been handled, so a restored selection is in place before the test
		// reads the tree.
		onEdt(() -> {});
	}
	
	private JTree tree()
	{
		// With null text the first JTree found is returned, whatever its text.
		return find(dialog, JTree.class, null);
	}
	
	private JButton button(String text)
	{
		return find(dialog, JButton.class, text);
	}
	
	private JRadioButton radioButton(String text)
	{
		return find(dialog, JRadioButton.class, text);
	}
	
	@Test
	public void okFillsTheResultsFromTheChosenSystemNameAndLineNames() throws Exception
	{
		openDialog(CHAIN);
		assertEquals("the chain is expanded down to the deepest node", 3, tree().getRowCount());
		assertEquals("myModel", tree().getPathForRow(0).getLastPathComponent().toString());
		assertEquals("Filter", tree().getPathForRow(2).getLastPathComponent().toString());
		assertEquals("signal", dialog.nameField.getText());
		// The caret at 6, the length of "signal", sits after the default name.
		assertEquals(6, dialog.nameField.getCaretPosition());
		assertTrue("Off on first use", radioButton("Off").isSelected());
		
		onEdt(() ->
		{
			tree().setSelectionRow(1);
			radioButton("Start Line").setSelected(true);
			dialog.nameField.setText("speed");
			// doClick runs the Ok action at once on this thread, so the result fields are set when
			// the action returns.
			button("Ok").doClick();
		});
		assertEquals("speed", dialog.nameOfCreatedPortsAndStartLine);
		assertEquals("myModel/Controller", dialog.fullPathOfSelectedSourceSystem);
		assertEquals(2.0, dialog.userDataOfSelectedSourceSystem);
		assertEquals(AddInputSignalFromHigherLevel_SetLineNames.START, dialog.setLineNames);
		assertFalse(dialog.isDisplayable());
	}
	
	@Test
	public void okAndEnterWaitForASelectedSystem() throws Exception
	{
		openDialog(CHAIN);
		// Ok starts disabled because the chain is shown with no row selected.
		assertFalse(button("Ok").isEnabled());
		onEdt(() ->
		{
			// Enter is tried both in the name field and on the Ok button; neither may accept while
			// no system is selected.
			pressKey(dialog.nameField, KeyEvent.VK_ENTER);
			pressKey(button("Ok"), KeyEvent.VK_ENTER);
		});
		assertTrue("Enter is ignored while nothing is selected", dialog.isDisplayable());
		
		onEdt(() -> tree().setSelectionRow(0));
		assertTrue(button("Ok").isEnabled());
		// Once a row is selected, Enter in the name field accepts just as Ok does.
		onEdt(() -> pressKey(dialog.nameField, KeyEvent.VK_ENTER));
		assertEquals("myModel", dialog.fullPathOfSelectedSourceSystem);
		assertFalse(dialog.isDisplayable());
	}
	
	@Test
	public void enterOnOkMapsEachLineNamesChoice() throws Exception
	{
		// The buttons are listed in the order of the enum's constants, so button i must yield
		// values()[i]; reordering either one breaks this test.
		String[] radioButtons = {"Off", "Start Line", "All Lines"};
		for (int i = 0; i < radioButtons.length; i++)
		{
			String radioButton = radioButtons[i];
			// Each pass opens a new dialog, since Enter on Ok in the previous pass disposed the
			// last one.
			openDialog(CHAIN);
			onEdt(() ->
			{
				tree().setSelectionRow(2);
				radioButton(radioButton).setSelected(true);
				pressKey(button("Ok"), KeyEvent.VK_ENTER);
			});
			assertEquals(AddInputSignalFromHigherLevel_SetLineNames.values()[i], dialog.setLineNames);
		}
	}
	
	@Test
	public void everyWayToCancelDisposesAndLeavesTheResultsNull() throws Exception
	{
		// The four ways are clicking Cancel, Enter on Cancel, Escape in the tree, and the title
		// bar's close, sent as WINDOW_CLOSING.
		for (int i = 0; i < 4; i++)
		{
			// The lambda can capture only an effectively final local, hence the copy of i.
			int way = i;
			openDialog(CHAIN);
			onEdt(() ->
			{
				// Selecting a row first gives the dialog a result it could fill, so the null
				// checks prove that cancelling discards it.
				tree().setSelectionRow(1);
				switch (way)
				{
					case 0: button("Cancel").doClick(); break;
					case 1: pressKey(button("Cancel"), KeyEvent.VK_ENTER); break;
					case 2: pressKey(tree(), KeyEvent.VK_ESCAPE); break;
					default: dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				}
			});
			assertFalse("way " + way, dialog.isDisplayable());
			assertNull("way " + way, dialog.fullPathOfSelectedSourceSystem);
			assertNull("way " + way, dialog.nameOfCreatedPortsAndStartLine);
			assertNull("way " + way, dialog.userDataOfSelectedSourceSystem);
			assertNull("way " + way, dialog.setLineNames);
		}
	}
	
	@Test
	public void theNextDialogRestoresTheRowAndLineNamesOfTheLastClose() throws Exception
	{
		openDialog(CHAIN);
		onEdt(() ->
		{
			tree().setSelectionRow(2);
			radioButton("All Lines").setSelected(true);
			// Closing through the title bar, not Ok, is enough for the next dialog to restore
			// these choices.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		});
		
		openDialog(CHAIN);
		assertArrayEquals(new int[] {2}, tree().getSelectionRows());
		assertTrue(radioButton("All Lines").isSelected());
		onEdt(() -> dialog.dispose());
		
		// A single path gives a tree of one row, so the stored row 2 has nothing to select and Ok
		// stays disabled.
		openDialog("myModel");
		assertEquals("a stored row that the chain lacks is ignored", 0, tree().getSelectionCount());
		assertFalse(button("Ok").isEnabled());
	}
}
