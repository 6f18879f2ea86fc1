/*
 * Collects the user's choices for adding an input signal from a higher level: a source system
 * picked from a tree, a name for the created ports and start line, and a line-naming mode. The
 * constructor builds the widgets, loads the given paths into the tree as a single chain of nodes
 * and wires the listeners. OK is possible only while a tree node is selected. On OK the choices
 * are copied into the public result fields and the frame is disposed; on Cancel or Escape the
 * frame is disposed and those fields are left unset. The selected tree row and the radio choice
 * are kept in per-user preferences and restored the next time a dialog of this class opens.
 */
package com.pelnotra.MoRe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class AddInputSignalFromHigherLevel extends JFrame
{

    /**
     * Filled from the name field only by saveUserData on OK; stays null when the frame is
     * cancelled or closed from the title bar.
     */
    public String nameOfCreatedPortsAndStartLine;
    public String fullPathOfSelectedSourceSystem;
    public Object userDataOfSelectedSourceSystem;
    /**
     * Mapped from the radio buttons on OK; ALL is the fallback whenever neither Off nor Start Line
     * is selected.
     */
    public AddInputSignalFromHigherLevel_SetLineNames setLineNames;

    /**
     * initComponents must run first because setUpComponents fills and wires the widgets it
     * creates. The two arrays are read in parallel by index, so the user-data array must be at
     * least as long as the path array, and the path array must not be empty.
     */
    public AddInputSignalFromHigherLevel(String[] fullPathsOfPotentialSourceSystems, Object[] userDataOfPotentialSourceSystems, String initialNameOfCreatedPortsAndStartLine)
    {
        initComponents();
        setUpComponents(fullPathsOfPotentialSourceSystems, userDataOfPotentialSourceSystems, initialNameOfCreatedPortsAndStartLine);
        setFrameIcon();
    }

    /**
     * Only forwards to the tree panel; what a double-click runs is handled there.
     */
    public void setMatlabFunctionForDoubleClickOnTreeItem(String matlabFunction)
    {
        selectItemWithPathFromTreePanel.setMatlabFunctionForDoubleClick(matlabFunction);
    }

    /**
     * Static, so every instance of this dialog reads and writes the same node, named after this
     * class, and a new dialog starts from the last stored selection.
     */
    private static final Preferences DIALOG_USER_PREFERENCES = Preferences.userRoot().node(AddInputSignalFromHigherLevel.class.getName());

    /**
     * The tree is filled before the OK button is set up, so the button's first enabled check sees
     * the finished tree; stored selections are applied later, when the window opens.
     */
    private void setUpComponents(String[] fullPathsOfPotentialSourceSystems, Object[] userDataOfPotentialSourceSystems, String initialNameOfCreatedPortsAndStartLine)
    {
        setUpPotentialSourceSystems(fullPathsOfPotentialSourceSystems, userDataOfPotentialSourceSystems);
        setUpNameField(initialNameOfCreatedPortsAndStartLine);
        setUpOkButton();
        setUpKeyBindings();
        setUpUserSelectionsAreStoredOnCloseAndRestoredOnOpen();
    }


    // Potential Source Systems

    private void setUpPotentialSourceSystems(String[] fullPathsOfPotentialSourceSystems, Object[] userDataOfPotentialSourceSystems)
    {
        setPotentialSourceSystems(fullPathsOfPotentialSourceSystems, userDataOfPotentialSourceSystems);
        expandPotentialSourceSystems();
    }

    private void setPotentialSourceSystems(String[] fullPathsOfPotentialSourceSystems, Object[] userDataOfPotentialSourceSystems)
    {
        DefaultMutableTreeNode rootNode = getPotentialSourceSystemsTree(fullPathsOfPotentialSourceSystems, userDataOfPotentialSourceSystems);
        selectItemWithPathFromTreePanel.setRootNode(rootNode);
    }

    private DefaultMutableTreeNode getPotentialSourceSystemsTree(String[] fullPathsOfPotentialSourceSystems, Object[] userDataOfPotentialSourceSystems)
    {
        // Builds one chain rather than a branching tree: the first path is the root and each later
        // path becomes the only child of the node before it. For example, paths A, A/B and A/B/C
        // give A → A/B → A/B/C.
        DefaultMutableTreeNode rootNode = SelectItemWithPathFromTreePanel.makeTreeNode(fullPathsOfPotentialSourceSystems[0], userDataOfPotentialSourceSystems[0]);
        DefaultMutableTreeNode parentNode = rootNode;
        for (int i = 1; i < fullPathsOfPotentialSourceSystems.length; i++)
        {
            DefaultMutableTreeNode childNode = SelectItemWithPathFromTreePanel.makeTreeNode(fullPathsOfPotentialSourceSystems[i], userDataOfPotentialSourceSystems[i]);
            parentNode.add(childNode);
            parentNode = childNode;
        }
        return rootNode;
    }

    private void expandPotentialSourceSystems()
    {
        JTree tree = selectItemWithPathFromTreePanel.getjTree();
        // getRowCount is read again on every pass, so rows revealed by expanding an earlier row
        // are also reached and expanded, and the whole chain ends up open.
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            tree.expandRow(i);
        }
    }


    // Name Field

    private void setUpNameField(String initialValue)
    {
        setInitialValueOfNameField(initialValue);
        setUpFocusOnNameFieldWhenWindowIsOpened();
    }

    private void setInitialValueOfNameField(String initialValue)
    {
        nameField.setText(initialValue);
        // Places the caret after the text so typing appends to the suggested name.
        nameField.setCaretPosition(initialValue.length());
    }

    private void setUpFocusOnNameFieldWhenWindowIsOpened()
    {
        // Runs every time the frame gains focus, not only on the first open, so focus keeps
        // returning to the name field. The frame itself never owns the focus, so the window's
        // focus events are listened for.
        addWindowFocusListener(new WindowAdapter()
        {
            @Override
            public void windowGainedFocus(WindowEvent e)
            {
                nameField.requestFocusInWindow();
            }
        });
    }


    // OK Button

    private void setUpOkButton()
    {
        setUpOkButtonIsUpdatedWhenSourceSystemSelectionChanges();
        // Called once here because the listener fires only on later selection changes, and the
        // button starts disabled in initComponents.
        updateOkButton();
    }

    private void setUpOkButtonIsUpdatedWhenSourceSystemSelectionChanges()
    {
        JTree tree = selectItemWithPathFromTreePanel.getjTree();
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
               // Recomputes the enabled state on every change, so clearing the selection disables
               // OK again.
               updateOkButton();
            }
        });
    }

    @SuppressWarnings("Anonymous2MethodRef")
    private void setUpKeyBindings()
    {
        setUpFrameIsClosedWithCancelWhenEnterKeyIsPressedOnCancelButton();
        setUpFrameIsClosedWithOkWhenEnterKeyIsPressedInNameFieldOrOnOkButton();
        setUpFrameIsClosedWithCancelWhenEscKeyIsPressed();
    }

    private void setUpFrameIsClosedWithCancelWhenEnterKeyIsPressedOnCancelButton()
    {
        // Enter while Cancel has focus cancels the dialog, the same as clicking it.
        cancelButton.addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    closeFrameWithCancel();
                }
            }

            @Override
            public void keyTyped(KeyEvent e){}

            @Override
            public void keyReleased(KeyEvent e){}
        });
    }

    private void setUpFrameIsClosedWithOkWhenEnterKeyIsPressedInNameFieldOrOnOkButton()
    {
        // One listener instance is shared by both components; it holds no state of its own.
        KeyListener closeFrameWithOkOnEnterKeyListener = new CloseFrameWithOkOnEnterKeyListener();
        nameField.addKeyListener(closeFrameWithOkOnEnterKeyListener);
        okButton.addKeyListener(closeFrameWithOkOnEnterKeyListener);
    }

    @SuppressWarnings("ConstantConditions")
    class CloseFrameWithOkOnEnterKeyListener implements KeyListener
    {
        @Override
        public void keyTyped(KeyEvent e){}

        @Override
        public void keyPressed(KeyEvent e)
        {
            // Enter with no tree selection does nothing and leaves the frame open.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && dialogReadyForOk())
            {
                AddInputSignalFromHigherLevel.this.closeFrameWithOk();
            }
        }

        @Override
        public void keyReleased(KeyEvent e){}
    }

    private void setUpFrameIsClosedWithCancelWhenEscKeyIsPressed()
    {
        Action closeFrameWithCancelAction = new AbstractAction()
        {
            @SuppressWarnings("AnonymousHasLambdaAlternative")
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeFrameWithCancel();
            }
        };
        // Escape cancels from anywhere in the frame; how the key is bound is up to FrameUtils.
        FrameUtils.bindKeyStrokeInFrameToAction(this, KeyEvent.VK_ESCAPE, "ESCAPE", closeFrameWithCancelAction);
    }


    // User Selections are Stored on Close and Restored on Open

    private void setUpUserSelectionsAreStoredOnCloseAndRestoredOnOpen()
    {
        // windowOpened fires only the first time the frame is shown, so stored choices are
        // restored once. windowClosing covers the title-bar close, which does not go through
        // closeFrame.
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                restoreDialogUserPreferences();
            }

            @Override
            public void windowClosing(WindowEvent e)
            {
                storeDialogUserPreferences();
            }
        });
    }

    private void storeDialogUserPreferences()
    {
        storeSelectedSourceSystemRow();
        storeSetNameAtSelection();
    }

    private void restoreDialogUserPreferences()
    {
        restoreSelectedSourceSystemRow();
        restoreSetNameAtSelection();
    }

    private void storeSelectedSourceSystemRow()
    {
        // getSelectionRows gives null or an empty array when nothing is selected; the stored row
        // is then kept, not cleared. Only the first selected row is stored.
        int[] selectedSourceSystemRows = selectItemWithPathFromTreePanel.getjTree().getSelectionRows();
        if (selectedSourceSystemRows != null && selectedSourceSystemRows.length > 0)
        {
            int selectedSourceSystemRow = selectedSourceSystemRows[0];
            DIALOG_USER_PREFERENCES.putInt("selectedSourceSystemRow", selectedSourceSystemRow);
        }
    }

    private void restoreSelectedSourceSystemRow()
    {
        // A missing key yields -1 and nothing is selected. The bounds check skips a row stored
        // from a longer chain, e.g. row 4 when the tree now has 3 rows. Selecting a row fires the
        // tree listener, which enables OK.
        int selectedSourceSystemRow = DIALOG_USER_PREFERENCES.getInt("selectedSourceSystemRow", -1);
        if (selectedSourceSystemRow >= 0 && selectedSourceSystemRow < selectItemWithPathFromTreePanel.getjTree().getRowCount())
        {
            selectItemWithPathFromTreePanel.getjTree().setSelectionRow(selectedSourceSystemRow);
        }
    }

    private void storeSetNameAtSelection()
    {
        // All three flags are written under separate keys so restore can set each button directly.
        DIALOG_USER_PREFERENCES.putBoolean("setLineNamesOff", lineNamesOffRadioButton.isSelected());
        DIALOG_USER_PREFERENCES.putBoolean("setLineNamesStart", lineNamesStartLineRadioButton.isSelected());
        DIALOG_USER_PREFERENCES.putBoolean("setLineNamesAll", lineNamesAllLinesRadioButton.isSelected());
    }

    private void restoreSetNameAtSelection()
    {
        // With nothing stored, the defaults leave Off selected.
        lineNamesOffRadioButton.setSelected(DIALOG_USER_PREFERENCES.getBoolean("setLineNamesOff", true));
        lineNamesStartLineRadioButton.setSelected(DIALOG_USER_PREFERENCES.getBoolean("setLineNamesStart", false));
        lineNamesAllLinesRadioButton.setSelected(DIALOG_USER_PREFERENCES.getBoolean("setLineNamesAll", false));
    }


    // Frame Icon

    private void setFrameIcon()
    {
        // The resource name is resolved relative to this class's package.
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("toolIcon.png"));
        this.setIconImage(imageIcon.getImage());
    }


    // OK Button Updated

    private void updateOkButton()
    {
        okButton.setEnabled(dialogReadyForOk());
    }


    // Close Frame with OK and Cancel

    private void closeFrameWithOk()
    {
        // Checked again here so every route to OK, the button or Enter, needs a selected source
        // system.
        if (dialogReadyForOk())
        {
            saveSelectionAndCloseFrame();
        }
    }

    private boolean dialogReadyForOk()
    {
        // Only the tree selection is checked; an empty name field does not block OK.
        return sourceSystemIsSelected();
    }

    private boolean sourceSystemIsSelected()
    {
        JTree tree = selectItemWithPathFromTreePanel.getjTree();
        return tree.getLastSelectedPathComponent() != null;
    }

    private void closeFrameWithCancel()
    {
        closeFrame();
    }

    private void saveSelectionAndCloseFrame()
    {
        saveUserData();
        closeFrame();
    }

    private void saveUserData()
    {
        // Results are written before dispose, so they are set by the time the frame is gone.
        nameOfCreatedPortsAndStartLine = nameField.getText();
        fullPathOfSelectedSourceSystem = selectItemWithPathFromTreePanel.getFullPathOfSelectedItem();
        userDataOfSelectedSourceSystem = selectItemWithPathFromTreePanel.getUserDataOfSelectedItem();
        // The three buttons share one ButtonGroup, so at most one is selected. If none is, ALL is
        // chosen.
        if (lineNamesOffRadioButton.isSelected())
        {
            setLineNames = AddInputSignalFromHigherLevel_SetLineNames.OFF;
        }
        else if (lineNamesStartLineRadioButton.isSelected())
        {
            setLineNames = AddInputSignalFromHigherLevel_SetLineNames.START;
        }
        else
        {
            setLineNames = AddInputSignalFromHigherLevel_SetLineNames.ALL;
        }
    }

    private void closeFrame()
    {
        // Stores preferences on every close through OK, Cancel or Escape; the title-bar close
        // stores them through windowClosing instead.
        storeDialogUserPreferences();
        this.dispose();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        buttonGroupNoLineStartLineAllLines = new ButtonGroup();
        outerEmptyBorderPanel = new JPanel();
        contentPanel = new JPanel();
        selectSourceSystemPanel = new JPanel();
        selectItemWithPathFromTreePanel = new SelectItemWithPathFromTreePanel();
        portNamePanel = new JPanel();
        innerPortNamePanel = new JPanel();
        nameField = new JTextField();
        setNamePanel = new JPanel();
        jLabel1 = new JLabel();
        lineNamesOffRadioButton = new JRadioButton();
        lineNamesStartLineRadioButton = new JRadioButton();
        lineNamesAllLinesRadioButton = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // A title-bar close disposes the frame without calling saveUserData.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(370, 370));
        getContentPane().setLayout(new BorderLayout(0, 5));

        outerEmptyBorderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        outerEmptyBorderPanel.setLayout(new BorderLayout(0, 5));

        contentPanel.setLayout(new BorderLayout());

        selectSourceSystemPanel.setBorder(BorderFactory.createTitledBorder("Select Source System"));
        selectSourceSystemPanel.setLayout(new BorderLayout(5, 0));

        selectItemWithPathFromTreePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        selectItemWithPathFromTreePanel.setPreferredSize(new Dimension(90, 100));
        selectSourceSystemPanel.add(selectItemWithPathFromTreePanel, BorderLayout.CENTER);

        contentPanel.add(selectSourceSystemPanel, BorderLayout.CENTER);

        portNamePanel.setBorder(BorderFactory.createTitledBorder("Name of Created Ports and Lines"));
        portNamePanel.setLayout(new BorderLayout());

        innerPortNamePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        innerPortNamePanel.setLayout(new BoxLayout(innerPortNamePanel, BoxLayout.PAGE_AXIS));
        innerPortNamePanel.add(nameField);

        setNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Line Names:");
        setNamePanel.add(jLabel1);

        // The shared group keeps the three line-name choices mutually exclusive. None is selected
        // until the stored preferences are restored.
        buttonGroupNoLineStartLineAllLines.add(lineNamesOffRadioButton);
        lineNamesOffRadioButton.setText("Off");
        setNamePanel.add(lineNamesOffRadioButton);

        buttonGroupNoLineStartLineAllLines.add(lineNamesStartLineRadioButton);
        lineNamesStartLineRadioButton.setText("Start Line");
        setNamePanel.add(lineNamesStartLineRadioButton);

        buttonGroupNoLineStartLineAllLines.add(lineNamesAllLinesRadioButton);
        lineNamesAllLinesRadioButton.setText("All Lines");
        setNamePanel.add(lineNamesAllLinesRadioButton);

        innerPortNamePanel.add(setNamePanel);

        portNamePanel.add(innerPortNamePanel, BorderLayout.CENTER);

        contentPanel.add(portNamePanel, BorderLayout.SOUTH);

        outerEmptyBorderPanel.add(contentPanel, BorderLayout.CENTER);

        buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));

        okButton.setText("Ok");
        // Starts disabled; updateOkButton sets the real state once the tree is filled.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new Dimension(45, 23));
        cancelButton.setMinimumSize(new Dimension(45, 23));
        cancelButton.setPreferredSize(new Dimension(45, 23));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        outerEmptyBorderPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(outerEmptyBorderPanel, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Goes through the same selection check as the Enter key.
     */
    private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        closeFrameWithOk();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // Cancel only closes the frame and leaves the result fields unset.
        closeFrameWithCancel();
    }//GEN-LAST:event_cancelButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroupNoLineStartLineAllLines;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel contentPanel;
    private JPanel innerPortNamePanel;
    private JLabel jLabel1;
    private JRadioButton lineNamesAllLinesRadioButton;
    private JRadioButton lineNamesOffRadioButton;
    private JRadioButton lineNamesStartLineRadioButton;
    /**
     * Public, unlike the other widgets, so code outside this class can reach the name field
     * directly.
     */
    public JTextField nameField;
    private JButton okButton;
    private JPanel outerEmptyBorderPanel;
    private JPanel portNamePanel;
    private SelectItemWithPathFromTreePanel selectItemWithPathFromTreePanel;
    private JPanel selectSourceSystemPanel;
    private JPanel setNamePanel;
    // End of variables declaration//GEN-END:variables

}
