package com.pelnotra.MoRe;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds components of a frame and acts on them as a user would.
 */
class SwingTestUtils
{
	/** The first component of the type, with the text when one is given (buttons only). */
	static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
			{
				return type.cast(component);
			}
			if (component instanceof Container)
			{
				T found = find((Container) component, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
	
	static void pressKey(Component component, int keyCode)
	{
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}
	
	/**
	 * Runs the action on the event dispatch thread, as a user's input is, after the events posted
	 * so far, such as windowOpened. Swing calls from another thread can deadlock with it.
	 */
	static void onEdt(Runnable action) throws InterruptedException, InvocationTargetException
	{
		SwingUtilities.invokeAndWait(action);
	}
}
