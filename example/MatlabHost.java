// The README's start: does MATLAB's part for the paths given on the command line. It creates a dialog,
// sets the double-click MATLAB function, shows the dialog, waits until it is closed and prints the results.
//   add    path...  the paths as the chain of AddInputSignalFromHigherLevel
//   select path...  the paths as the tree of SelectItemWithPathFromTree, each under the path before its
//                   last '/'; the first path is the root and every parent comes before its children
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

import com.pelnotra.MoRe.AddInputSignalFromHigherLevel;
import com.pelnotra.MoRe.SelectItemWithPathFromTree;

public class MatlabHost
{
	public static void main(String[] args) throws InterruptedException
	{
		String[] fullPaths = Arrays.copyOfRange(args, 1, args.length);
		Object[] userData = new Object[fullPaths.length];
		for (int i = 0; i < fullPaths.length; i++)
		{
			userData[i] = "handle" + (i + 1);
		}
		if (args[0].equals("add"))
		{
			AddInputSignalFromHigherLevel dialog = new AddInputSignalFromHigherLevel(fullPaths, userData, "signal");
			dialog.setMatlabFunctionForDoubleClickOnTreeItem("open_system");
			showAndWaitUntilClosed(dialog);
			System.out.println("nameOfCreatedPortsAndStartLine = " + dialog.nameOfCreatedPortsAndStartLine);
			System.out.println("fullPathOfSelectedSourceSystem = " + dialog.fullPathOfSelectedSourceSystem);
			System.out.println("userDataOfSelectedSourceSystem = " + dialog.userDataOfSelectedSourceSystem);
			System.out.println("setLineNames = " + dialog.setLineNames);
		}
		else
		{
			Map<String, DefaultMutableTreeNode> nodes = new HashMap<>();
			for (int i = 0; i < fullPaths.length; i++)
			{
				DefaultMutableTreeNode node = SelectItemWithPathFromTree.makeTreeNode(fullPaths[i], userData[i]);
				if (i > 0)
				{
					nodes.get(fullPaths[i].substring(0, fullPaths[i].lastIndexOf('/'))).add(node);
				}
				nodes.put(fullPaths[i], node);
			}
			SelectItemWithPathFromTree dialog = new SelectItemWithPathFromTree(nodes.get(fullPaths[0]));
			dialog.setMatlabFunctionForDoubleClick("open_system");
			showAndWaitUntilClosed(dialog);
			System.out.println("fullPathOfSelectedItem = " + dialog.getFullPathOfSelectedItem());
			System.out.println("userDataOfSelectedItem = " + dialog.getUserDataOfSelectedItem());
		}
		// Ends the connection to MATLAB too, if a double-click made one.
		System.exit(0);
	}
	
	private static void showAndWaitUntilClosed(JFrame dialog) throws InterruptedException
	{
		CountDownLatch closed = new CountDownLatch(1);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				closed.countDown();
			}
		});
		dialog.setVisible(true);
		closed.await();
	}
}
