/*
 * Lets the user list, add, edit and delete an experiment's biological replicate groups, with a
 * toolbar of three buttons above a sortable table backed by BioGroupDefinitionTableModel. Getters
 * build components lazily and cache them in fields, so later calls return the same instance. Add
 * and edit open a modal BioReplicateDialog on the active desktop's root frame and refresh the
 * table model once it closes. Delete goes straight through the model. Table selection sets whether
 * the edit and delete buttons are enabled, and both start disabled.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BioGroupDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.BioReplicateDialog;
import com.nortaro.sds.platform.experimentworkflow.BiologicalGroupDefinitionPanel;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class BiologicalGroupPanel extends JPanel {
    // UI elements
    private JButton newBioGroupButton;
    private JButton editBioGroupButton;
    private SortableTable bioGroupTable;
    private BioGroupDefinitionTableModel bioGroupTableModel;
    private JScrollPane bioGroupScroller;
    private JButton deleteBioGroupButton;

    private JPanel mTopPanel;
    
    /**
     * Passed to the table model and to every dialog this panel opens.
     */
    private IExperiment experiment;
    
    
    public BiologicalGroupPanel(IExperiment experiment) {
        super();
        // Must be set before initialize(), which builds the table model from this field; in the
        // other order the model would get null.
        this.experiment = experiment;
        
        initialize();
    }
    
    
    protected IExperiment getExperiment() {
        return experiment;
    }

    protected void initialize() {

        // Scrollbars appear only when needed, and the non-opaque scroller and viewport let the
        // panel background show through. The 300x100 minimum and preferred sizes keep the table
        // area from collapsing.
        JScrollPane bioGroupScroller = new JScrollPane(getBioGroupTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        bioGroupScroller.setOpaque(false);
        bioGroupScroller.getViewport().setOpaque(false);
        bioGroupScroller.setPreferredSize(new Dimension(300, 100));
        bioGroupScroller.setMinimumSize(new Dimension(300, 100));

        setLayout(new GridBagLayout());
        setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // Row 0 keeps weighty 0, so the toolbar stays at its preferred height.
        add(getTopPanel(), gbc);

        gbc.gridy = 1;
        // The same constraints are reused, so fill BOTH and weightx 1 carry over; weighty 1 gives
        // all extra vertical space to the table row.
        gbc.weighty = 1.0;
        add(bioGroupScroller, gbc);

    }

    /**
     * Built once. The toolbar holds the new, edit and delete buttons in that order.
     */
    private Component getTopPanel() {
        if(mTopPanel == null) {
            mTopPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true,
                    false));
            mTopPanel.setOpaque(false);
            mTopPanel.add(createButtonPanel(new JButton[] {
                    getNewBioGroupButton(), getEditBioGroupButton(),
                    getDeleteBioGroupButton() }));
        }
        return mTopPanel;
    }

    /**
     * Lazily builds a scroller whose compound border puts a 3-pixel empty gap above the scroll
     * pane's existing border.
     */
    private JScrollPane getBioGroupScroller() {
        if (bioGroupScroller == null) {
            bioGroupScroller = new JScrollPane(getBioGroupTable());
            bioGroupScroller.setSize(200, 75);
            bioGroupScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                    .createEmptyBorder(3, 0, 0, 0), bioGroupScroller.getBorder()));
            bioGroupScroller.setOpaque(false);
            bioGroupScroller.getViewport().setOpaque(false);
        }
        return bioGroupScroller;
    }

    /**
     * Sets both the preferred width, which the table uses when it lays out columns, and the
     * current width, which takes effect at once.
     */
    protected void setColumnWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    private SortableTable getBioGroupTable() {
        if (bioGroupTable == null) {

            // The model must have at least four columns, because columns 0 through 3 are
            // configured below.
            bioGroupTable = JTableUtilities.createSortableJTable(getBioGroupTableModel());
            bioGroupTable.setName("BioGroupTable");
            
            // Columns 0 and 3 get text-field renderers and editors; columns 1 and 2 keep the
            // table's defaults.
            bioGroupTable.getColumnModel().getColumn(0)
                    .setCellRenderer(new TextFieldCellRenderer());
            bioGroupTable.getColumnModel().getColumn(0)
                    .setCellEditor(new TextFieldCellEditor());
            bioGroupTable.getColumnModel().getColumn(3)
                    .setCellRenderer(new TextFieldCellRenderer());
            bioGroupTable.getColumnModel().getColumn(3)
                    .setCellEditor(new TextFieldCellEditor());

            setColumnWidth(bioGroupTable.getColumnModel().getColumn(0), 100);
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(1), 20);
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(2), 60);
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(3), 200);

            bioGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips the events fired while a selection is still changing, for example
                    // during a mouse drag, so the buttons update once per settled selection.
                    if (!e.getValueIsAdjusting()) {
                        bioGroupTableSelectionChanged();
                    }
                }
            });

        }
        return bioGroupTable;
    }

    protected void bioGroupTableSelectionChanged() {
        // getSelectedRow() returns -1 when no row is selected, and that disables both buttons.
        boolean enable = getBioGroupTable().getSelectedRow() != -1;
        getEditBioGroupButton().setEnabled(enable);
        getDeleteBioGroupButton().setEnabled(enable);
    }

    private BioGroupDefinitionTableModel getBioGroupTableModel() {
        if (bioGroupTableModel == null) {
            bioGroupTableModel = new BioGroupDefinitionTableModel(experiment);
        }
        return bioGroupTableModel;
    }

    private JComponent createButtonPanel(JButton[] buttons) {
        AztecToolbar buttonPanel = new AztecToolbar();
        buttonPanel.setName("buttonPanel");
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        return buttonPanel;
    }

    private JButton getDeleteBioGroupButton() {
        if (deleteBioGroupButton == null) {
            Action deleteBioGroupAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    deleteBioGroup();
                }
            };
            // The button label comes from BiologicalGroupDefinitionPanel's message bundle, not
            // from this class.
            deleteBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
                    BiologicalGroupDefinitionPanel.class,
                    "BiologicalGroupDefinitionPanel.DELETE_BIO_GROUP"));
            deleteBioGroupButton = new JButton(deleteBioGroupAction);
            // Starts disabled because no row is selected yet; bioGroupTableSelectionChanged
            // enables it.
            deleteBioGroupButton.setEnabled(false);
            deleteBioGroupButton.setName("BiologicalGroupDefinitionPanel.deleteSampleButton");
        }
        return deleteBioGroupButton;
    }

    private JButton getNewBioGroupButton() {
        if (newBioGroupButton == null) {
            Action newBioGroupAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    addBioGroup();
                }
            };
            newBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
                    BiologicalGroupDefinitionPanel.class,
                    "BiologicalGroupDefinitionPanel.ADD_BIO_GROUP"));
            newBioGroupButton = new JButton(newBioGroupAction);
            newBioGroupButton.setName("BiologicalGroupDefinitionPanel.AddBioGroupButton");
        }
        return newBioGroupButton;
    }

    private JButton getEditBioGroupButton() {
        if (editBioGroupButton == null) {
            Action editBioGroupAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    editBioGroup();
                }
            };
            editBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
                    BiologicalGroupDefinitionPanel.class,
                    "BiologicalGroupDefinitionPanel.EDIT_BIO_GROUP"));
            editBioGroupButton = new JButton(editBioGroupAction);
            editBioGroupButton.setEnabled(false);
            editBioGroupButton.setName("BiologicalGroupDefinitionPanel.EditBioGroupButton");
        }
        return editBioGroupButton;
    }

    private void deleteBioGroup() {
        int index = getBioGroupTable().getSelectedRow();
        if (index != -1) {
            // Converts the sorted view index to the model index. With three rows sorted in
            // reverse, view row 0 is model row 2, so using the view index would delete the wrong
            // group.
            int actualRow = getBioGroupTable().getActualRowAt(index);
            getBioGroupTableModel().deleteBioGroup(actualRow);
            // Tells the table's listeners that the row is gone, so the view drops it.
            getBioGroupTableModel().fireTableRowsDeleted(actualRow, actualRow);
        }
    }

    private void editBioGroup() {
        int index = getBioGroupTable().getSelectedRow();
        if (index != -1) {
            int actualRow = getBioGroupTable().getActualRowAt(index);
            BiologicalReplicateGroup group = getBioGroupTableModel().getBioGroupForRow(actualRow);
            BioReplicateDialog dialogue = new BioReplicateDialog(Application
                    .getInstance().getActiveDesktop().getRootFrame(),
                    experiment, group, true);
            SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
            dialogue.setVisible(true); // The dialog is modal.
            // Runs after the modal dialog has closed, so the edited row is redrawn with any
            // changes made to its group.
            getBioGroupTableModel().fireTableRowsUpdated(actualRow, actualRow);
        }
    }

    private void addBioGroup() {
          BioReplicateDialog dialogue = new BioReplicateDialog(Application
                  .getInstance().getActiveDesktop().getRootFrame(),
                  experiment, true);
          SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
          dialogue.setVisible(true); // The dialog is modal.
          // Refreshes the whole table, because the row where a new group lands isn't known here.
          getBioGroupTableModel().fireTableDataChanged();
    }

}
