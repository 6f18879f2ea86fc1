package com.pelnotra.MoRe;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Helpers shared by the frames.
 */
public class FrameUtils
{
	/**
	 * Runs the action when the key is pressed while any component of the frame has the focus.
	 * actionMapKey names the binding in the root pane's input and action maps.
	 */
	public static void bindKeyStrokeInFrameToAction(JFrame frame, int keyCode, String actionMapKey, Action action)
	{
		JRootPane rootPane = frame.getRootPane();
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), actionMapKey);
		rootPane.getActionMap().put(actionMapKey, action);
	}
}
